/*
 * Holds up to five apps in one object, in slots numbered 1 to 5. Each slot has its own icon,
 * launch intent, title, package-class text, package, category and ordering index. Text fields
 * start empty, and icons and intents start null until filled. setActivity builds a launcher intent
 * for a component and stores it in the slot given by which.
 */
package com.jalvotec.instadockwidget;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.Drawable;

class MultiApplicationInfo {
	 Drawable icon1;
	 Intent intent1;
	 CharSequence title1 = "";
	 CharSequence pkgclass1="";
	 String apppackage1="";
	 String category1 = "";
	 int appordidx1 = 0;
	 
	 Drawable icon2;
	 Intent intent2;
	 CharSequence title2 = "";
	 CharSequence pkgclass2="";
	 String apppackage2="";
	 String category2 = "";
	 int appordidx2 = 0;
	 
	 Drawable icon3;
	 Intent intent3;
	 CharSequence title3 = "";
	 CharSequence pkgclass3="";
	 String apppackage3="";
	 String category3 = "";
	 int appordidx3 = 0;

	 Drawable icon4;
	 Intent intent4;
	 CharSequence title4 = "";
	 CharSequence pkgclass4="";
	 String apppackage4="";
	 String category4 = "";
	 int appordidx4 = 0;

	 Drawable icon5;
	 Intent intent5;
	 CharSequence title5 = "";
	 CharSequence pkgclass5="";
	 String apppackage5="";
	 String category5 = "";
	 int appordidx5 = 0;
	 
	 
	 final void setActivity(ComponentName className, int launchFlags, int which) {
	 		Intent TempIntent = new Intent(Intent.ACTION_MAIN);
	 		TempIntent.addCategory(Intent.CATEGORY_LAUNCHER);
	         TempIntent.setComponent(className);
	         // setFlags replaces rather than adds, so launchFlags must be the complete flag set.
	         TempIntent.setFlags(launchFlags);
	         
	         // A which outside 1 to 5 matches no case, and the built intent is discarded.
	         switch(which)
	         {
	         	case 1: intent1 = TempIntent;break;
	         	case 2: intent2 = TempIntent;break;
	         	case 3: intent3 = TempIntent;break;
	         	case 4: intent4 = TempIntent;break;
	         	case 5: intent5 = TempIntent;break;
	         }
	 }
	 
}
