/*
 * Shows a dock of app icons over the current screen, or sends the user on to a saved home
 * launcher, depending on settings kept in the "settings" shared preferences. onCreate reads those
 * settings and parses the theme string into static colors. onResume then chooses between
 * LaunchHomeApp and LoadWidgetView, which calls setUpWidgetActivity to fill the icon slots from
 * InstaDockWidget.mApplications. The settings dialogs save a launcher choice or a home-button
 * behavior, and forward some changes to InstaDockHomePlugIn. The static colors and DlgDrw are
 * shared with the nested adapters, so SetThemeColors must run before any themed view is drawn.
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
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class InstaDockActivity extends Activity {

	/**
	 * Holds the dock layout; LoadWidgetView always shows child 0 with a slide-in animation.
	 */
	ViewFlipper myViewFlipper;
	/**
	 * The dialog most recently shown by this activity. onPause dismisses it and clears it, and
	 * ShowHomeApps dismisses any open one before replacing it.
	 */
	Dialog alert = null;
	/**
	 * Chooses how FinishDockActivity leaves: when true it fades, moves the task to the back and
	 * saves recent apps; when false it only slides the dock away. onResume resets it to false.
	 */
	boolean IsActivityAppLaunched = false;
	boolean IsHomeLaunched = false;
	/**
	 * Set in onPause only when HomeBttBehavior is 0; the next onResume then launches home instead
	 * of showing the dock.
	 */
	boolean CameFromPause = false;
	/**
	 * Read from the launching intent's IsDoubleTap extra, which defaults to true when absent.
	 */
	boolean IsDoubleTap = true;
	SharedPreferences settings;
	/**
	 * 0 is the "Once, again Home" choice. ShowHomeBttBehavior stores position * 200, so the five
	 * double-tap entries give 200, 400, 600, 800 and 1000. A stored -1 means no value has been
	 * saved yet.
	 */
	int HomeBttBehavior = 0;
	/**
	 * Cached home intent. It stays null until a launch succeeds, and it is reset to null when a
	 * new launcher is picked so the next launch rebuilds it from preferences.
	 */
	Intent LauncherIntent = null; 
	
	/**
	 * Filled by SetThemeColors and read statically by the adapters and dialog drawables, so every
	 * instance shares the last theme parsed.
	 */
	public static int MainColor, BkgndColor, BttSelectedColor, GradientMode;
	/**
	 * Ten icon view ids for the right-hand layout, in slot order; setUpWidgetActivity maps app
	 * index n (less the start offset) to entry n.
	 */
	static Integer[] IconArray_RightMode =	{ R.id.icon5, R.id.icon4,
		R.id.icon3, R.id.icon2, R.id.icon1,
		R.id.icon15, R.id.icon14, R.id.icon13,
		R.id.icon12, R.id.icon11 };
	public static InstaDockDrawables DlgDrw = new InstaDockDrawables();
	/**
	 * Three 9-character "#AARRGGBB" colors followed by one gradient digit, 28 characters in all;
	 * SetThemeColors parses this default into MainColor 0xFF424242, BkgndColor 0xFF000000,
	 * BttSelectedColor 0xFFFE9A2E and GradientMode 1.
	 */
	public static String DefaultThemeColors = "#FF424242#FF000000#FFFE9A2E1";
	/**
	 * System app icon size in pixels, used to scale every dock icon to a square of that side.
	 */
	int DefaulIconSize;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.widgetactivity);
        
        settings = getSharedPreferences("settings", MODE_PRIVATE);
        
        // finish() does not return, so the rest of onCreate still runs after home is launched.
        if (getIntent().getBooleanExtra("LaunchHome", false))    
        {
            LaunchHomeApp();
        	finish();
        }
        		
        CameFromPause = false;
        
        // On first run the default 0 is saved through saveHomeBttBehavior, which also starts the
        // home plugin and finishes this activity.
        HomeBttBehavior = settings.getInt("HomeBttBehavior", -1);
        if (HomeBttBehavior == -1)
        {
        	HomeBttBehavior = 0;
        	saveHomeBttBehavior(HomeBttBehavior);
        }
        
        // getDimension gives pixels as a float; the cast truncates any fraction.
        DefaulIconSize = (int)getResources().getDimension(android.R.dimen.app_icon_size);
        
        // Must come before LoadWidgetView and the dialogs, which all draw with the static colors.
        SetThemeColors(settings.getString("ThemeColors", DefaultThemeColors));

        IsDoubleTap = getIntent().getBooleanExtra("IsDoubleTap", true);
        
        myViewFlipper = ((ViewFlipper)this.findViewById(R.id.myViewFlipper));
        
        LoadFirstTimeIndexes();
    }
    
    /**
     * Runs only when WDockIdx was never saved: it calls setNextWDockIdx twice, then loads 20
     * recent and 20 favorite entries for dock index 1.
     */
    private void LoadFirstTimeIndexes()
    {
    	int WDockIdx = settings.getInt("WDockIdx", -1);
        if (WDockIdx == -1)
        {        	
            InstaDockWidget.setNextWDockIdx(this.getBaseContext());
            InstaDockWidget.setNextWDockIdx(this.getBaseContext());
            InstaDockWidget.getRecentApps(this.getApplicationContext(), 20, 1);
            InstaDockWidget.getFavsApps(this.getApplicationContext(), 20, 1); 
        }	
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Restarts with the same intent rather than relaying out, so any ShowInstaDock extra
        // already added to that intent carries over to the new instance.
        this.finish();
        this.startActivity(this.getIntent());
    }
    
    @Override
    public void onBackPressed(){
    	this.FinishDockActivity(); 
    } 
    
    private void FinishDockActivity() {
		// Marks the intent so that a later onResume of an activity using this intent goes straight
		// to LoadWidgetView.
		getIntent().putExtra("ShowInstaDock", true);           
        if (IsActivityAppLaunched)
        {
            this.finish(); 
        	// overridePendingTransition has to follow finish() to replace the transition of that
        	// exit.
        	overridePendingTransition(android.R.anim.fade_in,0);
        	moveTaskToBack(true);    
        	InstaDockWidget.saveDBRecentApps(this.getBaseContext());       
        }
        else
        {
            this.finish(); 
        	overridePendingTransition(R.anim.slide_up_in,R.anim.slide_down_out);
        }    
    }
    
    @Override
    public void onResume()    
    {
    	// Decision order: returning from a pause with behavior 0 goes home; a ShowInstaDock extra
    	// shows the dock. Otherwise single tap shows the dock for behavior 0 and goes home for any
    	// other value, and double tap does the reverse. Example: IsDoubleTap true with behavior
    	// 400 reaches the last else and shows the dock.
    	super.onResume(); 
    	  
    	// Cleared first so that a finish leaves with the slide-out, unless a branch below sets it
    	// again.
    	IsActivityAppLaunched = false;
    	
        if (HomeBttBehavior == 0 && CameFromPause)
        	LaunchHomeApp();
        else if (getIntent().hasExtra("ShowInstaDock"))
        	LoadWidgetView();
        else
        {
            // With no saved launcher, ask for one now without launching it, then carry on showing
            // the dock. Where the outcome below goes home instead, LaunchHomeApp's own picker,
            // which launches the chosen one, takes this one's place.
            if (settings.getString("DefaultHomeAppPkg", "").equals(""))   
                ShowHomeApps(false);
             
	        if (IsDoubleTap == false)
	        {  
                //Widget Mode
            	if (HomeBttBehavior == 0)
	            {	  
		            LoadWidgetView();
		            // Set after the dock is shown, so closing this dock fades it and moves the
		            // task back instead of sliding it.
		            IsActivityAppLaunched = true;
	            }
                  
                //Launch Home App
            	else 
                	LaunchHomeApp();
	        }      
	        //Double Tap
            else if (HomeBttBehavior == 0)
            	LaunchHomeApp();
            	
            else
            	LoadWidgetView();	
        }
   }
   
   @Override
   public void onPause()    
   { 
       super.onPause(); 
       
       // Dismissing here keeps no dialog window attached once the activity leaves the foreground.
       if (alert != null)
       {
       	alert.dismiss();
       	alert = null;
       }
       // For behavior 0 the dock stays alive and the next resume goes home; for any other value it
       // closes as soon as it loses focus.
       if (HomeBttBehavior == 0)
    	   CameFromPause= true;
       else
    	   FinishDockActivity();
   }

	/**
	 * The first successful call builds an intent for the saved package and class with the HOME
	 * category and caches it; later calls reuse that cache. If building or starting the intent
	 * throws, for example because the saved component cannot be found, the picker opens and
	 * launches whatever is chosen.
	 */
	public void LaunchHomeApp(){
		if (LauncherIntent == null)
		{	
			String DefaultHomeAppPkg, DefaultHomeAppClass;
			DefaultHomeAppPkg = settings.getString("DefaultHomeAppPkg", "");
			DefaultHomeAppClass = settings.getString("DefaultHomeAppClass", "");
			try {
				ApplicationInfo application = new ApplicationInfo();
				//Start the saved launcher by its component name
				application.setActivity(new ComponentName(DefaultHomeAppPkg, DefaultHomeAppClass), Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
				application.intent.addCategory(Intent.CATEGORY_HOME);
		        overridePendingTransition(android.R.anim.fade_in,0);
		        startActivity(application.intent);
		        // Kept only once it started, so a launcher that failed is built and tried again.
		        LauncherIntent = application.intent;
		        IsHomeLaunched = true;
			} catch (Exception e) {
				//Let the user pick the launcher again
				ShowHomeApps(true);
			}
		}
		else
		{
	        overridePendingTransition(android.R.anim.fade_in,0);
	        startActivity(LauncherIntent);
	        IsHomeLaunched = true;
		}
	}
    
    /**
     * Reads every category row, using column 2 as the folder key and column 3 as the shown title.
     * It preselects the row titled "Games", so if several rows match the last one wins and if none
     * match position 0 is used. A long press opens that category as a folder favorite through
     * LaunchBttApp.
     */
    private void LoadScrollingCategories()
    {
    	AppsDBAdapter db = new AppsDBAdapter(this.getBaseContext()); 
		db.open();
		Cursor cursor = db.getAllCategories();
		final ArrayList<String> Categories = new ArrayList<String>();
		final ArrayList<String> CategoriesTitles = new ArrayList<String>();
	    int CurrPosition = 0;
		while (cursor.moveToNext())
		{
			if (cursor.getString(3).equals("Games"))
				CurrPosition =  cursor.getPosition();
			Categories.add(cursor.getString(2));
			CategoriesTitles.add(cursor.getString(3));
		}
		db.close();
		
        ArrayAdapter<String> gadapter = 
        				new ArrayAdapter<String>(this, R.layout.gallerytextview, CategoriesTitles);      
        CustomGallery gallery = (CustomGallery) findViewById(R.id.gallery); 
        gallery.setAdapter(gadapter);
        gallery.setSelection(CurrPosition, false);
        gallery.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
		    @Override
		    public boolean onItemLongClick(AdapterView<?> parent, View view,
		    		int position, long id) {
		    	int CurrIndex = position;
		    	
		        Intent active = new Intent(getBaseContext(),
		        		LaunchBttApp.class);
		        active.setAction(Intent.ACTION_MAIN);
		        active.putExtra("BttPackage", "InstaDockWidget.FolderFavorite");
		        active.putExtra("BttClass", "InstaDockWidget.FolderFavorite." + 
		        			Categories.get(CurrIndex));
		        active.putExtra("BttTitle", CategoriesTitles.get(CurrIndex));
		        active.putExtra("IsInstaDockActivity", "True");
		        startActivity(active);
		        IsActivityAppLaunched = false;
		        FinishDockActivity();
		    	
		    	// Returning false leaves the long press unconsumed.
		    	return false; 
		    } 
		}); 
    } 
       
   
   /**
    * Slides the dock in, themes its backgrounds, wires the settings and memory buttons and a
    * tap-outside-to-close handler, and then fills the icon slots.
    */
   private void LoadWidgetView()   
   { 
		Animation enterAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_up_in);
		myViewFlipper.setInAnimation(enterAnimation);
		myViewFlipper.setDisplayedChild(0); 

		final FrameLayout widgetlayout = (FrameLayout)findViewById(R.id.widget);
		final LinearLayout homesettingslayout = (LinearLayout)findViewById(R.id.home_settings_header);
		widgetlayout.setBackgroundDrawable(InstaDockDrawables.getInstaDockActivityBkgndDrw
				(MainColor, BkgndColor, 150, 225));
		
		final LinearLayout floattingHomeSettingsll = (LinearLayout)findViewById(R.id.home_settings_bg);
		floattingHomeSettingsll.setBackgroundDrawable(DlgDrw.getDlgFolderSettingsHdrDrw
				(MainColor, BkgndColor, GradientMode, 150));
		
		enterAnimation.setAnimationListener(new Animation.AnimationListener(){
            @Override
            public void onAnimationStart(Animation animation) {
            	// The settings header stays hidden while the dock slides in, then fades in over
            	// 400 ms when the slide ends.
            	floattingHomeSettingsll.setVisibility(View.INVISIBLE);
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
            	AnimationSet set = new AnimationSet(true);                 
	        	Animation SettingsAnimation = new AlphaAnimation(0.0f, 1.0f);
	        	SettingsAnimation.setDuration(400);
	        	set.addAnimation(SettingsAnimation); 
	        	
	        	floattingHomeSettingsll.setVisibility(View.VISIBLE);
		        floattingHomeSettingsll.startAnimation(SettingsAnimation);
            }
        });
        ImageView ivHomeSettings = (ImageView) findViewById(R.id.home_setings);
		ivHomeSettings.setOnClickListener(new View.OnClickListener() {
		     public void onClick(View v) { 		      
		    	 showHomeSettingsMenu();
		     }
		});  
        
        ImageView ivHomeMemory = (ImageView) findViewById(R.id.home_memory);
		ivHomeMemory.setOnClickListener(new View.OnClickListener() {
		     public void onClick(View v) { 		      
		    	    // Opens SingleChoiceAppDlg in its in-RAM apps mode, then closes the dock.
		    	    Intent TaskKillerIntent = new Intent(getApplicationContext(),
		    				com.jalvotec.instadockwidget.SingleChoiceAppDlg.class);
		    		TaskKillerIntent.putExtra("SingleAppMode", "InRAMApps");
		    		TaskKillerIntent.putExtra("IsInstaDockActivity", "True");
		    		startActivity(TaskKillerIntent);
		 	        FinishDockActivity();
		     }
		});     
		
		final LinearLayout wldownpadding = (LinearLayout) findViewById(R.id.widget_down);
		final LinearLayout mainll = (LinearLayout) findViewById(R.id.main_ll_widgetact);
		mainll.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) { 
				// The box runs from the widget's top-left corner to the bottom-right corner of the
				// padding below it, so taps on that padding count as inside the dock.
				Rect widgetlayoutBounds = new Rect(widgetlayout.getLeft(),
						widgetlayout.getTop(), wldownpadding.getRight(), wldownpadding.getBottom());
				Rect homesettingslayoutBounds = new Rect(homesettingslayout.getLeft(),
						homesettingslayout.getTop(), homesettingslayout.getRight(), 
						homesettingslayout.getBottom());
				// A touch outside both the dock box and the settings header closes the dock with
				// the slide-out, since IsActivityAppLaunched is cleared first.
				if (!widgetlayoutBounds.contains((int)event.getX(), (int)event.getY()) &&
					!homesettingslayoutBounds.contains((int)event.getX(), (int)event.getY())){
		        	IsActivityAppLaunched = false;
		        	FinishDockActivity();
				}
        	  
				// Returning false leaves the touch unconsumed, so views underneath still receive
				// it.
				return false;
			}
		}); 
		
		setUpWidgetActivity(this.getBaseContext());
  }

