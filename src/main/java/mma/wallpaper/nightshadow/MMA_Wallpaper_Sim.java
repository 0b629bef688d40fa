/*
 * Builds and draws a layered wallpaper scene from app assets: four image layers (a .jpg background
 * and three .png layers), an optional cloud layer, a Voegel object and a particle emitter whose
 * frames come from "partikel/". Scaling is the screen size against a 480x800 reference in
 * portrait, or screen width against 800 on both axes in landscape. Init_Options must run before
 * any loading, because every decode uses its opts. Draw draws nothing while ready_to_go is false,
 * which the loaders set around every rebuild. The public setting fields are only applied by the
 * next Init_Ebenen, Init_new or mode change, and the old_ fields record what was last loaded.
 */
package mma.wallpaper.nightshadow;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.io.InputStream;

public class MMA_Wallpaper_Sim {
	
	public Context context							= null;
	
	public Voegel voegel							= null;
	public Ebenen_Updater ebene_scroll				= null;
	public Particle_Emitter emitter					= null;
	
	/**
	 * Cleared while layers are being rebuilt and set again when done, so Draw skips a frame
	 * instead of painting a half-built scene.
	 */
	public boolean ready_to_go						= false;
	
	public Ebene[] ebenen							= null;
	public Ebene clouds								= null;
	/**
	 * Set from ebenen.length in Init_Ebenen; Draw loops up to this count and checks each entry for
	 * null.
	 */
	public int ebenen_count							= 0;
	
	public BitmapFactory.Options opts				= null;
	public Paint paint								= null;
	
	public boolean touch_move						= false;		
	
	public float xTouch			= 0;					//x-Koordinate zum Anzeigen des Touches
	public float yTouch		= 0;					//y-Koordinate zum Anzeigen des Touches
	public float xOffset		= 0;					//Arbeitswerte
	public float yOffset		= 0;					//Arbeitswerte
	public float xOffset_soft	= 0;					//Gleitend interpolierter Wert bei xOffset
	public float yOffset_soft	= 0;					//Gleitend interpolierter Wert bei yOffset
	public float xOffset_steps	= 0;
	public float yOffset_steps	= 0;
	
	/**
	 * Asset base names; Init_Ebenen turns "background_0" into "background/background_0.jpg", or
	 * "background/landscape/background_0.jpg" in landscape mode.
	 */
	public String background			= "background_0";
	public String center_background		= "center_background_0";
	public String center_foreground		= "center_foreground_0";
	public String foreground			= "foreground_0";
	
	/**
	 * Name of the last layer actually loaded; Init_new reloads a layer only when this reference
	 * differs from the current setting, and the empty start value makes the first comparison
	 * differ.
	 */
	public String old_background			= "";
	public String old_center_background		= "";
	public String old_center_foreground		= "";
	public String old_foreground			= "";
	
	public String particle_set					= "reflex1";	
	public String old_particle_set				= "";
	public int particle_lifetime				= 500;			
	public int old_particle_lifetime			= 0;			
	public int particle_count					= 100;			
	public int old_particle_count				= 0;				
	
	public boolean show_clouds					= true;			
	public boolean old_show_clouds				= false;	
	public boolean show_particles				= false;
	public int cloud_speed						= 20;
	public int old_cloud_speed					= 0;
	public boolean background_scroll			= false;

	public boolean show_animation				= true;			
	public boolean old_show_animation			= true;			
	public int animation_speed					= 60;			
	public int old_animation_speed				= 0;
						
	/**
	 * Device size against the reference size; for example, a 720 px wide portrait screen gives 720
	 * / 480 = 1.5.
	 */
	public float x_scaling						= 0;
	public float y_scaling						= 0;
	
