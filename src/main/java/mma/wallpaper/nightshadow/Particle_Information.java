package mma.wallpaper.nightshadow;

class Particle_Information {

	public long last_Update							= 0;			//Zeitstempel zum letzten Update
	
	public float age								= 0;			//Alter des Partikels
	public float max_age							= 0;			//Maximales Alter des Partikels
	
	public int max_sprite_index						= 0;			//Höchster Sprite im Stapel
	public float current_sprite_index				= 0;			//aktuelle Stelle im Stapel
	
	public float width								= 0;			//Breite des Partikels
	public float height								= 0;			//Höhe des Partikels
	public float center								= 0;	
	
	public int alpha								= 255;			//Transparenz
	public int red									= 0;
	public int green								= 0;
	public int blue									= 0;
	
	public float weight								= 1;			//Schwere des Partikels für Gravitation
	
	public boolean circle							= true;			//Zeichne Kreis bzw Bitmap
	public boolean bitmap							= false;
	
	public Particle_Information(long max, int sprite_max, float wid, float hei,int a, int r, int g, int b, float w){
		max_age = max;
		max_sprite_index = sprite_max;
		width = wid;
		height = hei;
		alpha = a;
		red = r;
		green = g;
		blue = b;
		// Half the width, taken once from the constructor value.
		center = width/2;
		last_Update = System.currentTimeMillis(); 
		weight = w;
	}
	
	/**
	 * Clears only age, sprite index, alpha and colour. Lifetime, size and weight stay, so a reused
	 * particle keeps them.
	 */
	public void Reset(){
		age = 0;
		current_sprite_index = 0;
		alpha = 255;
		red = 0;
		green = 0;
		blue = 0;
	}
}