/**
 * Shows a three-entry dialog; list positions 0, 1 and 2 match the switch cases below, and any
 * choice dismisses this dialog after its action runs.
 */
public void showHomeSettingsMenu() {
	ArrayList<String> settingNames = new ArrayList<String>(3);
    settingNames.add("Set Default Launcher");
    settingNames.add("Home Button Behavior");
    settingNames.add("Clear Default Home Launcher");
    
	final Dialog dialog = new Dialog(InstaDockActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
	LayoutInflater li = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	View v = li.inflate(R.layout.settingslistview, (ViewGroup)findViewById(R.id.layout_root));
	dialog.setContentView(v);

	LinearLayout hdrll1 = (LinearLayout) v.findViewById(R.id.hdr_layout);
	hdrll1.setBackgroundDrawable(DlgDrw.getDlgMainBkgndDrw(MainColor));
	LinearLayout hdrll2 = (LinearLayout) v.findViewById(R.id.layout_root);
	hdrll2.setBackgroundDrawable(DlgDrw.getDlgSettingsHdrDrw(MainColor, BkgndColor, 0));
	
	final TextView DialogTitleView = (TextView) v.findViewById(R.id.text);
	DialogTitleView.setText("InstaDock\nHome PlugIn Settings:");
	DialogTitleView.setTextAppearance(this, R.style.DlgHdr);
	// Text is white on a pure black background and black on any other background; the same rule is
	// used in the other dialogs and adapters.
	DialogTitleView.setTextColor(BkgndColor == Color.BLACK?Color.WHITE:Color.BLACK);
	
	ListAdapter adapter = new SettingsAdapter(this, settingNames);
	ListView lv = (ListView) v.findViewById(R.id.listview);
	lv.setAdapter(adapter);
	lv.setBackgroundColor(BkgndColor);
	lv.setDivider(new ColorDrawable(MainColor));
	lv.setDividerHeight(1);
	
	lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, final View view,
				int position, long id) {
			final int which = position;

			switch(which){
			//Show Home Apps
			case 0:
				ShowHomeApps(true);
				break;
				
			case 1:
				ShowHomeBttBehavior();
				break;
				
			case 2:
				ClearDefaultLauncher();
				break;
			}

			dialog.dismiss();
		}
	});
	dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
	    public void onCancel(DialogInterface dialog) {
	        dialog.dismiss();
	    }
	});
	overridePendingTransition(android.R.anim.fade_in,0);
	
	// Recorded so onPause can dismiss it.
	alert = dialog;
	dialog.show();
}    

