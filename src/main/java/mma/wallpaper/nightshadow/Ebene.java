package mma.wallpaper.nightshadow;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * This Class loads an Ebene and calculates the Backround Ebenen
 * 
 */

class Ebene {

	public boolean lock = false;
	public Bitmap sprite = null;
	public Context context = null;
	public boolean bottom = false;
	public float x = 0;
	public float y = 0;
	public float x_born = 0;
	public float y_born = 0;
	public float x_offset = 0;
	public float y_offset = 0;
	public float x_scroll = 0;
	public float y_scroll = 0;
	public float offset_width = 0;
	public float x_scaling = 0;
	public float y_scaling = 0;
	public boolean landscape = false;

	/**
	 * The Costructor receives a bitmap, a boolean that sais if its aligned at
	 * the bottom, and a context which will be used to determine the display
	 * size
	 * 
	 */
	public Ebene(Bitmap sprite, boolean bottom, Context context,
			boolean landscape) {
		this.context = context;

		this.landscape = landscape;

		if (!landscape)
			Load_Portrait(sprite, bottom);
		else
			Load_Landscape(sprite, bottom);

	}

	public void Load_Landscape(Bitmap sprite, boolean bottom) {

		// in den naechsten beiden Zeilen werden die scaling Werte abgespeichert
		x_scaling = (float) context.getResources().getDisplayMetrics().widthPixels
				/ sprite.getWidth();

		// In landscape y_scaling is display width / 800. It is stored but not used for the sprite
		// size here.
		y_scaling = (float) context.getResources().getDisplayMetrics().widthPixels / 800;

		// The sprite is stretched to exactly the display width, and its height keeps the aspect
		// ratio. For example, an 800 px display and a 480x300 sprite give 800x500.
		this.sprite = Bitmap.createScaledBitmap(sprite,
		// X size
				context.getResources().getDisplayMetrics().widthPixels,
				// Y size
				(int) (sprite.getHeight() * x_scaling), true);

		// if the sprite is wider than the display, this line will calculate
		// the difference
		offset_width = this.sprite.getWidth()
				- context.getResources().getDisplayMetrics().widthPixels;

		// Align_Bottom reads the height of the already scaled sprite, so it must run after
		// this.sprite is set.
		if (bottom) {
			// Wenn diese Ebene unten liegen soll, dann
			// wird das mit dem nächsten Befehl angeordnet
			this.bottom = bottom;
			Align_Bottom();
		}
	}

	public void Load_Portrait(Bitmap sprite, boolean bottom) {

		// in den naechsten beiden Zeilen werden die scaling Werte abgespeichert

		x_scaling = (float) context.getResources().getDisplayMetrics().widthPixels / 480;
		// In portrait, both sprite dimensions are scaled by height/800, which keeps the aspect
		// ratio. x_scaling (width/480) does not affect the size.
		y_scaling = (float) context.getResources().getDisplayMetrics().heightPixels / 800;

		// The scaled sprite can be wider than the screen. For example, on a 480x800 display a
		// 960x400 sprite stays 960 wide, and offset_width becomes 480.
		this.sprite = Bitmap.createScaledBitmap(sprite, (int) (sprite.getWidth() * y_scaling),
				(int) (sprite.getHeight() * y_scaling), true);

		// if the sprite is wider than the display, this line will calculate
		// the difference
		offset_width = this.sprite.getWidth()
				- context.getResources().getDisplayMetrics().widthPixels;

		if (bottom) {
			// Wenn diese Ebene unten liegen soll, dann
			// wird das mit dem naechsten Befehl angeordnet
			this.bottom = bottom;
			Align_Bottom();
		}
	}

	// wenn orientiation changed .. wird neues Bitmap geladen
	public void Load_New_Bitmap(Bitmap sprite, boolean bottom, boolean landscape) {
		this.landscape = landscape;
		if (!landscape)
			Load_Portrait(sprite, bottom);
		else
			Load_Landscape(sprite, bottom);
	}

	// Positioniert es am unteren Bildschirmrand
	public void Align_Bottom() {

		// Places the sprite 15% of the screen height above the bottom edge. The integer division
		// truncates: for height 854, 854/100*15 = 120. With height 800 and sprite 300, y_born is
		// 800-300-120 = 380.
		if (!landscape)
			y_born = context.getResources().getDisplayMetrics().heightPixels
					- sprite.getHeight() - (context
							.getResources().getDisplayMetrics().heightPixels
							/ 100 * 15);
		else
			y_born = context.getResources().getDisplayMetrics().heightPixels
					- sprite.getHeight() - (context
							.getResources().getDisplayMetrics().heightPixels
							/ 100 * 15);
	}

	/**
	 * The screen position is the sum of the base position, the wallpaper offset and the cloud
	 * scroll.
	 */
	public float Get_X() {
		return (x_born + x_offset + x_scroll);
	}

	public float Get_Y() {
		return (y_born + y_offset + y_scroll);
	}

}