	public boolean landscape_mode				= false;
	public String mode_name						= "portrait";
	public boolean auto_mode_X					= false;	
		
		
	public MMA_Wallpaper_Sim(Context c) {
		
		context = c;
		x_scaling = (float)context.getResources().getDisplayMetrics().widthPixels / 480;
		y_scaling = (float)context.getResources().getDisplayMetrics().heightPixels / 800;
		
		// Options come first because the layer and emitter loaders decode with opts and draw with
		// paint.
		Init_Options();
		Init_Ebenen();
		Init_Emitter();
		
		ready_to_go = true;
		
	}	
	
	/**
	 * Chooses 25 frames for each known set name and 0 for any other name, then loads and scales
	 * each frame. The emitter constructor reads sprite[0], so an unknown set, or a missing first
	 * frame, throws inside the try below and leaves emitter null.
	 */
	public void Init_Emitter(){
	
		Bitmap[] emitter_sprite		= null;
		Bitmap emitter_sprite_tmp	= null;
				
		if(particle_set.equals("feuer")){
			emitter_sprite = new Bitmap[25]; 
		}else if(particle_set.equals("feuer2")){
			emitter_sprite = new Bitmap[25]; 
		}else if(
					particle_set.equals("seed")
				){
			emitter_sprite = new Bitmap[25]; 
		}else if(
					particle_set.equals("stern")
				){
			emitter_sprite = new Bitmap[25]; 
		}else if(
					particle_set.equals("glitter")
				){
			emitter_sprite = new Bitmap[25]; 
		}else if(particle_set.equals("pust")){
			emitter_sprite = new Bitmap[25]; 
		}else if(
				particle_set.equals("reflex1") ||
				particle_set.equals("reflex2")
			){
			emitter_sprite = new Bitmap[25]; 
		}else if(
					particle_set.equals("white_glitter") ||
					particle_set.equals("blue_glitter")
				){
			emitter_sprite = new Bitmap[25]; 
			
		}else if(
					particle_set.equals("red") ||
					particle_set.equals("green_blue") ||
					particle_set.equals("violet")
				){
			emitter_sprite = new Bitmap[25]; 
		}else{
			emitter_sprite = new Bitmap[0]; 
		}
	
		for(int i=0; i<emitter_sprite.length; i++){
			try {
				// For example, set "reflex1", frame 3 becomes "partikel/reflex1/reflex1_3.png".
				String name = "partikel/" + particle_set + "/" + particle_set + "_"+i+".png";
				InputStream in = context.getResources().getAssets().open(name);
				emitter_sprite_tmp = BitmapFactory.decodeStream(in, null, opts);
				in.close();
				// Frames are square at 50 * y_scaling; y_scaling 1.6 gives 80x80 px.
				emitter_sprite[i] = Bitmap.createScaledBitmap(emitter_sprite_tmp, (int)(y_scaling * 50), (int)(y_scaling * 50), true);
			}catch (Exception e){}
		}
		try{
			if(particle_set.equals("seed")){
				// "seed" particles live four times as long, and a negative gravitation replaces
				// the emitter's default 20 * scaling, so they drift up the canvas instead of
				// falling.
				emitter = new Particle_Emitter(particle_count, emitter_sprite, (particle_lifetime*4), y_scaling);
				emitter.updater.gravitation = -2 * y_scaling;
			}else{
				emitter = new Particle_Emitter(particle_count, emitter_sprite, particle_lifetime, y_scaling);	
			}
			
			// Makes the updater fade each particle's alpha toward 0 as it nears max_age.
			emitter.updater.invisible_at_age = true;
		}catch (Exception e){
			emitter = null;
		}
	}
	
	public void Init_Voegel(){
		voegel = new Voegel(x_scaling, y_scaling, context, opts, cloud_speed);
	}
	
	public void Init_Options(){
		opts = new BitmapFactory.Options();
		opts.inPurgeable = true;
		opts.inTempStorage = new byte[8192];
		paint = new Paint();
		paint.setARGB(255, 0, 255, 255);
		paint.setTextSize(14);
	}
	
	/**
	 * Only the three back layers go through this; the foreground path never gets the "landscape/"
	 * prefix.
	 */
	public String GetLandscapePath(String bg_name){
		if(landscape_mode){
			bg_name = "landscape/" + bg_name;
		}
		return bg_name;
	}
	