private void ClearDefaultLauncher()
{
	// Hands the clear request to the home plugin component and finishes.
	Intent intent = new Intent(Intent.ACTION_MAIN);
	intent.addCategory(Intent.CATEGORY_LAUNCHER);
	intent.setComponent(new ComponentName(this, InstaDockHomePlugIn.class));
	intent.putExtra("ClearDefaultLauncher", 0);
    startActivity(intent);
    finish();	
}

/**
 * Opens the platform's package management screen for the home plugin package, using the intent
 * built by SingleChoiceAppDlg.
 */
private void ShowAppInfo()
{
	this.startActivity(com.jalvotec.instadockwidget.SingleChoiceAppDlg.
			getManagePkgIntent("com.jalvotec.instadockwidget.homeplugin", this.getPackageManager()));	    
}

/**
 * Lists six choices and stores position * 200 as the new behavior: "Once, again Home" gives 0, and
 * "Slowest Double Tap" at position 5 gives 1000.
 */
private void ShowHomeBttBehavior() {
	ArrayList<String> settingNames = new ArrayList<String>(6);
	settingNames.add("Once, again Home");
	settingNames.add("Fastest Double Tap");
    settingNames.add("Fast Double Tap");
    settingNames.add("Medium Double Tap");
    settingNames.add("Slow Double Tap");
    settingNames.add("Slowest Double Tap");
    
	final Dialog dialog = new Dialog(InstaDockActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
	LayoutInflater li = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	View v = li.inflate(R.layout.settingslistview, (ViewGroup)findViewById(R.id.layout_root));
	dialog.setContentView(v);

	LinearLayout hdrll1 = (LinearLayout) v.findViewById(R.id.hdr_layout);
	hdrll1.setBackgroundDrawable(DlgDrw.getDlgMainBkgndDrw(MainColor));
	LinearLayout hdrll2 = (LinearLayout) v.findViewById(R.id.layout_root);
	hdrll2.setBackgroundDrawable(DlgDrw.getDlgSettingsHdrDrw(MainColor, BkgndColor, 0));
	
	final TextView DialogTitleView = (TextView) v.findViewById(R.id.text);
	DialogTitleView.setText("Show InstaDock by pressing Home Button ...");
	DialogTitleView.setTextAppearance(this, R.style.DlgHdr);
	DialogTitleView.setTextColor(BkgndColor == Color.BLACK?Color.WHITE:Color.BLACK);
	
	ListAdapter adapter = new SettingsAdapter(this, settingNames);
	ListView lv = (ListView) v.findViewById(R.id.listview);
	lv.setAdapter(adapter);
	lv.setBackgroundColor(BkgndColor);
	lv.setDivider(new ColorDrawable(MainColor));
	lv.setDividerHeight(1);
	
	lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, final View view,
				int position, long id) {
			final int which = position;
		
			HomeBttBehavior = which * 200;
			// This saves the value, forwards it to the plugin and finishes the activity; the Toast
			// uses the base context, so it still appears after that.
			saveHomeBttBehavior(HomeBttBehavior);
			

			Toast.makeText(getBaseContext(),
					settingNames.get(which).toString()+ " was selected.", Toast.LENGTH_LONG).show();
			
			dialog.dismiss();
		}
	});
	dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
	    public void onCancel(DialogInterface dialog) {
	        dialog.dismiss();
	    }
	});
	overridePendingTransition(android.R.anim.fade_in,0);
	alert = dialog;
	dialog.show();
}

