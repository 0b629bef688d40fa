/*
 * Shows the settings XML as a preference screen whose values go to the wallpaper service's shared
 * preferences file.
 */
package mma.wallpaper.nightshadow;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The wallpaper's settings screen. It writes the preferences file that MMA_Engine reads, so a
 * change reaches the running wallpaper on its next frame.
 */
public class MMA_Settings extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before inflating, so the preferences bind to this file and not to the activity's
		// default one.
		getPreferenceManager().setSharedPreferencesName(MMA_Wallpaper_Service.SHARED_PREFS_NAME);
		addPreferencesFromResource(R.xml.settings);
	}
}
