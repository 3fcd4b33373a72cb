/*
 * Handles a tap on a theme color choice. When isInstaDockLight is set, it opens LaunchBttApp with
 * every extra set to UnAvailableFeature and saves nothing. Otherwise it saves themeColorsString
 * under "ThemeColors" in the "settings" preferences. Both branches finish the activity hosting the
 * view, so the view's context must be an Activity or the cast throws ClassCastException.
 */
package com.jalvotec.instadockwidget;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

class ThemeColorOnClickListener implements View.OnClickListener {
		final MainSettingsListView.ThemeMultiColorsAdapter adapter;
		private final boolean isInstaDockLight;
		private final String themeColorsString;

		ThemeColorOnClickListener(MainSettingsListView.ThemeMultiColorsAdapter adapter, boolean isInstaDockLight, String themeColorsString) {
			this.adapter = adapter;
			this.isInstaDockLight = isInstaDockLight;
			this.themeColorsString = themeColorsString;
		}

		@Override
		public void onClick(View v) {

			if (isInstaDockLight)
			{
				Intent activeIntent = new Intent(v.getContext(), LaunchBttApp.class);
				activeIntent.setAction("android.intent.action.MAIN");  
				activeIntent.putExtra("BttPackage", "UnAvailableFeature");  
				activeIntent.putExtra("BttClass", "UnAvailableFeature");
				activeIntent.putExtra("BttTitle", "UnAvailableFeature");
				v.getContext().startActivity(activeIntent);
				((Activity) v.getContext()).finish();
			}
			else
			{
				SharedPreferences settings =  v.getContext().getSharedPreferences("settings",Activity.MODE_PRIVATE);
			    SharedPreferences.Editor ed = settings.edit();
			    ed.putString("ThemeColors", themeColorsString);
			    // commit writes synchronously, so the new colors are stored before the activity
			    // finishes.
			    ed.commit();
			    ((Activity) v.getContext()).finish();
			}
		}
	}
