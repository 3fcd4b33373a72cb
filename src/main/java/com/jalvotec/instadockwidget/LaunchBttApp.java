/*
 * Serves as a short-lived launcher activity that takes a button's package, class and title from
 * intent extras and chooses what to do with them: launch an app, show a locked-feature dialog,
 * hand off to SingleChoiceAppDlg for an empty favorite or the task list, or open a category folder
 * dialog. onCreate reads the theme colors and the show-titles flag from the "settings" preferences
 * into static fields, which every dialog and the static AppsGridAdapter read. Each folder dialog
 * fills the static tApplications list from AppsDBAdapter before it builds its grid adapter, and
 * the adapter reads that list on every count and draw. The activity finishes itself in onPause
 * unless a category-switch timer is pending, and setPendingAnimation picks the exit transition
 * from AnimationMode.
 */
package com.jalvotec.instadockwidget;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.GridLayoutAnimationController;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class LaunchBttApp extends Activity {

	/**
	 * Action set on the broadcast that UpdateWidgetButtons sends to InstaDockWidget.
	 */
	public static String ACTION_WIDGET_APP2 = "ActionReceiverApp2";

	/**
	 * Items shown by the folder grid; loadMultiApplicationsCategory_db replaces it with a new list
	 * on each call, and AppsGridAdapter reads the field directly, so every adapter shows whichever
	 * category was loaded last.
	 */
	private static ArrayList<ApplicationInfo> tApplications;
	/**
	 * Target taken from the launching intent; the package and class pair can also hold marker
	 * values that choose a non-launch action in onCreate, and the folder timer rewrites all three
	 * fields when the category changes.
	 */
	String BttPackage;
	String BttClass;
	String BttTitle;
	/**
	 * Launches between reminder dialogs in the light version; with 10, every tenth direct launch
	 * shows InstaDockLightDlg instead of starting the app.
	 */
	static int InstaDockLightDlgInterval = 10;
	/**
	 * Set in onCreate from MainSettingsListView.isLightVersion; when true, launches go through the
	 * reminder counter and the folder gallery snaps back to its starting category.
	 */
	boolean IsInstaDockLight = true;
	//Theme colors for dialogs and their backgrounds
	public static int BkgndColor;
	/**
	 * Static so that AppsGridAdapter, a static nested class, can choose label colors without
	 * holding an activity.
	 */
	public static int MainColor;
	public static int BttSelectedColor;
	/**
	 * Single digit from the end of the theme string, passed to the drawable builders for header
	 * and folder backgrounds.
	 */
	public static int GradientMode;
	/**
	 * Fallback in the layout SetThemeColors expects: three #AARRGGBB colors in main, background,
	 * selected order, then one gradient digit; the trailing + 1 appends the character "1", making
	 * 28 characters.
	 */
	public static String DefaultThemeColors = "#FF424242" + "#FF000000" + "#FFFE9A2E"  + 1;
	/**
	 * Pending category-switch timer from the folder gallery; while it is non-null onPause keeps
	 * the activity running, and the timer sets it back to null when it fires.
	 */
	CountDownTimer myCD;
	SharedPreferences settings = null;
	/**
	 * Shared builder for the dialog, button and selector drawables used by every dialog here.
	 */
	public static InstaDockDrawables DlgDrw = new InstaDockDrawables();
	/**
	 * Handlers assign it near their finish calls; it takes effect only when setPendingAnimation
	 * runs, from onPause or DelayedFinishUpdateWidget.
	 */
	int AnimationMode = 0;  //0=slide down, 1=slide left, -1=slide flip, 2=fade to fade
	/**
	 * Defaults to true; when false AppsGridAdapter still sets each title but shrinks its text to
	 * 0.1 so the label takes almost no space.
	 */
	static boolean ShowAppsTitle = false;

	/**
	 * Reads theme and options, then picks one action from the button extras in a fixed order: an
	 * empty package finishes at once, then the marker pairs for locked feature, empty favorite,
	 * folder and task killer are tested, and any other value is treated as a real component,
	 * started through the reminder counter in the light version.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Passes null instead of savedInstanceState, so no saved state is handed to the framework.
		super.onCreate(null);
		Log.w("LoadApps", "Entering LaunchBttApp");
		settings = getSharedPreferences("settings", MODE_PRIVATE);
		// Must run before any dialog is built, since every dialog and the grid adapter read the
		// static colors set here; a malformed stored string throws at this point.
		SetThemeColors(settings.getString("ThemeColors", DefaultThemeColors));
		ShowAppsTitle = settings.getBoolean("ShowAppsTitle", true);
		AnimationMode = 2; //Default to fade to fade animation

		IsInstaDockLight = MainSettingsListView.isLightVersion(getBaseContext());

		// Presence of BttPackage is taken to mean BttClass and BttTitle are present too; all three
		// are trimmed before the marker comparisons below.
		if (getIntent().hasExtra("BttPackage")) {
			BttPackage = getIntent().getStringExtra("BttPackage").trim();
			BttClass = getIntent().getStringExtra("BttClass").trim();
			BttTitle = getIntent().getStringExtra("BttTitle").trim();
		} else
			BttPackage = BttClass = BttPackage = BttTitle = "";

		// An empty package, from an empty extra or from no extras at all, clears the extras, shows
		// a toast and closes the activity.
		if (BttPackage.trim().length() == 0) {
			RemoveAppExtras();
			Toast.makeText(getBaseContext(), "Undefined App.", Toast.LENGTH_SHORT).show();
			finish();
		} else if (BttPackage.equals("UnAvailableFeature") && BttClass.equals("UnAvailableFeature")) {
			ShowInstaDockLightDialog();
		} else if (BttPackage.equals("EmptyFavorite") && BttClass.equals("EmptyFavorite")) {
			Intent localIntent=new Intent(this, SingleChoiceAppDlg.class);
			// The title is appended to the mode string, so a title of "3" gives "WFavorite3" and
			// the picker knows which favorite slot to fill.
			localIntent.putExtra("SingleAppMode", "WFavorite" + BttTitle);
			if (getIntent().hasExtra("IsInstaDockActivity"))
				localIntent.putExtra("IsInstaDockActivity", "True");
			localIntent.setFlags(Intent.FLAG_ACTIVITY_TASK_ON_HOME);
			Log.w("LoadApps", "LaunchBttApp WFavorite" + BttTitle);
			startActivity(localIntent);
			super.finish();
		} else if (BttPackage.equals("InstaDockWidget.FolderFavorite") && BttClass.contains("InstaDockWidget.FolderFavorite")) {
			// The package must match exactly, while the class only needs to contain the marker
			// because it also carries the category key after the marker and a dot.
			ShowWidgetCategoryFolderApps();
		} else if (BttPackage.equals("InstaDockWidget.AppKiller") && BttClass.contains("InstaDockWidget.AppKiller")) {
			Intent TaskKillerIntent = new Intent(this, SingleChoiceAppDlg.class);
			// Task killer marker opens the same picker in its in-memory apps mode, passing on the
			// IsInstaDockActivity flag.
			TaskKillerIntent.putExtra("SingleAppMode", "InRAMApps");
			if (getIntent().hasExtra("IsInstaDockActivity"))
				TaskKillerIntent.putExtra("IsInstaDockActivity", "True");
			startActivity(TaskKillerIntent);
			super.finish();
		} else if (IsInstaDockLight)
			InstaDockLightLaunch();
		else			
			LaunchActivity();
	}



	/**
	 * Finishing here closes the activity whenever it leaves the foreground, for example after it
	 * starts an app or the picker; a pending gallery timer keeps it alive instead.
	 */
	@Override  
	protected void onPause() {  
		super.onPause();
		if (myCD == null) {
			finish();
			// Called after finish so the transition chosen by AnimationMode replaces the default
			// exit animation.
			setPendingAnimation();
		}
	}  

	/**
	 * Maps AnimationMode to an enter and exit pair: 1 slides left, -1 flips, 2 uses the platform
	 * fade pair, and any other value, 0 included, uses the slide up/down pair.
	 */
	private void setPendingAnimation() {
		if (AnimationMode == 1)
			overridePendingTransition(R.anim.left_in, R.anim.left_out);
		else if (AnimationMode == -1)
			overridePendingTransition(R.anim.flipin, R.anim.flipout);
		else if (AnimationMode == 2)
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out); //fade arrays are: android.R.anim.fade_in, android.R.anim.fade_out
		else //default animation
			overridePendingTransition(R.anim.slide_up_in, R.anim.slide_down_out);
	}

	/**
	 * Removes the three button extras from the current intent, so code that reads getIntent
	 * afterwards no longer sees the last target.
	 */
	private void RemoveAppExtras() {
		getIntent().removeExtra("BttPackage");
		getIntent().removeExtra("BttClass");
		getIntent().removeExtra("BttTitle");
		Log.w("LoadApps", "LaunchBttApp Removed Extras");
	}

	/**
	 * Builds an explicit broadcast to InstaDockWidget with ACTION_WIDGET_APP2 and sends it at once
	 * through a PendingIntent with request code 0; a cancelled PendingIntent is only logged.
	 */
	public void UpdateWidgetButtons() {
		Intent intent1 = new Intent(getBaseContext(), InstaDockWidget.class);
		intent1.setAction(ACTION_WIDGET_APP2);
		PendingIntent localPendingIntent1 = PendingIntent.getBroadcast(getBaseContext(), 0, intent1, 0);
		try {
			localPendingIntent1.send();
		} catch (PendingIntent.CanceledException e) {
			Log.e("LoadApps", "Error LaunchBttApp UpdateWidgetButtons: ", e);
		}
	}

	private void InstaDockLightLaunch() {
		//Take care of reminder dialog
		SharedPreferences settings = getBaseContext().getSharedPreferences("settings", MODE_PRIVATE);
		// Counts direct launches in the "settings" store: a stored 9 becomes 10, reaches
		// InstaDockLightDlgInterval, is reset to 0 and the reminder opens; a stored 3 is saved as
		// 4 and the app launches.
		int InstaDockLightWLaunchCnt = settings.getInt("InstaDockLightWLaunchCnt", 0);
		SharedPreferences.Editor editor = settings.edit();
		if (++InstaDockLightWLaunchCnt >= InstaDockLightDlgInterval) {
			editor.putInt("InstaDockLightWLaunchCnt", 0);
			// commit writes synchronously, so the count is stored before the dialog or the launch
			// takes over.
			editor.commit();
			InstaDockLightDlg();
		} else {
			editor.putInt("InstaDockLightWLaunchCnt", InstaDockLightWLaunchCnt);
			editor.commit();
			LaunchActivity();
		}
	}

	/**
	 * Tries the explicit component first; if that start throws, falls back to the package's launch
	 * intent, and if that fails too only a toast is shown. In every case the extras are cleared,
	 * the widget is refreshed and the activity closes.
	 */
	private void LaunchActivity() {
		ApplicationInfo application = new ApplicationInfo();
		try {
			// Same flag pair that loadMultiApplicationsCategory_db uses for grid items; NEW_TASK
			// starts the target in its own task rather than on top of this activity.
			application.setActivity(new ComponentName(BttPackage, BttClass), Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			startActivity(application.intent);
			overridePendingTransition(android.R.anim.fade_in, 0);
		} catch (Exception e) {
			Log.e("LoadApps", " LaunchBttApp exception 1", e);  //Exception Log
			try {
				PackageManager mPackageManager = getPackageManager();
				// getLaunchIntentForPackage returns null for a package with no launcher entry or
				// one that is not installed; that null makes the start fail and lands in the inner
				// catch.
				startActivity(mPackageManager.getLaunchIntentForPackage(BttPackage));
				overridePendingTransition(android.R.anim.fade_in, 0);
			} catch (Exception ex) {
				// The refresh the toast mentions is the widget broadcast sent by
				// DelayedFinishUpdateWidget below.
				Toast.makeText(getBaseContext(), BttTitle + " does not exist. Refreshing...", Toast.LENGTH_SHORT).show();
				Log.e("LoadApps", " LaunchBttApp exception 2", ex);  //Exception Log
			}
		}
		Log.w("LoadApps", "LaunchBttApp BttPackage: "+ BttPackage);
		Log.w("LoadApps", "LaunchBttApp BttClass: "+ BttClass);
		Log.w("LoadApps", "LaunchBttApp BttTitle: "+ BttTitle);
		RemoveAppExtras();

		// Runs straight after startActivity, with no timer involved.
		DelayedFinishUpdateWidget();
	}

	/**
	 * Runs the close-out in order: fade mode, widget broadcast, finish, then
	 * overridePendingTransition, which is called right after finish so the exit transition
	 * applies.
	 */
	private void DelayedFinishUpdateWidget() {
		AnimationMode = 2;
		UpdateWidgetButtons();
		finish();
		setPendingAnimation();
	}

	/**
	 * Splits the theme string at fixed offsets: characters 0 to 8 are the main color, 9 to 17 the
	 * background, 18 to 26 the selected color and 27 the gradient digit. With DefaultThemeColors
	 * this gives main #FF424242, background opaque black, selected #FFFE9A2E and gradient 1. A
	 * shorter string throws StringIndexOutOfBoundsException, and a bad color makes
	 * Color.parseColor throw IllegalArgumentException.
	 */
	private void SetThemeColors(String ColorsString) {
		//Assuming 9 character implementaion for all colors, #AARRGGBB, followed by 1 digit gradient mode
		MainColor = Color.parseColor(ColorsString.substring(0, 9));
		ColorsString = ColorsString.substring(9);
		BkgndColor = Color.parseColor(ColorsString.substring(0, 9));
		ColorsString = ColorsString.substring(9);
		BttSelectedColor = Color.parseColor(ColorsString.substring(0, 9));
		ColorsString = ColorsString.substring(9);
		GradientMode = Integer.valueOf(ColorsString.substring(0, 1));
	}

	//*********************************************************************************					
	//**************InstaDock Unavailable Feature Dialog*****************
	//*********************************************************************************					

	public void ShowInstaDockLightDialog() {
		// Shows the themed yes/no layout as a translucent dialog for a locked feature button.
		// Dismiss and the back key both open MainSettingsListView and finish; More Info opens the
		// market page of InstaDockWidget.InstaDockUnlockerPkg.
		String Msg = "InstaDockLite Unavailable Feature";
		String hintMsg= "Get this feature upgrading with InstaDockPlus Unlocker.";

		Dialog dialog = new Dialog(this,  android.R.style.Theme_Translucent_NoTitleBar);
		LayoutInflater li = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View v = li.inflate(R.layout.simpleyesno, (ViewGroup)findViewById(R.id.layout_root));
		dialog.setContentView(v);

		LinearLayout hdrll1 = (LinearLayout) v.findViewById(R.id.hdr_layout);
		hdrll1.setBackgroundDrawable(DlgDrw.getDlgMainBkgndDrw(MainColor));

		LinearLayout hdrll2 = (LinearLayout) v.findViewById(R.id.layout_root);
		// Gradient mode is fixed at 0 here rather than taken from GradientMode.
		hdrll2.setBackgroundDrawable(DlgDrw.getDlgSettingsHdrDrw(MainColor, BkgndColor, 0));

		TextView DialogTitleView = (TextView)v.findViewById(R.id.text);
		DialogTitleView.setText(Msg);
		DialogTitleView.setTextAppearance(this, R.style.DlgHdr);
		// Text is white only when the background is exactly opaque black, and black for every
		// other background, including dark colors that are not pure black.
		DialogTitleView.setTextColor(BkgndColor == Color.BLACK ? Color.WHITE : Color.BLACK);

		TextView DialogHintView = (TextView)v.findViewById(R.id.hint);
		DialogHintView.setVisibility(View.VISIBLE);
		DialogHintView.setText(hintMsg);
		DialogHintView.setTextColor(BkgndColor == Color.BLACK ? Color.WHITE : Color.BLACK);

		Button BttOK = (Button) v.findViewById(R.id.btnOk);
		BttOK.setText("Dismiss");
		// The selector's third argument follows the same rule, black on a black background and
		// white otherwise.
		BttOK.setBackgroundDrawable(DlgDrw.getButtonSelector(MainColor, BttSelectedColor, BkgndColor == Color.BLACK ? Color.BLACK : Color.WHITE));
		BttOK.setTextColor(BkgndColor== Color.BLACK ? Color.WHITE : Color.BLACK);
		BttOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getBaseContext(), MainSettingsListView.class));
				AnimationMode = 2;
				finish();
			}
		});

		Button BttCancel = (Button) v.findViewById(R.id.btnCancel);
		BttCancel.setText("More Info");
		BttCancel.setBackgroundDrawable(DlgDrw.getButtonSelector(MainColor, BttSelectedColor, BkgndColor == Color.BLACK ? Color.BLACK : Color.WHITE));
		BttCancel.setTextColor(BkgndColor== Color.BLACK ? Color.WHITE : Color.BLACK);
		BttCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
		        Intent intent = new Intent(Intent.ACTION_VIEW);
		        intent.setData(Uri.parse("market://details?id=" + InstaDockWidget.InstaDockUnlockerPkg));
		        startActivity(intent);
				AnimationMode = 2;
				finish();
			}
		});

		// Cancelling, by the back key, takes the same route as Dismiss.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				startActivity(new Intent(getBaseContext(), MainSettingsListView.class));
				AnimationMode = 2;
				finish();
			}
		});

		dialog.show();
	}

	//*********************************************************************************					
	//**************InstaDock Light Reminder Dialog*****************
	//*********************************************************************************					

	private void InstaDockLightDlg() {
		super.onCreate(null);
		// Reminder opened by InstaDockLightLaunch on the counted launch: Continue goes on to
		// LaunchActivity, More Info opens the unlocker market page, and cancelling clears the
		// extras and finishes without starting the app.
		String Msg = "InstaDockLite\nFriendly Reminder";
		String hintMsg= "Eliminate this messages upgrading with InstaDockPlus Unlocker.";

		Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
		LayoutInflater li = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View v = li.inflate(R.layout.simpleyesno, (ViewGroup)findViewById(R.id.layout_root));
		dialog.setContentView(v);

		LinearLayout hdrll1 = (LinearLayout) v.findViewById(R.id.hdr_layout);
		hdrll1.setBackgroundDrawable(DlgDrw.getDlgMainBkgndDrw(MainColor));

		LinearLayout hdrll2 = (LinearLayout) v.findViewById(R.id.layout_root);
		hdrll2.setBackgroundDrawable(DlgDrw.getDlgSettingsHdrDrw(MainColor, BkgndColor, 0));

		TextView DialogTitleView = (TextView)v.findViewById(R.id.text);
		DialogTitleView.setText(Msg);
		DialogTitleView.setTextAppearance(this, R.style.DlgHdr);
		DialogTitleView.setTextColor(BkgndColor == Color.BLACK ? Color.WHITE : Color.BLACK);

		TextView DialogHintView = (TextView)v.findViewById(R.id.hint);
		DialogHintView.setVisibility(View.VISIBLE);
		DialogHintView.setText(hintMsg);
		DialogHintView.setTextColor(BkgndColor == Color.BLACK ? Color.WHITE : Color.BLACK);

		Button BttOK = (Button) v.findViewById(R.id.btnOk);
		BttOK.setText("Continue");
		BttOK.setBackgroundDrawable(DlgDrw.getButtonSelector(MainColor, BttSelectedColor, BkgndColor == Color.BLACK ? Color.BLACK : Color.WHITE));
		BttOK.setTextColor(BkgndColor== Color.BLACK ? Color.WHITE : Color.BLACK);
		BttOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// LaunchActivity clears the extras and finishes through its own close-out, so no
				// finish call is needed here.
				LaunchActivity();
			}
		});

		Button BttCancel = (Button) v.findViewById(R.id.btnCancel);
		BttCancel.setText("More Info");
		BttCancel.setBackgroundDrawable(DlgDrw.getButtonSelector(MainColor, BttSelectedColor, BkgndColor == Color.BLACK ? Color.BLACK : Color.WHITE));
		BttCancel.setTextColor(BkgndColor== Color.BLACK ? Color.WHITE : Color.BLACK);
		BttCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
		        Intent intent = new Intent(Intent.ACTION_VIEW);
		        intent.setData(Uri.parse("market://details?id=" + InstaDockWidget.InstaDockUnlockerPkg));
		        startActivity(intent);
				AnimationMode = 2;
				finish();
			}
		});

		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// Dropping the target before finishing means nothing is started.
				RemoveAppExtras();
				AnimationMode = 2;
				finish();
			}
		});

		dialog.show();
	}

	//*********************************************************************************					
	//**************Widget Category Folder Dialog*****************
	//*********************************************************************************					

	//Category folder dialog with a header, an edit button and the apps grid
	private void ShowCategoryFolderApps2(final String Category) {
		// Shows one category as a grid dialog with an edit button. The category is loaded into
		// tApplications before the adapter is created, because getCount reads that list.
		loadMultiApplicationsCategory_db(Category);

		MyDlg dialogM = new MyDlg(this, android.R.style.Theme_Translucent_NoTitleBar);

		LayoutInflater li = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View v = li.inflate(R.layout.foldercategorygrid, (ViewGroup)findViewById(R.id.layout_root));
		dialogM.setContentView(v);

		final LinearLayout hdrll1 = (LinearLayout) v.findViewById(R.id.hdr_layout);
		hdrll1.setBackgroundDrawable(DlgDrw.getDlgMainBkgndDrw(MainColor));

		LinearLayout mainll = (LinearLayout) v.findViewById(R.id.main_ll);
		// A touch on the main layout outside the header's hit rect closes the activity; returning
		// false lets the touch continue to the child views.
		mainll.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				//Finish when the touch lands outside the header area
				Rect dialogBounds = new Rect();
				hdrll1.getHitRect(dialogBounds);
				if (!dialogBounds.contains((int)event.getX(), (int)event.getY()))
					finish();
				return false;
			}
		});

		LinearLayout hdrll2 = (LinearLayout) v.findViewById(R.id.layout_root);
		hdrll2.setBackgroundDrawable(DlgDrw.getDlgSettingsHdrDrw(MainColor, BkgndColor, GradientMode));

		TextView DialogTitleView = (TextView)v.findViewById(R.id.text);
		DialogTitleView.setText(Category);
		DialogTitleView.setTextColor(BkgndColor == Color.BLACK ? Color.WHITE : Color.BLACK);

		TextView HintTxVw = (TextView)v.findViewById(R.id.hint);
		HintTxVw.setVisibility(View.GONE);
		// The hint appears only for an empty category and points the user to the edit button.
		if (tApplications.size() == 0) {
			HintTxVw.setVisibility(View.VISIBLE);
			HintTxVw.setTextColor(BkgndColor == Color.BLACK ? Color.WHITE : Color.BLACK);
			HintTxVw.setText("Empty Category. Press Category Edit Button in the right corner to add apps to this category.");
		}

		ImageView CategoryEdit = (ImageView) v.findViewById(R.id.category_edit);
		CategoryEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent localIntent=new Intent(LaunchBttApp.this, SingleChoiceAppDlg.class);
		        localIntent.putExtra("SingleAppMode", "MultiAppsSelection");
				localIntent.putExtra("category", Category);
				localIntent.putExtra("FolderCategory", Category);
				startActivity(localIntent);
				// Finishing here means returning from the picker does not land back on this
				// dialog.
				finish();
			}
		});

		ListAdapter adapter = new AppsGridAdapter(this);
		GridView gv = (GridView) v.findViewById(R.id.gridview);
		gv.setAdapter(adapter);
		gv.setBackgroundColor(BkgndColor);
		gv.setSelector(DlgDrw.getAppDrwSelector(BttSelectedColor));
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int which, long id) {
				// Grid positions index tApplications directly, since the adapter's count is that
				// list's size.
				startActivity(tApplications.get(which).intent);
				finish();
			}
		});

		gv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener () {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int which, long id) {
				startActivityForResult(ShowAppsDlg.getManagePkgIntent(tApplications.get(which).apppackage), 0);
				return true;
			}
		});

		// Outside taps cancel the dialog, and the cancel listener returns to InstaDockActivity
		// when the launch intent carries that flag.
		dialogM.setCanceledOnTouchOutside(true);
		dialogM.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (getIntent().hasExtra("IsInstaDockActivity"))
					startActivity(new Intent(LaunchBttApp.this, InstaDockActivity.class));
				finish();
			}});
		AnimationMode = 2;
		dialogM.show();
	}



	//This is the menu bar similar to home screen category folder where one can scroll thru the categories
	private void ShowWidgetCategoryFolderApps() {
		// Opens the folder dialog for the category in BttClass, with a gallery of all category
		// titles for switching and a grid of the selected category's apps. For
		// "InstaDockWidget.FolderFavorite.Games" the prefix is stripped and "Games" is loaded. A
		// switch runs through a 500 ms CountDownTimer that reloads tApplications and refreshes the
		// same adapter, and cancelling returns to the screen named by the launch extras.
		loadMultiApplicationsCategory_db(BttClass.replace("InstaDockWidget.FolderFavorite.", ""));
		// Parallel lists filled in one cursor pass: Categories holds the column 2 keys used for
		// loading and CategoriesTitles the column 3 titles shown in the gallery, so one gallery
		// position indexes both.
		ArrayList<String> Categories = new ArrayList<String>();
		ArrayList<String> CategoriesTitles = new ArrayList<String>();

		// The 600 ms fade-in drives the grid's layout animation; the fade-out runs on the whole
		// grid when a new title is selected.
		Animation animationEnter = new AlphaAnimation(0.0f, 1.0f);
		animationEnter.setDuration(600);
		Animation animationExit = new AlphaAnimation(1.0f, 0.0f);
		animationExit.setDuration(600);

		final MyDlg dialogM = new MyDlg(this, android.R.style.Theme_Translucent_NoTitleBar);

		LayoutInflater li = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A launch from InstaDockActivity uses its folder layout, otherwise the widget folder
		// layout; both must contain every id looked up below.
		final View v = li.inflate(getIntent().hasExtra("IsInstaDockActivity") ? R.layout.instadockactivityfolder2 : R.layout.foldercategorygrid2 , (ViewGroup)findViewById(R.id.layout_root));
		dialogM.setContentView(v);

		// Tapping the areas above and below the folder cancels the dialog and so takes the cancel
		// listener's route.
		LinearLayout folderup = (LinearLayout) v.findViewById(R.id.folder_up);
		folderup.setSoundEffectsEnabled(false);  
		folderup.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				dialogM.cancel();
			}
		});
		LinearLayout folderdown = (LinearLayout) v.findViewById(R.id.folder_down2);
		folderdown.setSoundEffectsEnabled(false);  
		folderdown.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				dialogM.cancel();
			}
		});
		LinearLayout foldercenter = (LinearLayout) v.findViewById(R.id.folder_down);
		if (getIntent().hasExtra("IsInstaDockActivity"))
			foldercenter.setBackgroundDrawable(InstaDockDrawables.getInstaDockActivityBkgndDrw(MainColor,BkgndColor, 150, 225));
		else
			foldercenter.setBackgroundDrawable(InstaDockDrawables.getInstaDockActivityBkgndCenterDrw(MainColor,BkgndColor, 150, 225));

		LinearLayout folderlcontrols = (LinearLayout) v.findViewById(R.id.main_ll_foldersetting);
		folderlcontrols.setBackgroundDrawable(DlgDrw.getDlgFolderSettingsHdrDrw(MainColor, BkgndColor, GradientMode, 150));

		ImageView CategoryEdit = (ImageView) v.findViewById(R.id.category_edit);
		// The edit button is hidden for the category whose key contains
		// "{InstaDockRecInstalledCat".
		if (BttClass.contains("{InstaDockRecInstalledCat"))
			CategoryEdit.setVisibility(View.INVISIBLE);
		else
			CategoryEdit.setVisibility(View.VISIBLE);

		ListAdapter adapter = new AppsGridAdapter(this);
		GridView lv = (GridView) v.findViewById(R.id.gridview);
		lv.setAdapter(adapter);
		lv.setSelector(DlgDrw.getAppDrwSelector(BttSelectedColor));

		// Stays 0 when no title matches BttTitle; the loop does not stop at a match, so with
		// repeated titles the last matching row wins.
		int CurrPosition = 0;
		AppsDBAdapter db = new AppsDBAdapter(getBaseContext());
		db.open();
		Cursor cursor = db.getAllCategories();
		while (cursor.moveToNext()) {
			if (cursor.getString(3).equals(BttTitle))
				CurrPosition = cursor.getPosition();	
			Categories.add(cursor.getString(2));
			CategoriesTitles.add(cursor.getString(3));
		}
		// Closed only after the loop, once the cursor's values are copied into the two lists.
		db.close();

		ArrayAdapter<String> gadapter = new ArrayAdapter<String>(this, R.layout.gallerytextview, CategoriesTitles);
		CustomGallery gallery = (CustomGallery) v.findViewById(R.id.gallery);

		gallery.setAdapter(gadapter);
		// Positions the gallery on the current title without animation; CurrPositionFinal keeps
		// that start position for the light version to return to.
		gallery.setSelection(CurrPosition, false);
		final int CurrPositionFinal = gallery.getSelectedItemPosition();
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int which, long id) {
				//Only allow scroll animations in InstaDock Plus
				int InstaDockWidgetRefreshRate = 500;
				// The grid fades out at once, while the reload waits for the timer.
				lv.startAnimation(animationExit);
				if (IsInstaDockLight) {
					// In the light version the chosen index is replaced by the start index, so the
					// timer reloads the original category.
					which = CurrPositionFinal;
					InstaDockWidgetRefreshRate = 500; 
				} else if (!IsInstaDockLight) {
					InstaDockWidgetRefreshRate = 500; 
				}
				// Cancelling the previous timer means fast scrolling across several titles causes
				// a single reload, for the last one, 500 ms after it is selected.
				if (myCD != null)
					myCD.cancel();
				final int selectedIndex = which; 
				// Total time and tick interval are both 500 ms and onTick is empty, so only
				// onFinish does work.
				myCD = new CountDownTimer(InstaDockWidgetRefreshRate,InstaDockWidgetRefreshRate) {
					public void onTick(long millisUntilFinished) {
					}
			
					public void onFinish() {
							myCD = null; //timer done, onPause may finish the activity again
							// Rewriting the button fields keeps the edit button, the cancel paths
							// and the visibility test pointed at the category now shown.
							BttPackage = "InstaDockWidget.FolderFavorite";
							BttClass = "InstaDockWidget.FolderFavorite." + Categories.get(selectedIndex);
							BttTitle = CategoriesTitles.get(selectedIndex);
							// Replaces the static list; notifyDataSetChanged makes the existing
							// adapter rebuild from it, and startLayoutAnimation replays the row
							// fade-in.
							loadMultiApplicationsCategory_db(Categories.get(selectedIndex));
							((BaseAdapter)adapter).notifyDataSetChanged();
							lv.startLayoutAnimation();
				            //Hide edit category when animation is comepleted, if not it overlays while gallery is scrolling fast
				    		if (BttClass.contains("{InstaDockRecInstalledCat"))
				    			CategoryEdit.setVisibility(View.INVISIBLE);
				    		else
				    			CategoryEdit.setVisibility(View.VISIBLE);
							// The light version shows the locked-feature toast and puts the
							// gallery back on the starting title.
							if (IsInstaDockLight) {
								Toast.makeText(getBaseContext(), "InstaDockLite Unavailable Feature\nGet this feature upgrading with InstaDockPlus Unlocker.", Toast.LENGTH_LONG).show();
								gallery.setSelection(CurrPositionFinal, false);
							}
					}
				};
				myCD.start();
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// Uses BttTitle at click time, so the picker opens for whichever category the timer last
		// loaded; the launch flags are passed on as booleans.
		CategoryEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent localIntent=new Intent(LaunchBttApp.this, SingleChoiceAppDlg.class);
		        localIntent.putExtra("SingleAppMode", "MultiAppsSelection");
				localIntent.putExtra("category", BttTitle);
				localIntent.putExtra("FolderCategory", BttTitle);
				if (getIntent().hasExtra("IsInstaDockActivity"))
					localIntent.putExtra("IsInstaDockActivity", true);
				if (getIntent().hasExtra("IsInstaDockActivityShowApps"))
					localIntent.putExtra("IsInstaDockActivityShowApps", true);
				startActivity(localIntent);
				AnimationMode = 2;
				finish();
			}
		});

		AnimationSet set = new AnimationSet(true);
		set.addAnimation(animationEnter);

		// Column delay 0 and row delay 0.1 mean items in a row start together and each row starts
		// 10 percent of the 600 ms fade, 60 ms, after the row above.
		GridLayoutAnimationController controller =
			new GridLayoutAnimationController(set, 0.0f, 0.1f);
		lv.setLayoutAnimation(controller);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int which, long id) {
				AnimationMode = 2;
				startActivity(tApplications.get(which).intent);
				// Starts the tapped app, then the shared close-out refreshes the widget and
				// finishes with a fade.
				DelayedFinishUpdateWidget();
			}
		});

		lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener () {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int which, long id) {
				AnimationMode = 2;
				// Long press opens ShowAppsDlg's package management intent for that app's package.
				startActivityForResult(ShowAppsDlg.getManagePkgIntent(tApplications.get(which).apppackage), 0);
				return true;
			}
		});

		// The cancel route follows the launch extras: back to ShowAppsDlg, back to
		// InstaDockActivity with ShowInstaDock, or just finish.
		dialogM.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (getIntent().hasExtra("IsInstaDockActivityShowApps" )) {
					Intent localIntent = new Intent(getApplicationContext(), ShowAppsDlg.class);
					localIntent.setAction(Intent.ACTION_MAIN);
					localIntent.putExtra("FastFinish", false);
					localIntent.putExtra("IsInstaDockActivity", "True");
					finish();
					startActivity(localIntent);
					// Setting the mode after finish still counts, because onPause calls
					// setPendingAnimation later, where 0 gives the slide up/down pair.
					AnimationMode = 0;
				} else if (getIntent().hasExtra("IsInstaDockActivity" )) {
					Intent localIntent=new Intent(getApplicationContext(), InstaDockActivity.class);
			        localIntent.putExtra("ShowInstaDock", true);
					finish();
					startActivity(localIntent);
					AnimationMode = 0;
				} else {
					finish();
				}
			}});

		dialogM.show();
	}


	/**
	 * Simpler folder dialog with no gallery, always using the InstaDockActivity folder layout; the
	 * category is taken from BttClass the same way as in the gallery version.
	 */
	private void ShowCategoryFolderApps() {
		loadMultiApplicationsCategory_db(BttClass.replace("InstaDockWidget.FolderFavorite.", ""));

		Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
		LayoutInflater li = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View v = li.inflate(R.layout.instadockactivityfolder2, (ViewGroup)findViewById(R.id.layout_root));

		dialog.setContentView(v);

		LinearLayout folderup = (LinearLayout) v.findViewById(R.id.folder_up);
		folderup.setSoundEffectsEnabled(false);  
		folderup.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});

		LinearLayout folderdown = (LinearLayout) v.findViewById(R.id.folder_down);
		// Both color arguments are BkgndColor here, unlike the gallery version, which passes
		// MainColor first.
		folderdown.setBackgroundDrawable(InstaDockDrawables.getInstaDockActivityBkgndDrw(BkgndColor, BkgndColor, 150, 225));

		LinearLayout folderlcontrols = (LinearLayout) v.findViewById(R.id.main_ll_foldersetting);
		folderlcontrols.setBackgroundDrawable(DlgDrw.getDlgFolderSettingsHdrDrw(MainColor, BkgndColor, GradientMode, 150));

		ImageView BttEditCategory = (ImageView) v.findViewById(R.id.category_edit);

		ListAdapter GlobalAdapter = new AppsGridAdapter(this);
		GridView GlobalGridView = (GridView) v.findViewById(R.id.gridview);
		GlobalGridView.setAdapter(GlobalAdapter);
		GlobalGridView.setSelector(DlgDrw.getCategoryDrwSelector(MainColor, BkgndColor, BttSelectedColor, GradientMode));

		AnimationSet set = new AnimationSet(true);

		Animation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(600);
		set.addAnimation(animation);

		GridLayoutAnimationController controller =
			new GridLayoutAnimationController(set, 0.0f, 0.1f);
		GlobalGridView.setLayoutAnimation(controller);

		GlobalGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int which, long id) {
				AnimationMode = 2;
				view.getContext().startActivity(tApplications.get(which).intent);
				((Activity) view.getContext()).finish();
			}
		});

		GlobalGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener () {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int which, long id) {
				AnimationMode = 2;
				((Activity) view.getContext()).startActivityForResult(ShowAppsDlg.getManagePkgIntent(tApplications.get(which).apppackage), 0);
				return true;
			}
		});
		// Hidden only when BttClass equals "{InstaDockRecInstalledCat" exactly, whereas the
		// gallery version tests whether the class contains it.
		if (BttClass.equals("{InstaDockRecInstalledCat"))
			BttEditCategory.setVisibility(View.INVISIBLE);
		else
			BttEditCategory.setVisibility(View.VISIBLE);
		BttEditCategory.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent localIntent=new Intent(getBaseContext(), SingleChoiceAppDlg.class);
		        localIntent.putExtra("SingleAppMode", "MultiAppsSelection");
				localIntent.putExtra("category", BttTitle);
				if (getIntent().hasExtra("IsInstaDockActivity"))
					localIntent.putExtra("IsInstaDockActivity", true);
				((Activity) v.getContext()).startActivity(localIntent);
		        // This handler does not finish; once the picker comes to the front, onPause
		        // finishes the activity.
		        AnimationMode = 2;
			}
		});

		// With neither extra present, cancelling only closes the dialog.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (getIntent().hasExtra("IsInstaDockActivityShowApps" )) {
					Intent localIntent = new Intent(getApplicationContext(), ShowAppsDlg.class);
					localIntent.setAction(Intent.ACTION_MAIN);
					localIntent.putExtra("FastFinish", false);
					localIntent.putExtra("IsInstaDockActivity", "True");
					finish();
					startActivity(localIntent);
				} else if (getIntent().hasExtra("IsInstaDockActivity" )) {
					Intent localIntent=new Intent(getApplicationContext(), InstaDockActivity.class);
			        localIntent.putExtra("ShowInstaDock", true);
			        finish();
					startActivity(localIntent);
			        AnimationMode = 0;
				}
			}});

		dialog.show();
	}


	//*********************************************************************************					
	//**************CATEGORY FOLDER METHODS*****************
	//*********************************************************************************					

	private void LaunchNextPrevFolder(boolean IsRightMode) {
		// Finds the category after (right) or before (left) the one titled BttTitle in
		// getAllCategories order, wrapping at the ends, and restarts this activity on it as a
		// folder button. With four categories and the current one at 0, right gives 1 and left
		// wraps to 3; at 3, right wraps to 0. With a single category every index stays -1 and a
		// toast is shown.
		AppsDBAdapter db = new AppsDBAdapter(getBaseContext());
		db.open();

		Cursor c = db.getAllCategories();
		int RightFolderIdx1 = -1;
		int RightFolderIdx2 = -1;
		int LeftFolderIdx1 = -1;
		int LeftFolderIdx2 = -1;
		int CurrentIndex = -1;

		// The first row whose title matches sets the current index; if none matches it stays -1,
		// every row counts as after it, and right picks row 0 while left picks the last row.
		while (c.moveToNext()) {
			if (c.getString(3).equals(BttTitle)) {
				CurrentIndex = c.getPosition();
				break;
			}
		}
		c.moveToPosition(-1);
		// In one pass LeftFolderIdx1 ends as the nearest row before, LeftFolderIdx2 as the last
		// row after (the left wrap target), RightFolderIdx1 as the nearest row after, and
		// RightFolderIdx2 as the first row before (the right wrap target).
		while (c.moveToNext()) {
			if (c.getPosition() < CurrentIndex)
				LeftFolderIdx1 = c.getPosition();
			if (c.getPosition() > CurrentIndex) 
				LeftFolderIdx2 = c.getPosition();
			if (c.getPosition() > CurrentIndex && RightFolderIdx1 == -1)
				RightFolderIdx1 = c.getPosition();
			if (c.getPosition() < CurrentIndex && RightFolderIdx2 == -1)
				RightFolderIdx2 = c.getPosition();
		}
		int IdxToLaunch;
		if (IsRightMode)
			IdxToLaunch = RightFolderIdx1 == -1 ? RightFolderIdx2 : RightFolderIdx1; 
		else //Left
			IdxToLaunch = LeftFolderIdx1 == -1 ? LeftFolderIdx2 : LeftFolderIdx1; 

		if (IdxToLaunch == -1) {
			Toast.makeText(getBaseContext(), "No Other Folders Found.", Toast.LENGTH_SHORT).show();
		} else {
			// Values are read here, before db.close at the end of the method.
			c.moveToPosition(IdxToLaunch);
			String CategoryToLaunch = c.getString(2);
			String CategoryNameToLaunch = c.getString(3);

			// The extras rebuild the folder marker pair, so the new instance's onCreate takes the
			// folder branch for the chosen category.
			finish();

			Intent localIntent=new Intent(getBaseContext(), LaunchBttApp.class);
			localIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			localIntent.putExtra("BttPackage", "InstaDockWidget.FolderFavorite");
			localIntent.putExtra("BttClass", "InstaDockWidget.FolderFavorite." + CategoryToLaunch);
			localIntent.putExtra("BttTitle", CategoryNameToLaunch);
			if (getIntent().hasExtra("IsInstaDockActivity" ))
				localIntent.putExtra("IsInstaDockActivity", "True");
			if (getIntent().hasExtra("IsInstaDockActivityShowApps" ))
				localIntent.putExtra("IsInstaDockActivityShowApps", "True");

			startActivity(localIntent);
		}
		db.close();
	}

	/**
	 * Rebuilds tApplications from the AppsDBAdapter rows of one category, using column 1 as row
	 * type, 2 category, 3 title, 4 class, 5 package and 6 order index. App rows (type 2) get a
	 * launch intent and an icon; rows of any other type are added with neither.
	 */
	private void loadMultiApplicationsCategory_db(String Category) {
		PackageManager manager = getPackageManager();

		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

		Log.w("LoadApps", "OpenDB AppCategory " + Category);
		AppsDBAdapter db = new AppsDBAdapter(this);
		db.open();

		Cursor c = db.getAppsCategory(Category);
		Log.w("LoadApps", "getAllAppCategory " + Category);

		int count = c.getCount();
		// A new list on each call; the earlier adapter still sees it because it reads the static
		// field rather than keeping a list of its own.
		tApplications = new ArrayList<ApplicationInfo>(count);

		tApplications.clear();
		Log.w("LoadApps", "ClearDB AppsCategory " + Category);

		int AppsCount = 0, MultiRowCount=0, CategoryCount=0;
		while (c.moveToNext()) {
			ApplicationInfo application = new ApplicationInfo();

			application.category = c.getString(2);
			application.title = c.getString(3).trim();
			// For the recently installed category the first two characters of the title are
			// dropped before display.
			if (application.category.equals("{InstaDockRecInstalledCat"))
				application.title = application.title.toString().substring(2);
			application.pkgclass = c.getString(4);
			application.apppackage = c.getString(5);
			application.appordidx = c.getInt(6);

			//Type 1 rows are categories, type 2 rows are apps
			if (c.getInt(1) == 1) {
				MultiRowCount++;
				AppsCount=0;
			}
			try {
				if (c.getInt(1) == 2) {
					application.setActivity(new ComponentName(c.getString(5), c.getString(4)), Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

					// resolveActivityInfo returns null when the component no longer resolves, so
					// loadIcon throws, the catch skips the row, and apps that are gone drop out of
					// the list.
					ActivityInfo Activityinfo = application.intent.resolveActivityInfo(manager, 0);
					application.icon = Activityinfo.loadIcon(manager);

					Log.w("LoadApps", "Category App - After Icon AppsCount: " + String.valueOf(AppsCount) + "MultiRowCount: " + String.valueOf(MultiRowCount) + " CategoryCount: " + String.valueOf(CategoryCount));
	
					// AppsCount cycles from 1 to 5, and MultiRowCount grows at each type 1 row and
					// at the start of each run of five apps, so twelve apps add three; these
					// counters feed only the log.
					++AppsCount;
					if (AppsCount == 1)
						MultiRowCount++;
					if (AppsCount == 5)
						AppsCount=0;
				}
			} catch (Exception e) {
				count--;
				Log.e("LoadApps", "exception", e);
				Log.w("LoadApps", "CategoryApps " + application.title + " removed. Pkg: " + application.apppackage);				
				continue;
			}
			tApplications.add(application); 
			Log.w("LoadApps", "CatApps" + application.title.toString());
			Log.w("LoadApps", "CatApps AppsCount: " + String.valueOf(AppsCount) + "MultiRowCount: " + String.valueOf(MultiRowCount) + " CategoryCount: " + String.valueOf(CategoryCount));
		}
		Log.w("LoadApps", "Closing LoadApps");
		db.close();
		Log.w("LoadApps", "CatApps AppsCount: " + String.valueOf(AppsCount) + "MultiRowCount: " + String.valueOf(MultiRowCount) + " CategoryCount: " + String.valueOf(CategoryCount));
	} 


	//************************************************************************************************************************					
	//**************Classes and Dialogs that are use by all methods in this class *****************
	//************************************************************************************************************************					

	static class AppsGridAdapter extends BaseAdapter {

		/**
		 * Holds no list of its own: count, titles and icons come from the static tApplications,
		 * and label color and title size from the static theme fields, so it must be created after
		 * those are set. Each cell's label TextView is kept as the view tag and reused when the
		 * cell is recycled.
		 */
		private LayoutInflater inflater;
		private static final int RESOURCE = R.layout.gridapplication; 
		private Context mContext;
		/**
		 * Icon edge in pixels, from the platform app_icon_size dimension.
		 */
		private int DefaulIconSize;

		public AppsGridAdapter(Context c) {
			mContext = c;
			inflater = LayoutInflater.from(c);
			DefaulIconSize = (int)c.getResources().getDimension(android.R.dimen.app_icon_size);
		}

		@Override
		public int getCount() {
			return  tApplications.size();
		}
		/**
		 * Returns null and id 0; the click handlers index tApplications by position instead.
		 */
		@Override
		public Object getItem(int position) {
			return null;
		}
		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView labelView;
			if (convertView == null) {
				convertView = inflater.inflate(RESOURCE, null);
				labelView = (TextView) convertView.findViewById(R.id.label);

				// Color is set only when a cell is inflated; recycled cells keep it.
				labelView.setTextColor(BkgndColor== Color.BLACK ? Color.WHITE : Color.BLACK);
				convertView.setTag(labelView);
			} else {
				labelView = (TextView)convertView.getTag();		
			}
			if (ShowAppsTitle)
				labelView.setText(tApplications.get(position).title);
			else {
				labelView.setText(tApplications.get(position).title);
				labelView.setTextSize((float) .1);
			}
			Drawable img = tApplications.get(position).icon;
			// Bounds must be set because setCompoundDrawables, unlike the intrinsic-bounds
			// variant, draws with the drawable's current bounds; each icon is squared to the
			// platform icon size.
			img.setBounds(0, 0, DefaulIconSize, DefaulIconSize);
			labelView.setCompoundDrawables(null, img, null, null);
			return convertView;
		}
	}

	/**
	 * Dialog for the folder screens; as an inner class its getBaseContext and finish calls reach
	 * the enclosing activity, so an outside touch closes the whole activity, not just the dialog.
	 */
	class MyDlg extends Dialog {
		public MyDlg(Context context, int theme) {
			super(context, theme);
			}
		@Override 
		public boolean  onTouchEvent (MotionEvent event) {
			// On ACTION_OUTSIDE it shows a toast and finishes the activity; returning false leaves
			// the event unconsumed.
			if(event.getAction()==MotionEvent.ACTION_OUTSIDE) {  
				Toast.makeText(getBaseContext(), "X", Toast.LENGTH_SHORT).show();
				finish();
			}
			return false;  
		}  
	    @Override
	    public boolean dispatchTouchEvent(MotionEvent ev) {
    		// A touch outside the decor view's hit rect only shows a toast, and the event still
    		// goes on to the normal dispatch.
    		Rect dialogBounds = new Rect();
    		getWindow().getDecorView().getHitRect(dialogBounds);

    		if (!dialogBounds.contains((int)ev.getX(), (int)ev.getY())) {
    			// Tapped outside the dialog
    			Toast.makeText(getBaseContext(), "X", Toast.LENGTH_SHORT).show();
    		}

	        return super.dispatchTouchEvent(ev);
	    }

	}



}
