/*
 * Holds one layout resource id, assigned in a static initializer.
 */
package app.resids;

public final class LayoutIds {
    public static final int dialogLayoutId;

    static {
        dialogLayoutId = 2130968705;
    }
}
