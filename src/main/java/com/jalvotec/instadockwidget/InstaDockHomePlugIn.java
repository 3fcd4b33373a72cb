/*
 * Decides how the dock opens on a home-button press. The first resume starts a countdown of
 * HomeBttBehavior milliseconds, read from the "settings" preferences with 0 as the default. If the
 * countdown finishes, InstaDockActivity starts with IsDoubleTap false; if another resume arrives
 * first, the countdown is cancelled and IsDoubleTap is true. Either way, this activity then
 * finishes.
 */
package com.jalvotec.instadockwidget;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;

public class InstaDockHomePlugIn extends Activity{
	   CountDownTimer myCD;
	   
	   int HomeBttBehavior = 0;
	   
	   @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	 
	        SharedPreferences prefs = this.getSharedPreferences("settings",MODE_PRIVATE);
		    HomeBttBehavior = prefs.getInt("HomeBttBehavior",0);
		    if (getIntent().hasExtra("ClearDefaultLauncher"))
		    	ClearDefaultLauncher();
	    }
	    
	    @Override
	    public void onResume()
	    {
	        super.onResume();
	       
	        // A second resume before the timer finishes counts as a double tap
	        if (myCD == null)
	        {
		        // Total time and interval are both HomeBttBehavior, so the timer is used only for
		        // its single onFinish.
		        myCD = new CountDownTimer(HomeBttBehavior, HomeBttBehavior) {

		        public void onTick(long millisUntilFinished) {
		        }

		        public void onFinish() {
	                // Cleared before launching so that a later resume on this instance starts a
	                // fresh countdown instead of counting as a double tap.
	                myCD = null;
	                startInstaDockActivity(false);
		        }
		        };
	        	
		        myCD.start();
	        }
	        else
	        {
		        myCD.cancel();
		        myCD = null;
	        	
		        startInstaDockActivity(true);
            
	        }
	    }
	 
	    @Override
	    public void onPause(){
	    	super.onPause();
	    }

	    @Override
	    public void onDestroy(){
	    	super.onDestroy();
	    	// A countdown still running must not start the dock once this screen is gone.
	    	if (myCD != null)
	    		myCD.cancel();
	    }
	    
	    
		private void startInstaDockActivity(boolean IsDoubleTap){
	        Intent intent = new Intent(this, InstaDockActivity.class);
	        intent.putExtra("IsDoubleTap", IsDoubleTap);
	        startActivity(intent);
	        // finish removes this screen, so pressing back from the dock does not return here.
	        finish();  
	    }

	    private void ClearDefaultLauncher()
	    {
	    	// Drops the preferred-activity defaults recorded for this package, so Android asks
	    	// again which app should handle those intents.
	    	getPackageManager().clearPackagePreferredActivities("com.jalvotec.instadockwidget");
	    }
}