private void saveHomeBttBehavior(int HomeBttBehavior)	    
{
	// We need an Editor object to make preference changes.
	SharedPreferences.Editor editor = settings.edit();
	// Written with a synchronous commit, then forwarded to the home plugin component before this
	// activity finishes.
	editor.putInt("HomeBttBehavior", HomeBttBehavior);
	editor.commit();
	
	//Pass the setting on to the home plugin
	Intent intent = new Intent(Intent.ACTION_MAIN);
	intent.addCategory(Intent.CATEGORY_LAUNCHER);
	intent.setComponent(new ComponentName(this, InstaDockHomePlugIn.class));
	intent.putExtra("HomeBttBehavior", HomeBttBehavior);
    startActivity(intent);
    // saveHomeBttBehavior is also called from onCreate on first run, so this finish ends the
    // activity there as well.
    finish();	
}

/**
 * Splits a string of at least 28 characters into three 9-character colors and one gradient digit.
 * A shorter string throws StringIndexOutOfBoundsException, a malformed color throws
 * IllegalArgumentException, and a non-digit mode throws NumberFormatException.
 */
public void SetThemeColors(String ColorsString){
	MainColor = Color.parseColor(ColorsString.substring(0, 9));  
	String tColorString = ColorsString.substring(9);
 	BkgndColor = Color.parseColor(tColorString.substring(0, 9));
	tColorString = tColorString.substring(9);
	BttSelectedColor = Color.parseColor(tColorString.substring(0, 9));
	tColorString = tColorString.substring(9);
	GradientMode = Integer.valueOf(tColorString.substring(0, 1));
} 