	/**
	 * Always reloads all four layers and records their names. Any failed asset ends the sequence
	 * silently, so the later layers stay null and Init_Voegel is skipped, because the catch is
	 * empty. The cloud layer and its scroller are built only when show_clouds is set.
	 */
	public void Init_Ebenen(){
		ready_to_go = false;
		// A fresh array drops every previous layer, so a failed reload leaves those slots empty
		// rather than stale.
		ebenen = new Ebene[4];
		ebenen_count = ebenen.length;
		try{
			Bitmap b = BitmapFactory.decodeStream(context.getResources().getAssets().open("background/" + GetLandscapePath(background) + ".jpg"), null, opts);
			ebenen[0] = new Ebene(b, false, context, landscape_mode);
			old_background = background;
			
			b = BitmapFactory.decodeStream(context.getResources().getAssets().open("center_background/" + GetLandscapePath(center_background) + ".png"), null, opts);
			ebenen[1] = new Ebene(b, true, context, landscape_mode);
			old_center_background = center_background;
		
			b = BitmapFactory.decodeStream(context.getResources().getAssets().open("center_foreground/" + GetLandscapePath(center_foreground) + ".png"), null, opts);
			ebenen[2] = new Ebene(b, true, context, landscape_mode);
			old_center_foreground = center_foreground;
		
			b = BitmapFactory.decodeStream(context.getResources().getAssets().open("foreground/" + foreground + ".png"), null, opts);
			ebenen[3] = new Ebene(b, true, context, landscape_mode);
			old_foreground = foreground;
			
			if(show_clouds){
				b = BitmapFactory.decodeStream(context.getResources().getAssets().open("objekte/cloud_0.png"), null, opts);
				clouds = new Ebene(b, false, context, landscape_mode);
				// Scroll speed is cloud_speed times x_scaling; for example, 20 * 1.5 = 30.
				ebene_scroll = new Ebenen_Updater(clouds, 1, (cloud_speed) * x_scaling);
			}else{
				clouds = null;
			}
			Init_Voegel();
		}catch(Exception e){
			
		}
		
		System.gc();
	
		ready_to_go = true;			
		
	}
	
	/**
	 * Reloads only the layers whose name reference changed since the last load. It rebuilds clouds
	 * when their visibility or speed changed while they are on, and only records the animation and
	 * particle values. Turning clouds off changes nothing here, because Draw hides them through
	 * show_clouds.
	 */
	public void Init_new(){
		ready_to_go = false;
		try{
			if(old_background != background){
				Bitmap b = BitmapFactory.decodeStream(context.getResources().getAssets().open("background/" + GetLandscapePath(background) + ".jpg"), null, opts);
				ebenen[0] = new Ebene(b, false, context, landscape_mode);
				old_background = background;
			}
			if(old_center_background != center_background){
				Bitmap b = BitmapFactory.decodeStream(context.getResources().getAssets().open("center_background/" + GetLandscapePath(center_background) + ".png"), null, opts);
				ebenen[1] = new Ebene(b, true, context, landscape_mode);
				old_center_background = center_background;
			}
			if(old_center_foreground != center_foreground){
				Bitmap b = BitmapFactory.decodeStream(context.getResources().getAssets().open("center_foreground/" + GetLandscapePath(center_foreground) + ".png"), null, opts);
				ebenen[2] = new Ebene(b, true, context, landscape_mode);
				old_center_foreground = center_foreground;
			}
			if(old_foreground != foreground){
				Bitmap b = BitmapFactory.decodeStream(context.getResources().getAssets().open("foreground/" + foreground + ".png"), null, opts);
				ebenen[3] = new Ebene(b, true, context, landscape_mode);
				old_foreground = foreground;
			}
			
			if( old_show_clouds != show_clouds || old_cloud_speed != cloud_speed ){
				if(show_clouds){
					Bitmap b = BitmapFactory.decodeStream(context.getResources().getAssets().open("objekte/cloud_0.png"), null, opts);
					clouds = new Ebene(b, false, context, landscape_mode);
					ebene_scroll = new Ebenen_Updater(clouds, 1, (cloud_speed) * x_scaling);
					
					old_cloud_speed = cloud_speed;
					old_show_clouds = show_clouds;
				}
			}
			
			
			if( old_show_animation != show_animation ){
				old_show_animation = show_animation;
			}
			
			if( old_animation_speed != animation_speed){
				old_animation_speed = animation_speed;
			}
			
			if(	(particle_count != old_particle_count) || 
				(particle_set != old_particle_set | particle_lifetime != old_particle_lifetime )
				){
				
				old_particle_count = particle_count;
				old_particle_set = particle_set;
				old_particle_lifetime = particle_lifetime;
			}
			// Runs after the comparisons on every call, so the emitter is rebuilt even when no
			// particle setting changed.
			Init_Emitter();
		}catch(Exception e){}
	
		ready_to_go = true;			
		System.gc();	
	}
	
