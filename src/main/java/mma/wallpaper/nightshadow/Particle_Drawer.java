/*
 * Draws one particle per call, either as a frame from its sprite array or as a circle, and ages
 * the particle by the elapsed milliseconds before it draws anything.
 */
package mma.wallpaper.nightshadow;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

class Particle_Drawer {
	
	/**
	 * Frames chosen by each particle's current_sprite_index; the index must stay below the array's
	 * length.
	 */
	public Bitmap[] sprite = null;
	
	public Particle_Drawer(Bitmap[] s){
		sprite = s;
	}
	
	/**
	 * Ages the particle first; if that ends its life, it is not drawn. The sprite index is
	 * truncated to a whole frame.
	 */
	public void Draw_Bitmap(Canvas c, Paint p, long ms, Particle part){
		part.Update_Age(ms);
		if(part.run){
			p.setAlpha(part.information.alpha);
			c.drawBitmap(sprite[(int)part.information.current_sprite_index], part.koordinaten.x_current, part.koordinaten.y_current, p);
		}
	}

	public void Draw_Circle(Canvas c, Paint p, long ms, Particle part){
		part.Update_Age(ms);
		// information.width is used as the radius.
		c.drawCircle(part.koordinaten.x_current, part.koordinaten.y_current, part.information.width, p);
	}
	
}
