/*
 * Drives a home-screen dock widget that shows ten app icons per page, taken either from recently
 * used tasks or from favorites kept in a database, plus a launcher button and a page toggle
 * button. Each refresh runs buildUpdate, which reads the stored settings, rebuilds the shared
 * static mApplications list through getRecentApps or getFavsApps, and then binds each slot's icon
 * and launch intent into a fresh RemoteViews. Tapping the toggle sends ACTION_WIDGET_APP3 back to
 * onReceive, which advances the stored page index before rebuilding. Package install and removal
 * broadcasts update database rows and the recently installed category. After refreshes on a recent
 * page, saveDBRecentApps writes whatever list the last buildUpdate left in mApplications, so later
 * refreshes can fill empty slots from the database.
 */
package com.jalvotec.instadockwidget;

import android.app.ActivityManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class InstaDockWidget extends AppWidgetProvider {

	/**
	 * ACTION_WIDGET_APP3 is the only action attached to a button here; APP1 and APP2 only trigger
	 * a refresh when they arrive in onReceive.
	 */
	public static String ACTION_WIDGET_APP1 = "ActionReceiverApp1";
	public static String ACTION_WIDGET_APP2 = "ActionReceiverApp2";
	public static String ACTION_WIDGET_APP3 = "ActionReceiverApp3";
	public static String ACTION_WIDGET_APP4 = "ActionReceiverApp4";
	public static String InstaDockWebAddress = "http://www.shop.example/InstaDock";
	public static String InstaDockUnlockerPkg = "com.jalvotec.instadockwidget.unlocker";

	/**
	 * Shared by buildUpdate, which reads it, and saveDBRecentApps, which persists it;
	 * getRecentApps and getFavsApps replace it with a new list on every refresh instead of
	 * appending.
	 */
	static ArrayList<ApplicationInfo> mApplications;
	/**
	 * Serves as the number of system recent tasks requested, the initial list capacity, and the
	 * cap on offset positions in getRecentAppsDB.
	 */
	private static int MAX_RECENT_DB = 40;

	/**
	 * View ids of the ten dock slots in slot order, so slot 0 is icon5 in right mode. Right mode
	 * keeps icon7 and icon17 out of this list because buildUpdate uses them for the launcher and
	 * toggle; the left list includes them and leaves out icon1 and icon11 instead.
	 */
	static Integer[] IconArray_RightMode = { R.id.icon5, R.id.icon4, R.id.icon3, R.id.icon2, R.id.icon1, R.id.icon15, R.id.icon14, R.id.icon13, R.id.icon12, R.id.icon11, };
	static Integer[] IconArray_LefttMode = { R.id.icon7, R.id.icon5, R.id.icon4, R.id.icon3, R.id.icon2, R.id.icon17, R.id.icon15, R.id.icon14,
			R.id.icon13, R.id.icon12, };

	/**
	 * Only logs; the dock is built on the first onUpdate or broadcast.
	 */
	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
		Log.w("LoadApps", "OnEnabled");
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		Log.w("LoadApps", "Entering onUpdate");

		appWidgetManager.updateAppWidget(appWidgetIds, buildUpdate(context));
		Log.w("LoadApps", "Widget View Updated");
		saveDBRecentApps(context);

	}

	/**
	 * Mode 1 is checked first, so its pages 1 and 3 get the flip images. For example, mode 1 with
	 * page 3 gives flipfresh2, mode 2 with page 3 gives myfavorite1, and any page outside 1 to 4
	 * gives clearicon.
	 */
	public static int getWidgetToggleIcon(int WDockIdx, int WDockMode) {

		int MainModeIdIconDrawableId;

		if (WDockMode == 1 && WDockIdx == 1) // Mode Recent flip
			MainModeIdIconDrawableId = R.drawable.flipfresh1;
		else if (WDockMode == 1 && WDockIdx == 3) // Mode Recent flip
			MainModeIdIconDrawableId = R.drawable.flipfresh2;
		else if (WDockIdx == 1) // Mode Recent
			MainModeIdIconDrawableId = R.drawable.myrecent1;
		else if (WDockIdx == 2) // Mode Recent, second page
			MainModeIdIconDrawableId = R.drawable.myrecent2;
		else if (WDockIdx == 3) // Mode Favor
			MainModeIdIconDrawableId = R.drawable.myfavorite1;
		else if (WDockIdx == 4) // Mode Favor, second page
			MainModeIdIconDrawableId = R.drawable.myfavorite2;
		else
			MainModeIdIconDrawableId = R.drawable.clearicon;

		return MainModeIdIconDrawableId;

	}

	/**
	 * Reads the page, background, mode and folder style from settings, loads twenty entries into
	 * mApplications, and returns a complete widget view. It always starts from a new RemoteViews,
	 * so every image and visibility the widget needs has to be set on each call.
	 */
	public static RemoteViews buildUpdate(Context context) {
		SharedPreferences settings = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
		// Pages 1 and 2 show recent apps and pages 3 and 4 show favorites; getNextWDockIdx decides
		// which pages a mode visits.
		int WDockIdx = settings.getInt("WDockIdx", 1); // Last Mode
		int WBackgroundIdx = settings.getInt("WBackgroundIdx", 1); // Last
																	// Background
		int WDockMode = settings.getInt("WDockMode", 1); // Current Mode
		int FolderMode = settings.getInt("FolderMode", 3); // ICS or IOS

		Log.w("LoadApps", "WDockIdx: " + String.valueOf(WDockIdx) + " WDockMode: " + String.valueOf(WDockMode));
		// Twenty entries fill two pages of ten, so both pages of a mode come from one load.
		if (WDockIdx == 1 || WDockIdx == 2)
			getRecentApps(context, 20, WDockIdx);
		else
			getFavsApps(context, 20, WDockIdx);

		Integer LauncherIDIcon;
		Integer MainModeIdIcon;
		Integer[] IconArray;
		RemoteViews remoteViews;
		// Chooses which end of the layout holds the launcher and toggle buttons, and with that
		// which slot id array applies.
		boolean IsRightMode = settings.getBoolean("IsRightMode", true);

		// Get the layout for the App Widget and attach an on-click listener to
		// the buttons

		if (IsRightMode) {
			LauncherIDIcon = R.id.icon7;
			MainModeIdIcon = R.id.icon17;
			IconArray = IconArray_RightMode.clone(); // Avoiding reference
														// array - Mode 1
		} else {
			LauncherIDIcon = R.id.icon1;
			MainModeIdIcon = R.id.icon11;
			IconArray = IconArray_LefttMode.clone(); // Avoiding reference
														// array - Mode 0
		}

		remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_message);
		Intent active = new Intent(context, InstaDockWidget.class);
		active.setAction("actionstring" + System.currentTimeMillis());
		active.setAction(ACTION_WIDGET_APP3);
		// The explicit intent targets this provider, so the tap arrives in onReceive. A time-based
		// request code with FLAG_CANCEL_CURRENT replaces any earlier toggle PendingIntent.
		PendingIntent actionPendingIntent = PendingIntent.getBroadcast(context, (int) System.currentTimeMillis(), active,
				PendingIntent.FLAG_CANCEL_CURRENT);
		remoteViews.setOnClickPendingIntent(MainModeIdIcon, actionPendingIntent);
		remoteViews.setImageViewResource(MainModeIdIcon, getWidgetToggleIcon(WDockIdx, WDockMode));

		// When the custom image cannot be decoded, the background is hidden rather than left
		// showing an older bitmap.
		if (WBackgroundIdx == 0) // Custom background image
		{
			Bitmap bitmap = decodeFile(context);
			if (bitmap == null) {
				remoteViews.setViewVisibility(R.id.widbackground, View.INVISIBLE);
				Log.w("LoadApps", "Widget Bitmap is Null. Background set to Clear.");
			} else {
				remoteViews.setViewVisibility(R.id.widbackground, View.VISIBLE);
				remoteViews.setImageViewBitmap(R.id.widbackground, bitmap);
			}
		} else if (WBackgroundIdx == 2) // Samsung Froyo
		{
			remoteViews.setViewVisibility(R.id.widbackground, View.VISIBLE);
			remoteViews.setImageViewResource(R.id.widbackground, R.drawable.samsung_froyo);
		} else { // CLEAR 1
			remoteViews.setViewVisibility(R.id.widbackground, View.INVISIBLE);
		}

		Intent active1 = new Intent(context, ShowAppsDlg.class);
		active1.setAction(Intent.ACTION_MAIN);
		active1.putExtra("FastFinish", false);
		// A time-based action makes this intent unequal to earlier ones under Intent equality,
		// which ignores extras, so request code 0 with FLAG_UPDATE_CURRENT still yields a new
		// PendingIntent.
		active1.setAction("actionstring" + System.currentTimeMillis());
		actionPendingIntent = PendingIntent.getActivity(context, 0, active1, PendingIntent.FLAG_UPDATE_CURRENT);
		remoteViews.setOnClickPendingIntent(LauncherIDIcon, actionPendingIntent);
		remoteViews.setImageViewResource(LauncherIDIcon, R.drawable.apps8);

		// The platform's launcher icon size in pixels, truncated to int, is used for every slot
		// bitmap and folder composite.
		int DefaulIconSize = (int) context.getResources().getDimension(android.R.dimen.app_icon_size);
		int AppsStartIdx = 0;

		// Page 2 shows list indexes 10 to 19. Page 4 still starts at 0 because getFavsApps already
		// dropped positions up to 9 when it built the list.
		if (WDockIdx == 2)
			AppsStartIdx = 10;

		// Fills at most ten slots and stops early at the end of the list. For example, on page 2
		// with twenty entries, CurrIndex runs from 10 to 19 into IconArray[0] to IconArray[9].
		// Slots beyond a shorter list get no image or click handler from this call.
		for (int CurrIndex = AppsStartIdx; CurrIndex < IconArray.length + AppsStartIdx && CurrIndex < mApplications.size(); CurrIndex++) {

			Intent active2 = new Intent(context, LaunchBttApp.class);
			active2.setAction(Intent.ACTION_MAIN);
			active2.putExtra("BttPackage", mApplications.get(CurrIndex).apppackage);
			active2.putExtra("BttClass", mApplications.get(CurrIndex).pkgclass.toString());
			active2.putExtra("BttTitle", mApplications.get(CurrIndex).title.toString());

			// Adding CurrIndex keeps the ten slot intents distinct even within the same
			// millisecond. Without that, they would collapse into one PendingIntent and every slot
			// would launch the last app bound.
			active2.setAction("actionstring" + System.currentTimeMillis() + CurrIndex);
			actionPendingIntent = PendingIntent.getActivity(context, 0, active2, PendingIntent.FLAG_UPDATE_CURRENT);
			remoteViews.setOnClickPendingIntent(IconArray[CurrIndex - AppsStartIdx], actionPendingIntent);
			// Recent entries always carry an icon; favorites may be folder markers that have no
			// icon and must be composed.
			if (WDockIdx == 1 || WDockIdx == 2) {
				Log.w("LoadApps", "buildUpdate " + String.valueOf(CurrIndex) + " " + mApplications.get(CurrIndex).title.toString());

				remoteViews.setImageViewBitmap(IconArray[CurrIndex - AppsStartIdx], Bitmap.createScaledBitmap(
						InstaDockDrawables.getBitmap(mApplications.get(CurrIndex).icon), DefaulIconSize, DefaulIconSize, true));
			} else

			{

				// A folder favorite is marked by both its package and its class strings. Its title
				// names the category whose apps are drawn, and FolderMode is passed as the icon
				// count.
				if (mApplications.get(CurrIndex).apppackage.equals("InstaDockWidget.FolderFavorite")
						&& mApplications.get(CurrIndex).pkgclass.toString().contains("InstaDockWidget.FolderFavorite")) {
					remoteViews.setImageViewBitmap(IconArray[CurrIndex - AppsStartIdx],
							getFolderFavIcon(context, mApplications.get(CurrIndex).title.toString(), FolderMode, DefaulIconSize));
				} else {
					remoteViews.setImageViewBitmap(IconArray[CurrIndex - AppsStartIdx], Bitmap.createScaledBitmap(
							InstaDockDrawables.getBitmap(mApplications.get(CurrIndex).icon), DefaulIconSize, DefaulIconSize, true));
				}

			}
		}

		return remoteViews;

	}

	/**
	 * Draws the folder backdrop, then three icons at 60% size from back to front, so bmp1 ends up
	 * on top. For a size of 48, each icon is 29 px and bmp3, bmp2 and bmp1 land at (18,1), (8,7)
	 * and (0,19).
	 */
	private static Bitmap getICSFolder(Context context, Bitmap bmp1, Bitmap bmp2, Bitmap bmp3, int DefaulIconSize) {
		float offset1 = 0.6f;
		float offset2 = 0.6f;
		float offset3 = 0.6f;
		int constantsize = DefaulIconSize;

		Bitmap bmOverlay = Bitmap.createBitmap(constantsize, constantsize, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmOverlay);

		Bitmap folder = BitmapFactory.decodeResource(context.getResources(), R.drawable.eclipsefolder);

		canvas.drawBitmap(Bitmap.createScaledBitmap(folder, constantsize, constantsize, true), 0, 0, null);
		canvas.drawBitmap(Bitmap.createScaledBitmap(bmp3, Math.round(constantsize * offset3), Math.round(constantsize * offset3), true),
				Math.round(constantsize * 0.38), Math.round(constantsize * 0.02), null);
		canvas.drawBitmap(Bitmap.createScaledBitmap(bmp2, Math.round(constantsize * offset2), Math.round(constantsize * offset2), true),
				Math.round(constantsize * 0.17), Math.round(constantsize * 0.15), null);
		canvas.drawBitmap(Bitmap.createScaledBitmap(bmp1, Math.round(constantsize * offset1), Math.round(constantsize * offset1), true),
				Math.round(0), Math.round(constantsize * 0.4), null);

		return Bitmap.createScaledBitmap(bmOverlay, DefaulIconSize, DefaulIconSize, true);
	}

	/**
	 * Tiles four half-size icons in a 2x2 grid over the folder backdrop.
	 */
	private static Bitmap getIOSFolder(Context context, Bitmap bmp1, Bitmap bmp2, Bitmap bmp3, Bitmap bmp4, int DefaulIconSize) {

		int constantsize = DefaulIconSize;
		// The division is integer, so rounding changes nothing; for a size of 49 the half is 24,
		// and the quadrants leave a one-pixel strip at the right and bottom.
		int halfconstantsize = Math.round(DefaulIconSize / 2);

		Bitmap bmOverlay = Bitmap.createBitmap(constantsize, constantsize, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmOverlay);

		Bitmap folder = BitmapFactory.decodeResource(context.getResources(), R.drawable.iosfolder);

		canvas.drawBitmap(Bitmap.createScaledBitmap(folder, constantsize, constantsize, true), 0, 0, null);
		canvas.drawBitmap(Bitmap.createScaledBitmap(bmp1, Math.round(halfconstantsize), Math.round(halfconstantsize), true), 0, 0, null);
		canvas.drawBitmap(Bitmap.createScaledBitmap(bmp2, Math.round(halfconstantsize), Math.round(halfconstantsize), true), halfconstantsize,
				0, null);
		canvas.drawBitmap(Bitmap.createScaledBitmap(bmp3, Math.round(halfconstantsize), Math.round(halfconstantsize), true), 0, halfconstantsize,
				null);
		canvas.drawBitmap(Bitmap.createScaledBitmap(bmp4, Math.round(halfconstantsize), Math.round(halfconstantsize), true), halfconstantsize,
				halfconstantsize, null);

		return Bitmap.createScaledBitmap(bmOverlay, DefaulIconSize, DefaulIconSize, true);
	}

	/**
	 * Loads the custom background from the app_data directory in two passes: the first reads only
	 * the bounds and the second decodes with a sample size. It returns null when the file is over
	 * 100000 bytes, which also shows a toast, and when it cannot be opened. A missing file has
	 * length 0, passes the size check, and then fails to open.
	 */
	public static Bitmap decodeFile(Context context) {
		File f = new File("/data/data/" + context.getPackageName() + "/app_data/InstaDockBkg.png");
		final int IMAGE_MAX_SIZE = 320;

		try {
			long filesize = f.length();
			if (filesize > 100000) {
				Toast.makeText(context, "Background Too Large!" + String.valueOf(filesize), Toast.LENGTH_SHORT).show();
				return null;
			}

			// decode image size
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			FileInputStream fis = new FileInputStream(f);
			BitmapFactory.decodeStream(fis, null, o);
			try {
				fis.close();
			} catch (IOException e) {
				e.printStackTrace();
				Log.w("LoadApps", "Background Image Error 1");
			}

			int scale = 1;
			if (o.outHeight > IMAGE_MAX_SIZE || o.outWidth > IMAGE_MAX_SIZE) {
				// Rounds the log-2 ratio to the nearest power of two. A 1000x600 image gives
				// log(0.32)/log(0.5) ≈ 1.64, which rounds to 2, so the scale is 4 and the result
				// is about 250x150. A 400-pixel image rounds to 0, so the scale is 1 and it is not
				// reduced.
				scale = (int) Math.pow(2, (int) Math.round(Math.log(IMAGE_MAX_SIZE / (double) Math.max(o.outHeight, o.outWidth)) / Math.log(0.5)));
			}

			// decode with inSampleSize
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = scale;
			FileInputStream fis1 = new FileInputStream(f);
			Bitmap b = BitmapFactory.decodeStream(fis1, null, o2);
			try {
				fis1.close();
			} catch (IOException e) {
				e.printStackTrace();
				Log.w("LoadApps", "Background Image Error 2");
			}

			return b;
		} catch (FileNotFoundException e) {
			Log.w("LoadApps", "Background Image Error 3");
		}
		return null;
	}

	/**
	 * Maps each mode to the cycle of pages the toggle visits. Mode 3, for example, goes 1→3→4→1,
	 * and a stray page 2 moves to 3. Mode 2 never reaches page 4, and an unknown mode always
	 * returns page 1.
	 */
	private static int getNextWDockIdx(int WDockMode, int WDockIdx) {

		int NextWDockIdx = 1;
		switch (WDockMode) {
		case 1: // "Flip Fresh" Mode -- Only 1 and 3
			NextWDockIdx = (WDockIdx == 1) ? 3 : 1;
			break;

		case 2: // "Recent" Full Mode -- cycles 1 to 3
			NextWDockIdx = (WDockIdx >= 3) ? 1 : WDockIdx + 1;
			break;

		case 3: // "Recent" Mix Mode -- Recent and Favorite
			NextWDockIdx = (WDockIdx == 1) ? 3 : (WDockIdx >= 4) ? 1 : WDockIdx + 1;
			break;

		case 4: // Cycles 1 to 4
			NextWDockIdx = (WDockIdx >= 4) ? 1 : WDockIdx + 1;
			break;

		case 5: // "Classic" Recent Mode Only -- 1 and 2
			NextWDockIdx = (WDockIdx == 1) ? 2 : 1;
			break;

		case 6: // "Classic" Favorite Mode Only -- 3 and 4
			NextWDockIdx = (WDockIdx == 3) ? 4 : 3;
			break;

		}

		return NextWDockIdx;
	}

	/**
	 * commit writes synchronously, so the buildUpdate that onReceive calls right afterwards reads
	 * the new page.
	 */
	public static void setNextWDockIdx(Context context) {
		SharedPreferences settings = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
		int WDockIdx = settings.getInt("WDockIdx", 1);
		int WDockMode = settings.getInt("WDockMode", 1);
		SharedPreferences.Editor editor = settings.edit();
		int NextWDockIdx = getNextWDockIdx(WDockMode, WDockIdx);
		editor.putInt("WDockIdx", NextWDockIdx);
		editor.commit();
		Log.w("LoadApps", "WDockIdx " + String.valueOf(WDockIdx) + " NextWDockIdx " + String.valueOf(NextWDockIdx));
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.w("LoadApps", "onReceive");
		if (intent.getAction().equals(ACTION_WIDGET_APP3)) {

			Log.w("LoadApps", "onReceive ACTION_WIDGET_APP3");

			setNextWDockIdx(context);
			ComponentName thisWidget = new ComponentName(context, InstaDockWidget.class);
			AppWidgetManager manager = AppWidgetManager.getInstance(context);
			manager.updateAppWidget(thisWidget, buildUpdate(context));
		}

		if (intent.getAction().equals("android.intent.action.PACKAGE_ADDED")) {
			// The data URI looks like package:com.example; parsing drops the fragment that toUri
			// appends, leaving only the package name.
			String pkgName = Uri.parse(intent.toUri(0)).getSchemeSpecificPart();
			AppsDBAdapter db = new AppsDBAdapter(context);
			db.open();
			db.deleteAllCategoryALLPkg(pkgName);
			PackageManager manager = context.getPackageManager();
			// A package with no launcher activity gets a null intent here, so the next call
			// throws, the outer catch logs it, and no row is inserted.
			Intent NewApp = manager.getLaunchIntentForPackage(pkgName);

			try {
				ActivityInfo info = NewApp.resolveActivityInfo(manager, 0);
				String AppName = info.loadLabel(manager).toString().trim();
				String AppClass = info.name;
				String AppDate;
				try {
					// The install time comes from the APK file's modification time, formatted as a
					// 14-digit string that sorts by time. If the package lookup fails, the shorter
					// 19000101 string is used instead.
					String sourcefile = manager.getPackageInfo(pkgName, PackageManager.GET_ACTIVITIES).applicationInfo.sourceDir;
					long installed = new File(sourcefile).lastModified();
					SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
					AppDate = sdf.format(installed);
				} catch (PackageManager.NameNotFoundException e) {
					AppDate = "19000101";
					Log.w("LoadApps", "New App Without CreationDate" + pkgName);
				}
				/* Insert New Application */
				db.insertApp(-1, AppDate, AppName, AppClass, pkgName, 0);
				Log.w("LoadApps", "New App " + pkgName + " " + AppName + " " + AppClass + " " + AppDate);

			} catch (Exception e) {
				Log.e("LoadApps", "exception", e);
				Log.w("LoadApps", "New App in DB Fails: " + pkgName);
			}
			// Rebuilds the recently installed category, leaving out this widget's own package.
			UpdateRecentlyInstalledApps(db, context.getPackageName());
			db.close();
			Log.w("LoadApps", "Pkg added: " + pkgName);
			Log.w("LoadApps", "Pkg added URI: " + intent.toUri(0));
		}

		if (intent.getAction().equals("android.intent.action.PACKAGE_CHANGED")) {
			// Changed and replaced packages are only logged; nothing in the database or the widget
			// is touched.
			Log.w("LoadApps", "Pkg Changed: " + Uri.parse(intent.toUri(0)).getSchemeSpecificPart());
			Log.w("LoadApps", "Pkg URI: " + intent.toUri(0));
		}

		if (intent.getAction().equals("android.intent.action.PACKAGE_REPLACED")) {
			Log.w("LoadApps", "Pkg Replaced: " + Uri.parse(intent.toUri(0)).getSchemeSpecificPart());
			Log.w("LoadApps", "Pkg URI: " + intent.toUri(0));
		}

		// Removal clears the package's rows and rebuilds the category, with no insert.
		if (intent.getAction().equals("android.intent.action.PACKAGE_REMOVED")) {
			String pkgName = Uri.parse(intent.toUri(0)).getSchemeSpecificPart();
			AppsDBAdapter db = new AppsDBAdapter(context);
			db.open();
			db.deleteAllCategoryALLPkg(pkgName);

			Log.w("LoadApps", "Pkg removed: " + Uri.parse(intent.toUri(0)).getSchemeSpecificPart());
			Log.w("LoadApps", "Pkg URI: " + intent.toUri(0));
			UpdateRecentlyInstalledApps(db, context.getPackageName());
			db.close();
		}

		// Enable Widget Updates
		if (intent.getAction().equals(ACTION_WIDGET_APP1) || intent.getAction().equals(ACTION_WIDGET_APP2)
				|| intent.getAction().equals(Intent.ACTION_USER_PRESENT) || intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)
				|| intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
			ComponentName thisWidget = new ComponentName(context, InstaDockWidget.class);
			AppWidgetManager manager = AppWidgetManager.getInstance(context);
			manager.updateAppWidget(thisWidget, buildUpdate(context));
			saveDBRecentApps(context);
		}

		super.onReceive(context, intent);
	}

	/**
	 * Rebuilds the recently installed category: it records whether the category is selected,
	 * deletes its rows, and reinserts up to 15 apps from getRecentlyInstalledCategory. Rows whose
	 * package column contains PkgName are skipped, and each new row carries the earlier selected
	 * flag.
	 */
	public static void UpdateRecentlyInstalledApps(AppsDBAdapter db, String PkgName) { // Updates
																						// Installed
																						// Category

		Log.w("LoadApps", "UpdateRecentlyInstalledApps");
		boolean isSelected = false;
		// The selected state must be read before the delete below, because the delete removes the
		// rows that hold it.
		Cursor c = db.thisCategoryExistandSelected("{InstaDockRecInstalledCat");
		if (c.getCount() > 0)
			isSelected = true;

		db.deleteAllCategoryApps("{InstaDockRecInstalledCat");
		c = db.getRecentlyInstalledCategory();
		int DatedAppsLimit = 15; // Apps limit for the category
		int DatedAppsCount = 0;
		while (c.moveToNext() && DatedAppsCount < DatedAppsLimit) {
			if (!c.getString(5).toString().contains(PkgName)) // Don't add
																// this app
																// to the
																// list
			{
				DatedAppsCount++; // Recently Installed Apps Counter
				// Pads the counter to two digits so titles sort in date order. A count of 3 gives
				// 03, and a count of 12 gives 012, which is trimmed to 12.
				String NumPrefix = "0" + String.valueOf(DatedAppsCount);
				if (NumPrefix.length() == 3)
					NumPrefix = NumPrefix.substring(1);

				/* Insert New Application */
				db.insertApp(2, "{InstaDockRecInstalledCat", NumPrefix + c.getString(3).trim(), c.getString(4),
						c.getString(5), 
						isSelected?1:0
						);

				Log.w("LoadApps", "InstaDockRecInstalledCat Name: " + c.getString(3));

			}
		}

	}

	/**
	 * Replaces mApplications with the favorites of page 3 or 4. Columns 3 to 6 hold the title,
	 * class, package and position.
	 */
	public static void getFavsApps(Context context, Integer MaxFavApps, int WDockIdx) {
		PackageManager pm = context.getPackageManager();
		mApplications = new ArrayList<ApplicationInfo>(MaxFavApps);
		AppsDBAdapter db = new AppsDBAdapter(context);
		db.open();
		Cursor c = db.getFavsApps();
		int DBFavCnt = c.getCount();

		// Tops the stored favorites up to MaxFavApps with placeholder rows. With 7 stored,
		// positions 7 to 19 are added, titled Select Favorite #8. through #20.
		for (int i = DBFavCnt; i < MaxFavApps; i++)
			db.insertApp(3, "", "Select Favorite #" + String.valueOf(i + 1) + ".", "", "", i);

		while (c.moveToNext()) {
			// The break assumes rows arrive in ascending position order; page 3 ends at the first
			// position above 9.
			if (WDockIdx == 3 && c.getInt(6) > 9)
				break; // First page only holds positions up to 9
			if (WDockIdx == 4 && c.getInt(6) <= 9)
				continue; // Second page skips positions up to 9

			ApplicationInfo application = new ApplicationInfo();

			application.title = c.getString(3);
			application.pkgclass = c.getString(4);
			application.apppackage = c.getString(5);
			application.appordidx = c.getInt(6);

			// Folder entries get no icon here because buildUpdate draws them from their category.
			if (c.getString(5).equals("InstaDockWidget.FolderFavorite") && c.getString(4).contains("InstaDockWidget.FolderFavorite")) {
				/* Insert New Application */
				mApplications.add(application);
			} else if (c.getString(5).equals("InstaDockWidget.AppKiller") && c.getString(4).contains("InstaDockWidget.AppKiller")) { // TaskKiller
				application.icon = context.getResources().getDrawable(R.drawable.flashmemory3);
				mApplications.add(application);
			} else
				try {
					// Find the app with the given package name.
					application.setActivity(new ComponentName(c.getString(5), c.getString(4)), Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
					ActivityInfo info = application.intent.resolveActivityInfo(pm, 0);
					application.icon = info.loadIcon(pm);
					mApplications.add(application);
				} catch (Exception e) { /* Insert blank Application */

					application.icon = context.getResources().getDrawable(R.drawable.unkfav);
					application.title = String.valueOf(application.appordidx);
					application.pkgclass = "EmptyFavorite";
					application.apppackage = "EmptyFavorite";
					mApplications.add(application);

				}

		}

		db.close();
	}

	/**
	 * Collects up to MaxIcons launchable icons from a category, skipping rows that fail to
	 * resolve. It pads the rest with clearicon so the folder composers always get enough bitmaps.
	 * A count of 4 gives the grid layout and any other count gives the three-icon stack.
	 */
	public static Bitmap getFolderFavIcon(Context context, String Category, int MaxIcons, int DefaulIconSize) {

		Log.w("LoadApps", "Entering getFolderFavIcon");
		ArrayList<Bitmap> CatIconsArray = new ArrayList<Bitmap>(MaxIcons);
		PackageManager pm = context.getPackageManager();

		AppsDBAdapter db = new AppsDBAdapter(context);
		db.open();
		Cursor c = db.getAppsCategory(Category);
		// A single ApplicationInfo is reused on each pass, because only the intent that
		// setActivity sets on it is read.
		ApplicationInfo application = new ApplicationInfo();
		int IconCnt = 0;
		while (c.moveToNext() && IconCnt < MaxIcons) {

			try {
				// Find the app with the given package name.
				application.setActivity(new ComponentName(c.getString(5), c.getString(4)), Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				ActivityInfo info = application.intent.resolveActivityInfo(pm, 0);

				CatIconsArray.add(InstaDockDrawables.getBitmap(info.loadIcon(pm)));
				IconCnt++;
			} catch (Exception e) {
			}

		}

		while (IconCnt < MaxIcons) {
			CatIconsArray.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.clearicon));
			IconCnt++;
		}

		db.close();

		if (MaxIcons == 4)
			return getIOSFolder(context, CatIconsArray.get(0), CatIconsArray.get(1), CatIconsArray.get(2), CatIconsArray.get(3), DefaulIconSize); // returns
																																					  // background
																																					  // Icon
		else
			// For 3 Icons
			return getICSFolder(context, CatIconsArray.get(0), CatIconsArray.get(1), CatIconsArray.get(2), DefaulIconSize); // returns
																															// background
																															// Icon

	}

	/**
	 * Builds the recent list from up to 40 system recent tasks. It skips the home launcher, this
	 * app, and entries without a label or icon, numbers the accepted entries from 1, and stops at
	 * MaxRecApps. A shorter list is extended from the database and then padded with blanks, and
	 * the database step can push it past MaxRecApps; buildUpdate shows at most the first twenty.
	 */
	public static void getRecentApps(Context context, Integer MaxRecApps, int WDockIdx) {
		// Recent Dock

		List<ActivityManager.RecentTaskInfo> recentTasks;

		PackageManager pm = context.getPackageManager();
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		int numTasks;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			recentTasks = am.getRecentTasks(MAX_RECENT_DB, ActivityManager.RECENT_IGNORE_UNAVAILABLE);
		else
			recentTasks = am.getRecentTasks(MAX_RECENT_DB, 0);

		ResolveInfo homeInfo = pm.resolveActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), 0); // get
																														// launchers
		numTasks = recentTasks.size();
		int posidx = 0;
		mApplications = new ArrayList<ApplicationInfo>(MAX_RECENT_DB);

		for (int i = 0; i < numTasks; i++) {
			ActivityManager.RecentTaskInfo rinfo = recentTasks.get(i);
			Intent intent = new Intent(rinfo.baseIntent);
			if (rinfo.origActivity != null)
				intent.setComponent(rinfo.origActivity);

			// Both package and class must match, so other activities of the launcher package still
			// appear.
			if (homeInfo != null && homeInfo.activityInfo.packageName.equals(intent.getComponent().getPackageName())
					&& homeInfo.activityInfo.name.equals(intent.getComponent().getClassName()))
				continue;

			ResolveInfo resolveInfo = pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
			if (resolveInfo != null) {

				ApplicationInfo application = new ApplicationInfo();

				final ActivityInfo info = resolveInfo.activityInfo;
				application.title = info.loadLabel(pm).toString();
				application.pkgclass = info.name;
				application.icon = info.loadIcon(pm);
				application.apppackage = info.applicationInfo.packageName;
				application.setActivity(new ComponentName(info.applicationInfo.packageName, info.name), Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

				// contains also drops packages whose names include this one, such as the unlocker
				// package.
				if (application.apppackage.toString().contains(context.getPackageName()) || application.title == null
						|| application.title.length() <= 0 || application.icon == null)
					continue;

				posidx++;
				application.appordidx = posidx;

				mApplications.add(application);

				Log.w("LoadApps", "getRecentApps " + String.valueOf(posidx) + " " + application.title);

				if (mApplications.size() == MaxRecApps) {
					break;
				}

			}
		}
		if (mApplications.size() < MaxRecApps) {
			getRecentAppsDB(context, posidx, pm);
			setEmptyRecentApps(context, MaxRecApps);
		}
		Log.w("LoadApps", "getRecentApps END");
	}

	/**
	 * Adds saved recent apps after the live ones, shifting each stored position by posidx. Entries
	 * equal to ones already present under ApplicationInfo's equality are skipped.
	 */
	private static void getRecentAppsDB(Context context, int posidx, PackageManager pm) {
		// Fill the remaining Slots
		AppsDBAdapter db = new AppsDBAdapter(context);
		db.open();
		Cursor c = db.getRecentApps();

		// Stored positions come from saveDBRecentApps, which numbers them 0 upward. With posidx 5,
		// reading stops at stored position 36, because 36 + 5 is over 40.
		while (c.moveToNext() && c.getInt(6) + posidx <= MAX_RECENT_DB) {
			ApplicationInfo application = new ApplicationInfo();
			/* Select Apps from DB */
			try {
				application.setActivity(new ComponentName(c.getString(5), c.getString(4)), Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				ActivityInfo info = application.intent.resolveActivityInfo(pm, 0);
				application.icon = info.loadIcon(pm);
				application.title = c.getString(3);
				application.pkgclass = c.getString(4);
				application.apppackage = c.getString(5);
				application.appordidx = c.getInt(6) + posidx;

				if (!mApplications.contains(application)) {
					mApplications.add(application);
				}

			} catch (Exception e) {
				// An app that no longer resolves is only logged and left out of the list.
				Log.w("getRecentAppsDB", c.getString(3));
			}

		}
		db.close();
	}

	/**
	 * Replaces the saved recent apps with the current list, storing each list index as its
	 * position. It skips favorite pages and the case where no list has been built yet. Blank
	 * padding entries are saved too; on the next read they fail to resolve and getRecentAppsDB
	 * drops them.
	 */
	public static void saveDBRecentApps(Context context) {

		SharedPreferences settings = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
		int WDockIdx = settings.getInt("WDockIdx", 1); // Current Mode Recent
		// or Favor?

		if (mApplications == null || WDockIdx > 2) // Skip if "Favorite Mode" !!!
			return;

		Log.w("LoadApps", "saveDBRecentApps");
		AppsDBAdapter db = new AppsDBAdapter(context);
		db.open();
		db.deleteRecentApps();
		for (int j = 0; j < mApplications.size(); j++) {
			/* Insert New Application */
			try {
				db.insertApp(0, "", mApplications.get(j).title.toString(), mApplications.get(j).pkgclass.toString(),
						mApplications.get(j).apppackage.toString(), j);

			} catch (Exception e) {
				Log.e("LoadApps", " RecentDbInsert exception", e);

				Log.w("LoadApps", "RecentDbInsert " + mApplications.get(j).title);
			}

		}
		db.close();
	}

	/**
	 * Pads mApplications up to MaxRecentApps with blank entries. The fields are empty strings
	 * rather than null because buildUpdate and saveDBRecentApps call toString on them.
	 */
	private static void setEmptyRecentApps(Context context, Integer MaxRecentApps) {

		Log.w("LoadApps", "setEmptyRecentApps");
		while (mApplications.size() < MaxRecentApps) {

			ApplicationInfo application = new ApplicationInfo();

			application.icon = context.getResources().getDrawable(R.drawable.clearicon);
			application.title = "";
			application.pkgclass = "";
			application.apppackage = "";
			application.appordidx = 0;
			mApplications.add(application);
			Log.w("LoadApps", "Empty Recent Inserted");
		}
		Log.w("LoadApps", "setEmptyRecentApps END");
	}

}