	/**
	 * Order per frame: clear to black, ease the offset, advance the clouds, then draw layers 0 to
	 * 3. Clouds and Voegel go right after layer 0, and particles go on top. elapsed_time goes only
	 * to Voegel.
	 */
	public void Draw(Canvas c, long elapsed_time){

		if(ready_to_go){
			
			c.drawARGB(255, 0, 0, 0);
	
			Update_Offset();
			
			if(show_clouds){
				if(ebene_scroll != null)ebene_scroll.Update_Ebene();
			}
	
			for(int i=0; i<ebenen_count; i++){
				if(ebenen[i] != null){
					// Parallax shift; with offset_width 300 and xOffset_soft 0.5, the layer sits
					// at x = -150.
					ebenen[i].x_offset = -(ebenen[i].offset_width *	xOffset_soft);
					if(ebenen[i].sprite != null)c.drawBitmap(ebenen[i].sprite, ebenen[i].Get_X(), ebenen[i].Get_Y(), paint);
				}
				if(show_clouds){	
					if(i==0){
						if(clouds != null){
							if(clouds.sprite != null){
								c.drawBitmap(clouds.sprite, clouds.Get_X() + ebenen[0].Get_X(), clouds.Get_Y(), paint);
								// The second copy is one sprite width further left, so two copies
								// lie side by side; both follow layer 0's x.
								c.drawBitmap(clouds.sprite, clouds.Get_X() - clouds.sprite.getWidth() + ebenen[0].Get_X(), clouds.Get_Y(), paint);
							}
						}
					}
				}
				if(i==0){
					if(show_animation){
						// Drawn between the background and layer 1, and shifted with layer 0.
						if(voegel != null)voegel.Draw(c, elapsed_time, ebenen[0].Get_X());
					}
				}
			}
		
			if(emitter != null){
				if(show_particles){
					// Particles advance with a fixed 20 ms value here, not with the frame's
					// elapsed_time.
					emitter.Draw_Particles(c, paint, 20);
				}
			}
			
		}
		
		// Runs even when ready_to_go is false, so an orientation reload can start on any frame.
		if(auto_mode_X){
			Check_Orientation(c);
		}
		
	}