/**
 * Row adapter for the launcher picker: each row is a single label showing the app title, with the
 * app icon on its left.
 */
static class AppsAdapter extends ArrayAdapter<ApplicationInfo> {
	private static final int RESOURCE = R.layout.application;

	private LayoutInflater inflater;
	int DefaulIconSize;

	static class ViewHolder {
	}
	
	public AppsAdapter(Context context, ArrayList<ApplicationInfo> apps) {
		super(context, RESOURCE, apps);
		inflater = LayoutInflater.from(context);
		DefaulIconSize = (int)context.getResources().getDimension(android.R.dimen.app_icon_size);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView nameTxVw = null;

		if (convertView == null) {
			convertView = inflater.inflate(RESOURCE, null);
			nameTxVw = (TextView) convertView.findViewById(R.id.label);
			// The label itself is stored as the tag, so recycled rows skip findViewById.
			convertView.setTag(nameTxVw);
		} else {
			nameTxVw = (TextView) convertView.getTag();
		}

		ApplicationInfo cat = getItem(position);
		nameTxVw.setText(cat.title);
		Drawable img = cat.icon;
		
		nameTxVw.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);      	
		nameTxVw.setTextColor(InstaDockActivity.BkgndColor == Color.BLACK?Color.WHITE:Color.BLACK);	      	
		nameTxVw.setTextSize(16);		
		// setCompoundDrawables draws nothing unless bounds are set, so the icon is sized here to
		// the system icon size.
		img.setBounds(0, 0, DefaulIconSize, DefaulIconSize);
		nameTxVw.setCompoundDrawables(img, null, null, null);
        return convertView;
	} 
}

