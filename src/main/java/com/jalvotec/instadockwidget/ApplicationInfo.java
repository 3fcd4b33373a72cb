/*
 * Plain data holder for one launchable entry, filled field by field by the screens that read
 * AppsDBAdapter rows; equals and hashCode key it on package plus activity class only, so title,
 * icon, category and order index never affect matching.
 */
package com.jalvotec.instadockwidget;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.Drawable;

/**
 * One launchable entry: an app, a category folder, the memory tool or a running process. The
 * fields mirror one slot of MultiApplicationInfo.
 */
class ApplicationInfo {
	 Drawable icon;
	 Intent intent;
	 CharSequence title = "";
	 CharSequence pkgclass = "";
	 String apppackage = "";
	 String category = "";
	 int appordidx = 0;

	 /**
	  * Builds a launcher-style MAIN intent for one explicit component; setFlags overwrites any
	  * flags already set rather than adding to them.
	  */
	 final void setActivity(ComponentName className, int launchFlags) {
	 		intent = new Intent(Intent.ACTION_MAIN);
	 		intent.addCategory(Intent.CATEGORY_LAUNCHER);
	 		intent.setComponent(className);
	 		intent.setFlags(launchFlags);
	 }

	 /**
	  * One app is one package plus one activity class, as favorites and categories match them.
	  */
	 @Override
	 public boolean equals(Object o) {
	 		if (!(o instanceof ApplicationInfo))
	 			return false;
	 		ApplicationInfo that = (ApplicationInfo) o;
	 		return String.valueOf(apppackage).equals(String.valueOf(that.apppackage))
	 				&& String.valueOf(pkgclass).equals(String.valueOf(that.pkgclass));
	 }

	 @Override
	 public int hashCode() {
	 		return (String.valueOf(apppackage) + "/" + String.valueOf(pkgclass)).hashCode();
	 }
}
