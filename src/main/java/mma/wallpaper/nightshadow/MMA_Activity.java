/*
 * Shows the main layout with three buttons and routes every tap through onClick, which compares
 * the clicked view with the stored button references and starts an external activity: a store
 * listing for this app, a store search page, or the system wallpaper chooser.
 */
package mma.wallpaper.nightshadow;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class MMA_Activity extends Activity implements View.OnClickListener {
	
	private Button rateButton;
	private Button seeMoreButton;
	private Button selectButton;
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        
        seeMoreButton = findViewById(R.id.seemore_button);
        seeMoreButton.setOnClickListener(this);
        
        rateButton = findViewById(R.id.rate_button);
        rateButton.setOnClickListener(this);
        
        selectButton = findViewById(R.id.select_button);
        selectButton.setOnClickListener(this);
        
        
    }
    
    @Override
    public void onClick(View v) {
    	// Check which button was pressed
    	if(v == rateButton) {
    		// The listing address is built from the running package name, so it follows the app's
    		// application id.
    		Uri uri = Uri.parse("http://market.android.com/details?id=" + getApplicationContext().getPackageName());
    		Intent viewIntent = new Intent(Intent.ACTION_VIEW, uri);
    		startActivity(viewIntent);
    	} else if(v == seeMoreButton) {
    		Uri uri = Uri.parse("https://market.android.com/search?q=example-developer&c=apps");
    		Intent viewIntent = new Intent(Intent.ACTION_VIEW, uri);
    		startActivity(viewIntent);
        } else if(v == selectButton) {
        	// ACTION_SET_WALLPAPER opens the system picker where the user can choose this live
        	// wallpaper.
        	Intent selectWallpaper = new Intent(Intent.ACTION_SET_WALLPAPER);
        	startActivity(selectWallpaper);
        }
    }
}
