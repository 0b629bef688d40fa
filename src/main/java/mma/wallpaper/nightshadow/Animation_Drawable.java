package mma.wallpaper.nightshadow;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.widget.Toast;

import java.io.InputStream;

/**
 * This Class loads an Animation and is able to draw itself
 * 
 */
class Animation_Drawable {

	public BitmapDrawable[] anim = null; // steht fuer jedes bild der Animation
											// ein Bitmabdrawable bereit
	public int current_frame = 0; // stellt den aktuellen Frame der Animation
									// dar
	public int frame_count = 0; // frame_count der Animation
	public long gesch = 0;
	public long elapsed_time = 0;

	public Paint paint = null;

	/**
	 * create an animated object String filename is the basename of the file
	 * frame_count the number of frames gesch the time between every frame
	 */
	public Animation_Drawable(String filename, int frame_count,
			final long gesch, BitmapFactory.Options options,
			Context context, float scaling) {

		// gesch is the time per frame, in the same unit as the elapsed_time passed to Draw.
		this.gesch = gesch;

		paint = new Paint();

		paint.setAlpha(255);
		paint.setAntiAlias(true);

		this.frame_count = frame_count;

		anim = new BitmapDrawable[frame_count];

		// in dieser Schleife wird jedes Bild der Animation geladen
		for (int i = 0; i < frame_count; i++) {
			try {
				// Frames are read from assets as filename + index + ".png", e.g. "bird" with 3
				// frames loads bird0.png, bird1.png and bird2.png.
				InputStream in = context.getResources().getAssets()
						.open(filename + i + ".png");
				Bitmap unscaled_bitmap = BitmapFactory.decodeStream(in, null, options);
				in.close();

				// Width and height shrink by different factors, e.g. a 200x100 frame at scaling
				// 1.5 becomes 180x75 (200*1.5*0.6, 100*1.5*0.5).
				anim[i] = new BitmapDrawable(
						Bitmap.createScaledBitmap(
								unscaled_bitmap,
								(int) (unscaled_bitmap.getWidth() * scaling * 0.6),
								(int) (unscaled_bitmap.getHeight() * scaling * 0.5),
								true));
			} catch (Exception e) {
				// A frame that fails to load leaves its slot in anim null, and the loop goes on
				// with the next frame.
				Toast.makeText(context, "Animations Ladefehler", 10000).show();
			}
		}
	}

	/**
	 * sets the same bounds for every frame of the animation
	 * 
	 * @param x
	 *            left of the image
	 * @param y
	 *            top of the image
	 * @param x_end
	 *            right of the image
	 * @param y_end
	 *            bottom of the image
	 */
	public void Set_Bounds(int x, int y, int x_end, int y_end) {
		// mit dieser Methode sehen allerAnimations Frame die gleiche Position
		for (int i = 0; i < frame_count; i++) {
			// Every frame must have loaded, because a null slot here throws.
			anim[i].setBounds(x, y, x_end, y_end);
		}
	}

	/**
	 * draws the aktual frame of the animation
	 * 
	 * @param c
	 *            the canvas on which the animation should be drawn
	 * @param x_offset
	 *            this is the scroll of the image
	 */
	public void Draw(Canvas c, int x_offset, long elapsed_time) {

		// Time is summed across calls, so the frame only changes once a full gesch has built up.
		this.elapsed_time += elapsed_time;

		// Only the left and top of the bounds are used. The bitmap is drawn at its own size,
		// shifted left by the scroll offset.
		c.drawBitmap(anim[current_frame].getBitmap(), // aktuelles Frame anzeigen
				anim[current_frame].getBounds().left - x_offset, anim[current_frame].getBounds().top, paint);
		Update_Frame();
	}

	/**
	 * Advances at most one frame per call and keeps the leftover time. For example, with gesch 100
	 * and 250 accumulated, it moves one frame and 150 stays. After the last frame it wraps to 0.
	 */
	public void Update_Frame() {
		if (elapsed_time > gesch || elapsed_time == gesch) {
			if (current_frame < frame_count - 1) {
				current_frame++;
				elapsed_time -= gesch;
			} else {
				current_frame = 0;
				elapsed_time -= gesch;
			}
		}
	}
}
