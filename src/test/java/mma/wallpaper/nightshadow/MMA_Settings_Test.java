/*
 * Checks the manifest wiring and the settings flow. The package manager must list exactly one
 * wallpaper service, guarded by the bind permission and naming the settings activity in its
 * metadata. Each particle set picked on the settings screen must then change what the engine draws
 * on a touch. The screen and the engine share the preferences file, so the looper frames between a
 * choice and a touch carry the change over.
 */
package mma.wallpaper.nightshadow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.Manifest;
import android.app.WallpaperInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.preference.ListPreference;
import android.service.wallpaper.WallpaperService;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The system finds the wallpaper, and the settings screen reaches the engine. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MMA_Start.Shadow_Surface_Holder.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MMA_Settings_Test {

	@Test
	public void system_finds_the_wallpaper_and_its_settings_screen() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		List<ResolveInfo> found = context.getPackageManager().queryIntentServices(
				new Intent(WallpaperService.SERVICE_INTERFACE), PackageManager.GET_META_DATA);
		assertEquals(1, found.size());
		assertEquals(Manifest.permission.BIND_WALLPAPER, found.get(0).serviceInfo.permission);

		// WallpaperInfo reads the service's wallpaper meta-data, which is why the query asks for
		// GET_META_DATA.
		WallpaperInfo info = new WallpaperInfo(context, found.get(0));
		assertEquals(MMA_Wallpaper_Service.class.getName(), info.getServiceName());
		assertEquals(MMA_Settings.class.getName(), info.getSettingsActivity());
	}

	@Test
	public void each_particle_set_chosen_on_the_screen_shows_on_the_next_frame() {
		WallpaperService.Engine engine = MMA_Wallpaper_Test.Still_Engine();
		int[] still = MMA_Wallpaper_Test.Pixels();
		MMA_Settings settings = Robolectric.setupActivity(MMA_Settings.class);
		// Every key the engine reads must exist on the inflated screen.
		for (String key : new String[] { "p_s_align", "p_s_display_mode", "p_b_show_particles", "p_s_particle_set",
				"p_s_particle_lifetime", "p_s_particle_count", "p_b_show_clouds", "p_s_cloud_speed", "p_b_animations" }) {
			assertNotNull(key, settings.findPreference(key));
		}

		ListPreference particle_set = (ListPreference) settings.findPreference("p_s_particle_set");
		Set<Integer> colours = new HashSet<>();
		for (CharSequence set : particle_set.getEntryValues()) {
			// setValue persists to the shared preferences the screen was bound to.
			particle_set.setValue(set.toString());
			MMA_Start.Run_Frames(1);
			// With no touch, the first frame after the switch must match the still scene, so the
			// last set's particle must no longer show.
			assertNull(MMA_Wallpaper_Test.Changes(still));
			MMA_Start.Touch(engine, 60, 60);
			MMA_Start.Run_Frames(1);
			assertNotNull(set.toString(), MMA_Wallpaper_Test.Changes(still));
			// (49, 49) lies inside the particle drawn for a touch at (60, 60).
			colours.add(MMA_Wallpaper_Test.Pixel(49, 49));
		}
		// Each set has its own colour: every choice reached the engine.
		assertEquals(13, colours.size());
	}
}
