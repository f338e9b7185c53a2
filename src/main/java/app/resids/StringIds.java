/*
 * Holds one string resource id, assigned in a static initializer.
 */
package app.resids;

public final class StringIds {
    public static final int stringId;

    static {
        stringId = 2131755233;
    }
}
