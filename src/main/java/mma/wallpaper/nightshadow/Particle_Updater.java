/*
 * Moves a particle by gravitation and wind, scaled by the wall-clock time since its last update,
 * then picks its sprite frame and alpha from age / max_age.
 */
package mma.wallpaper.nightshadow;

class Particle_Updater {
	
	public float wind			= 0;						//Windrichtung & Stärke
	public float gravitation	= 0;						//Gravitation
	
	public long current_time	= 0;						//Zeit
	public long elapsed_time	= 20;						//seit dem letzten Update
	
	public boolean invisible_at_age = false;
	
	public Particle_Updater(float wi, float gr){
		wind = wi;
		gravitation = gr;
	}
	
	public void Update_Particle(Particle p, long ms){
		current_time = System.currentTimeMillis();
		elapsed_time = current_time - p.information.last_Update;
		
		
		
		if(gravitation != 0){
			// Velocity accumulates, so motion speeds up; with gravitation 20, 20 ms elapsed and
			// weight 0.5, y_offset grows by 0.2 each update.
			p.koordinaten.y_offset = p.koordinaten.y_offset + ( (( gravitation / 1000) * elapsed_time) * p.information.weight );
			p.koordinaten.y_current = p.koordinaten.y_current + p.koordinaten.y_offset;
		}
		
		if(wind != 0){
			p.koordinaten.x_offset = p.koordinaten.x_offset + ( (wind / 1000) * elapsed_time );
			p.koordinaten.x_current = p.koordinaten.x_current + p.koordinaten.x_offset;
		}
		
		// Age 250 of 500 with max index 24 gives frame index 12; age itself is not advanced here.
		p.information.current_sprite_index = (p.information.age / p.information.max_age) *  p.information.max_sprite_index;
		
		if(invisible_at_age){
			// At half its age, alpha is 255 - 127 = 128.
			p.information.alpha = 255 - (int)( (p.information.age / p.information.max_age) * 255);
		}
		
		p.information.last_Update = System.currentTimeMillis();
	}
}