/**
 * Row adapter for the settings lists; each row's text color and selector background come from the
 * current static theme.
 */
static class SettingsAdapter extends ArrayAdapter<String> {
	private static final int RESOURCE = R.layout.setting;

	private LayoutInflater inflater;

	static class ViewHolder {
	}
	
	public SettingsAdapter(Context context, ArrayList<String> apps) {
		super(context, RESOURCE, apps);
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView nameTxVw = null;
        
		if (convertView == null) {
			convertView = inflater.inflate(RESOURCE, null);
			nameTxVw = (TextView) convertView.findViewById(R.id.settinglabel);
			convertView.setTag(nameTxVw);
		} else {
			nameTxVw = (TextView) convertView.getTag();
		}

		String settingName = getItem(position);
		nameTxVw.setText(settingName);
		
		// The text appearance is applied before setTextColor so that the style cannot override the
		// theme-dependent color.
		nameTxVw.setTextAppearance(this.getContext(), R.style.SettingText);			      	
		nameTxVw.setTextColor(InstaDockActivity.BkgndColor == Color.BLACK?Color.WHITE:Color.BLACK);	      	
        // A new selector is built on every getView call, so a recycled row picks up the current
        // theme.
        nameTxVw.setBackgroundDrawable(InstaDockActivity.DlgDrw.getSettingDrwSelector
				  (InstaDockActivity.MainColor, InstaDockActivity.BkgndColor, 
						InstaDockActivity.BttSelectedColor, InstaDockActivity.GradientMode));
        return convertView;
	} 
}

/**
 * Lists every activity in the HOME category, sorted by label, leaving out this app's packages. A
 * tap saves the chosen package and class, clears the cached launcher intent and, if asked,
 * launches the choice at once.
 */
