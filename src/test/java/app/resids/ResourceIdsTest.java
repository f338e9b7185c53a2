/*
 * Checks under Robolectric that the fixed ids in LayoutIds and StringIds point into the app's own
 * resources: the layout id names layout/dialog_notice and the string id yields the expected text.
 */
package app.resids;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {

	@Test
	public void theFixedIdsResolveToTheAppsDialogLayoutAndString() {
		Resources resources = RuntimeEnvironment.getApplication().getResources();
		assertEquals("layout/dialog_notice", resources.getResourceTypeName(LayoutIds.dialogLayoutId)
				+ "/" + resources.getResourceEntryName(LayoutIds.dialogLayoutId));
		// Opening and closing the layout parser shows the id leads to a loadable layout, not only
		// to a name that resolves.
		resources.getLayout(LayoutIds.dialogLayoutId).close();
		assertEquals("FENRIRIA", resources.getString(StringIds.stringId));
	}
}
