/*
 * Runs the live wallpaper: each engine owns an MMA_Wallpaper_Sim and drives it from a Handler loop
 * in which drawFrame locks the surface, applies pending settings, draws, advances the automatic
 * offset and reposts itself while visible. Preference changes only raise a flag, and the next
 * frame copies every setting into the simulator and reinitialises it. Launcher scroll offsets,
 * when automatic scrolling is off, and touch coordinates are forwarded to the simulator.
 */
package mma.wallpaper.nightshadow;

import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

/**
 * This is the WallpaperService.
 * All the os callbacks will be reseaved here.
 * 
 */


public class MMA_Wallpaper_Service extends WallpaperService {
	public static final String SHARED_PREFS_NAME = "night_settings";

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public Engine onCreateEngine() {
		return new MMA_Engine();
	}

	class MMA_Engine extends Engine implements
			SharedPreferences.OnSharedPreferenceChangeListener {

		/**
		 * Bound to the thread that constructs the engine; mDraw is posted here, so frames run one
		 * after another on that thread.
		 */
		private final Handler mHandler = new Handler();

		private long mStartTime = 0;
		private long mCurrent_time = 0;
		private long mElapsed_time = 0;

		private boolean mVisible;
		private boolean new_init = false;

		private boolean automatic_scroll = false;
		public boolean left = false;
		public boolean right = false;
		private boolean up = true;

		private float automatic_offset = 0;

		/**
		 * Measures the time since the previous run into mElapsed_time, which drawFrame hands to
		 * the simulator, then restarts the clock after drawing.
		 */
		private final Runnable mDraw = new Runnable() {
			public void run() {

				mCurrent_time = System.currentTimeMillis();
				mElapsed_time = mCurrent_time - mStartTime;

				if (mSimulator.ready_to_go) {
					drawFrame();
				}

				mStartTime = System.currentTimeMillis();

			}
		};

		private SharedPreferences mPrefs = MMA_Wallpaper_Service.this
				.getSharedPreferences(SHARED_PREFS_NAME, MODE_PRIVATE);

		private MMA_Wallpaper_Sim mSimulator;

		MMA_Engine() {

			mPrefs.registerOnSharedPreferenceChangeListener(this);
			// A null key just sets new_init without touching mSimulator, so calling it before
			// mSimulator exists is fine and the first drawn frame loads all settings.
			onSharedPreferenceChanged(mPrefs, null);

			mSimulator = new MMA_Wallpaper_Sim(getApplicationContext());

			mStartTime = System.currentTimeMillis();
		}

		public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
			new_init = true;
		}

		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);
			setTouchEventsEnabled(true);
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			mHandler.removeCallbacks(mDraw);
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			mVisible = visible;
			if (visible) {
				// Restarting the clock keeps the hidden period out of the first elapsed time the
				// animations receive.
				mStartTime = System.currentTimeMillis();
				drawFrame();
			} else {
				mHandler.removeCallbacks(mDraw);
			}
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format,
				int width, int height) {
			super.onSurfaceChanged(holder, format, width, height);
		}

		@Override
		public void onSurfaceCreated(SurfaceHolder holder) {

			super.onSurfaceCreated(holder);
		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			super.onSurfaceDestroyed(holder);
			mVisible = false;
			mHandler.removeCallbacks(mDraw);
		}

		@Override
		public void onOffsetsChanged(float xOffset, float yOffset,
				float xOffsetStep, float yOffsetStep, int xPixelOffset,
				int yPixelOffset) {
			// While automatic scrolling is on, only Update_Auto_Offset sets the offset and
			// launcher swipes are ignored.
			if (!automatic_scroll)
				mSimulator.Set_Offset(xOffset, yOffset);
		}

		@Override
		public void onTouchEvent(MotionEvent event) {
			super.onTouchEvent(event);

			mSimulator.Set_Touch_Co(event.getX(), event.getY());

			// Only ACTION_MOVE sets touch_move; every other action clears it, while coordinates
			// are updated for each event.
			if (event.getAction() == MotionEvent.ACTION_MOVE) {
				mSimulator.touch_move = true;
			} else {
				mSimulator.touch_move = false;
			}

		}

		/**
		 * draws a new Frame
		 */

		void drawFrame() {

			final SurfaceHolder holder = getSurfaceHolder();

			Canvas c = null;
			try {

				c = holder.lockCanvas();

				// lockCanvas can return null when the surface is not ready; then nothing is drawn
				// or unlocked, but the loop is still rescheduled below.
				if (c != null) {

					updateFrame();

					if (mSimulator.ready_to_go) {
						mSimulator.Draw(c, mElapsed_time);

					}

					Update_Auto_Offset();

				}
			} finally {
				if (c != null)
					holder.unlockCanvasAndPost(c);
			}

			// Removing before posting keeps at most one pending mDraw, even when drawFrame is also
			// called from onVisibilityChanged.
			mHandler.removeCallbacks(mDraw);
			if (mVisible) {
				mHandler.postDelayed(mDraw, 20);
			}
		}

		// moves the offset while automatic scrolling is set
		void Update_Auto_Offset() {

			if (left && automatic_scroll) {
				automatic_offset = 0;
				mSimulator.Set_Offset(automatic_offset, 0);
			} else if (right && automatic_scroll) {
				automatic_offset = 1;
				mSimulator.Set_Offset(automatic_offset, 0);
			} else if (automatic_scroll) {

				// A back-and-forth sweep: 0.005 per frame takes 200 frames from 0 to 1, at least
				// four seconds with the 20 ms repost delay.
				if (up) {
					automatic_offset += 0.005f;
					if (automatic_offset > 1) {
						automatic_offset = 1;
						up = false;
					}
				} else {
					automatic_offset -= 0.005f;
					if (automatic_offset < 0) {
						automatic_offset = 0;
						up = true;
					}
				}

				mSimulator.Set_Offset(automatic_offset, 0);
			}
		}

		/**
		 * Values 0 to 3 mean fixed centre, sweep, pinned left and pinned right; any other string
		 * leaves the current flags unchanged.
		 */
		void Set_Align(String align) {
			if (align.equals("0")) {
				automatic_scroll = false;
				left = false;
				right = false;
				mSimulator.Set_Offset(0.5f, 0);
			} else if (align.equals("1")) {
				automatic_scroll = true;
				left = false;
				right = false;
			} else if (align.equals("2")) {
				automatic_scroll = true;
				left = true;
				right = false;
			} else if (align.equals("3")) {
				automatic_scroll = true;
				left = false;
				right = true;
			}

		}

		void updateFrame() {

			// ready_to_go stays false while settings are copied and Init_new runs, so simulator
			// drawing is skipped until both finish.
			if (new_init) {
				mSimulator.ready_to_go = false;
				Get_Settings_To_Simulation();
				mSimulator.Init_new();
				mSimulator.ready_to_go = true;
				new_init = false;
				
			} 
		}

		void Get_Settings_To_Simulation() {
			Set_Align(mPrefs.getString("p_s_align", "0"));
			mSimulator.background = mPrefs.getString("p_s_background", "background_0");
			mSimulator.center_background = mPrefs
					.getString("p_s_center_background", "center_background_0");
			mSimulator.center_foreground = mPrefs
					.getString("p_s_center_foreground", "center_foreground_0");
			mSimulator.foreground = mPrefs.getString("p_s_foreground", "foreground_0");
			mSimulator.show_animation = mPrefs.getBoolean("p_b_animations", true);
			mSimulator.particle_set = mPrefs.getString("p_s_particle_set", "reflex1");
			// Integer.valueOf throws NumberFormatException if a stored string is not a decimal
			// integer.
			mSimulator.particle_lifetime = Integer.valueOf(mPrefs.getString(
					"p_s_particle_lifetime", "1000"));
			mSimulator.particle_count = Integer.valueOf(mPrefs.getString(
					"p_s_particle_count", "100"));
			mSimulator.show_clouds = mPrefs.getBoolean("p_b_show_clouds", true);
			mSimulator.cloud_speed = Integer.valueOf(mPrefs.getString("p_s_cloud_speed", "20"));
			mSimulator.show_particles = mPrefs.getBoolean("p_b_show_particles", true);
			mSimulator.Set_Display_Mode(mPrefs.getString("p_s_display_mode", "portrait"));

		}

	}
}
