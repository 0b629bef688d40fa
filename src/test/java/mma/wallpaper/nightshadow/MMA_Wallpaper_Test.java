/*
 * Drives a real engine through Robolectric and checks what it paints by reading the shared frame
 * bitmap. The checks cover the colours of known layers at fixed pixels, the bounding box of pixels
 * that changed against a still frame, and the horizontal span of a colour on one row. Preferences
 * go in through the same file the engine reads and are committed before the frames that should see
 * them. Looper frames advance time instantly, so checks that depend on real elapsed time also
 * sleep.
 */
package mma.wallpaper.nightshadow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.service.wallpaper.WallpaperService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The engine as the service creates it, drawing on the start's surface stand-in. The
 * display is 320 x 470; the placeholder pictures are scaled by 470/800.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MMA_Start.Shadow_Surface_Holder.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MMA_Wallpaper_Test {

	/**
	 * Fill colours of the layer pictures as RGB without alpha; Near matches them within a
	 * tolerance.
	 */
	static final int NAVY = 0x101848, MOON = 0xF0E68C, HILL = 0x1E5A28, BLOCK = 0x784628, FORE = 0x5A1E6E;
	static final int CLOUD = 0xC8C8D2, BIRD_0 = 0xFF8C00, BIRD_1 = 0xC85000, TEAL = 0x0A4650, HILL_LAND = 0x3C8C46;
	/**
	 * A row that crosses the moon; Moon_X reads it.
	 */
	static final int MOON_ROW = 194;

	static SharedPreferences Prefs() {
		// Mode 0 is private; the name matches the one MMA_Settings binds to.
		return RuntimeEnvironment.getApplication().getSharedPreferences(MMA_Wallpaper_Service.SHARED_PREFS_NAME, 0);
	}

	static int[] Pixels() {
		return Pixels(MMA_Start.Shadow_Surface_Holder.frame);
	}

	static int[] Pixels(Bitmap frame) {
		int[] pixels = new int[frame.getWidth() * frame.getHeight()];
		// Row-major copy: the pixel at (x, y) sits at index y * width + x.
		frame.getPixels(pixels, 0, frame.getWidth(), 0, 0, frame.getWidth(), frame.getHeight());
		return pixels;
	}

	static int Width() {
		return MMA_Start.Shadow_Surface_Holder.frame.getWidth();
	}

	static int Distance(int a, int b) {
		// Largest single channel difference, alpha ignored; for 0x101848 against 0x141C48 it is 4.
		return Math.max(Math.abs(Color.red(a) - Color.red(b)),
				Math.max(Math.abs(Color.green(a) - Color.green(b)), Math.abs(Color.blue(a) - Color.blue(b))));
	}

	static boolean Near(int pixel, int rgb) {
		// Allows 12 per channel, looser than the 8 that Changes uses.
		return Distance(pixel, rgb) <= 12;
	}

	static int Pixel(int x, int y) {
		// Copies the whole frame on every call.
		return Pixels()[y * Width() + x];
	}

	/** How many pixels of the frame have this colour. */
	static int Count(int rgb) {
		return Count(MMA_Start.Shadow_Surface_Holder.frame, rgb);
	}

	static int Count(Bitmap frame, int rgb) {
		int count = 0;
		for (int p : Pixels(frame)) {
			if (Near(p, rgb)) count++;
		}
		return count;
	}

	/** The first and last x of this colour on row y, or null. */
	static int[] Span(int y, int rgb) {
		int[] pixels = Pixels();
		int first = -1, last = -1;
		for (int x = 0; x < Width(); x++) {
			if (Near(pixels[y * Width() + x], rgb)) {
				if (first < 0) first = x;
				last = x;
			}
		}
		return first < 0 ? null : new int[] { first, last };
	}

	/** The span of the Voegel on row y, whichever frame of their wings shows. */
	static int[] Bird_Span(int y) {
		int[] up = Span(y, BIRD_0);
		// BIRD_0 is tried first; only one wing frame shows at a time.
		return up != null ? up : Span(y, BIRD_1);
	}

	static float Moon_X() {
		int[] span = Span(MOON_ROW, MOON);
		// Midpoint of the moon's span; fails on a null span if the moon does not reach MOON_ROW.
		return (span[0] + span[1]) / 2f;
	}

	/** Left, top, right, bottom of the pixels that differ from the reference frame, and the largest difference; or null. */
	static int[] Changes(int[] reference) {
		int[] pixels = Pixels();
		// Min slots start at MAX_VALUE and max slots at -1, so a right edge still at -1 means
		// nothing differed.
		int[] box = { Integer.MAX_VALUE, Integer.MAX_VALUE, -1, -1, 0 };
		for (int i = 0; i < pixels.length; i++) {
			int d = Distance(pixels[i], reference[i]);
			// Differences up to 8 count as noise. The reference must be a frame of the same size.
			if (d > 8) {
				int x = i % Width(), y = i / Width();
				box[0] = Math.min(box[0], x);
				box[1] = Math.min(box[1], y);
				box[2] = Math.max(box[2], x);
				box[3] = Math.max(box[3], y);
				box[4] = Math.max(box[4], d);
			}
		}
		return box[2] < 0 ? null : box;
	}

	/** A still scene: clouds and Voegel off, the offset settled. */
	static WallpaperService.Engine Still_Engine() {
		// Committed before the engine starts so its first frame already has them; 40 frames let
		// the eased offset reach its target.
		Prefs().edit().putBoolean("p_b_show_clouds", false).putBoolean("p_b_animations", false).commit();
		WallpaperService.Engine engine = MMA_Start.Start_Engine();
		MMA_Start.Run_Frames(40);
		return engine;
	}

	static void Run_Frames_Slowly(int count) throws InterruptedException {
		for (int i = 0; i < count; i++) {
			// Sleeps in real time as well, for what the engine times by the clock rather than by
			// looper time.
			Thread.sleep(20);
			MMA_Start.Run_Frames(1);
		}
	}

	@Test
	public void visible_engine_draws_the_layers_in_order_and_stops_when_hidden() {
		WallpaperService.Engine engine = MMA_Start.Start_Engine();
		MMA_Start.Run_Frames(40);

		// Centred, every layer's middle is at x 160; the layers end 15% above the bottom.
		assertTrue(Near(Pixel(160, 405), FORE));
		assertTrue(Near(Pixel(160, 340), BLOCK));
		assertTrue(Near(Pixel(160, 260), HILL));
		assertTrue(Near(Pixel(160, MOON_ROW), MOON));
		assertTrue(Near(Pixel(10, 440), NAVY));
		assertTrue(Count(CLOUD) > 0);
		assertTrue(Count(BIRD_0) + Count(BIRD_1) > 0);

		// Hidden: the white erase must survive five frames, so nothing is drawn.
		engine.onVisibilityChanged(false);
		MMA_Start.Shadow_Surface_Holder.frame.eraseColor(Color.WHITE);
		MMA_Start.Run_Frames(5);
		assertEquals(Color.WHITE, Pixel(160, 405));

		// Showing again draws at once, before any looper frame runs.
		engine.onVisibilityChanged(true);
		assertTrue(Near(Pixel(160, 405), FORE));
		// Once the surface is gone, frames draw nothing either.
		engine.onSurfaceDestroyed(engine.getSurfaceHolder());
		MMA_Start.Shadow_Surface_Holder.frame.eraseColor(Color.WHITE);
		MMA_Start.Run_Frames(5);
		assertEquals(Color.WHITE, Pixel(160, 405));
	}

	@Test
	public void swipe_shifts_each_layer_by_its_spare_width_eased() {
		WallpaperService.Engine engine = Still_Engine();
		float moon = Moon_X();
		int fore = Span(405, FORE)[0];
		assertEquals(160, moon, 1);

		// xOffset 0.25 with step 0.25; the moon should end 61 px right of centre.
		engine.onOffsetsChanged(0.25f, 0, 0.25f, 0, 0, 0);
		MMA_Start.Run_Frames(1);
		// One frame in, the offset has moved only part of the way: eased, not a jump.
		float first_step = Moon_X() - moon;
		MMA_Start.Run_Frames(30);

		// Spare widths: background 564 - 320 = 244, foreground 846 - 320 = 526.
		assertTrue(first_step > 1 && first_step < 61 - 5);
		assertEquals(244 * 0.25f, Moon_X() - moon, 1.5f);
		assertEquals(526 * 0.25f, Span(405, FORE)[0] - fore, 1.5f);

		// A swipe back to within 0.05 of the eased offset, while its step is still 0.05, settles there.
		engine.onOffsetsChanged(0.75f, 0, 0.25f, 0, 0, 0);
		MMA_Start.Run_Frames(1);
		engine.onOffsetsChanged(0.28f, 0, 0.25f, 0, 0, 0);
		MMA_Start.Run_Frames(30);
		// The moon's x at offset o is 282 - 244 o: 160 at 0.5, about 214 at 0.28.
		assertEquals(282 - 244 * 0.28f, Moon_X(), 1);
	}

	@Test
	public void touch_starts_a_particle_at_the_finger_that_fades() {
		WallpaperService.Engine engine = Still_Engine();
		int[] still = Pixels();

		// In the still scene, only the particle can differ from still.
		MMA_Start.Touch(engine, 60, 60);
		MMA_Start.Run_Frames(1);
		int[] box = Changes(still);
		// The change starts 25 px left of and above the finger.
		assertEquals(35, box[0], 1);
		assertEquals(35, box[1], 1);
		// A difference above 200 means the new particle is near full strength.
		assertTrue(box[4] > 200);

		// Halfway through its lifetime of 1000 (20 a frame), it is about half transparent.
		MMA_Start.Run_Frames(24);
		int half = Changes(still)[4];
		assertTrue("half way " + half, half > 70 && half < 170);
	}

	@Test
	public void particles_fall_and_seed_rises() throws InterruptedException {
		WallpaperService.Engine engine = Still_Engine();
		int[] still = Pixels();
		// Ten touches at one spot; the lowest changed row must then drop by more than 3 px over 25
		// real-time frames.
		for (int i = 0; i < 10; i++) MMA_Start.Touch(engine, 60, 60);
		MMA_Start.Run_Frames(1);
		int bottom = Changes(still)[3];
		Run_Frames_Slowly(25);
		assertTrue(Changes(still)[3] > bottom + 3);

		Prefs().edit().putString("p_s_particle_set", "seed").commit();
		MMA_Start.Run_Frames(1);
		for (int i = 0; i < 10; i++) MMA_Start.Touch(engine, 60, 200);
		MMA_Start.Run_Frames(1);
		int top = Changes(still)[1];
		// The top edge starts 25 px above the touch at y 200.
		assertEquals(175, top, 1);
		Run_Frames_Slowly(50);
		// Seed particles rise: the top edge moves up by more than 2 px.
		assertTrue(Changes(still)[1] < top - 2);
	}

	@Test
	public void no_particles_when_switched_off_or_set_unknown() {
		// Switched off before the engine starts, so a touch leaves the frame unchanged.
		Prefs().edit().putBoolean("p_b_show_particles", false).commit();
		WallpaperService.Engine engine = Still_Engine();
		int[] still = Pixels();
		MMA_Start.Touch(engine, 60, 60);
		MMA_Start.Run_Frames(2);
		assertNull(Changes(still));

		// An unknown set name gives no particles either.
		Prefs().edit().putBoolean("p_b_show_particles", true).putString("p_s_particle_set", "nebel").commit();
		MMA_Start.Run_Frames(1);
		MMA_Start.Touch(engine, 60, 60);
		MMA_Start.Run_Frames(2);
		assertNull(Changes(still));
	}

	@Test
	public void clouds_and_voegel_move_and_wrap_and_can_be_switched_off() {
		// Cloud speed is stored as a string.
		Prefs().edit().putString("p_s_cloud_speed", "100").commit();
		MMA_Start.Start_Engine();
		MMA_Start.Run_Frames(40);
		// Row 95 falls inside the Voegel, which start at about 88 px (150 × 470/800).
		int cloud_row = 60, bird_row = 95;
		int cloud = Span(cloud_row, CLOUD)[1];
		int[] bird = Bird_Span(bird_row);
		assertNotNull(bird);

		// Speed 100 scaled by 320/480 moves the clouds 1.33 px a frame.
		MMA_Start.Run_Frames(15);
		// 15 frames × 1.33 px = 20 px at the clouds' right edge.
		assertEquals(20, Span(cloud_row, CLOUD)[1] - cloud, 1.5);
		int[] bird_later = Bird_Span(bird_row);
		// The Voegel's right edge moves right as well.
		assertTrue(bird_later[1] > bird[1]);

		// 920 frames move them 1227 px: the cloud sprite is 564 wide and the screen 320, so only a
		// wrap keeps them in sight.
		MMA_Start.Run_Frames(920);
		assertTrue(Count(CLOUD) > 0);
		assertTrue(Count(BIRD_0) + Count(BIRD_1) > 0);

		// Both switches take effect on the very next frame.
		Prefs().edit().putBoolean("p_b_show_clouds", false).putBoolean("p_b_animations", false).commit();
		MMA_Start.Run_Frames(1);
		assertEquals(0, Count(CLOUD));
		assertEquals(0, Count(BIRD_0) + Count(BIRD_1));
	}

	@Test
	public void voegel_flap_one_frame_per_100_ms() throws InterruptedException {
		MMA_Start.Start_Engine();
		// Quick frames, well under 100 ms apart in real time, change the wings at most once.
		MMA_Start.Run_Frames(2);
		Bitmap[] quick = new Bitmap[4];
		for (int i = 0; i < quick.length; i++) {
			MMA_Start.Run_Frames(1);
			quick[i] = MMA_Start.Shadow_Surface_Holder.frame.copy(Bitmap.Config.ARGB_8888, false);
		}
		int changes = 0;
		for (int i = 1; i < quick.length; i++) {
			// A change is a frame where BIRD_0 appears or disappears compared with the frame
			// before.
			if (Count(quick[i], BIRD_0) > 0 != Count(quick[i - 1], BIRD_0) > 0) changes++;
		}
		assertTrue(changes <= 1);

		boolean[] wings_up = new boolean[4];
		for (int i = 0; i < wings_up.length; i++) {
			// 150 ms is more than one 100 ms wing period and less than two, so each frame shows
			// the other wing.
			Thread.sleep(150);
			MMA_Start.Run_Frames(1);
			int up = Count(BIRD_0), down = Count(BIRD_1);
			// Exactly one of the two wing colours shows.
			assertTrue(up > 0 != down > 0);
			wings_up[i] = up > 0;
		}
		assertArrayEquals(new boolean[] { wings_up[0], !wings_up[0], wings_up[0], !wings_up[0] }, wings_up);
	}

	@Test
	public void each_alignment_gives_its_offset() {
		// Align values are strings: 2 fixes the offset at 0 and 3 fixes it at 1.
		Prefs().edit().putString("p_s_align", "2").commit();
		WallpaperService.Engine engine = Still_Engine();
		// Offset 0 puts the moon at 282, 0.5 at 160, 1 at 38.
		assertEquals(282, Moon_X(), 1);

		Prefs().edit().putString("p_s_align", "3").commit();
		MMA_Start.Run_Frames(40);
		assertEquals(38, Moon_X(), 1);
		// With align 3, a swipe to offset 0 has no effect.
		engine.onOffsetsChanged(0, 0, 0.25f, 0, 0, 0);
		MMA_Start.Run_Frames(40);
		assertEquals(38, Moon_X(), 1);

		// Align 0 puts the moon back in the middle, even after that swipe.
		Prefs().edit().putString("p_s_align", "0").commit();
		MMA_Start.Run_Frames(40);
		assertEquals(160, Moon_X(), 1);

		// Sweeping: 0.005 a frame, turning at 1 and at 0.
		Prefs().edit().putString("p_s_align", "1").commit();
		// 100 frames before sampling; the 400 sampled frames at 0.005 a frame span two full
		// 200-frame sweeps, so both ends are reached.
		MMA_Start.Run_Frames(100);
		float least = 999, most = -999;
		for (int i = 0; i < 400; i++) {
			MMA_Start.Run_Frames(1);
			least = Math.min(least, Moon_X());
			most = Math.max(most, Moon_X());
		}
		assertEquals(38, least, 1);
		assertEquals(282, most, 1);
	}

	@Test
	public void landscape_pictures_and_auto_follows_the_canvas() {
		// Landscape pictures are used even on the portrait canvas: teal sky and the landscape
		// hill.
		Prefs().edit().putBoolean("p_b_show_clouds", false).putString("p_s_display_mode", "landscape").commit();
		MMA_Start.Start_Engine();
		MMA_Start.Run_Frames(2);
		assertTrue(Near(Pixel(5, 5), TEAL));
		assertTrue(Count(HILL_LAND) > 0);

		// Auto on a portrait canvas goes back to the portrait pictures.
		Prefs().edit().putString("p_s_display_mode", "auto").commit();
		MMA_Start.Run_Frames(2);
		assertTrue(Near(Pixel(5, 5), NAVY));
		assertEquals(0, Count(HILL_LAND));

		// The qualifier turns the display so the width is 470; the surface holder makes a frame of
		// the new size, and auto follows it.
		RuntimeEnvironment.setQualifiers("+land");
		MMA_Start.Run_Frames(2);
		assertEquals(470, Width());
		assertTrue(Near(Pixel(5, 5), TEAL));
		assertTrue(Count(HILL_LAND) > 0);

		// Back in portrait, auto shows the portrait hill again.
		RuntimeEnvironment.setQualifiers("+port");
		MMA_Start.Run_Frames(2);
		assertTrue(Near(Pixel(5, 5), NAVY));
		assertNotEquals(0, Count(HILL));
	}
}
