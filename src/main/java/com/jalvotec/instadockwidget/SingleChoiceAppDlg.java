/*
 * Shows one of several app-picking dialogs, chosen by the 'SingleAppMode' intent extra: favorite
 * slots, a category multi-select, app details, uncategorized apps, missing apps after a restore,
 * running processes with their memory, or a first-time build of the apps table. onResume starts
 * BackgroundAsyncTask, whose worker thread fills the static lists mApplications and missingApps
 * from the apps database through AppsDBAdapter, refilling that table from the package manager when
 * it is empty. onPostExecute then parses the theme colors and builds the dialog for the mode on
 * the interface thread. Each grid adapter reads one of the static lists by position, and
 * PhotosLoader swaps placeholder icons for real ones on a background thread and posts refreshes to
 * the current grid. Choices are written to the database as they are made, and favorite changes and
 * some category edits broadcast to the widget so it redraws.
 */
package com.jalvotec.instadockwidget;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.PendingIntent.CanceledException;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public class SingleChoiceAppDlg extends Activity {

	/**
	 * Action of the broadcast that UpdateWidgetButtons sends to InstaDockWidget so the widget
	 * redraws its buttons after a favorite or category change.
	 */
	public static String ACTION_WIDGET_APP2 = "ActionReceiverApp2";

	/**
	 * Static lists shared by the background task, which replaces them in loadApplicationsdb,
	 * loadDBRam or the restore branch, and by the adapters and click handlers, which index them by
	 * grid position. Removing an element, as the categorize, missing-app and kill handlers do,
	 * shifts every later position, so each removal is followed by a rebuild, a
	 * notifyDataSetChanged or finish.
	 */
	private static ArrayList<ApplicationInfo> mApplications, missingApps;
	/**
	 * Favorite slots built by loadFavAppDB: one entry per slot index from 0 up to the requested
	 * count, so position n is slot n, with a 'Press to Select' placeholder wherever no loaded app
	 * matches the stored row.
	 */
	static ArrayList<ApplicationInfo> mfavs;
	static boolean ShowHints = true;
	/**
	 * Starts true and is refreshed in onPreExecute from MainSettingsListView.isLightVersion; when
	 * set, category apps are capped at IsInstaDockLightAppsLimit, favorite folders at
	 * IsInstaDockLightFolderLimit, and the RAM kill actions show a notice instead of killing.
	 */
	static boolean IsLightVersion = true;

	/**
	 * Memory figures in MB for the RAM dialog: LoadRAMApps fills them, a long-press kill moves
	 * that app's size from UsedRam to FreeRam, and getRAMDialogHdr and getRAMDialogHint print them
	 * truncated to whole numbers.
	 */
	static float FreeRam = 0, TotalRam = 0, UsedRam = 0;

	/**
	 * Filled by setIsInstaDockLightFolderCnt: the count of favorite rows that point at a category
	 * folder and the slot index of the last such row seen; ShowAppsDlg compares the count with
	 * IsInstaDockLightFolderLimit.
	 */
	static int IsInstaDockLightFolderCntIdx = -1;
	static int IsInstaDockLightAppsLimit = 7;
	static int IsInstaDockLightFolderLimit = 1;
	static int IsInstaDockLightFolderCnt = 0;

	/**
	 * Fallback for the 'ThemeColors' setting, in the layout SetThemeColors parses: three
	 * nine-character colors followed by a one-digit gradient mode, 28 characters in all.
	 */
	public static String DefaultThemeColors = "#FF424242#FF000000#FFFE9A2E1";
	/**
	 * Theme values set by SetThemeColors in onPostExecute before any dialog is built; the dialog
	 * builders and adapters read them when drawing, and text is white on a black background and
	 * black otherwise.
	 */
	public static int MainColor, BkgndColor, BttSelectedColor, GradientMode;
	public static InstaDockDrawables DlgDrw = new InstaDockDrawables();
	/**
	 * Grid and adapter of the dialog built most recently; PhotosLoader posts its refresh to
	 * whichever pair these fields hold at that moment, and the RAM filter buttons notify this
	 * adapter after reloading the list.
	 */
	GridView GlobalGridView;
	ListAdapter GlobalAdapter;
	PhotosLoader photoLoaderThread;
	static int dialogSettingPosition = 0;
	Map<String, String> pkgRam = new TreeMap<String, String>();
	final int THREAD_FINISHED = 1;
	Handler mhandler;
	/**
	 * Mode flags set in onPreExecute from SingleAppMode; loadApplicationsdb picks its data source
	 * and filters from them, and the lifecycle methods consult IsBackUpRestoreMode and
	 * IsMultiAppsSelection.
	 */
	boolean IsUnCategorizedMode = false, IsBackUpRestoreMode = false, IsMultiAppsSelection = false, IsFavoriteMode = false;
	boolean IsRAMApps = false;
	/**
	 * Which favorites dock is edited: ShowWhichFavsDockDlg sets 1 or 2 from the picked row, and
	 * ShowFavoritesDlg turns 2 into slot offset 10.
	 */
	int FavDockCnt = 1;
	/**
	 * Category name being edited; onCreate reads it from the intent only in MultiAppsSelection
	 * mode, and it keys the database rows read and written by the multi-select grid.
	 */
	String category;
	Intent CurrentIntent = null;
	SharedPreferences settings = null;
	/**
	 * References to the open dialog for onPause and onRestart: dialogSetting holds the
	 * missing-apps, app-settings or RAM dialog, dialogFavorites the favorites editor and
	 * dialogUncategorized the uncategorized grid.
	 */
	Dialog dialogSetting = null, dialogFavorites = null, dialogUncategorized = null;

	/**
	 * Mode string from the 'SingleAppMode' extra, trimmed in onCreate. onPreExecute tests it with
	 * contains, so 'WFavorite' is checked before 'Favorite', which it also contains; onPostExecute
	 * mixes equals and contains, and for 'WFavorite12' the digits after the nine-letter prefix
	 * give slot 12.
	 */
	String SingleAppMode = "";
	int FolderMode = 3;
	/**
	 * Filter of the RAM dialog, one of 'All', 'Active', 'Service' or 'Idle'; the filter buttons
	 * set it, and the kill button uses it for its label and to pick which listed apps to kill.
	 */
	String MainImportance = "All";

	/**
	 * Non-null from onResume until onPostExecute or onCancelled clears it, so a resume during
	 * loading does not start a second task, a resume after loading starts a fresh one, and
	 * onUserLeaveHint only acts while a load is running.
	 */
	private BackgroundAsyncTask mMyAsyncTask = null;

	public SingleChoiceAppDlg() {
	}

	/**
	 * Rebuilds mApplications from the in-memory rows that LoadRAMApps stored: column 3 is the
	 * title, column 4 the size in MB kept in pkgclass, and column 5 the package. appordidx becomes
	 * 1 for packages in the excluded table. Rows whose title prefix differs from Importance are
	 * skipped, and passing 'All' keeps every row.
	 */
	public void loadDBRam(PackageManager manager, String Importance) {

		int DefaulIconSize = (int) getResources().getDimension(android.R.dimen.app_icon_size);

		AppsDBAdapter db = new AppsDBAdapter(getApplicationContext());
		db.open();
		Cursor cursor = db.getAllInMemoryApps();
		mApplications = new ArrayList<ApplicationInfo>(cursor.getCount());

		while (cursor.moveToNext()) {

			ApplicationInfo application = new ApplicationInfo();

			application.category = cursor.getString(2);
			application.title = cursor.getString(3);
			application.pkgclass = cursor.getString(4);
			application.apppackage = cursor.getString(5);
			application.appordidx = 0;

			// A non-empty cursor means the package was excluded from 'Kill All';
			// MemGridAppsAdapter then draws the lock overlay and the kill button skips it.
			Cursor tcursor = db.IsRAMExcludedPkg(application.apppackage);

			if (tcursor.getCount() > 0) {
				application.appordidx = 1;
			}

			// The title starts with the importance ("Active", "Service", "Idle") followed by a new line
			String AppImportance = application.title.toString().substring(0, application.title.toString().indexOf("\n"));

			// Example: with Importance 'Active', a row titled 'Idle' followed by a newline and a
			// label gives the prefix 'Idle' and is skipped.
			if (!AppImportance.contentEquals(Importance) && Importance != "All")
				continue;

			try {

				// getLaunchIntentForPackage returns null for a package with no launcher entry, so
				// the next line throws and the catch leaves that process out of the list;
				// PhotosLoader later resolves this same intent to load the real icon.
				application.intent = manager.getLaunchIntentForPackage(application.apppackage);
				application.intent.resolveActivityInfo(manager, 0);

				// Each kept row starts with the placeholder icon at the system icon size, so the
				// grid can show at once while PhotosLoader fetches the real icons.
				final Drawable img = getBaseContext().getResources().getDrawable(R.drawable.clearicon);
				img.setBounds(0, 0, DefaulIconSize, DefaulIconSize);
				application.icon = img;

				mApplications.add(application);

			} catch (Exception e) {
				Log.w("LoadApps", "Ram App NO Inserted in Apps" + application.apppackage);
				continue;
			}

			Log.w("LoadApps", "Ram App Inserted in Apps " + application.apppackage);
		}
		db.close();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Passing null instead of savedInstanceState means nothing is restored; the dialogs are
		// rebuilt by the background task started in onResume.
		super.onCreate(null);

		Log.w("LoadApps", "Entering in SingleChoiceAppDlg.");

		SharedPreferences settings = getBaseContext().getSharedPreferences("settings", MODE_PRIVATE);
		ShowHints = settings.getBoolean("ShowHints", true);

		// FastFinish is reset on each start so that a flag left true by an earlier fast pick in
		// ShowAppsDlg does not make onResume close this new instance.
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("FastFinish", false);
		editor.commit();

		// The 'SingleAppMode' extra must be present, since trim is called on it directly.
		SingleAppMode = getIntent().getStringExtra("SingleAppMode").trim();

		if (SingleAppMode.contains("MultiAppsSelection"))
			category = getIntent().getStringExtra("category").trim();
	}

	@Override
	protected void onResume() {
		super.onResume();

		Log.w("LoadApps", "Creating AsyncTask");

		SharedPreferences settings = getSharedPreferences("settings", MODE_PRIVATE);
		Boolean FastFinish = settings.getBoolean("FastFinish", false);

		// FastFinish is written true by ShowAppsDlg when a pick or cancel happens in fast-finish
		// mode, and this check closes the activity when it comes back to the front afterwards.
		if (FastFinish == true)
			finish();

		if (this.mMyAsyncTask == null) {
			this.mMyAsyncTask = new BackgroundAsyncTask();
			this.mMyAsyncTask.execute();
		}
	}

	/**
	 * Called when the user leaves through Home or a similar action; while a load is still running
	 * the task is cancelled with interruption and the activity closes instead of showing a dialog
	 * later.
	 */
	protected void onUserLeaveHint() {

		super.onUserLeaveHint();

		if (this.mMyAsyncTask != null) {
			this.mMyAsyncTask.cancel(true);
			Toast.makeText(getBaseContext(), "Progress Interupted.", Toast.LENGTH_LONG).show();
			finish();
		}

		return;
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Only the first non-null dialog is dismissed and the activity stays alive, so it can come
		// back through onRestart. With no dialog reference set, which includes loading and
		// multi-select, the activity finishes, first reopening InstaDockActivity when it launched
		// this one, unless this is a multi-select.
		if (dialogSetting != null) {
			dialogSetting.dismiss();
		} else if (dialogFavorites != null) {
			dialogFavorites.dismiss();
		} else if (dialogUncategorized != null) {
			dialogUncategorized.dismiss();
		} else {

			if (getIntent().hasExtra("IsInstaDockActivity")) {
				if (IsMultiAppsSelection == false) {
					Intent InstaDockActivity = new Intent(getApplicationContext(), InstaDockActivity.class);
					InstaDockActivity.putExtra("ShowInstaDock", true);
					startActivity(InstaDockActivity);

					overridePendingTransition(R.anim.slide_up_in, android.R.anim.fade_out);
				}
			}

			finish();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();

		// The Settings, UnCategorized and backup-restore dialogs open other activities (app
		// details or the store page) and are returned to, so only they survive being stopped;
		// every other mode finishes here.
		if (!SingleAppMode.equals("Settings") && !SingleAppMode.equals("UnCategorized") && !IsBackUpRestoreMode)
			finish();

	}

	@Override
	protected void onRestart() {
		super.onRestart();

		// Coming back runs onResume, which finds mMyAsyncTask already cleared by onPostExecute and
		// starts a fresh load that builds a new dialog, so the old one is dismissed first.
		if (SingleAppMode.equals("Settings") || IsBackUpRestoreMode)
			dialogSetting.dismiss();
		if (SingleAppMode.equals("UnCategorized"))
			dialogUncategorized.dismiss();
	}

	/**
	 * Leaves multi-select. When opened from a folder or from InstaDockActivity it refreshes the
	 * widget and reopens the edited category folder through LaunchBttApp, addressing it with the
	 * folder pseudo package and a class name ending in the category, and passes the launcher flags
	 * on. Otherwise the light version just finishes and the full version ends the whole process.
	 */
	private void MultiSelectionUIFinish() {

		if (getIntent().hasExtra("FolderCategory") || getIntent().hasExtra("IsInstaDockActivity")) {

			Intent active = new Intent(this, LaunchBttApp.class);
			active.setAction(Intent.ACTION_MAIN);
			active.putExtra("BttPackage", "InstaDockWidget.FolderFavorite");
			active.putExtra("BttClass", "InstaDockWidget.FolderFavorite." + category);
			active.putExtra("BttTitle", category);

			if (getIntent().hasExtra("IsInstaDockActivity")) {
				active.putExtra("IsInstaDockActivity",true);
			}
			if (getIntent().hasExtra("IsInstaDockActivityShowApps")) {
				active.putExtra("IsInstaDockActivityShowApps","True");
			}

			UpdateWidgetButtons(getBaseContext());

			this.startActivity(active);

			overridePendingTransition(R.anim.slide_up_in, android.R.anim.fade_out);

			finish();
		} else if (IsLightVersion) {
			finish();
		} else {
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}

	/**
	 * Builds the multi-select grid for category. appordidx acts as the selected flag, preset by
	 * loadApplicationsdb from the rows already in the category, and each tap writes the change to
	 * the database at once, with the getIsOpenCategory row count as the last insert argument;
	 * nothing is saved in bulk, and Back hands off to MultiSelectionUIFinish.
	 */
	private void MultiSelectionUI() {

		Dialog dialog;
		LayoutInflater li;
		View v;
		dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
		li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		v = li.inflate(R.layout.settingsgridview, (ViewGroup) findViewById(R.id.layout_root));
		dialog.setContentView(v);

		LinearLayout hdrll1 = (LinearLayout) v.findViewById(R.id.hdr_layout);
		hdrll1.setBackgroundDrawable(DlgDrw.getDlgMainBkgndDrw(MainColor));

		LinearLayout hdrll2 = (LinearLayout) v.findViewById(R.id.layout_root);
		hdrll2.setBackgroundDrawable(DlgDrw.getDlgSettingsHdrDrw(MainColor, BkgndColor, 0));

		TextView DialogTitleView = (TextView) v.findViewById(R.id.text);
		DialogTitleView.setText("Select \'" + category + "\' Apps:");
		DialogTitleView.setTextAppearance(this, R.style.DlgHdr);
		DialogTitleView.setTextColor(BkgndColor == Color.BLACK ? Color.WHITE : Color.BLACK);

		if (IsLightVersion) {
			TextView HintTxVw = (TextView) v.findViewById(R.id.hint);
			HintTxVw.setVisibility(View.VISIBLE);
			HintTxVw.setText("Only " + Integer.toString(IsInstaDockLightAppsLimit)
					+ " apps will be saved for each category.\nUpgrade to InstaDockPlus for unlimited apps.");
			HintTxVw.setTextColor(BkgndColor == Color.BLACK ? Color.WHITE : Color.BLACK);
		}

		GlobalAdapter = new MultiAppsSelectionGridAdapter(this);
		GlobalGridView = (GridView) v.findViewById(R.id.gridview);

		GlobalGridView.setAdapter(GlobalAdapter);
		GlobalGridView.setBackgroundColor(BkgndColor);
		GlobalGridView.setSelector(DlgDrw.getAppDrwSelector(BttSelectedColor));

		LaunchPhotoLoader();

		GlobalGridView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int which, long id) {

				// Toggle the selection state of the pressed app
				mApplications.get(which).appordidx = mApplications.get(which).appordidx == 1 ? 0 : 1;

				final TextView nameTxVw = ((TextView) view.findViewById(R.id.label));

				AppsDBAdapter db = new AppsDBAdapter(view.getContext());
				db.open();
				Cursor c = db.getIsOpenCategory(category);
				Integer IsOpenCategory = c.getCount();

				// In the light version a new selection is checked against the stored count first.
				// Example with the limit of 7: a category already holding 7 apps gets an eighth
				// tap, the flag flips to 1, the count 7 reaches the limit, and the flag and
				// background are put back and a notice is shown. Deselecting in the light version
				// falls to the else branch below and deletes the row.
				if (IsLightVersion && mApplications.get(which).appordidx == 1) {

					Cursor c1 = db.getAppsCategory(category);

					if (c1.getCount() >= IsInstaDockLightAppsLimit) {

						nameTxVw.setBackgroundDrawable(DlgDrw.getAppDrwSelector(BttSelectedColor));

						mApplications.get(which).appordidx = 0;

						Toast.makeText(
								getBaseContext(),
								"InstaDockLite Limitation:\nOnly " + Integer.toString(IsInstaDockLightAppsLimit)
										+ " apps are saved for each category.\nUpgrade to InstaDock Plus for unlimited category apps.",
								Toast.LENGTH_LONG).show();

					} else {
						nameTxVw.setBackgroundDrawable(DlgDrw.getAppSelected(BttSelectedColor, BkgndColor));

						db.insertApp(
								2,
								category,
								mApplications.get(which).title.toString().trim(),
								mApplications.get(which).pkgclass.toString().trim(),
								mApplications.get(which).apppackage.toString(),
								IsOpenCategory);

						Log.w("LoadApps", "App Inserted " + mApplications.get(which).apppackage.toString() + " title "+ mApplications.get(which).title.toString().trim() +" for " + category);
					}

				} else {

					if (mApplications.get(which).appordidx == 1) {

						nameTxVw.setBackgroundDrawable(DlgDrw.getAppSelected(BttSelectedColor, BkgndColor));

						db.insertApp(
								2,
								category,
								mApplications.get(which).title.toString().trim(),
								mApplications.get(which).pkgclass.toString().trim(),
								mApplications.get(which).apppackage.toString(),
								IsOpenCategory);

						Log.w("LoadApps", "App Inserted " + mApplications.get(which).apppackage.toString() + " title "+ mApplications.get(which).title.toString().trim() +" for " + category);
						
					} else {
						nameTxVw.setBackgroundDrawable(DlgDrw.getAppDrwSelector(BttSelectedColor));

						// Deletion is keyed by category, package and class, the same values the
						// inserts above store.
						db.deleteCategoryPkgClassApp(category, mApplications.get(which).apppackage.toString(),
								mApplications.get(which).pkgclass.toString().trim());

						Log.w("LoadApps", "App Deleted " + mApplications.get(which).apppackage.toString() + " title "+ mApplications.get(which).title.toString().trim() +" for " + category);
					}
				}

				db.close();
			}
		});

		dialog.setOnCancelListener(new OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				MultiSelectionUIFinish();
			}
		});

		overridePendingTransition(android.R.anim.fade_in, 0);

		dialog.show();
	}

	/**
	 * Rewrites a category in one pass: it removes the category row and all its app rows, inserts
	 * the type 1 category row, then a type 2 row for each selected entry of mApplications in list
	 * order. In the light version only the first IsInstaDockLightAppsLimit selected entries are
	 * stored; with 10 selected and a limit of 7, the last 3 in list order are dropped.
	 */
	private void save_seletedAppsCatDB(String category) {

		Log.w("LoadApps", "save_seletedAppsCatDB");

		AppsDBAdapter db = new AppsDBAdapter(this);
		db.open();

		// The count is read before the deletes below, so the rewritten rows carry the value found
		// while the category still existed.
		Cursor c = db.getIsOpenCategory(category);
		Integer IsOpenCategory = c.getCount();

		db.deleteCategory(category);

		db.deleteAllCategoryApps(category);

		int InsertedAppCnt = 0;

		db.insertApp(1, category, category, "", "", IsOpenCategory);

		for (int i = 0; i < mApplications.size(); i++) {

			if ((mApplications.get(i).appordidx == 1 && IsLightVersion == false)
					|| (mApplications.get(i).appordidx == 1 && IsLightVersion == true && InsertedAppCnt < IsInstaDockLightAppsLimit)) {
				db.insertApp(
						2,
						category,
						mApplications.get(i).title.toString().trim(),
						mApplications.get(i).pkgclass.toString().trim(),
						mApplications.get(i).apppackage.toString(),
						IsOpenCategory);
				InsertedAppCnt += 1;

				Log.w("LoadApps", "App Inserted " + mApplications.get(i).apppackage.toString() + " title "+ mApplications.get(i).title.toString().trim() +" for " + category);

			}
		}

		db.close();
	}

	/**
	 * Shows missingApps, the categorized packages that no longer resolve, built by
	 * loadApplicationsdb in backup-restore mode. A tap opens the store page for the package and a
	 * long press deletes its stored rows and drops it from the list; an empty list closes the
	 * activity with a notice, both at start and after the last removal.
	 */
	private void ShowMissingApps() {

		Log.w("LoadApps", "ShowMissingApps");

		Dialog dialog;
		LayoutInflater li;
		View v;
		dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
		li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		v = li.inflate(R.layout.settingsgridview, (ViewGroup) findViewById(R.id.layout_root));
		dialog.setContentView(v);
		// Registering it as dialogSetting lets onPause dismiss it and onRestart replace it with a
		// fresh load after the store page returns.
		dialogSetting = dialog;

		LinearLayout hdrll1 = (LinearLayout) v.findViewById(R.id.hdr_layout);
		hdrll1.setBackgroundDrawable(DlgDrw.getDlgMainBkgndDrw(MainColor));

		LinearLayout hdrll2 = (LinearLayout) v.findViewById(R.id.layout_root);
		hdrll2.setBackgroundDrawable(DlgDrw.getDlgSettingsHdrDrw(MainColor, BkgndColor, 0));

		TextView DialogTitleView = (TextView) v.findViewById(R.id.text);
		DialogTitleView.setText("Missing Apps:");
		DialogTitleView.setTextAppearance(this, R.style.DlgHdr);
		DialogTitleView.setTextColor(BkgndColor == Color.BLACK ? Color.WHITE : Color.BLACK);

		TextView DialogHintView = (TextView) v.findViewById(R.id.hint);
		DialogHintView.setVisibility(ShowHints ? View.VISIBLE : View.GONE);
		DialogHintView.setText("Press to Install from Android Market. LongPress to remove from Missing Apps.");
		DialogHintView.setTextColor(BkgndColor == Color.BLACK ? Color.WHITE : Color.BLACK);

		GlobalAdapter = new MissingAppsGridAdapter(this);
		GlobalGridView = (GridView) v.findViewById(R.id.gridview);

		GlobalGridView.setAdapter(GlobalAdapter);
		GlobalGridView.setBackgroundColor(BkgndColor);
		GlobalGridView.setSelector(DlgDrw.getAppDrwSelector(BttSelectedColor));

		GlobalGridView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int which, long id) {

				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("market://details?id=" + missingApps.get(which).apppackage));
				startActivity(intent);
			}
		});

		GlobalGridView.setOnItemLongClickListener(new OnItemLongClickListener() {

			public boolean onItemLongClick(android.widget.AdapterView<?> parent, View view, int which, long id) {
				AppsDBAdapter db = new AppsDBAdapter(getBaseContext());
				db.open();
				db.deleteApp(missingApps.get(which).apppackage);
				db.close();

				// The list entry is removed only after the delete, which still needs its package,
				// and the grid is then notified because every later position has shifted by one.
				missingApps.remove(which);

				if (missingApps.size() == 0) {
					Toast.makeText(getBaseContext(), "No Missing Apps found!", Toast.LENGTH_LONG).show();
					finish();
				} else
					((BaseAdapter) parent.getAdapter()).notifyDataSetChanged();

				return true;
			};
		});

		dialog.setOnCancelListener(new OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});

		overridePendingTransition(android.R.anim.fade_in, 0);

		if (missingApps.size() == 0) {
			Toast.makeText(getBaseContext(), "No Missing Apps found!", Toast.LENGTH_LONG).show();
			finish();
		} else
			dialog.show();
	}

	/**
	 * Lists every loaded app; a tap closes the grid and opens the system details screen for that
	 * package, and onRestart rebuilds the grid when the user comes back.
	 */
	private void ShowAppSettings() {

		Log.w("LoadApps", "ShowAppSettings");

		Dialog dialog;
		LayoutInflater li;
		View v;
		dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
		li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		v = li.inflate(R.layout.settingsgridview, (ViewGroup) findViewById(R.id.layout_root));
		dialog.setContentView(v);
		dialogSetting = dialog;

		LinearLayout hdrll1 = (LinearLayout) v.findViewById(R.id.hdr_layout);
		hdrll1.setBackgroundDrawable(DlgDrw.getDlgMainBkgndDrw(MainColor));

		LinearLayout hdrll2 = (LinearLayout) v.findViewById(R.id.layout_root);
		hdrll2.setBackgroundDrawable(DlgDrw.getDlgSettingsHdrDrw(MainColor, BkgndColor, 0));

		TextView DialogTitleView = (TextView) v.findViewById(R.id.text);
		DialogTitleView.setText("Application Info:");
		DialogTitleView.setTextAppearance(this, R.style.DlgHdr);
		DialogTitleView.setTextColor(BkgndColor == Color.BLACK ? Color.WHITE : Color.BLACK);

		GlobalAdapter = new AppsGridAdapter(this);
		GlobalGridView = (GridView) v.findViewById(R.id.gridview);

		GlobalGridView.setAdapter(GlobalAdapter);
		GlobalGridView.setBackgroundColor(BkgndColor);
		GlobalGridView.setSelector(DlgDrw.getAppDrwSelector(BttSelectedColor));

		LaunchPhotoLoader();

		GlobalGridView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int which, long id) {

				dialogSetting.dismiss();

				startActivity(getManagePkgIntent(mApplications.get(which).apppackage, getPackageManager()));

			}
		});

		dialog.setOnCancelListener(new OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});

		overridePendingTransition(android.R.anim.fade_in, 0);

		dialog.show();
	}

	/**
	 * Shows the apps loadApplicationsdb left uncategorized. A tap opens ShowCategoryDlg for the
	 * app, a long press opens its system details screen, and the undo arrow removes the last
	 * categorization recorded in the settings. The dialog is still shown when the list is empty if
	 * there is something to undo.
	 */
	private void ShowAppToCategorize() {

		Log.w("LoadApps", "ShowAppToCategorize");

		Dialog dialog;
		LayoutInflater li;
		View v;
		dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
		li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		v = li.inflate(R.layout.settingsgridviewundo, (ViewGroup) findViewById(R.id.layout_root));
		dialog.setContentView(v);
		dialogUncategorized = dialog;

		LinearLayout hdrll1 = (LinearLayout) v.findViewById(R.id.hdr_layout);
		hdrll1.setBackgroundDrawable(DlgDrw.getDlgMainBkgndDrw(MainColor));

		LinearLayout hdrll2 = (LinearLayout) v.findViewById(R.id.layout_root);
		hdrll2.setBackgroundDrawable(DlgDrw.getDlgSettingsHdrDrw(MainColor, BkgndColor, 0));

		TextView DialogTitleView = (TextView) v.findViewById(R.id.text);
		DialogTitleView.setText("UnCategorized Apps:");
		DialogTitleView.setTextAppearance(this, R.style.DlgHdr);
		DialogTitleView.setTextColor(BkgndColor == Color.BLACK ? Color.WHITE : Color.BLACK);

		TextView DialogHintView = (TextView) v.findViewById(R.id.hint);
		DialogHintView.setVisibility(ShowHints ? View.VISIBLE : View.GONE);
		DialogHintView
				.setText("Press to Categorize. LongPress to UnInstall. Press blue arrow to Undo last categorization.");
		DialogHintView.setTextColor(BkgndColor == Color.BLACK ? Color.WHITE : Color.BLACK);

		ImageView UndoBtt = (ImageView) v.findViewById(R.id.undo);
		UndoBtt.setBackgroundDrawable(DlgDrw.getAppDrwSelector(BttSelectedColor));

		GlobalAdapter = new AppsGridAdapter(this);
		GlobalGridView = (GridView) v.findViewById(R.id.gridview);

		GlobalGridView.setAdapter(GlobalAdapter);
		GlobalGridView.setBackgroundColor(BkgndColor);
		GlobalGridView.setSelector(DlgDrw.getAppDrwSelector(BttSelectedColor));

		LaunchPhotoLoader();

		GlobalGridView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int which, long id) {

				// The category list is built before this grid is dismissed; ShowCategoryDlg
				// rebuilds this dialog after a pick or a cancel.
				dialogSettingPosition = which;

				ShowCategoryDlg(which);

				dialogUncategorized.dismiss();
			}
		});

		GlobalGridView.setOnItemLongClickListener(new OnItemLongClickListener() {

			public boolean onItemLongClick(android.widget.AdapterView<?> parent, View view, int which, long id) {
				((Activity) view.getContext()).startActivity(getManagePkgIntent(
						mApplications.get(which).apppackage,
						getPackageManager()));
				return true;
			}

		});

		// Kept so the undo handler can start this activity again with the same extras.
		CurrentIntent = getIntent();

		final ImageView UndoButton = (ImageView) v.findViewById(R.id.undo);

		final SharedPreferences settings = getSharedPreferences("settings", MODE_PRIVATE);
		// Read once when the dialog is built, so the undo button acts on the pick recorded before
		// this build; ShowCategoryDlg records a new pick and then rebuilds this dialog, which
		// reads it again.
		final String LastCategorizedPkg = settings.getString("LastCategorizedPkg", "");
		final String LastCategorizedPkgClass = settings.getString("LastCategorizedPkgClass", "");
		final String LastCategorizedPkgTitle = settings.getString("LastCategorizedPkgTitle", "");

		UndoButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				if (LastCategorizedPkg.length() == 0) {
					Toast.makeText(getBaseContext(), "Nothing to Undo.", Toast.LENGTH_LONG).show();
				} else {
					AppsDBAdapter db = new AppsDBAdapter(getBaseContext());
					db.open();
					// Removing the stored rows for that package and class lets the next load list
					// the app as uncategorized again.
					db.deleteAppPkgClass(LastCategorizedPkg, LastCategorizedPkgClass);
					db.close();

					Toast.makeText(getBaseContext(), (LastCategorizedPkgTitle + " was UnCategorized."),
							Toast.LENGTH_LONG).show();

					// The restarted dialog then reads empty values and answers a second press with
					// 'Nothing to Undo.'.
					SharedPreferences.Editor editor = settings.edit();
					editor.putString("LastCategorizedPkg", "");
					editor.putString("LastCategorizedPkgClass", "");
					editor.putString("LastCategorizedPkgTitle", "");
					editor.commit();

					// Restart this activity so the list is rebuilt
					startActivity(CurrentIntent);
					finish();
				}
			}
		});

		dialog.setOnCancelListener(new OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});

		overridePendingTransition(android.R.anim.fade_in, 0);

		if (LastCategorizedPkg.length() == 0 && mApplications.size() == 0) {

			Toast.makeText(getBaseContext(), "All your Apps are Categorized!", Toast.LENGTH_LONG).show();
			finish();

		} else
			dialog.show();
	}

	/**
	 * Lists the categories for the app at pkgIdx. A pick stores a type 2 row for the app in that
	 * category, records it for undo, drops it from mApplications and rebuilds the uncategorized
	 * grid, whose new PhotosLoader works on the shorter list. Cancelling rebuilds the same grid
	 * unchanged.
	 */
	private void ShowCategoryDlg(final int pkgIdx) {

		AppsDBAdapter db = new AppsDBAdapter(getBaseContext());
		db.open();
		Cursor cursor = db.getAllCategories();

		final ArrayList<String> array = new ArrayList<String>();

		while (cursor.moveToNext()) {
			String Categori = cursor.getString(2).substring(0, 1);

			// Categories starting with '{' are internal ones
			if (!Categori.equals("{")) {
				array.add(cursor.getString(2));
				Log.w("LoadApps", "ShowCategoryDlg Cats " + cursor.getString(2));
			}
		}

		db.close();

		Dialog dialog;
		LayoutInflater li;
		View v;
		dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
		li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		v = li.inflate(R.layout.settingslistview, (ViewGroup) findViewById(R.id.layout_root));
		dialog.setContentView(v);

		LinearLayout hdrll1 = (LinearLayout) v.findViewById(R.id.hdr_layout);
		hdrll1.setBackgroundDrawable(DlgDrw.getDlgMainBkgndDrw(MainColor));

		LinearLayout hdrll2 = (LinearLayout) v.findViewById(R.id.layout_root);
		hdrll2.setBackgroundDrawable(DlgDrw.getDlgSettingsHdrDrw(MainColor, BkgndColor, 0));

		TextView DialogTitleView = (TextView) v.findViewById(R.id.text);
		DialogTitleView.setText("Select Category for\n\'" + mApplications.get(pkgIdx).title + "\'");
		DialogTitleView.setTextAppearance(this, R.style.DlgHdr);
		DialogTitleView.setTextColor(BkgndColor == Color.BLACK ? Color.WHITE : Color.BLACK);

		ListAdapter adapter = new SettingsAdapter(this, array);

		final ListView lv = (ListView) v.findViewById(R.id.listview);
		lv.setAdapter(adapter);
		lv.setBackgroundColor(BkgndColor);
		lv.setDivider(new ColorDrawable(MainColor));
		lv.setDividerHeight(1);

		// dialog1 is a final copy so the listeners below can dismiss this dialog after they have
		// opened the next one.
		final Dialog dialog1 = dialog;
		lv.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				String category = array.get(position);

				AppsDBAdapter db = new AppsDBAdapter(getBaseContext());
				db.open();
				db.insertApp(
						2,
						category,
						mApplications.get(pkgIdx).title.toString().trim(),
						mApplications.get(pkgIdx).pkgclass.toString().trim(),
						mApplications.get(pkgIdx).apppackage.toString(),
						0);
				Log.w("LoadApps", "Un-Categorized App Inserted " + mApplications.get(pkgIdx).apppackage.toString() + " for " + category);
				db.close();

				// Remember the last categorized app so it can be undone
				SharedPreferences settings = getSharedPreferences("settings", MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();
				editor.putString("LastCategorizedPkg", mApplications.get(pkgIdx).apppackage.toString().trim());
				editor.putString("LastCategorizedPkgClass", mApplications.get(pkgIdx).pkgclass.toString().trim());
				editor.putString("LastCategorizedPkgTitle", mApplications.get(pkgIdx).title.toString().trim());
				editor.commit();

				Toast.makeText(getBaseContext(),
						"\'" + mApplications.get(pkgIdx).title.toString().trim() + "' categorized in \'" + category
								+ "\'.", Toast.LENGTH_SHORT).show();

				// Removed before ShowAppToCategorize so the rebuilt grid and its icon loader no
				// longer see the app; pkgIdx has been used for the last time above.
				mApplications.remove(pkgIdx);
				ShowAppToCategorize();

				dialog1.dismiss();
			}
		});

		dialog.setOnCancelListener(new OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				ShowAppToCategorize();
				dialog1.dismiss();
			}
		});

		overridePendingTransition(android.R.anim.fade_in, 0);

		dialog.show();
	}

	/**
	 * Builds an intent for the system app details screen. Above SDK 8 it uses the details settings
	 * action with a package URI. On SDK 8 and below it targets the settings InstalledAppDetails
	 * activity, passing the package under 'pkg' on SDK 8 and under the longer key before that, and
	 * returns null when no activity resolves.
	 */
	public static Intent getManagePkgIntent(String pkgName, PackageManager pm) {

		int osVersion = Build.VERSION.SDK_INT;
		Intent intent = new Intent();
		if (osVersion > 8) {
			intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			intent.setData(Uri.fromParts("package", pkgName, null));
		} else {
			intent.setAction(Intent.ACTION_VIEW);
			intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
			intent.putExtra((osVersion == 8 ? "pkg" : "com.android.settings.ApplicationPkgName"), pkgName);

			ResolveInfo resolveInfo = pm.resolveActivity(intent, 0);
			if (resolveInfo == null) {
				intent = null;
			}
		}

		return intent;
	}

	/**
	 * Grid of mApplications entries showing title and icon. The row's TextView is kept as the view
	 * tag so recycled rows skip findViewById. getItem and getItemId return fixed values, and click
	 * handlers index mApplications by position instead.
	 */
	static class AppsGridAdapter extends BaseAdapter {

		private static final int RESOURCE = R.layout.gridapplication;

		private Context mContext;
		private LayoutInflater inflater;

		public AppsGridAdapter(Context c) {
			mContext = c;
			inflater = LayoutInflater.from(c);
		}

		public int getCount() {
			return mApplications.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			final TextView nameTxVw;

			if (convertView == null) {
				convertView = inflater.inflate(RESOURCE, null);
				nameTxVw = ((TextView) convertView.findViewById(R.id.label));
				convertView.setTag(nameTxVw);
			} else {
				nameTxVw = (TextView) convertView.getTag();
			}

			ApplicationInfo cat = mApplications.get(position);
			nameTxVw.setText(cat.title);
			final Drawable img = cat.icon;
			nameTxVw.setTextColor(BkgndColor == Color.BLACK ? Color.WHITE : Color.BLACK);
			// setCompoundDrawables uses the drawable's current bounds, so this relies on the
			// placeholder and PhotosLoader icons having had their bounds set already.
			nameTxVw.setCompoundDrawables(null, img, null, null);
			return convertView;
		}
	}

	/**
	 * Same pattern as AppsGridAdapter, over missingApps.
	 */
	static class MissingAppsGridAdapter extends BaseAdapter {

		private static final int RESOURCE = R.layout.gridapplication;
		private Context mContext;
		private LayoutInflater inflater;
		private int DefaulIconSize;

		public MissingAppsGridAdapter(Context c) {
			mContext = c;
			inflater = LayoutInflater.from(c);
			DefaulIconSize = (int) mContext.getResources().getDimension(android.R.dimen.app_icon_size);
		}

		public int getCount() {
			return missingApps.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			final TextView nameTxVw;

			if (convertView == null) {
				convertView = inflater.inflate(RESOURCE, null);
				nameTxVw = ((TextView) convertView.findViewById(R.id.label));
				convertView.setTag(nameTxVw);
			} else {
				nameTxVw = (TextView) convertView.getTag();
			}

			ApplicationInfo cat = missingApps.get(position);
			nameTxVw.setText(cat.title);
			Drawable img = cat.icon;
			nameTxVw.setTextColor(BkgndColor == Color.BLACK ? Color.WHITE : Color.BLACK);
			// Bounds are set here because the store icon assigned to missing apps in
			// loadApplicationsdb has none.
			img.setBounds(0, 0, DefaulIconSize, DefaulIconSize);
			nameTxVw.setCompoundDrawables(null, img, null, null);
			return convertView;
		}
	}

	/**
	 * Grid for the RAM dialog. Its label shows size, importance and app name, and the icon gets a
	 * lock overlay when appordidx marks the app as excluded.
	 */
	static class MemGridAppsAdapter extends BaseAdapter {

		private static final int RESOURCE = R.layout.gridapplication;

		private LayoutInflater inflater;
		private int DefaulIconSize;

		public MemGridAppsAdapter(Context c) {
			inflater = LayoutInflater.from(c);
			DefaulIconSize = (int) c.getResources().getDimension(android.R.dimen.app_icon_size);
		}

		public int getCount() {
			return mApplications.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			final TextView nameTxVw;

			if (convertView == null) {
				convertView = inflater.inflate(RESOURCE, null);
				nameTxVw = ((TextView) convertView.findViewById(R.id.label));
				// Color and line count are set only when a row is inflated and recycled rows keep
				// them; three lines fit the size line plus the two-line title.
				nameTxVw.setTextColor(BkgndColor == Color.BLACK ? Color.WHITE : Color.BLACK);
				nameTxVw.setLines(3);
				convertView.setTag(nameTxVw);
			} else {
				nameTxVw = (TextView) convertView.getTag();
			}

			// For RAM apps pkgclass holds the used memory in MB
			nameTxVw.setText(mApplications.get(position).pkgclass + " MB\n" + mApplications.get(position).title);

			// The overlay is rebuilt on every bind, so toggling appordidx and notifying the
			// adapter is enough to add or remove the lock.
			Drawable img = getLockedRAMAppIcon(convertView.getContext(), mApplications.get(position).icon,
					mApplications.get(position).appordidx, DefaulIconSize);

			img.setBounds(0, 0, DefaulIconSize, DefaulIconSize);
			nameTxVw.setCompoundDrawables(null, img, null, null);
			return convertView;
		}

		// Draws a lock overlay on the icon of apps excluded from 'Kill All'
		private static Drawable getLockedRAMAppIcon(Context context, Drawable drawable, int IsLocked, int DefaulIconSize) {

			// Returns the drawable unchanged for an unlocked app. Otherwise it draws the icon on a
			// square bitmap as wide as the icon, paints the lock scaled to half that width into
			// the lower right quarter, and scales the result to the system icon size. Example: a
			// 97-pixel-wide icon gives 97 / 2 = 48 by integer division, so the lock is 48 by 48 at
			// (48, 48).
			if (IsLocked != 0) {

				Bitmap bmp1 = InstaDockDrawables.getBitmap(drawable);

				int constantsize = bmp1.getWidth();
				int halfconstantsize = Math.round(bmp1.getWidth() / 2);

				// The canvas is square on the icon's width, so an icon taller than it is wide is
				// cut at the bottom.
				Bitmap bmOverlay = Bitmap.createBitmap(constantsize, constantsize, bmp1.getConfig());

				Canvas canvas = new Canvas(bmOverlay);

				canvas.drawBitmap(Bitmap.createScaledBitmap(bmp1, bmp1.getWidth(), bmp1.getHeight(), true), 0, 0, null);

				canvas.drawBitmap(
						Bitmap.createScaledBitmap(
								BitmapFactory.decodeResource(context.getResources(), R.drawable.lock),
								halfconstantsize, halfconstantsize, true), halfconstantsize,
						halfconstantsize, null);

				drawable = new BitmapDrawable(Bitmap.createScaledBitmap(bmOverlay, DefaulIconSize, DefaulIconSize,
						true));
			}

			return drawable;
		}
	}

	/**
	 * Each call starts a new icon loader for the list currently in mApplications, and stops the
	 * one before it.
	 */
	private void LaunchPhotoLoader() {
		// Interrupting only sets the flag that run checks between icons, so the old loader may
		// finish the icon it is loading and post one more refresh.
		if (photoLoaderThread != null)
			photoLoaderThread.interrupt();
		photoLoaderThread = new PhotosLoader();
		// Priority 4 is one step below Thread.NORM_PRIORITY, leaving the interface thread ahead.
		photoLoaderThread.setPriority(4);

		if (photoLoaderThread.getState() == java.lang.Thread.State.NEW) {
			photoLoaderThread.start();
		}
	}

	/**
	 * Rounds to at most two decimals by formatting and parsing back. US symbols keep a dot as the
	 * separator, which Double.valueOf needs. Example: 12.3456 becomes '12.35' and then 12.35, and
	 * 40.0 becomes '40' and then 40.0; if parsing fails the result stays 0.0.
	 */
	double roundTwoDecimals(double d) {
		Double result = 0.0;

		Double.valueOf(0.0);
		try {
			DecimalFormat twoDForm = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US));

			result = Double.valueOf(twoDForm.format(d));

		} catch (Exception e) {
			Log.w("LoadApps", "roundTwoDecimals FormatError " + e.toString());
		}

		return result;

	}

	// Loads the real app icons in the background and refreshes the grid
	class PhotosLoader extends Thread {

		/**
		 * Field initializers run on the thread that creates the loader, not inside run(). So the
		 * list is copied there, and the interface thread can shrink or replace mApplications
		 * while this loader reads its copy.
		 */
		int DefaulIconSize = (int) getResources().getDimension(android.R.dimen.app_icon_size);
		PackageManager manager = getPackageManager();
		ArrayList<ApplicationInfo> apps = new ArrayList<ApplicationInfo>(mApplications);

		@Override
		public void run() {

			// The copy holds the same ApplicationInfo objects as mApplications, so setting icon
			// here changes what the adapters draw on the next refresh.
			for (int i = 0; i < apps.size(); i++) {

				// Entries without an intent, such as the memory and folder entries added in
				// favorites mode, keep their icon.
				if (apps.get(i).intent != null) {

					Drawable img;

					try {

						ActivityInfo info = apps.get(i).intent.resolveActivityInfo(manager, 0);
						img = info.loadIcon(manager);
						img.setBounds(0, 0, DefaulIconSize, DefaulIconSize);
						apps.get(i).icon = img;

					} catch (Exception e) {
						Log.w("LoadApps", "Error Photo Loader: " + apps.get(i).apppackage);
						continue;
					}

					// Adapters must be notified on the interface thread, so the refresh is posted
					// to the grid once per loaded icon.
					GlobalGridView.post(new Runnable() {
						public void run() {
							((BaseAdapter) GlobalAdapter).notifyDataSetChanged();
						}
					});
				}

				// Thread.interrupted also clears the flag. An item that fails to load skips this
				// check through continue, so the loop stops at the next item that gets this far.
				if (Thread.interrupted()) {
					return;
				}
			}
		}
	}

	/**
	 * Replaces one favorite slot: the old row for FavAppIdx is deleted, a type 3 row with an empty
	 * category is written for the app at SelectedAppIdx with the slot index as last argument, and
	 * the widget is told to redraw. SelectedAppIdx is a grid position from
	 * FavMultiAppsGridAdapter, which lists mApplications in order.
	 */
	private static void SaveSelectedFav(Integer SelectedAppIdx, Integer FavAppIdx, Context context) {
		AppsDBAdapter db = new AppsDBAdapter(context);
		db.open();

		db.deleteFavApp(FavAppIdx);
		db.insertApp(
				3,
				"",
				mApplications.get(SelectedAppIdx).title.toString().trim(),
				mApplications.get(SelectedAppIdx).pkgclass.toString().trim(),
				mApplications.get(SelectedAppIdx).apppackage.toString(),
				FavAppIdx);

		Log.w("LoadApps", "FavApp Inserted " + mApplications.get(SelectedAppIdx).apppackage.toString() + " for " + FavAppIdx.toString());

		db.close();

		UpdateWidgetButtons(context);
	}

	/**
	 * Asks which of the two favorite docks to edit; a pick sets FavDockCnt and opens
	 * ShowFavoritesDlg, and cancelling closes the activity.
	 */
	protected void ShowWhichFavsDockDlg() {

		final int ItemsCount = 2;

		final ArrayList<String> settingNames = new ArrayList<String>(ItemsCount);

		settingNames.add("Favorite One");
		settingNames.add("Favorite Two");

		final Dialog dialog;
		LayoutInflater li;
		View v;
		dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
		li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		v = li.inflate(R.layout.settingslistview, (ViewGroup) findViewById(R.id.layout_root));
		dialog.setContentView(v);

		LinearLayout hdrll1 = (LinearLayout) v.findViewById(R.id.hdr_layout);
		hdrll1.setBackgroundDrawable(DlgDrw.getDlgMainBkgndDrw(MainColor));

		LinearLayout hdrll2 = (LinearLayout) v.findViewById(R.id.layout_root);
		hdrll2.setBackgroundDrawable(DlgDrw.getDlgSettingsHdrDrw(MainColor, BkgndColor, 0));

		TextView DialogTitleView = (TextView) v.findViewById(R.id.text);
		DialogTitleView.setText("Select Favorite Dock to Edit:");
		DialogTitleView.setTextAppearance(this, R.style.DlgHdr);
		DialogTitleView.setTextColor(BkgndColor == Color.BLACK ? Color.WHITE : Color.BLACK);

		ListAdapter adapter = new SettingsAdapter(this, settingNames);

		ListView lv = (ListView) v.findViewById(R.id.listview);
		lv.setAdapter(adapter);
		lv.setBackgroundColor(BkgndColor);
		lv.setDivider(new ColorDrawable(MainColor));
		lv.setDividerHeight(1);

		lv.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int which, long id) {
				FavDockCnt = which + 1;
				ShowFavoritesDlg();
				dialog.dismiss();
			}
		});

		dialog.setOnCancelListener(new OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
				finish();
			}
		});

		overridePendingTransition(android.R.anim.fade_in, 0);

		dialog.show();
	}

	/**
	 * Shows the ten slots of the selected dock. Twenty slots are loaded, covering both docks, and
	 * each slot is drawn in the layout in reverse order within its row of five. Example: on dock
	 * two, slot 13 is FavIdxOffset 10 plus 3 and goes to title2. Tapping a slot opens ShowAppsDlg
	 * for it; cancelling ends the process.
	 */
	protected void ShowFavoritesDlg() {

		Log.w("LoadApps", "ShowFavoritesDlg");

		SharedPreferences settings = getBaseContext().getSharedPreferences("settings", MODE_PRIVATE);
		int WDockMode = settings.getInt("WDockMode", 1);

		int FavMaxCnt = 20;

		loadFavAppDB(FavMaxCnt);

		int FavIdxOffset = 0;

		// The second dock uses favorites 10 to 19
		if (FavDockCnt == 2) {
			FavIdxOffset = 10;
		}

		dialogFavorites = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
		LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = li.inflate(R.layout.favlistview8by2, (ViewGroup) findViewById(R.id.layout_root));
		dialogFavorites.setContentView(v);

		LinearLayout hdrll1 = (LinearLayout) v.findViewById(R.id.hdr_layout);
		hdrll1.setBackgroundDrawable(DlgDrw.getDlgMainBkgndDrw(MainColor));
		
		LinearLayout mrll1 = (LinearLayout) v.findViewById(R.id.multiviewrow1);
		mrll1.setBackgroundColor(BkgndColor);

		LinearLayout mrll2 = (LinearLayout) v.findViewById(R.id.multiviewrow2);
		mrll2.setBackgroundColor(BkgndColor);

		LinearLayout hdrll2 = (LinearLayout) v.findViewById(R.id.layout_root);
		hdrll2.setBackgroundDrawable(DlgDrw.getDlgSettingsHdrDrw(MainColor, BkgndColor, 0));

		TextView DialogTitleView = (TextView) v.findViewById(R.id.text);
		String DlgMsg = "Edit Favorites Apps:";

		// Dock modes 3, 4 and 6 are the ones onPostExecute routes through ShowWhichFavsDockDlg, so
		// only they name the dock in the title.
		if (WDockMode == 3 || WDockMode == 4 || WDockMode == 6) {

			if (FavDockCnt == 1) {
				DlgMsg = "Edit Favorites Dock One:";
			} else {
				DlgMsg = "Edit Favorites Dock Two:";
			}
		}

		DialogTitleView.setText(DlgMsg);
		DialogTitleView.setTextAppearance(this, R.style.DlgHdr);
		DialogTitleView.setTextColor(BkgndColor == Color.BLACK ? Color.WHITE : Color.BLACK);

		TextView DialogHintView = (TextView) v.findViewById(R.id.hint);
		DialogHintView.setVisibility(ShowHints ? View.VISIBLE : View.GONE);
		DialogHintView.setText("Press on icons to change that location app.");
		DialogHintView.setTextColor(BkgndColor == Color.BLACK ? Color.WHITE : Color.BLACK);

		getFavTextView(mfavs.get(FavIdxOffset + 0), (TextView) v.findViewById(R.id.title5), FavIdxOffset + 0);
		getFavTextView(mfavs.get(FavIdxOffset + 1), (TextView) v.findViewById(R.id.title4), FavIdxOffset + 1);
		getFavTextView(mfavs.get(FavIdxOffset + 2), (TextView) v.findViewById(R.id.title3), FavIdxOffset + 2);
		getFavTextView(mfavs.get(FavIdxOffset + 3), (TextView) v.findViewById(R.id.title2), FavIdxOffset + 3);
		getFavTextView(mfavs.get(FavIdxOffset + 4), (TextView) v.findViewById(R.id.title1), FavIdxOffset + 4);
		getFavTextView(mfavs.get(FavIdxOffset + 5), (TextView) v.findViewById(R.id.title10), FavIdxOffset + 5);
		getFavTextView(mfavs.get(FavIdxOffset + 6), (TextView) v.findViewById(R.id.title9), FavIdxOffset + 6);
		getFavTextView(mfavs.get(FavIdxOffset + 7), (TextView) v.findViewById(R.id.title8), FavIdxOffset + 7);
		getFavTextView(mfavs.get(FavIdxOffset + 8), (TextView) v.findViewById(R.id.title7), FavIdxOffset + 8);
		getFavTextView(mfavs.get(FavIdxOffset + 9), (TextView) v.findViewById(R.id.title6), FavIdxOffset + 9);

		dialogFavorites.setOnCancelListener(new OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		});

		overridePendingTransition(android.R.anim.fade_in, 0);

		dialogFavorites.show();
	}

	/**
	 * Binds one favorite slot to its place in the favorites layout and returns the same view.
	 * Bounds are set because the placeholder icon and the folder and memory icons come without
	 * them. The click opens ShowAppsDlg for slot idx before dismissing the favorites dialog.
	 */
	private TextView getFavTextView(ApplicationInfo mFav, TextView nameTxVw, final int idx) {

		final int DefaulIconSize = (int) getResources().getDimension(android.R.dimen.app_icon_size);

		nameTxVw.setText(mFav.title);

		nameTxVw.setTextAppearance(this, R.style.MultiAppName);

		nameTxVw.setTextColor(BkgndColor == Color.BLACK ? Color.WHITE : Color.BLACK);

		nameTxVw.setBackgroundDrawable(DlgDrw.getAppDrwSelector(BttSelectedColor));

		Drawable img = mFav.icon;

		img.setBounds(0, 0, DefaulIconSize, DefaulIconSize);

		nameTxVw.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Log.w("LoadApps", "Favorite Selected " + String.valueOf(idx));
				ShowAppsDlg(idx, false);
				dialogFavorites.dismiss();
				Log.w("LoadApps", "Favorite Selected " + String.valueOf(idx));
			}
		});

		nameTxVw.setCompoundDrawables(null, img, null, null);

		return nameTxVw;
	}

	/**
	 * Grid over mfavs in slot order; like AppsGridAdapter it relies on icon bounds set elsewhere.
	 */
	static class FavsGridAdapter extends BaseAdapter {

		private static final int RESOURCE = R.layout.gridapplication;
		private Context mContext;
		private LayoutInflater inflater;

		public FavsGridAdapter(Context c) {
			mContext = c;
			inflater = LayoutInflater.from(c);
		}

		public int getCount() {
			return mfavs.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			final TextView nameTxVw;

			if (convertView == null) {
				convertView = inflater.inflate(RESOURCE, null);

				nameTxVw = ((TextView) convertView.findViewById(R.id.label));

				convertView.setTag(nameTxVw);
			} else {
				nameTxVw = (TextView) convertView.getTag();
			}

			ApplicationInfo cat = mfavs.get(position);

			nameTxVw.setText(cat.title);

			nameTxVw.setTextAppearance(mContext, R.style.MultiAppName);

			Drawable img = cat.icon;

			nameTxVw.setTextColor(BkgndColor == Color.BLACK ? Color.WHITE : Color.BLACK);

			nameTxVw.setCompoundDrawables(null, img, null, null);

			return convertView;
		}
	}

	/**
	 * Grid over mApplications for picking a favorite; bounds are set on each bind because the
	 * memory and folder entries added first in favorites mode have icons without bounds. Text
	 * color is set only at inflation, as in MemGridAppsAdapter.
	 */
	static class FavMultiAppsGridAdapter extends BaseAdapter {

		private static final int RESOURCE = R.layout.gridapplication;

		private Context mContext;
		private LayoutInflater inflater;
		private int DefaulIconSize;

		public FavMultiAppsGridAdapter(Context c) {
			mContext = c;
			inflater = LayoutInflater.from(c);
			DefaulIconSize = (int) c.getResources().getDimension(android.R.dimen.app_icon_size);
		}

		public int getCount() {
			return mApplications.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			TextView nameTxVw;

			if (convertView == null) {
				convertView = inflater.inflate(RESOURCE, null);
				nameTxVw = ((TextView) convertView.findViewById(R.id.label));

				nameTxVw.setTextColor(BkgndColor == Color.BLACK ? Color.WHITE : Color.BLACK);

				convertView.setTag(nameTxVw);

			} else {
				nameTxVw = (TextView) convertView.getTag();
			}

			nameTxVw.setText(mApplications.get(position).title);

			Drawable img = mApplications.get(position).icon;
			img.setBounds(0, 0, DefaulIconSize, DefaulIconSize);

			nameTxVw.setCompoundDrawables(null, img, null, null);

			return convertView;
		}
	}

	/**
	 * Grid over mApplications for multi-select. The background is set on every bind from
	 * appordidx, since a recycled row would otherwise keep the selection look of the entry it
	 * showed before.
	 */
	static class MultiAppsSelectionGridAdapter extends BaseAdapter {

		private static final int RESOURCE = R.layout.gridapplication;
		private LayoutInflater inflater;
		private int DefaulIconSize;

		public MultiAppsSelectionGridAdapter(Context c) {
			inflater = LayoutInflater.from(c);
			DefaulIconSize = (int) c.getResources().getDimension(android.R.dimen.app_icon_size);
		}

		public int getCount() {
			return mApplications.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			final TextView nameTxVw;

			if (convertView == null) {
				convertView = inflater.inflate(RESOURCE, null);
				nameTxVw = ((TextView) convertView.findViewById(R.id.label));
				nameTxVw.setTextColor(BkgndColor == Color.BLACK ? Color.WHITE : Color.BLACK);

				convertView.setTag(nameTxVw);

			} else {
				nameTxVw = (TextView) convertView.getTag();
			}

			nameTxVw.setText(mApplications.get(position).title);
			Drawable img = mApplications.get(position).icon;
			img.setBounds(0, 0, DefaulIconSize, DefaulIconSize);

			if (mApplications.get(position).appordidx == 1) {
				nameTxVw.setBackgroundDrawable(DlgDrw.getAppSelected(BttSelectedColor, BkgndColor));
			} else {
				nameTxVw.setBackgroundDrawable(DlgDrw.getAppDrwSelector(BttSelectedColor));
			}

			nameTxVw.setCompoundDrawables(null, img, null, null);

			return convertView;
		}
	}

	/**
	 * Fills mfavs with MaxFavApps entries, one per slot. Stored favorites are read into maps from
	 * slot (column 6) to package (column 5) and class (column 4); a later row with the same slot
	 * replaces an earlier one. Each slot is matched against mApplications, which in favorites mode
	 * also holds the memory and folder entries. A match reuses that same object with appordidx set
	 * to the slot; anything else gets the placeholder.
	 */
	private void loadFavAppDB(Integer MaxFavApps) {

		final Drawable ClearIcon = getResources().getDrawable(R.drawable.unkfav);
		mfavs = new ArrayList<ApplicationInfo>(MaxFavApps);
		mfavs.clear();

		Map<Integer, String> FavMapPkg = new TreeMap<Integer, String>();
		Map<Integer, String> FavMapClass = new TreeMap<Integer, String>();

		AppsDBAdapter db = new AppsDBAdapter(this);
		db.open();

		Cursor cursor = db.getFavsApps();

		while (cursor.moveToNext()) {

			FavMapPkg.put(cursor.getInt(6), cursor.getString(5));
			FavMapClass.put(cursor.getInt(6), cursor.getString(4));
		}

		for (int i = 0; i < MaxFavApps; i++) {

			ApplicationInfo application;
			Boolean pkgFound = false;
			application = new ApplicationInfo();

			if (FavMapPkg.get(i) != null && !FavMapPkg.get(i).equals("")) {

				for (int j = 0; j < mApplications.size(); j++) {

					// A match needs both package and class, so a package stored with a class that
					// is not in the loaded list does not match.
					if (mApplications.get(j).apppackage.equals(FavMapPkg.get(i))
							&& mApplications.get(j).pkgclass.equals(FavMapClass.get(i))) {
						pkgFound = true;
					} else {
						pkgFound = false;
						continue;
					}

					// The object from mApplications is shared, so its appordidx now holds the slot
					// index for the rest of this run.
					application = mApplications.get(j);
					application.appordidx = i;
					mfavs.add(application);
					Log.w("LoadApps", "Favorite Found: " + FavMapPkg.get(i) + " " + String.valueOf(i) + " "
							+ application.appordidx);
					break;
				}

				if (pkgFound == false) {
					Log.w("LoadApps", "Favorite Pkg Idx Removed: " + FavMapPkg.get(i));
				}

			}

			// Reached both when the slot has no stored row and when the stored app was not found
			// in the loaded list.
			if (pkgFound == false) {

				application.icon = ClearIcon;
				application.title = "Press to Select";
				application.appordidx = i;
				mfavs.add(application);

				Log.w("LoadApps", "Empty Fav Found: " + FavMapPkg.get(i) + " " + String.valueOf(i) + " "
						+ application.appordidx);

				if (FavMapPkg.get(i) == null) {

					Log.w("LoadApps", "Favorite Null Found: " + FavMapPkg.get(i) + " " + String.valueOf(i) + " "
							+ application.appordidx);
				}

			}
		}

		db.close();
	}

	/**
	 * Trims a category by walking its rows in cursor order and deleting by package once the
	 * running count reaches MaxDateApps.
	 */
	private void GetMaxDateApps(int MaxDateApps, String category) {

		AppsDBAdapter db = new AppsDBAdapter(this);
		db.open();

		Log.w("LoadApps", "OpenDB");

		Cursor c = db.getAppsCategory(category);

		Log.w("LoadApps", "getAppsCategory AppDate");

		int AppDateCount = 0;

		// Keep only the first MaxDateApps - 1 apps of the category
		while (c.moveToNext()) {
			AppDateCount += 1;

			// Example: MaxDateApps 5 and seven rows give counts 1 to 7; rows 5, 6 and 7 are
			// deleted and four remain.
			if (AppDateCount >= MaxDateApps) {
				db.deleteCategoryPkgApp(category, c.getString(5));
			}

			Log.w("LoadApps", "getAppsCategory AppDate " + String.valueOf(AppDateCount));
		}

		db.close();
	}

	/**
	 * Picks the app for favorite slot FavIdx from mApplications. The title shows the slot counted
	 * from one, and the marker image follows the same reversed order as ShowFavoritesDlg. Example:
	 * FavIdx 12 gives offset 10, array index 2 and the image selfav3, under the title 'Select
	 * Favorite #13 :'. With FastFinish, as used for 'WFavorite' modes, a pick or cancel records
	 * FastFinish and closes the activity.
	 */
	private void ShowAppsDlg(Integer FavIdx, boolean FastFinish) {

		Log.w("LoadApps", "UI Favorites Selected " + FavIdx);

		// Refreshes the folder-favorite count from the database before the light-version check in
		// the click handler uses it.
		setIsInstaDockLightFolderCnt();

		Dialog dialog;
		LayoutInflater li;
		View v;
		dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
		li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		v = li.inflate(R.layout.favgridview, (ViewGroup) findViewById(R.id.layout_root));
		dialog.setContentView(v);

		LinearLayout hdrll1 = (LinearLayout) v.findViewById(R.id.hdr_layout);
		hdrll1.setBackgroundDrawable(DlgDrw.getDlgMainBkgndDrw(MainColor));

		LinearLayout hdrll2 = (LinearLayout) v.findViewById(R.id.layout_root);
		hdrll2.setBackgroundDrawable(DlgDrw.getDlgSettingsHdrDrw(MainColor, BkgndColor, 0));

		TextView DialogTitleView = (TextView) v.findViewById(R.id.text);
		DialogTitleView.setText("Select Favorite #" + String.valueOf(FavIdx.intValue() + 1) + " :");
		DialogTitleView.setTextAppearance(this, R.style.DlgHdr);
		DialogTitleView.setTextColor(BkgndColor == Color.BLACK ? Color.WHITE : Color.BLACK);

		Integer FavIdxOffset = 0;

		if (FavIdx > 9) {
			FavIdxOffset = 10;
		}

		Integer IconArray_SelFav[] = { R.drawable.selfav5, R.drawable.selfav4, R.drawable.selfav3, R.drawable.selfav2,
				R.drawable.selfav1, R.drawable.selfav10, R.drawable.selfav9, R.drawable.selfav8, R.drawable.selfav7,
				R.drawable.selfav6 };

		ImageView SelectedFavImg = (ImageView) v.findViewById(R.id.selectedfavimg);
		SelectedFavImg.setImageDrawable(getBaseContext().getResources().getDrawable(
				IconArray_SelFav[FavIdx - FavIdxOffset]));

		GlobalAdapter = new FavMultiAppsGridAdapter(this);
		GlobalGridView = (GridView) v.findViewById(R.id.gridview);

		GlobalGridView.setAdapter(GlobalAdapter);
		GlobalGridView.setBackgroundColor(BkgndColor);
		GlobalGridView.setSelector(DlgDrw.getCategoryDrwSelector(MainColor, BkgndColor, BttSelectedColor, GradientMode));

		LaunchPhotoLoader();

		final Dialog dialog1 = dialog;
		GlobalGridView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int which, long id) {

				// In the light version a folder pick is refused once the folder count reaches the
				// limit; nothing is saved, but the branches below still close or return as they do
				// after a save.
				if (IsLightVersion && IsInstaDockLightFolderCnt >= IsInstaDockLightFolderLimit
						&& mApplications.get(which).apppackage.toString().equals("InstaDockWidget.FolderFavorite")) {

					Toast.makeText(
							getBaseContext(),
							"Only " + Integer.toString(IsInstaDockLightFolderLimit)
									+ " category folder can be assigned to Favorites.\nUpgrade to InstaDockPlus for unlimited category folders.",
							Toast.LENGTH_LONG).show();
				} else {
					SaveSelectedFav(which, FavIdx, getBaseContext());
				}

				// Three exits: back to InstaDockActivity when it started this one, closing the
				// activity in fast-finish mode, or back to the favorites editor.
				if (getIntent().hasExtra("IsInstaDockActivity")) {
					Intent InstaDockActivity = new Intent(getApplicationContext(), InstaDockActivity.class);
					InstaDockActivity.putExtra("ShowInstaDock", true);

					startActivity(InstaDockActivity);

					overridePendingTransition(R.anim.slide_up_in, android.R.anim.fade_out);

					finish();

				} else if (FastFinish) {

					SharedPreferences settings = getSharedPreferences("settings", MODE_PRIVATE);

					SharedPreferences.Editor editor = settings.edit();
					editor.putBoolean("FastFinish", true);
					editor.commit();

					finish();

				} else {
					dialogSettingPosition = which;
					// The favorites dialog is opened here, so the dismiss listener must not open
					// a second one.
					dialog1.setOnDismissListener(null);
					dialog1.dismiss();
					ShowFavoritesDlg();
				}
			}
		});

		// Back in the normal editor calls dismiss here, and the dismiss listener below then
		// reopens the favorites editor.
		dialog.setOnCancelListener(new OnCancelListener() {
			public void onCancel(DialogInterface dialog) {

				if (getIntent().hasExtra("IsInstaDockActivity")) {
					Intent InstaDockActivity = new Intent(getApplicationContext(), InstaDockActivity.class);
					InstaDockActivity.putExtra("ShowInstaDock", true);
					startActivity(InstaDockActivity);
					overridePendingTransition(R.anim.slide_up_in, android.R.anim.fade_out);
					finish();

				} else if (FastFinish) {
					SharedPreferences settings = getBaseContext().getSharedPreferences("settings", MODE_PRIVATE);
					SharedPreferences.Editor editor = settings.edit();
					editor.putBoolean("FastFinish", true);
					editor.commit();

					finish();
				} else {
					dialog1.dismiss();
				}
			}
		});

		// A Dialog calls this after every dismissal, cancels included, so it also runs after the
		// cancel handler above. A pick in the normal editor removes it first.
		dialog.setOnDismissListener(new OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {

				if (getIntent().hasExtra("IsInstaDockActivity")) {
					Intent InstaDockActivity = new Intent(getApplicationContext(), InstaDockActivity.class);
					InstaDockActivity.putExtra("ShowInstaDock", true);
					startActivity(InstaDockActivity);
					overridePendingTransition(R.anim.slide_up_in, android.R.anim.fade_out);
					finish();
				} else
					ShowFavoritesDlg();
			}
		});

		overridePendingTransition(android.R.anim.fade_in, 0);

		dialog.show();
	}

	/**
	 * List rows for plain strings, used by the dock chooser and the category chooser; ArrayAdapter
	 * keeps the list and supplies getItem.
	 */
	static class SettingsAdapter extends ArrayAdapter {

		private static final int RESOURCE = R.layout.setting;

		private LayoutInflater inflater;

		public SettingsAdapter(Context context, ArrayList<String> apps) {
			super(context, RESOURCE, apps);

			inflater = LayoutInflater.from(context);
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			final TextView nameTxVw;

			if (convertView == null) {
				convertView = inflater.inflate(RESOURCE, null);

				nameTxVw = ((TextView) convertView.findViewById(R.id.settinglabel));

				convertView.setTag(nameTxVw);
			} else {
				nameTxVw = (TextView) convertView.getTag();
			}

			String settingName = (String) getItem(position);

			nameTxVw.setText(settingName);

			nameTxVw.setTextAppearance(getContext(), R.style.SettingText);

			nameTxVw.setTextColor(BkgndColor == Color.BLACK ? Color.WHITE : Color.BLACK);

			nameTxVw.setBackgroundDrawable(DlgDrw.getSettingDrwSelector(MainColor, BkgndColor, BttSelectedColor,
					GradientMode));

			return convertView;
		}

		static class ViewHolder {
		}
	}

	/**
	 * killBackgroundProcesses only ends processes of the package that are in the background and
	 * needs the KILL_BACKGROUND_PROCESSES permission; foreground apps are left running.
	 */
	public static void killThisPackageIfRunning(Context context, String packageName) {
		ActivityManager activityManager = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
		activityManager.killBackgroundProcesses(packageName);
	}

	/**
	 * Loads the data on a worker thread. onPreExecute, on the interface thread, sets the mode
	 * flags and shows a progress dialog; doInBackground runs loadApplicationsdb; onProgressUpdate
	 * moves the bar; onPostExecute opens the dialog for the mode. Progress runs from 0 to 80 while
	 * fillAllAppsDB rebuilds the app table and from 80 to 100 while rows are turned into list
	 * entries.
	 */
	public class BackgroundAsyncTask extends AsyncTask<Void, Integer, Boolean> {

		public ProgressDialog HorizontalDlg;
		public MyProgressDialog UndefinedDlg;
		/**
		 * true picks the MyProgressDialog without a percentage; false shows HorizontalDlg with the
		 * 0 to 100 bar, used for the first load, backup restore, manual update and unknown modes.
		 */
		boolean IsUnDefinedProgress = true;
		int progressNow = 0;

		/**
		 * Runs on the interface thread before the load and also refreshes FolderMode and
		 * IsLightVersion from the settings, which the load and the dialogs read later.
		 */
		@Override
		protected void onPreExecute() {

			Log.w("LoadApps", "onPreExecute AsyncTask");

			settings = getSharedPreferences("settings", MODE_PRIVATE);
			FolderMode = settings.getInt("FolderMode", 3);
			IsLightVersion = MainSettingsListView.isLightVersion(getBaseContext());

			HorizontalDlg = new ProgressDialog(SingleChoiceAppDlg.this);

			// Order matters: 'WFavorite' must be tested before 'Favorite', and 'FirstLoadDlg' is
			// already covered by the 'FirstLoad' test.
			if (SingleAppMode.contains("WFavorite")) {
				IsUnDefinedProgress = true;
				IsFavoriteMode = true;

			} else if (SingleAppMode.contains("Favorite")) {
				IsUnDefinedProgress = true;
				IsFavoriteMode = true;

			} else if (SingleAppMode.contains("Settings")) {
				IsUnDefinedProgress = true;

			} else if (SingleAppMode.contains("UnCategorized")) {
				IsUnCategorizedMode = true;
				IsUnDefinedProgress = true;

			} else if (SingleAppMode.contains("FirstLoad") || SingleAppMode.contains("FirstLoadDlg")) {
				IsUnDefinedProgress = false;
				HorizontalDlg
						.setMessage("Creating InstaDock Apps DataBase.\n\nThis is a ONE TIME PROCESS and could take a while.\n\nInstaDock will be shown in you Home Screen once this process is done.\n\n Thank You for your patience!");
			} else if (SingleAppMode.contains("MultiAppsSelection")) {
				IsMultiAppsSelection = true;
				IsUnDefinedProgress = true;

			} else if (SingleAppMode.contains("InRAMApps")) {
				IsRAMApps = true;
				IsUnDefinedProgress = true;

			} else if (SingleAppMode.contains("BackUpRestore") || SingleAppMode.contains("ManualUpdateAppList")) {

				if (SingleAppMode.contains("BackUpRestore"))
					IsBackUpRestoreMode = true;

				IsUnDefinedProgress = false;
				HorizontalDlg.setMessage("Updating Apps list...");

			} else {
				IsUnDefinedProgress = false;
				Log.w("LoadApps", "Thread onDismiss Cancel");
			}

			UndefinedDlg = new MyProgressDialog(SingleChoiceAppDlg.this);

			HorizontalDlg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			HorizontalDlg.setProgress(0);
			HorizontalDlg.incrementProgressBy(1);
			HorizontalDlg.setMax(100);
			HorizontalDlg.setCancelable(false);

			// Only one of the two dialogs is shown; onPostExecute dismisses both.
			if (IsUnDefinedProgress == false) {
				HorizontalDlg.show();
				UndefinedDlg.dismiss();
			} else {
				UndefinedDlg = MyProgressDialog.show(SingleChoiceAppDlg.this, "", "", false);
			}
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			return loadApplicationsdb();
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			HorizontalDlg.setProgress(values[0]);
		}

		/**
		 * Clearing the reference lets a later onResume start a new load.
		 */
		@Override
		protected void onCancelled() {
			mMyAsyncTask = null;
		}

		@Override
		protected void onPostExecute(Boolean finished) {

			Log.w("LoadApps", "Thread onPostExecute Mode: " + SingleAppMode);

			settings = getSharedPreferences("settings", MODE_PRIVATE);
			// Theme colors are parsed before any builder runs, since the dialogs read MainColor,
			// BkgndColor and BttSelectedColor.
			SetThemeColors(settings.getString("ThemeColors", DefaultThemeColors));

			// An exception while building a dialog, for instance after the activity has gone away,
			// closes the activity instead of ending the process.
			try {
				UndefinedDlg.dismiss();
				HorizontalDlg.dismiss();

				Log.w("LoadApps", "Thread After DlgDismiss");

				// Where a longer mode contains a shorter one the test order decides: 'Favorite' is
				// matched with equals so 'WFavorite12' reaches the next branch, and 'FirstLoadDlg'
				// is tested before 'FirstLoad'.
				if (SingleAppMode.equals("Favorite")) {

					SharedPreferences settings = getBaseContext().getSharedPreferences("settings", MODE_PRIVATE);
					int WDockMode = settings.getInt("WDockMode", 1);

					if (WDockMode == 3 || WDockMode == 4 || WDockMode == 6)
						ShowWhichFavsDockDlg();
					else
						ShowFavoritesDlg();

				} else if (SingleAppMode.contains("WFavorite")) {

					// The favorite index follows the "WFavorite" prefix
					Log.w("LoadApps", "SingleChoice WFavorite " + SingleAppMode.substring(9));
					// 'WFavorite' has nine characters, so 'WFavorite12' yields 12; a non-numeric
					// rest throws and lands in the catch, which finishes.
					Integer FavIdx = Integer.parseInt(SingleAppMode.substring(9).trim());
					ShowAppsDlg(FavIdx, true);

				} else if (SingleAppMode.equals("Settings")) {
					ShowAppSettings();
				} else if (SingleAppMode.equals("UnCategorized")) {
					ShowAppToCategorize();
				} else if (SingleAppMode.contains("InRAMApps")) {
					ShowInRAMApps();
				} else if (SingleAppMode.contains("FirstLoadDlg")) {
					// Hands over to the ShowAppsDlg activity once the first load is done.
					Log.i("LoadApps", "FirstLoadDlg End");
					Intent active = new Intent(SingleChoiceAppDlg.this, ShowAppsDlg.class);
					startActivity(active);
					finish();
				} else if (SingleAppMode.contains("FirstLoad")) {
					InstaDockWidget.getRecentApps(getApplicationContext(), 20, 1);
					InstaDockWidget.getFavsApps(getApplicationContext(), 20, 1);

					finish();
				} else if (SingleAppMode.contains("MultiAppsSelection")) {
					MultiSelectionUI();
				} else if (SingleAppMode.contains("ManualUpdateAppList")) {
					Toast.makeText(getBaseContext(), "Apps List Updated!", Toast.LENGTH_LONG).show();
					finish();

				} else if (SingleAppMode.equals("BackUpRestore")) {
					ShowMissingApps();
				} else
					Log.w("LoadApps", "Undefined Mode");

			} catch (Exception e) {
				Log.w("LoadApps", "Async Error. HOMEKEY Pressed", e);
				finish();
			}

			// Cleared so the next onResume, such as after onRestart, starts a fresh load.
			mMyAsyncTask = null;
		}

		// ColorsString holds three 9 char colors (#AARRGGBB) followed by a one digit gradient mode
		private void SetThemeColors(String ColorsString) {

			// Each color is cut from the front of the string and the rest kept. Example: the
			// 28-character DefaultThemeColors gives MainColor from characters 0 to 8, BkgndColor
			// and BttSelectedColor from the next two blocks of nine, and GradientMode 1 from the
			// last character.
			int StartChar = 0;
			int EndChar = 0;

			StartChar = 0;
			EndChar = 9;
			MainColor = Color.parseColor(ColorsString.substring(StartChar, EndChar));
			ColorsString = ColorsString.substring(EndChar);

			StartChar = 0;
			EndChar = 9;
			BkgndColor = Color.parseColor(ColorsString.substring(StartChar, EndChar));
			ColorsString = ColorsString.substring(EndChar);

			StartChar = 0;
			EndChar = 9;
			BttSelectedColor = Color.parseColor(ColorsString.substring(StartChar, EndChar));
			ColorsString = ColorsString.substring(EndChar);

			StartChar = 0;
			EndChar = 1;
			GradientMode = Integer.valueOf(ColorsString.substring(StartChar, EndChar));
		}

		/**
		 * Fills mApplications, and missingApps in restore mode, for the mode flags. RAM mode has
		 * its own path. Otherwise the all-apps table is refilled when empty, and the first-load
		 * modes stop there. The rest walk either the all-apps rows or, in restore mode, the
		 * categorized rows, turning each package and class into an intent. Returns false only when
		 * the task is cancelled.
		 */
		private boolean loadApplicationsdb() {

			int DefaulIconSize = (int) getResources().getDimension(android.R.dimen.app_icon_size);

			PackageManager manager = getPackageManager();

			if (IsRAMApps == true) {
				LoadRAMApps(manager);
				return true;
			}

			AppsDBAdapter db = new AppsDBAdapter(getBaseContext());
			db.open();

			// The rebuild modes empty the all-apps table so the check below refills it from the
			// package manager.
			if (SingleAppMode.contains("FirstLoad") || SingleAppMode.contains("FirstLoadDlg")
					|| SingleAppMode.contains("ManualUpdateAppList") == true) {

				db.deleteAllCategoryALL();
			}

			ArrayList<String> CategorizedPkgArray = new ArrayList<String>();

			// Collected by package only, so any activity of a package that sits in some category
			// counts as categorized.
			if (IsUnCategorizedMode == true) {
				Cursor cCursor = db.getAllCategorizedApps(1);

				while (cCursor.moveToNext()) {
					CategorizedPkgArray.add(cCursor.getString(5));
					Log.w("LoadApps", "Catego: " + cCursor.getString(2) + " " + cCursor.getString(5));
				}
			}

			Map<String, String> pkgCategory = new TreeMap<String, String>();

			if (IsMultiAppsSelection == true) {
				Cursor cc = db.getAppsCategory(category);

				while (cc.moveToNext()) {
					// Key and value are both the package followed by the class, e.g. 'pkg' and
					// 'cls' give 'pkgcls'; the containsValue test below matches the same
					// concatenation.
					pkgCategory.put(cc.getString(5) + cc.getString(4), cc.getString(5) + cc.getString(4));
				}
			}

			Cursor tCursor = db.getAppsCategoryALL();
			Cursor cursor;

			// An empty table, on first use or after the clear above, is refilled; a cancel during
			// the refill ends the load with false.
			if (tCursor.getCount() == 0) {

				if (fillAllAppsDB(getBaseContext()) == false) {
					Log.w("LoadApps", "Thread Canceled");
					db.close();
					return false;
				}
				tCursor.close();

			}

			if (SingleAppMode.contains("FirstLoad") || SingleAppMode.contains("FirstLoadDlg") == true) {
				publishProgress(100);
				db.close();
				return true;
			} else {

				// Restore mode walks the categorized rows instead, so a package saved in a
				// category but no longer installed lands in missingApps.
				if (IsBackUpRestoreMode == true) {
					Log.w("LoadApps", "IsBackUpRestoreMode");
					cursor = db.getAllCategorizedApps(1);
					missingApps = new ArrayList<ApplicationInfo>(cursor.getCount());
					missingApps.clear();
					Log.w("LoadApps", "Apps Categorized for missing: " + String.valueOf(cursor.getCount()));
				} else
					cursor = db.getAppsCategoryALL();

				int CatCnt = 0;
				Cursor ccc;
				Cursor CatCursor = db.getAllCategories();

				// CatCnt stays 0 outside the favorites modes, which keeps the memory and folder
				// entries out of the list. With no categories yet, the preloaded ones are inserted
				// first.
				if (SingleAppMode.contains("Favorite") || SingleAppMode.contains("WFavorite")) {
					CatCnt = CatCursor.getCount();

					if (CatCnt == 0) {
						ShowAppsDlg.InsertPreLoadedCategories(db, getBaseContext().getPackageName());
						CatCursor = db.getAllCategories();
						CatCnt = CatCursor.getCount();
					}
				}

				Map<String, String> pkgFavorites = new TreeMap<String, String>();
				if (SingleAppMode.contains("Favorite") || SingleAppMode.contains("WFavorite")) {
					ccc = db.getFavsApps();

					while (ccc.moveToNext()) {
						pkgFavorites.put(ccc.getString(5) + ccc.getString(4), ccc.getString(5) + ccc.getString(4));
					}
				}

				// Capacity covers every row, every category and the one memory entry.
				mApplications = new ArrayList<ApplicationInfo>(cursor.getCount() + CatCnt + 1);
				mApplications.clear();

				final Drawable ClearIconImg = getBaseContext().getResources().getDrawable(R.drawable.clearicon);
				ClearIconImg.setBounds(0, 0, DefaulIconSize, DefaulIconSize);

				// In favorites mode the memory tool and the category folders are offered first
				if (CatCnt != 0) {
					final ApplicationInfo applicationMem = new ApplicationInfo();
					applicationMem.apppackage = "InstaDockWidget.AppKiller";
					applicationMem.pkgclass = "InstaDockWidget.AppKiller";
					applicationMem.icon = getBaseContext().getResources().getDrawable(R.drawable.flashmemory3);
					applicationMem.title = "InstaDock Memory";
					applicationMem.category = "";
					mApplications.add(applicationMem);

					while (CatCursor.moveToNext()) {

						// Categories are compared by column 2 and titled from column 3; the
						// recently-installed category is not offered as a folder.
						if (CatCursor.getString(2).equals("{InstaDockRecInstalledCat") == false) {

							ApplicationInfo application = new ApplicationInfo();

							application.apppackage = "InstaDockWidget.FolderFavorite";
							// Folder entries share the folder pseudo package and carry the
							// category name at the end of the class; loadFavAppDB matches on both,
							// and setIsInstaDockLightFolderCnt counts them.
							application.pkgclass = "InstaDockWidget.FolderFavorite." + CatCursor.getString(3);
							application.icon = new BitmapDrawable(InstaDockWidget.getFolderFavIcon(getBaseContext(),
									CatCursor.getString(3), FolderMode, DefaulIconSize));
							application.title = CatCursor.getString(3);
							application.category = CatCursor.getString(3);

							mApplications.add(application);
						}
					}
				}

				Log.w("LoadApps", "Start For Loop");

				while (cursor.moveToNext()) {

					Log.w("LoadApps", "Inside For Loop");

					// Checked once per row so the cancel from onUserLeaveHint stops the walk
					// promptly.
					if (isCancelled() == true) {
						Log.w("LoadApps", "Thread  Canceled");
						db.close();
						return false;
					} else {

						final ApplicationInfo application = new ApplicationInfo();

						try {
							Log.w("LoadApps", "Inside For Loop Pkg: " + cursor.getString(5).toString() + " "
									+ cursor.getString(4));

							application.apppackage = cursor.getString(5);
							application.pkgclass = cursor.getString(4);

							// Builds the launch intent with new-task and reset-task flags from the
							// stored package and class; application.intent is read right after,
							// and PhotosLoader later resolves it again for the icon.
							application.setActivity(new ComponentName(application.apppackage,
									(String) application.pkgclass), Intent.FLAG_ACTIVITY_NEW_TASK
									| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

							// resolveActivityInfo returns null when the activity is not installed.
							// Only the branches that call info.loadIcon use it, so a vanished
							// activity reaches the catch in restore mode and for current
							// favorites; in the other modes it stays listed with the placeholder
							// icon.
							ActivityInfo info = application.intent.resolveActivityInfo(manager, 0);

							// Real icons are loaded here only for restore mode and current
							// favorites; the rest get the placeholder and PhotosLoader fills them
							// in after the dialog appears.
							if (!SingleAppMode.contains("Favorite") && !SingleAppMode.contains("WFavorite")) {
								if (IsBackUpRestoreMode == true)
									application.icon = info.loadIcon(manager);
								else
									application.icon = ClearIconImg;
							} else {
								if (pkgFavorites
										.containsValue(application.apppackage + application.pkgclass.toString())) {
									application.icon = info.loadIcon(manager);
								} else
									application.icon = ClearIconImg;
							}

							application.title = cursor.getString(3);
							application.category = "";

						} catch (Exception e) {
							Log.w("LoadApps", "Catch Missing App");

							// In restore mode a failed row becomes a missing-app entry with the
							// store icon; elsewhere it is only logged and skipped.
							if (IsBackUpRestoreMode == true) {
								try {
									application.apppackage = cursor.getString(5);
									application.pkgclass = cursor.getString(4);
									application.title = cursor.getString(3);
									application.icon = getBaseContext().getResources().getDrawable(
											R.drawable.android_market_icon);
									application.category = "";

									missingApps.add(application);
									Log.w("LoadApps", "App Pkg IsBackUpRestoreMode Missing Pkg: "
											+ application.apppackage + " Title: " + cursor.getString(3));

								} catch (Exception ex) {
									Log.e("LoadApps", "exception", e);
									Log.w("LoadApps", "App Pkg IsBackUpRestoreMode Without Intent: "
											+ application.apppackage);
								}

							} else {
								Log.e("LoadApps", "exception", e);
								Log.w("LoadApps", "App Pkg Without Intent: " + application.apppackage);

							}

							// Progress maps the row position onto 80 to 100. Example: row 25 of 50
							// gives 80 + round(0.5 times 20) = 90.
							progressNow = 80 + (int) Math.round((cursor.getPosition() / (cursor.getCount() * 1.0)) * 20);
							publishProgress(progressNow);

							continue;
						}

						// The multi-select flag starts as 1 for apps already stored in the
						// category, so the grid opens with them marked.
						if (IsMultiAppsSelection == true) {

							if (pkgCategory.containsValue(application.apppackage + application.pkgclass.toString())) {
								application.appordidx = 1;
								Log.w("LoadApps", "Is " + category + ".");
							} else {
								application.appordidx = 0;
								Log.w("LoadApps", "Is not" + category + ".");
							}
						}

						progressNow = 80 + (int) Math.round((cursor.getPosition() / (cursor.getCount() * 1.0)) * 20);
						publishProgress(progressNow);

						// Uncategorized mode keeps only packages missing from CategorizedPkgArray,
						// restore mode adds nothing here because its list is missingApps, and
						// every other mode keeps the app.
						if (IsUnCategorizedMode == true) {

							if (CategorizedPkgArray.contains(application.apppackage) == false)
								mApplications.add(application);
						} else if (IsBackUpRestoreMode == false)
							mApplications.add(application);

					}
				}

				Log.w("LoadApps", "End For Loop");

				db.close();

				if (IsBackUpRestoreMode == true)
					missingApps.trimToSize();

				mApplications.trimToSize();

				return true;
			}
		}

		/**
		 * Records the running processes in the database and reloads the list from there. Stored
		 * in-RAM rows are cleared first, free and total memory are measured, each service process
		 * is mapped to the package of its service, and then each running process other than this
		 * app's own is sized, labelled and stored as a type 5 row. loadDBRam then builds
		 * mApplications from these rows with no filter.
		 */
		private void LoadRAMApps(PackageManager manager) {

			Log.w("LoadApps", "save_UpdateRAMCategory");

			AppsDBAdapter db = new AppsDBAdapter(getApplicationContext());
			db.open();

			db.deleteAllInRamApps();
			Log.w("LoadApps", "Deleting RAM Category");

			ActivityManager activityManager = (ActivityManager) getBaseContext().getSystemService(
					Context.ACTIVITY_SERVICE);
			ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();

			activityManager.getMemoryInfo(memoryInfo);

			// availMem is in bytes; dividing twice by 1024 gives MB, e.g. 734003200 bytes become
			// 700.
			FreeRam = (int) Math.round(memoryInfo.availMem / 1024.0 / 1024.0);

			TotalRam = getTotalDeviceRam();
			// Used memory is derived, not measured: a total of 2000 MB with 700 free gives 1300
			// used.
			UsedRam = TotalRam - FreeRam;

			Log.w("LoadApps",
					"Free Memory: " + String.valueOf(FreeRam) + "MB MB Used: " + String.valueOf(UsedRam)
							+ "MB Total: " + String.valueOf(TotalRam) + "MB ");

			List<ActivityManager.RunningServiceInfo> runningAppServices = activityManager
					.getRunningServices(Integer.MAX_VALUE);

			// One package per pid; when several services share a process the last one listed wins.
			Map<Integer, String> pidMapServices = new TreeMap<Integer, String>();

			for (ActivityManager.RunningServiceInfo runningAppServicesInfo : runningAppServices) {
				pidMapServices.put(runningAppServicesInfo.pid, runningAppServicesInfo.service.getPackageName());
				Log.w("LoadApps", "Service Found: " + runningAppServicesInfo.service.getPackageName());
			}

			List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager.getRunningAppProcesses();
			PackageManager pk = getPackageManager();

			for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : runningAppProcesses) {

				int[] pids = new int[1];
				pids[0] = runningAppProcessInfo.pid;

				// Queried one pid at a time, so the inner loop runs once per process.
				Debug.MemoryInfo[] memoryInfoArray = activityManager.getProcessMemoryInfo(pids);

				for (Debug.MemoryInfo pidMemoryInfo : memoryInfoArray) {

					try {

						// Any process whose name contains this app's package name, including its
						// extra processes, is left out.
						if (!runningAppProcessInfo.processName.contains(getApplicationContext().getPackageName())) {

							ApplicationInfo application = new ApplicationInfo();

							application.apppackage = runningAppProcessInfo.processName;
							// getTotalPss is in KB, so 20480 gives 20.0; the MB value is kept in
							// pkgclass as text, where MemGridAppsAdapter shows it and the
							// long-press kill parses it back.
							application.pkgclass = String.valueOf(roundTwoDecimals(pidMemoryInfo.getTotalPss() / 1024.0));
							application.category = "InRamApps";
							application.appordidx = 0;

							// A service process is marked as such; foreground and visible ones
							// count as Active, and anything less important counts as Idle.
							if (runningAppProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE) {
								Log.w("LoadApps", "Ram Previous Service Pkg: " + application.apppackage);
								// For a service process the package comes from the service map by
								// pid instead of the process name.
								application.apppackage = pidMapServices.get(runningAppProcessInfo.pid);
								application.title = "Service";
							} else if (runningAppProcessInfo.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE)
								application.title = "Active";
							else
								application.title = "Idle";

							Log.w("LoadApps",
									"App Importance: " + String.valueOf(runningAppProcessInfo.importance) + " "
											+ runningAppProcessInfo.processName);

							// The process name is used as a package name here; a name that is not
							// an installed package, such as a process with a colon suffix, throws
							// NameNotFoundException and the catch skips that process.
							android.content.pm.ApplicationInfo applicationt = pk.getApplicationInfo(application.apppackage, PackageManager.GET_META_DATA);

							application.title = application.title + "\n" + (String) applicationt.loadLabel(pk);

							// The stored title is importance, a newline, then the label, which is
							// the format loadDBRam splits; the last argument is the rounded PSS in
							// KB.
							db.insertApp(
									5,
									"InRamApps",
									(String) application.title,
									(String) application.pkgclass,
									application.apppackage,
									Math.round(pidMemoryInfo.getTotalPss()));
							Log.w("LoadApps", "Ram App Inserted " + application.apppackage);

						}

					} catch (Exception e) {
						Log.e("LoadApps", "exception", e);
						Log.w("LoadApps", "Ram Pkg Without Intent: " + runningAppProcessInfo.processName);
						continue;
					}
				}
			}

			Log.w("LoadApps", "LoadRAMApps End");
			db.close();

			loadDBRam(manager, "All");
		}

		// Reads the total device memory in MB from /proc/meminfo
		public int getTotalDeviceRam() {
			// Returns 0 when the file cannot be opened or the number cannot be parsed. Example:
			// the line 'MemTotal:  2048000 kB' splits on runs of spaces into 'MemTotal:',
			// '2048000' and 'kB', and 2048000 / 1024 gives 2000.
			int total = 0;

			BufferedReader pmi = null;

			try {
				pmi = new BufferedReader(new FileReader("/proc/meminfo"));
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
				return total;
			}

			try {
				String line;
				while ((line = pmi.readLine()) != null) {
					if (line.contains("MemTotal")) {
						String[] array = line.split(" +", 3);
						total = (int) Math.round(Long.parseLong(array[1]) / 1024.0);
						break;
					}
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					pmi.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			return total;
		}

		/**
		 * Rebuilds the all-apps table from the launcher activities. Each activity outside this
		 * app's own package is stored as a type -1 row whose category column holds a date string:
		 * the last-modified time of the package's source file as yyyyMMddHHmmss, or '19000101'
		 * when the package cannot be found. Returns false if the task is cancelled part way, true
		 * otherwise.
		 */
		public boolean fillAllAppsDB(Context context) {

			PackageManager manager = context.getPackageManager();
			Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
			mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

			List<ResolveInfo> apps = null;

			apps = manager.queryIntentActivities(mainIntent, 0);
			// Sorting by display label stores the rows in label order.
			Collections.sort(apps, new ResolveInfo.DisplayNameComparator(manager));

			if (apps != null) {
				final int count = apps.size();

				AppsDBAdapter db = new AppsDBAdapter(context);
				db.open();

				db.deleteAllCategoryALL();

				Log.w("LoadApps", "Start For Loop");

				for (int i = 0; i < count; i++) {

					if (isCancelled() == true) {
						Log.w("LoadApps", "Thread Canceled");
						db.close();
						return false;
					} else {
						ResolveInfo info = apps.get(i);

						String Title = info.loadLabel(manager).toString().trim();
						String PkgClass = info.activityInfo.name;
						final String Pkg = info.activityInfo.applicationInfo.packageName;

						// contains, not equals, so any package whose name includes this app's
						// package name is also left out.
						if (!Pkg.contains(context.getPackageName()) == true) {
							String AppDate = "19000101";

							try {
								String sourcefile = manager.getPackageInfo(Pkg, 1).applicationInfo.sourceDir;
								long installed = new File(sourcefile).lastModified();
								SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
								AppDate = sdf.format(installed);
							} catch (PackageManager.NameNotFoundException e) {

							}

							db.insertApp(-1, AppDate, Title, PkgClass, Pkg, 0);

							Log.w("LoadApps", "AppFromSystem Inserted " + Pkg + " Title " + Title + " Date " + AppDate
									+ " for ALL");

							// Progress maps activity i onto 0 to 80; for example activity 40 of
							// 100 gives 32. Skipped activities publish nothing.
							progressNow = (int) Math.round((i / (count * 1.0)) * 80);
							publishProgress(progressNow);
						}
					}
				}

				if (IsBackUpRestoreMode == true)
					InstaDockWidget.UpdateRecentlyInstalledApps(db, getBaseContext().getPackageName());

				db.close();
			}

			return true;
		}
	}

	/**
	 * Shows the running apps measured by LoadRAMApps, with memory figures in the header and hint.
	 * A long press kills one app, the four filter buttons reload the list from the stored rows,
	 * Refresh restarts the activity in RAM mode to measure again, and the kill button kills every
	 * listed app that matches the filter and is not excluded. The light version shows notices
	 * instead of killing.
	 */
	private void ShowInRAMApps() {

		Log.w("LoadApps", "ShowAppSettings");

		Dialog dialog;
		LayoutInflater li;
		View v;
		dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
		li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		v = li.inflate(R.layout.settingsgridviewramokcancel, (ViewGroup) findViewById(R.id.layout_root));
		dialog.setContentView(v);
		dialogSetting = dialog;

		LinearLayout hdrll1 = (LinearLayout) v.findViewById(R.id.hdr_layout);
		hdrll1.setBackgroundDrawable(DlgDrw.getDlgMainBkgndDrw(MainColor));

		LinearLayout hdrll2 = (LinearLayout) v.findViewById(R.id.layout_root);
		hdrll2.setBackgroundDrawable(DlgDrw.getDlgSettingsHdrDrw(MainColor, BkgndColor, 0));

		final TextView DialogTitleView = (TextView) v.findViewById(R.id.text);
		DialogTitleView.setText(getRAMDialogHdr());
		DialogTitleView.setTextAppearance(this, R.style.DlgHdr);
		DialogTitleView.setTextColor(BkgndColor == Color.BLACK ? Color.WHITE : Color.BLACK);

		final TextView DialogHintView = (TextView) v.findViewById(R.id.hint);
		DialogHintView.setVisibility(View.VISIBLE);
		DialogHintView.setText(getRAMDialogHint());
		DialogHintView.setTextColor(BkgndColor == Color.BLACK ? Color.WHITE : Color.BLACK);

		GlobalAdapter = new MemGridAppsAdapter(this);

		GlobalGridView = (GridView) v.findViewById(R.id.gridview);
		GlobalGridView.setAdapter(GlobalAdapter);
		GlobalGridView.setBackgroundColor(BkgndColor);
		GlobalGridView.setSelector(DlgDrw.getAppDrwSelector(BttSelectedColor));

		LaunchPhotoLoader();

		// Pressing an app toggles its exclusion from 'Kill All'
		GlobalGridView.setOnItemClickListener(new OnItemClickListener() {

			// The exclusion lives in the database as a type 6 'ExcludedRamApps' row, so it
			// survives refreshes; loadDBRam turns it back into appordidx 1.
			public void onItemClick(AdapterView<?> parent, View view, int which, long id) {

				AppsDBAdapter db = new AppsDBAdapter((Activity) view.getContext());
				db.open();

				if (mApplications.get(which).appordidx == 1) {
					mApplications.get(which).appordidx = 0;
					db.deleteExcludedRAMApp(mApplications.get(which).apppackage);
				} else {
					mApplications.get(which).appordidx = 1;
					db.insertApp(
							6,
							"ExcludedRamApps",
							mApplications.get(which).title.toString(),
							mApplications.get(which).pkgclass.toString(),
							mApplications.get(which).apppackage, 0);
				}

				db.close();

				((BaseAdapter) parent.getAdapter()).notifyDataSetChanged();
			}
		});

		GlobalGridView.setOnItemLongClickListener(new OnItemLongClickListener() {

			public boolean onItemLongClick(AdapterView<?> parent, View view, int which, long id) {

				if (IsLightVersion) {
					Toast.makeText(
							view.getContext(),
							"InstaDockLite Unavailable Feature\nGet this feature upgrading with InstaDockPlus Unlocker.",
							Toast.LENGTH_LONG).show();
				} else {

					// The header and hint are updated from the freed size without measuring again.
					// Example: 700 MB free and an app of 35.5 MB show 735 free, since the header
					// truncates to a whole number.
					FreeRam += Float.parseFloat(mApplications.get(which).pkgclass.toString());
					DialogTitleView.setText(getRAMDialogHdr());

					UsedRam -= Float.parseFloat(mApplications.get(which).pkgclass.toString());
					DialogHintView.setText(getRAMDialogHint());

					killThisPackageIfRunning((Activity) view.getContext(), mApplications.get(which).apppackage);

					AppsDBAdapter db = new AppsDBAdapter(getApplicationContext());
					db.open();
					db.deleteRamApps(mApplications.get(which).apppackage, (String) mApplications.get(which).pkgclass);
					db.close();

					// Removed last because the statements above still index the list with which.
					mApplications.remove(which);
					((BaseAdapter) parent.getAdapter()).notifyDataSetChanged();

				}

				return true;
			};
		});

		Button BttAll = (Button) v.findViewById(R.id.btnAll);
		Button BttService = (Button) v.findViewById(R.id.btnService);
		Button BttActive = (Button) v.findViewById(R.id.btnActive);
		Button BttIdle = (Button) v.findViewById(R.id.btnIdle);

		Button BttOK = (Button) v.findViewById(R.id.btnOk);

		final Button BttCancel = (Button) v.findViewById(R.id.btnCancel);

		BttAll.setBackgroundDrawable(DlgDrw.getButtonSelector(MainColor, BttSelectedColor, BkgndColor == Color.BLACK ? Color.BLACK : Color.WHITE));
		BttAll.setText("All");
		BttAll.setTextColor(BkgndColor == Color.BLACK ? Color.WHITE : Color.BLACK);
		BttAll.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				MainImportance = "All";
				BttCancel.setText("Kill " + MainImportance);
				// Each filter reloads mApplications from the rows stored at load time, so no new
				// measurement is taken; a new PhotosLoader is started because the old one holds a
				// copy of the previous list.
				loadDBRam(v.getContext().getPackageManager(), "All");
				((BaseAdapter) GlobalAdapter).notifyDataSetChanged();
				LaunchPhotoLoader();
			}
		});

		BttActive.setBackgroundDrawable(DlgDrw.getButtonSelector(MainColor, BttSelectedColor, BkgndColor == Color.BLACK ? Color.BLACK : Color.WHITE));
		BttActive.setText("Active");
		BttActive.setTextColor(BkgndColor == Color.BLACK ? Color.WHITE : Color.BLACK);
		BttActive.setOnClickListener(new OnClickListener() {
			public void onClick(View bv) {
				MainImportance = "Active";
				BttCancel.setText("Kill All " + MainImportance);
				loadDBRam(bv.getContext().getPackageManager(), "Active");
				((BaseAdapter) GlobalAdapter).notifyDataSetChanged();
				LaunchPhotoLoader();
			}
		});

		BttService.setBackgroundDrawable(DlgDrw.getButtonSelector(MainColor, BttSelectedColor, BkgndColor == Color.BLACK ? Color.BLACK : Color.WHITE));
		BttService.setText("Service");
		BttService.setTextColor(BkgndColor == Color.BLACK ? Color.WHITE : Color.BLACK);
		BttService.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				MainImportance = "Service";
				BttCancel.setText("Kill All " + MainImportance);
				loadDBRam(v.getContext().getPackageManager(), "Service");
				((BaseAdapter) GlobalAdapter).notifyDataSetChanged();
				LaunchPhotoLoader();
			}
		});

		BttIdle.setBackgroundDrawable(DlgDrw.getButtonSelector(MainColor, BttSelectedColor, BkgndColor == Color.BLACK ? Color.BLACK : Color.WHITE));
		BttIdle.setText("Idle");
		BttIdle.setTextColor(BkgndColor == Color.BLACK ? Color.WHITE : Color.BLACK);
		BttIdle.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				MainImportance = "Idle";
				BttCancel.setText("Kill All " + MainImportance);
				loadDBRam(v.getContext().getPackageManager(), "Idle");
				((BaseAdapter) GlobalAdapter).notifyDataSetChanged();
				LaunchPhotoLoader();
			}
		});

		BttOK.setBackgroundDrawable(DlgDrw.getButtonSelector(MainColor, BttSelectedColor, BkgndColor == Color.BLACK ? Color.BLACK : Color.WHITE));
		BttOK.setText("Refresh");
		BttOK.setTextColor(BkgndColor == Color.BLACK ? Color.WHITE : Color.BLACK);
		BttOK.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Refresh restarts the activity in RAM mode, passing on the flag that routes Back
				// to InstaDockActivity.
				finish();

				Intent TaskKillerIntent = new Intent(getApplicationContext(), SingleChoiceAppDlg.class);
				TaskKillerIntent.putExtra("SingleAppMode", "InRAMApps");

				if (getIntent().hasExtra("IsInstaDockActivity"))
					TaskKillerIntent.putExtra("IsInstaDockActivity", "True");

				startActivity(TaskKillerIntent);
			}
		});

		BttCancel.setBackgroundDrawable(DlgDrw.getButtonSelector(MainColor, BttSelectedColor, BkgndColor == Color.BLACK ? Color.BLACK : Color.WHITE));
		BttCancel.setText("Kill " + MainImportance);
		BttCancel.setTextColor(BkgndColor == Color.BLACK ? Color.WHITE : Color.BLACK);
		BttCancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				
				if (IsLightVersion == false) {
					for (int i = 0; i < mApplications.size(); i++) {

						String AppImportance = mApplications.get(i).title.toString()
								.substring(0, mApplications.get(i).title.toString().indexOf("\n"));

						// The title prefix before the newline is the importance, as in loadDBRam;
						// excluded apps, with appordidx 1, are never killed here.
						if ((AppImportance.contentEquals(MainImportance) || MainImportance == "All")
								&& mApplications.get(i).appordidx == 0) {

							killThisPackageIfRunning(getBaseContext(), mApplications.get(i).apppackage);
						}
					}

					// The activity is restarted afterwards so LoadRAMApps measures memory again.
					finish();

					Intent TaskKillerIntent = new Intent(getApplicationContext(), SingleChoiceAppDlg.class);
					TaskKillerIntent.putExtra("SingleAppMode", "InRAMApps");

					if (getIntent().hasExtra("IsInstaDockActivity"))
						TaskKillerIntent.putExtra("IsInstaDockActivity", "True");

					startActivity(TaskKillerIntent);

					overridePendingTransition(R.anim.slide_up_in, android.R.anim.fade_out);

				} else {
					// hide keeps dialogSetting alive so the notice's Dismiss button can show it
					// again.
					dialogSetting.hide();
					ShowInstaDockLightDialog();
				}
			}
		});

		// Back returns to InstaDockActivity when it started this activity and otherwise ends the
		// process.
		dialog.setOnCancelListener(new OnCancelListener() {
			public void onCancel(DialogInterface dialog) {

				if (getIntent().hasExtra("IsInstaDockActivity")) {
					Intent InstaDockActivity = new Intent(getApplicationContext(), InstaDockActivity.class);
					InstaDockActivity.putExtra("ShowInstaDock", true);
					startActivity(InstaDockActivity);
					finish();
					overridePendingTransition(R.anim.slide_up_in, android.R.anim.fade_out);

				} else
					android.os.Process.killProcess(android.os.Process.myPid());
			}
		});

		overridePendingTransition(android.R.anim.fade_in, 0);

		dialog.show();
	}

	private static String getRAMDialogHdr() {
		String RamTitle = "";

		// The cast to int truncates, so 735.9 MB shows as 735MB.
		RamTitle = new StringBuilder(RamTitle).append("Free Memory: " + String.valueOf((int) FreeRam) + "MB").toString();

		return RamTitle;
	}

	private static String getRAMDialogHint() {
		String TotalRAMTitle = "";

		TotalRAMTitle = new StringBuilder(TotalRAMTitle)
				.append("MB Used: " + String.valueOf((int) UsedRam) + "MB Total: " + String.valueOf((int) TotalRam)
						+ "MB ").toString();

		// The usage hints are appended only when ShowHints is on.
		TotalRAMTitle = new StringBuilder(TotalRAMTitle)
				.append(ShowHints ? "\nPress to exclude from \'Kill All\' memory action.\nLongPress to kill selected app."
						: "").toString();

		return TotalRAMTitle;
	}

	// Counts the category folders assigned to favorites in the light version
	private void setIsInstaDockLightFolderCnt() {
		if (IsLightVersion) {

			AppsDBAdapter db = new AppsDBAdapter(this);
			db.open();

			Cursor cursor = db.getFavsApps();

			// Reset before counting so repeated calls do not add up; outside the light version the
			// count is left as it was.
			IsInstaDockLightFolderCnt = 0;

			while (cursor.moveToNext()) {
				if (cursor.getString(5).equals("InstaDockWidget.FolderFavorite")
						&& cursor.getString(4).contains("InstaDockWidget.FolderFavorite")) {
					IsInstaDockLightFolderCnt += 1;
					// A folder favorite is one whose package is the folder pseudo package and
					// whose class contains it, as built in loadApplicationsdb.
					IsInstaDockLightFolderCntIdx = cursor.getInt(6);
				}
			}

			db.close();
		}
	}

	/**
	 * Notice shown when the light version asks for a full-version action. Dismiss reshows the
	 * hidden RAM dialog kept in dialogSetting; More Info opens the store page of
	 * InstaDockWidget.InstaDockUnlockerPkg and closes the activity.
	 */
	public void ShowInstaDockLightDialog() {

		String Msg = "InstaDockLite Unavailable Feature";
		String hintMsg = "Get this feature upgrading with InstaDockPlus Unlocker.";

		final Dialog dialog;
		LayoutInflater li;
		View v;

		dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
		li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		v = li.inflate(R.layout.simpleyesno, (ViewGroup) findViewById(R.id.layout_root));
		dialog.setContentView(v);

		LinearLayout hdrll1 = (LinearLayout) v.findViewById(R.id.hdr_layout);
		hdrll1.setBackgroundDrawable(DlgDrw.getDlgMainBkgndDrw(MainColor));

		LinearLayout hdrll2 = (LinearLayout) v.findViewById(R.id.layout_root);
		hdrll2.setBackgroundDrawable(DlgDrw.getDlgSettingsHdrDrw(MainColor, BkgndColor, 0));

		TextView DialogTitleView = (TextView) v.findViewById(R.id.text);
		DialogTitleView.setText(Msg);
		DialogTitleView.setTextAppearance(this, R.style.DlgHdr);
		DialogTitleView.setTextColor(BkgndColor == Color.BLACK ? Color.WHITE : Color.BLACK);

		TextView DialogHintView = (TextView) v.findViewById(R.id.hint);
		DialogHintView.setVisibility(View.VISIBLE);
		DialogHintView.setText(hintMsg);
		DialogHintView.setTextColor(BkgndColor == Color.BLACK ? Color.WHITE : Color.BLACK);

		Button BttOK = (Button) v.findViewById(R.id.btnOk);
		BttOK.setText("Dismiss");
		BttOK.setBackgroundDrawable(DlgDrw.getButtonSelector(MainColor, BttSelectedColor, BkgndColor == Color.BLACK ? Color.BLACK : Color.WHITE));
		BttOK.setTextColor(BkgndColor == Color.BLACK ? Color.WHITE : Color.BLACK);

		BttOK.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				dialogSetting.show();
			}
		});

		Button BttCancel = (Button) v.findViewById(R.id.btnCancel);
		BttCancel.setText("More Info");
		BttCancel.setBackgroundDrawable(DlgDrw.getButtonSelector(MainColor, BttSelectedColor, BkgndColor == Color.BLACK ? Color.BLACK : Color.WHITE));
		BttCancel.setTextColor(BkgndColor == Color.BLACK ? Color.WHITE : Color.BLACK);

		BttCancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("market://details?id=" + InstaDockWidget.InstaDockUnlockerPkg));
				startActivity(intent);

				finish();
			}
		});

		dialog.setOnCancelListener(new OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});

		dialog.show();
	}

	// Asks the widget to refresh its buttons
	private static void UpdateWidgetButtons(Context context) {

		Intent widgetIntent = new Intent(context, InstaDockWidget.class);

		widgetIntent.setAction(ACTION_WIDGET_APP2);
		// Request code 0 and no flags, so an existing matching PendingIntent is reused, and send
		// delivers the broadcast at once; a cancelled PendingIntent is only logged.
		PendingIntent actionPendingIntent = PendingIntent.getBroadcast(context, 0, widgetIntent, 0);
		try {
			actionPendingIntent.send();
		} catch (CanceledException e) {
			Log.e("LoadApps", "Error SingleChoiceAppDlg UpdateWidgetButtons: ", e);
		}
	}

}
