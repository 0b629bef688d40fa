/*
 * Keeps a fixed pool of particles sharing one sprite sequence. Start_Particle reuses the slot at
 * particle_current in round-robin order, restarting it if it still runs. Draw_Particles draws and
 * then updates each running particle.
 */
package mma.wallpaper.nightshadow;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Random;

class Particle_Emitter {

	public Random rand 					= null;
	
	public Particle_Updater updater		= null;
	public Particle_Drawer drawer		= null;
	public Particle[] particles;
	
	public float scaling				= 0;
	
	public int particle_current;
	public int particle_count;
	
	public Particle_Emitter(int part_count, Bitmap[] sprite, int max_age, float sca){
				
		rand = new Random();
		scaling = sca;
		
		particle_current = 0;
		particle_count = part_count;
		
		drawer = new Particle_Drawer(sprite);
		updater = new Particle_Updater(0, 20 * scaling);
		particles = new Particle[particle_count];
		
		for(int i=0; i<particle_count; i++){
			// Needs a non-empty sprite array with a non-null first frame for the size; each
			// particle gets a random weight in [0, 1).
			particles[i] = new Particle(max_age, sprite.length-1, sprite[0].getWidth(), sprite[0].getHeight(), 255, 255, 255 ,255, rand.nextFloat());
		}
	}
	
	public void Start_Particle(float x, float y){
		if(particles[particle_current].run == false){
			particles[particle_current].Start_Particle(x-25, y-25);
		}else{
			particles[particle_current].Stop_Particle();
			particles[particle_current].Start_Particle(x-25, y-25);
		}
		// Wraps to 0 after the last slot, so the oldest start is overwritten first.
		Next_Particle();
	}
	
	public void Next_Particle(){
		if(particle_current < particle_count - 1){
			particle_current++;
		}else{
			particle_current = 0;
		}
	}
	
	public void Draw_Particles(Canvas c, Paint p, long ms){
		for(int i=0; i<particle_count;i++){
			if(particles[i].run == true){
				drawer.Draw_Bitmap(c, p, ms, particles[i]);
				if(particles[i].run == true)updater.Update_Particle(particles[i], ms);
			}
		}
		// Restores full opacity on the shared paint after the loop.
		p.setAlpha(255);
	}
	
}