	/**
	 * Does nothing when the name matches the current mode. "auto" only sets the flag, and the next
	 * Draw reloads through Check_Orientation. Any other unknown name is stored but changes nothing
	 * else.
	 */
	public void Set_Display_Mode(String name){
		
		if( !mode_name.equals(name) ){
			mode_name = name;
			if(name.equals("auto")){
				auto_mode_X = true;
			}else if(name.equals("portrait")){
				auto_mode_X = false;
				ready_to_go = false;
				
				landscape_mode = false;				
				
				x_scaling = (float)context.getResources().getDisplayMetrics().widthPixels / 480;
				y_scaling = (float)context.getResources().getDisplayMetrics().heightPixels / 800;
				Init_Options();
				Init_Ebenen();
				Init_Emitter();
				
				ready_to_go = true;	
			}else if (name.equals("landscape")){
				auto_mode_X = false;
				ready_to_go = false;
				
				landscape_mode = true;				

				x_scaling = (float)context.getResources().getDisplayMetrics().widthPixels / 800;
				// Landscape scales both axes by width; a 1280 px wide screen gives 1.6 for x and
				// y.
				y_scaling = (float)context.getResources().getDisplayMetrics().widthPixels / 800;

				Init_Options();
				Init_Ebenen();
				Init_Emitter();
				
				ready_to_go = true;	
			}
		}
		
	}
	
	
	/**
	 * Reloads everything when the canvas shape disagrees with landscape_mode, and a square canvas
	 * counts as portrait. It does nothing while the two agree, so it is cheap to call every frame.
	 */
	public void Check_Orientation(Canvas c){
		if( (c.getWidth() > c.getHeight()) && (!landscape_mode)){
			
			c.drawARGB(255, 0, 0, 0);
			ready_to_go = false;
			
			landscape_mode = true;				
			x_scaling = (float)context.getResources().getDisplayMetrics().widthPixels / 800;
			y_scaling = (float)context.getResources().getDisplayMetrics().widthPixels / 800;
			Init_Options();
			Init_Ebenen();
			Init_Emitter();
			
			ready_to_go = true;	
			
		}else if ( (c.getWidth() < c.getHeight()) && (landscape_mode) || (c.getWidth() == c.getHeight()) && (landscape_mode) ){

			c.drawARGB(255, 0, 0, 0);
			ready_to_go = false;

			landscape_mode = false;				

			x_scaling = (float)context.getResources().getDisplayMetrics().widthPixels / 480;
			y_scaling = (float)context.getResources().getDisplayMetrics().heightPixels / 800;
			Init_Options();
			Init_Ebenen();
			Init_Emitter();
			
			ready_to_go = true;	
			
		}
	}
	
	
	
	/**
	 * Stores targets only; Draw eases xOffset_soft toward xOffset a step at a time.
	 */
	public void Set_Offset(float x, float y){
		xOffset = x;
		yOffset = y;
	}

	/**
	 * Each touch restarts the next pooled particle at the touch point while particles are shown.
	 */
	public void Set_Touch_Co(float x, float y){
		xTouch = x;
		yTouch = y;
		
		if(emitter != null){
			if(show_particles){
				emitter.Start_Particle(xTouch, yTouch);
			}
		}
	}

	/**
	 * Moves xOffset_soft toward xOffset by a step chosen from the distance. Going from 0 to 1, it
	 * first moves 0.06, then takes smaller steps as it closes in. At 0.1 or less it moves 0.01, and
	 * at 0.01 or less it lands exactly on the target. yOffset is not smoothed.
	 */
	public void Update_Offset(){
		float difference = 0;
		if(xOffset != xOffset_soft){		
			if(xOffset < xOffset_soft){
				difference = xOffset_soft - xOffset;
			}else if(xOffset > xOffset_soft){
				difference = xOffset - xOffset_soft;
			}
			if(difference > 0.5){
				xOffset_steps = 0.06f;
			}else if(difference > 0.4){
				xOffset_steps = 0.05f;
			}else if(difference > 0.2){
				xOffset_steps = 0.03f;
			}else if(difference > 0.1){
				xOffset_steps = 0.02f;
			}else{
				xOffset_steps = 0.01f;
			}
			// For example, from 0 toward 0.5: the difference 0.5 is not above 0.5, so the first
			// step is 0.05.
			if(difference > 0.01){
				if(xOffset < xOffset_soft){
					xOffset_soft -= xOffset_steps;
				}else if(xOffset > xOffset_soft){
					xOffset_soft += xOffset_steps;
				}
			}else{
				if(xOffset < xOffset_soft){
					xOffset_soft -= difference;
				}else if(xOffset > xOffset_soft){
					xOffset_soft += difference;
				}
			}
		}
	}
	
}
