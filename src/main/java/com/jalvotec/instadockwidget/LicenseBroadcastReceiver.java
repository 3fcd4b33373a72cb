/*
 * Stores the license result broadcast under the "License" key of the "settings" preferences.
 * Broadcasts with any other action, or without a licenseresult extra, are ignored.
 */
package com.jalvotec.instadockwidget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class LicenseBroadcastReceiver extends BroadcastReceiver{
	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent.getAction().equals("com.jalvotec.instadockwidget.LICENSECHECKED")
                && intent.hasExtra("licenseresult"))
        {
			SharedPreferences settings = context.getSharedPreferences("settings", 0);
			SharedPreferences.Editor editor = settings.edit();
			editor.putString("License", intent.getStringExtra("licenseresult"));
			// commit writes before returning, so the value is saved by the time onReceive ends.
			editor.commit();
        }
	}


}
