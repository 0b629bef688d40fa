/*
 * Holds a particle's birth point, current position and the movement accumulated per update;
 * Init_new puts birth and current at the start point, and Reset zeroes all six.
 */
package mma.wallpaper.nightshadow;

class Particle_Koordinaten {

	public float x_born					= 0;
	public float y_born					= 0;
	
	public float x_offset				= 0;
	public float y_offset				= 0;
	
	public float x_current				= 0;
	public float y_current				= 0;
	
	public void Init_new(float x, float y){
		x_born = x;
		y_born = y;
		
		x_current = x;
		y_current = y;
	}
	
	public void Reset(){
		x_born = 0;
		y_born = 0;
		x_offset = 0;
		y_offset = 0;
		x_current = 0;
		y_current = 0;
	}
	
}
