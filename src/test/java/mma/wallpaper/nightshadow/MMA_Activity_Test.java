/*
 * Checks under Robolectric that each launcher button has a label and that clicking it starts an
 * activity with the expected intent.
 */
package mma.wallpaper.nightshadow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The launcher screen's buttons and what each one opens. */
@RunWith(RobolectricTestRunner.class)
public class MMA_Activity_Test {

	/**
	 * getNextStartedActivity takes the intent off Robolectric's queue, so each press reads the one
	 * its own click started; it is null if the click started nothing.
	 */
	private Intent Press(MMA_Activity activity, int id) {
		Button button = activity.findViewById(id);
		assertFalse(button.getText().toString().isEmpty());
		button.performClick();
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void buttons_open_store_listing_store_search_and_wallpaper_chooser() {
		MMA_Activity activity = Robolectric.setupActivity(MMA_Activity.class);

		// Both store buttons must send ACTION_VIEW with the exact listing or search address as
		// data.
		Intent rate = Press(activity, R.id.rate_button);
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals("http://market.android.com/details?id=mma.wallpaper.nightshadow", rate.getDataString());

		Intent more = Press(activity, R.id.seemore_button);
		assertEquals(Intent.ACTION_VIEW, more.getAction());
		assertEquals("https://market.android.com/search?q=example-developer&c=apps", more.getDataString());

		// Only the action is checked for the wallpaper chooser.
		Intent select = Press(activity, R.id.select_button);
		assertEquals(Intent.ACTION_SET_WALLPAPER, select.getAction());
	}
}