private void ShowHomeApps(boolean LaunchHomeAfterSelection) {
	final ArrayList<ApplicationInfo> tApplications = new ArrayList<ApplicationInfo>(0);
	final PackageManager manager = this.getBaseContext().getPackageManager();
	    
    Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
    mainIntent.addCategory(Intent.CATEGORY_HOME);
    final List<ResolveInfo> apps = manager.queryIntentActivities(mainIntent, 0);
    Collections.sort(apps, new ResolveInfo.DisplayNameComparator(manager));     
    if (apps != null) {
        final int count = apps.size();
        Log.w("LoadApps", "HomeApps For Loop");
        for (int i = 0; i < count; i++) {
            try {
				ApplicationInfo app = new ApplicationInfo(); 
				ResolveInfo info = apps.get(i);
				app.title = info.loadLabel(manager).toString().trim();
				app.pkgclass = info.activityInfo.name;
				app.apppackage = 
								info.activityInfo.applicationInfo.packageName;
				//Leave this app out of the launcher list
				if (!app.apppackage.contains(this.getBaseContext().getPackageName()))
				{		
					app.setActivity(new ComponentName(app.apppackage,
							 (String)app.pkgclass), 
								Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
					app.icon = info.loadIcon(manager);
					tApplications.add(app);
				}
			} catch (Exception e) {
	            Log.w("LoadApps", "Error Loading Home App");
	            Log.w("LoadApps", e.toString());
			}
        }
    }
	Log.w("LoadApps", "ShowAppSettings");
	final Dialog dialogSetting = new Dialog(InstaDockActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
	LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	View v = li.inflate(R.layout.settingslistview, (ViewGroup)findViewById(R.id.layout_root));
	dialogSetting.setContentView(v);
	LinearLayout hdrll1 = (LinearLayout) v.findViewById(R.id.hdr_layout);
	hdrll1.setBackgroundDrawable(DlgDrw.getDlgMainBkgndDrw(MainColor));
	LinearLayout hdrll2 = (LinearLayout) v.findViewById(R.id.layout_root);
	hdrll2.setBackgroundDrawable(DlgDrw.getDlgSettingsHdrDrw(MainColor, BkgndColor, 0));
	
	final TextView DialogTitleView = (TextView) v.findViewById(R.id.text);
	DialogTitleView.setText("Select Main Launcher App:");
	DialogTitleView.setTextAppearance(this, R.style.DlgHdr);
	DialogTitleView.setTextColor(BkgndColor == Color.BLACK?Color.WHITE:Color.BLACK);
	
    ArrayAdapter<ApplicationInfo> GlobalAdapter = new AppsAdapter(InstaDockActivity.this, tApplications);

    final ListView MyListView = (ListView) v.findViewById(R.id.listview);
    MyListView.setAdapter(GlobalAdapter);
    MyListView.setBackgroundColor(BkgndColor);
	MyListView.setSelector(DlgDrw.getAppDrwSelector(BttSelectedColor));
    MyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, final View view,
                                int position, long id) {
            final int which = position; 
           SharedPreferences.Editor editor = settings.edit();
     	   editor.putString("DefaultHomeAppPkg",
               tApplications.get(which).apppackage.toString());
     	   editor.putString("DefaultHomeAppClass",
               tApplications.get(which).pkgclass.toString());      
     	   // commit() writes synchronously, so LaunchHomeApp just below reads the new values.
     	   editor.commit();
    	   
    		//Rebuild the launcher intent from the new selection
    		LauncherIntent = null;
     	   
     	   if (LaunchHomeAfterSelection)
     		   LaunchHomeApp();
     	   
     	   dialogSetting.dismiss();   
        }
	});
	// A picker already open gives way to this one, so that one picker is shown at a time.
	if (alert != null)
		alert.dismiss();
	alert = dialogSetting;
	dialogSetting.show();
}


    /**
     * Loads the app list for the current dock index and binds each icon slot. A tap launches the
     * app through LaunchBttApp. A long press opens package management in recents mode, or an empty
     * favorite slot in favorites mode.
     */
    private void setUpWidgetActivity(final Context context) 
    {   
    	// Defaults: dock index 1, background 1, dock mode 1, folder mode 3.
    	int WDockIdx = settings.getInt("WDockIdx", 1); 
    	int WBackgroundIdx = settings.getInt("WBackgroundIdx", 1);
    	int WDockMode = settings.getInt("WDockMode", 1);
    	int FolderMode = settings.getInt("FolderMode", 3);
    	Log.w("LoadApps", "setUpWidgetActivity WDockIdx: " + String.valueOf(WDockIdx) +
    			" WDockMode: " + String.valueOf(WDockMode));
    	// Indexes 1 and 2 are the two recent-app pages; any other index loads favorites for that
    	// index.
    	if (WDockIdx == 1 || WDockIdx == 2)
    		InstaDockWidget.getRecentApps(context, 20, WDockIdx);
    	else
    		InstaDockWidget.getFavsApps(context, 20, WDockIdx);
    	
    	Integer[] IconArray;
    	Integer LauncherIDIcon, MainModeIdIcon;
    	boolean IsRightMode = settings.getBoolean("IsRightMode", true);

    	LauncherIDIcon = IsRightMode?R.id.icon7:R.id.icon1;    	
    	
    	MainModeIdIcon = IsRightMode?R.id.icon17:R.id.icon11;    	
    	
    	// A clone is taken so that nothing done with this array changes the shared static arrays.
    	if (IsRightMode)
    		IconArray  = IconArray_RightMode.clone(); 
    	else
    		IconArray  = InstaDockWidget.IconArray_LefttMode.clone();   
    	
        ImageView icon = (ImageView)findViewById(MainModeIdIcon);
        icon.setImageResource(InstaDockWidget.getWidgetToggleIcon(WDockIdx, WDockMode));
        // The toggle advances the dock index and rebuilds this same screen, replacing every
        // listener set below.
        icon.setOnClickListener(new View.OnClickListener() { 
            public void onClick(View v) {
            	InstaDockWidget.setNextWDockIdx(context);
            	setUpWidgetActivity(context);
            }
        }); 
        ImageView icon1 = (ImageView)findViewById(R.id.widbackground);
        // Background 0 uses the decoded bitmap or hides the image if decoding gives null; 2 uses a
        // bundled drawable; any other value hides the image.
        if (WBackgroundIdx==0){
        	Bitmap bitmap = InstaDockWidget.decodeFile(context);
        	if (bitmap == null)
        	{	
        		icon1.setVisibility(View.INVISIBLE);
	            Log.w("LoadApps", "Widget Bitmap is Null. Background set to Clear.");
        	}
        	else
        	{
        		icon1.setVisibility(View.VISIBLE);
        		icon1.setImageBitmap(bitmap);
        	}
        }
        else if (WBackgroundIdx==2)
        {
        	icon1.setVisibility(View.VISIBLE);
        	icon1.setImageResource(R.drawable.samsung_froyo);
        }
        else
        	icon1.setVisibility(View.INVISIBLE);
				
        ImageView icon2 = (ImageView)findViewById(LauncherIDIcon);
        icon2.setImageResource(R.drawable.apps8);
        icon2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	Intent active = new Intent(context,
		        		com.jalvotec.instadockwidget.ShowAppsDlg.class);
		  	          
		  	      active.setAction(Intent.ACTION_MAIN);
		  	      active.putExtra("FastFinish", false);
		  	      active.putExtra("IsInstaDockActivity", "True");
		  	      startActivity(active);
		  	      IsActivityAppLaunched = false;
		  	      FinishDockActivity();
            }
        });
        
        //Check mApplications To Fetch App[0 ... n]
        int AppsStartIdx = 0;
        // Page two of recents starts at entry 10. With ten slots and 14 apps, CurrIndex runs 10 to
        // 13, filling slots 0 to 3; this loop does not touch the other slots.
        if (WDockIdx == 2)
        	AppsStartIdx = 10;
        for (int CurrIndex=AppsStartIdx; CurrIndex<(IconArray.length + AppsStartIdx) && 
        						CurrIndex < InstaDockWidget.mApplications.size(); CurrIndex++) {
          Intent active = new Intent(context,
          		LaunchBttApp.class);
          active.setAction(Intent.ACTION_MAIN);
          active.putExtra("BttPackage", InstaDockWidget.mApplications.get(CurrIndex).apppackage);
          active.putExtra("BttClass", InstaDockWidget.mApplications.get(CurrIndex).pkgclass.toString());
          active.putExtra("BttTitle", InstaDockWidget.mApplications.get(CurrIndex).title.toString());
          active.putExtra("IsInstaDockActivity", "True");
          
          // Replaces the ACTION_MAIN set above with a time-based action string, so each icon's
          // intent carries a different action.
          active.setAction("actionstring" + System.currentTimeMillis());

          ImageView icon3 = (ImageView)findViewById(IconArray[CurrIndex - AppsStartIdx]);
          // Recent and plain favorite icons are rescaled to the system app icon size.
          if (WDockIdx == 1 || WDockIdx == 2)
        	  icon3.setImageBitmap(Bitmap.createScaledBitmap
        			  (InstaDockDrawables.getBitmap(InstaDockWidget.mApplications.get(CurrIndex).icon), DefaulIconSize, DefaulIconSize, true));
          else if (InstaDockWidget.mApplications.get(CurrIndex).apppackage.
        		  equals("InstaDockWidget.FolderFavorite") && InstaDockWidget.mApplications.get(CurrIndex).pkgclass.toString().
        		  contains("InstaDockWidget.FolderFavorite"))
        	  icon3.setImageBitmap(
        			  InstaDockWidget.getFolderFavIcon(context,
        			  InstaDockWidget.mApplications.get(CurrIndex).title.toString(), 
        			  FolderMode, DefaulIconSize));
          else
        	  icon3.setImageBitmap(Bitmap.createScaledBitmap
        			  (InstaDockDrawables.getBitmap(InstaDockWidget.mApplications.get(CurrIndex).icon), DefaulIconSize, DefaulIconSize, true));
          
          icon3.setOnClickListener(new View.OnClickListener() {
              public void onClick(View v) {
              startActivity(active);
    	      IsActivityAppLaunched = false;
    	      FinishDockActivity();
              }
          });
          
       	  Intent activeL = new Intent(context,
            		LaunchBttApp.class);
          boolean IsRecentsMode = WDockIdx == 1 || WDockIdx == 2;
          // Final copy of the loop index, for use inside the long-click listener.
          final int RecentsCurrIndex = CurrIndex;
          //Favorites mode: long click opens the empty favorite slot
          if (WDockIdx>2) {
	          activeL.setAction(Intent.ACTION_MAIN);
	          activeL.putExtra("BttPackage", "EmptyFavorite");
	          activeL.putExtra("BttClass", "EmptyFavorite");
	          activeL.putExtra("BttTitle", String.valueOf(InstaDockWidget.mApplications.get(CurrIndex).appordidx));
	          activeL.putExtra("IsInstaDockActivity", "True");
	          
	          activeL.setAction("actionstring" + System.currentTimeMillis());
          }

          icon3.setOnLongClickListener(new View.OnLongClickListener() {
              public boolean onLongClick(View v) {
            	  
              if (IsRecentsMode){
                  Intent ManagePkgIntent =
	                	  com.jalvotec.instadockwidget.SingleChoiceAppDlg.
	          			getManagePkgIntent(InstaDockWidget.mApplications.get(RecentsCurrIndex).apppackage, getPackageManager()); 
	            	// Opened in a cleared new task; IsActivityAppLaunched is then set so the dock
	            	// fades and moves the task back.
	            	ManagePkgIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
	            						Intent.FLAG_ACTIVITY_CLEAR_TASK);
	            	
	  	      		startActivity(ManagePkgIntent);
		            IsActivityAppLaunched = true;
		            FinishDockActivity();
              }
              else
              {
	              // This app's own screen, started in this task: the dock only slides away.
	              startActivity(activeL);
	    	      IsActivityAppLaunched = false;
	    	      FinishDockActivity();
              }
               // Returning true consumes the long press, so the click listener does not also fire.
               return true;  
              }
          });
          
          Log.w("LoadApps", "Intent for: "+ InstaDockWidget.mApplications.get(CurrIndex).title.toString());
        }
    }

    /**
     * Sends ACTION_WIDGET_APP2 to InstaDockWidget at once through a broadcast PendingIntent with
     * request code 0 and no flags. A cancelled PendingIntent is only logged.
     */
    public void UpdateWidgetButtons() {
        Intent active2 = new Intent(this.getBaseContext(), InstaDockWidget.class);
        active2.setAction(InstaDockWidget.ACTION_WIDGET_APP2);
        PendingIntent actionPendingIntent2 = PendingIntent.getBroadcast(this.getBaseContext(), 0, active2, 0);
        try {
        	actionPendingIntent2.send();
        } catch (PendingIntent.CanceledException e) {
        	 Log.e("LoadApps", "Error LaunchBttApp UpdateWidgetButtons: ", e);
        }
	}
}
