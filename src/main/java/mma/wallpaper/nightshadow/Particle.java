/*
 * Holds one particle's running flag, position and timing data. Start_Particle places it and stamps
 * the update time, Update_Age stops it once age passes max_age, and Stop_Particle clears both data
 * objects.
 */
package mma.wallpaper.nightshadow;

class Particle {

	public boolean run								= false;
	public Particle_Koordinaten koordinaten			= new Particle_Koordinaten();
	public Particle_Information information			= null;
	
	public Particle(long max_age, int max_sprite, float width, float height, int alpha, int red, int green, int blue, float weight){
		information = new Particle_Information(max_age, max_sprite, width, height, alpha, red, green, blue, weight);
	}
	
	public void Start_Particle(float x, float y){
		koordinaten.Init_new(x, y);
		information.last_Update = System.currentTimeMillis();
		run = true;
	}
	
	public void Stop_Particle(){
		run = false;
		koordinaten.Reset();
		information.Reset();
	}
	
	public void Update_Age(long ms){
		information.age = information.age + ms;
		if( information.age > information.max_age ) Stop_Particle();
	}
}
