/*
 * Runs the launcher activity and the wallpaper engine inside Robolectric, keeping the engine's
 * latest frame in a static bitmap that the shadowed surface holder draws into. The other tests
 * reuse its helpers: Start_Engine takes an engine through the surface lifecycle, Run_Frames
 * advances the main looper so posted frames run, and Touch feeds a finger press. The frame stays
 * null until the engine first locks the canvas, so anything that reads it must come after at least
 * one frame.
 */
package mma.wallpaper.nightshadow;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.service.wallpaper.WallpaperService;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.widget.Button;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start: runs the launcher screen and the wallpaper the way Android does, with Robolectric as
 * the host (mvn -q test -Dtest=MMA_Start). It prints the launcher's buttons, runs the wallpaper for
 * about a second, touches it once and writes the drawn frame to target/start_frame.png.
 *
 * Shadow_Surface_Holder is a stand-in for the system's wallpaper surface, which Robolectric never
 * attaches to an engine: it hands the engine a canvas over a bitmap of the display's size. The
 * tests draw on it too.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MMA_Start.Shadow_Surface_Holder.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MMA_Start {

	/**
	 * isInAndroidSdk is false because BaseSurfaceHolder is an internal class, so it is named by
	 * string rather than by class literal.
	 */
	@Implements(className = "com.android.internal.view.BaseSurfaceHolder", isInAndroidSdk = false)
	public static class Shadow_Surface_Holder {

		/** The last frame drawn, of the display's current size. */
		public static Bitmap frame = null;

		@Implementation
		protected Canvas lockCanvas() {
			DisplayMetrics dm = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
			// Reused while the display size holds, so pixels persist from frame to frame; a
			// rotation that changes the width to 470 makes a new bitmap of the new size.
			if (frame == null || frame.getWidth() != dm.widthPixels || frame.getHeight() != dm.heightPixels) {
				frame = Bitmap.createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.ARGB_8888);
			}
			// Each lock gives a fresh Canvas over the same bitmap.
			return new Canvas(frame);
		}

		@Implementation
		protected void unlockCanvasAndPost(Canvas canvas) {
		}

		@Resetter
		public static void reset() {
			// Robolectric runs this between tests, so no test reads the previous test's frame.
			frame = null;
		}
	}

	/** Starts the service, creates its engine and shows it on a surface of the display's size. */
	static WallpaperService.Engine Start_Engine() {
		WallpaperService service = Robolectric.setupService(MMA_Wallpaper_Service.class);
		WallpaperService.Engine engine = service.onCreateEngine();
		DisplayMetrics dm = service.getResources().getDisplayMetrics();
		// Same order as the system uses: create, surface created, surface sized to the display,
		// then visible.
		engine.onCreate(engine.getSurfaceHolder());
		engine.onSurfaceCreated(engine.getSurfaceHolder());
		engine.onSurfaceChanged(engine.getSurfaceHolder(), PixelFormat.RGBA_8888, dm.widthPixels, dm.heightPixels);
		engine.onVisibilityChanged(true);
		return engine;
	}

	/** Lets the main looper run the engine's next frames, 20 ms apart. */
	static void Run_Frames(int count) {
		for (int i = 0; i < count; i++) {
			// Advances the paused looper's clock by 20 ms and runs what falls due; no real time
			// passes.
			ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
		}
	}

	static void Touch(WallpaperService.Engine engine, float x, float y) {
		MotionEvent event = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0);
		engine.onTouchEvent(event);
		// Returned to the pool once the engine has handled it.
		event.recycle();
	}

	@Test
	public void start() throws Exception {
		MMA_Activity activity = Robolectric.setupActivity(MMA_Activity.class);
		for (int id : new int[] { R.id.select_button, R.id.rate_button, R.id.seemore_button }) {
			System.out.println("Button: " + ((Button) activity.findViewById(id)).getText());
		}

		WallpaperService.Engine engine = Start_Engine();
		// 50 frames are one second of looper time.
		Run_Frames(50);
		Bitmap frame = Shadow_Surface_Holder.frame;
		Touch(engine, frame.getWidth() / 2, frame.getHeight() / 3);
		Run_Frames(5);

		// Relative to the working directory the tests run in.
		File png = new File("target/start_frame.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			Shadow_Surface_Holder.frame.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Frame: " + png.getAbsolutePath());
	}
}
