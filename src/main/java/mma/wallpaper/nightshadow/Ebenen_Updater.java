/*
 * Shifts one Ebene sideways by a constant step per Update_Ebene call, writing into its x_scroll so
 * Get_X picks up the move; left takes precedence over right, and the offset wraps by one sprite
 * width.
 */
package mma.wallpaper.nightshadow;

/**
 * This Class updates an Backround Ebene
 * 
 */

class Ebenen_Updater {

	public Ebene ebene = null;
	public boolean scroll_left = false;
	public boolean scroll_right = true;
	public float scaling = 0;
	public float scrollspeed = 0;
	public long elapsed_time = 0;
	public long current_time = 0;
	public long start_time = 0;

	public Ebenen_Updater(Ebene ebene, float scaling, float scrollspeed) {

		this.ebene = ebene;

		this.scaling = scaling;

		this.scrollspeed = scrollspeed * scaling;

		start_time = System.currentTimeMillis();

	}

	public void Update_Ebene() {

		current_time = System.currentTimeMillis();

		elapsed_time = current_time - start_time;

		// The step ignores elapsed_time: scrollspeed 20 with scaling 1.5 gives 30, so 30 / 1000 *
		// 20 = 0.6 pixels per call.
		float speed = scrollspeed / 1000 * 20;

		if (scroll_left) {
			ebene.x_scroll -= speed;
			if (ebene.x_scroll < -ebene.sprite.getWidth()) {
				ebene.x_scroll += ebene.sprite.getWidth();
			}
		} else if (scroll_right) {
			ebene.x_scroll += speed;
			if (ebene.x_scroll > ebene.sprite.getWidth()) {
				ebene.x_scroll -= ebene.sprite.getWidth();
			}
		}

		start_time = current_time;

	}

}
