/*
 * Moves a two-frame wing animation rightward by a fixed step on each Draw call, in the background
 * layer's coordinates, and wraps it to just off the left edge once it passes the right edge.
 * elapsed_time goes only to the animation, so the distance flown depends on the number of calls,
 * not on time.
 */
package mma.wallpaper.nightshadow;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

/**
 * The Voegel fly across the sky from left to right and flap their wings. They are drawn over the
 * background layer and move with it.
 * 
 */

class Voegel {

	public Animation_Drawable animation = null;
	public float x = 0;
	public float speed = 0;
	public int display_width = 0;

	/**
	 * speed is the cloud speed; like the clouds' Ebenen_Updater, it is scaled by x_scaling and the
	 * Voegel move a fixed step per call.
	 */
	public Voegel(float x_scaling, float y_scaling, Context context,
			BitmapFactory.Options opts, int speed) {

		// Frames are objekte/voegel_0.png and objekte/voegel_1.png, changing every 100 ms.
		animation = new Animation_Drawable("objekte/voegel_", 2, 100, opts, context, y_scaling);

		display_width = context.getResources().getDisplayMetrics().widthPixels;

		// Die Voegel fliegen 150 Referenz-Pixel unter dem oberen Rand los, mitten im Bild.
		int y = (int) (150 * y_scaling);
		// Bounds take the first frame's size; for y_scaling 470/800 the top lands at 88.
		animation.Set_Bounds(0, y, animation.anim[0].getBitmap().getWidth(),
				y + animation.anim[0].getBitmap().getHeight());
		// Start in the middle of the display, in layer coordinates; integer division drops the
		// half pixel on odd widths.
		x = display_width / 2;

		// Pixels per call: for speed 100 and x_scaling 320/480 this is 100 × 0.667 / 1000 × 20 ≈
		// 1.33.
		this.speed = speed * x_scaling / 1000 * 20;
	}

	/**
	 * background_x is the x of the background layer. Once the Voegel leave the screen on the right,
	 * they come back in from the left.
	 */
	public void Draw(Canvas c, long elapsed_time, float background_x) {

		x += speed;
		if (x + background_x > display_width) {
			// With x at minus background_x minus the sprite width, the screen x becomes minus that
			// width, so the Voegel re-enter from fully off-screen.
			x = -background_x - animation.anim[0].getBitmap().getWidth();
		}

		// Animation_Drawable subtracts its x_offset, so the screen x is handed over negated.
		animation.Draw(c, (int) -(x + background_x), elapsed_time);
	}
}
