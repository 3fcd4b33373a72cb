/*
 * Shows the app launcher as a themed dialog. In onResume it reads theme colours and display flags
 * from the "settings" preferences and loads categories and apps from the AppsDBAdapter database
 * into the static tApplications list. It then shows a first-load prompt, a tutorial, a category
 * folder grid, a full-screen folder grid or a list of category headers with rows of up to five
 * apps. fillCategoryFolders and fillTabApplications rebuild tApplications, and
 * fillmultiApplications regroups it into multiApplications. The two static adapters read these
 * lists and the static colour fields, so both must be set before a dialog is built. Each dialog is
 * kept in the dialog field so onPause can dismiss it, and cancelling usually ends in
 * finishShowAppsDlg, which returns to InstaDockActivity when the launch intent carried
 * IsInstaDockActivity.
 */
package com.jalvotec.instadockwidget;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.GridLayoutAnimationController;
import android.view.animation.LayoutAnimationController;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

/**
 * Activity whose content is shown through Dialog objects built in onResume; the activity window
 * gets a translucent theme when launched with the IsInstaDockActivity extra.
 */
public class ShowAppsDlg extends Activity  
{  	
	static final int SETTINGS_REQUEST = 0;
	/**
	 * Result codes that onActivityResult treats alike: any of the three closes this screen through
	 * finishShowAppsDlg. The request code is never checked.
	 */
	public static final int MOVELAUNCHER_SETTING_RESULT=2;
	public static final int DOCKMODE_SETTING_RESULT=3;
	public static final int WFAV_RESULT=4;
	
	/**
	 * Read from the "ShowAppsTitle" preference in onResume, with true as the default there; both
	 * adapters blank the app labels when it is false.
	 */
	static boolean ShowAppsTitle=false;
	
	/**
	 * Flat list behind the grid adapter and the grid click handlers. It holds either one folder
	 * item per category or the header and app rows from the database. Every fill replaces it with
	 * a new list, so code must read the field each time rather than keep its own reference.
	 */
	private static ArrayList<ApplicationInfo> tApplications;	
	/**
	 * Rows for list mode, each either one header or up to five apps. It is created once and
	 * afterwards cleared and refilled in place, so the AppsTabsAdapter built on it sees every
	 * reload after notifyDataSetChanged.
	 */
	private static ArrayList<MultiApplicationInfo> multiApplications;
	/**
	 * Shared drawable builder that supplies the backgrounds and selectors of every dialog and
	 * adapter in this class.
	 */
	public static InstaDockDrawables DlgDrw=new InstaDockDrawables();
	
	
	
	/**
	 * Four fields packed into one string: three 9-character colours and one digit, split by
	 * SetThemeColors. With this default, MainColor is #FF424242, BkgndColor is #FF000000,
	 * BttSelectedColor is #FFFE9A2E and GradientMode is 1.
	 */
	public static String DefaultThemeColors="#FF424242#FF000000#FFFE9A2E1";
	/**
	 * Static so the static nested adapters can read them; onResume sets them before any dialog is
	 * built. Text colour throughout compares BkgndColor with Color.BLACK: white text only on
	 * exactly opaque black, black text on any other background, however dark.
	 */
	public static int BkgndColor;
	public static int GradientMode;
	public static int MainColor;
	public static int BttSelectedColor;
	
	/**
	 * Holds the dialog shown last. Each Show method stores its dialog here so onPause can dismiss
	 * it.
	 */
	Dialog dialog;
	Map<String, String> pkgRam = new TreeMap<String, String>();
	
	//Settings
		 
	boolean IsFolderMode=true;
	
	/**
	 * Index of the tutorial image on screen; it starts at 0 to match tutorial1, which
	 * ShowWTutorial shows first, and only GetNextTutorialIdx moves it.
	 */
	int TutorialIdx=0;
 	
	/**
	 * Picks the window theme from the launch intent and resets the stored FastFinish flag, so a
	 * value left from an earlier run cannot close this screen on its first resume. Building the
	 * visible content is left to onResume, and the result of MainSettingsListView.isLightVersion
	 * is not kept.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		// Passes null instead of savedInstanceState, so the framework restores no saved view
		// state; onResume rebuilds everything anyway.
		super.onCreate(null);
		Log.i("LoadApps","OnCreate");
		
		if(getIntent().hasExtra("IsInstaDockActivity"))
			setTheme(android.R.style.Theme_Translucent_NoTitleBar);
		else
			setTheme(R.style.myWindowStyle);
		
		//Set InstaDockPlusFastFinish false
		SharedPreferences settings = getBaseContext().getSharedPreferences("settings",MODE_PRIVATE);
        // commit writes synchronously, so the following onResume reads false unless the launch
        // intent sets the flag again.
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("FastFinish", false);
        editor.commit();
		
		// Only the presence of the InstaDockPlusLicense extra is checked; its value is never read.
		if(getIntent().hasExtra("InstaDockPlusLicense"))
		{
			Toast.makeText(getApplicationContext(), "IntentReceived", Toast.LENGTH_SHORT).show();
		}
		
		MainSettingsListView.isLightVersion(getBaseContext());
	}

	/**
	 * Only the result code matters: settings are opened with request code 1 and app details with
	 * 0. Any of the three known codes closes this screen. Any other code, including a plain cancel
	 * from a system screen, leaves the current dialog as it is.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data); 
		Log.i("LoadApps","ShowAppsDlg ONACTIVITYRESULT "+String.valueOf(resultCode));
		if(resultCode==MOVELAUNCHER_SETTING_RESULT)
		{
			finishShowAppsDlg();
		}
		else if(resultCode==DOCKMODE_SETTING_RESULT)
		{
			finishShowAppsDlg();
		}
		else if(resultCode==WFAV_RESULT)
		{
			finishShowAppsDlg();
		}
	}	

	/**
	 * When launched from InstaDockActivity, finishes and starts InstaDockActivity again with
	 * ShowInstaDock=true and a slide transition, so closing returns to the dock; otherwise it only
	 * finishes. finish comes before startActivity, and both take effect after the current callback
	 * returns.
	 */
	private void finishShowAppsDlg()
	{
		if(getIntent().hasExtra("IsInstaDockActivity"))
		{				
			Intent InstaDockActivity = new Intent(getApplicationContext(), InstaDockActivity.class);			
			InstaDockActivity.putExtra("ShowInstaDock", true);				
			finish();
			startActivity(InstaDockActivity);
			overridePendingTransition(R.anim.slide_up_in, R.anim.slide_down_out);
		}
		else
			finish();
	}



	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
	}

	/**
	 * Runs on every return to the screen, so each resume rereads the settings and builds a new
	 * dialog; onPause has already dismissed the previous one. Settings and theme colours are
	 * loaded first because every Show method and adapter reads the static colour fields and
	 * IsFolderMode.
	 */
	@Override
	protected void onResume() 
	{
		super.onResume();
		Log.w("LoadApps","SHOWAPPSDELG RESUME");
		Log.w("LoadApps","goDB");
		
		
		SharedPreferences settings = getSharedPreferences("settings",MODE_PRIVATE);				
		ShowAppsTitle = settings.getBoolean("ShowAppsTitle", true);		
		IsFolderMode = settings.getBoolean("IsFolderMode",true);
		boolean KeepCategoriesClosed = settings.getBoolean("CatClosed", false);
		
		// A FastFinish extra is copied into the preferences and then removed from the intent, so a
		// later resume with the same intent does not apply it again.
		if(getIntent().hasExtra("FastFinish"))
		{
			SharedPreferences.Editor editor = settings.edit();
	        editor.putBoolean("FastFinish", getIntent().getBooleanExtra("FastFinish",false));
	        editor.commit();
	        getIntent().removeExtra("FastFinish");
		}
		// The stored flag is cleared before finishing so the next launch starts normally. finish
		// does not return early: the rest of this method still runs and builds a dialog.
		if(settings.getBoolean("FastFinish", false))
		{
			SharedPreferences.Editor editor = settings.edit();
	        editor.putBoolean("FastFinish", false);
	        editor.commit();
			finish();
		}
			
		// Without a stored value, DefaultThemeColors is used. A stored string needs at least 28
		// characters in the same layout, or SetThemeColors throws.
		String LoadColors=settings.getString("ThemeColors",DefaultThemeColors);
		SetThemeColors(LoadColors);
		
		Log.w("LoadApps","OpenDB");
				
		// With the CatClosed preference set, updateAllNoInstalled runs on the database before the
		// lists are loaded below.
		if(KeepCategoriesClosed)
		{
			AppsDBAdapter db = new AppsDBAdapter(this);
			db.open();
			db.updateAllNoInstalled();
			db.close();
		}
		
		//check if DB is empty
		Log.w("LoadApps","CloseDB");
		// A count of 0 from getAppsCategoryALL means the database has not been built yet. In that
		// case the user is asked to run SingleChoiceAppDlg in FirstLoadDlg mode, and no list is
		// shown.
		AppsDBAdapter db=new AppsDBAdapter(this);
		db.open();
		Cursor tCursor=db.getAppsCategoryALL();
		int IsEmptyDataBaseCnt=tCursor.getCount();
		db.close();
		
		if(IsEmptyDataBaseCnt==0)
		{
			Intent active = new Intent (this,SingleChoiceAppDlg.class);
			active.putExtra("SingleAppMode","FirstLoadDlg");
			
			ShowYesNoDialog("InstaDock First Time Load",active,"Do you want to create InstaDock Apps Database now?\nThis is a quick one time process and a necesary step for InstaDock to work properly.");	
		}
		else
		{
			// Loads the lists before a dialog is chosen. The tutorial wins while ShowTutorial is
			// unset or true. Next comes the full-screen grid for launches from InstaDockActivity,
			// then the folder grid or the list according to IsFolderMode.
			loadMultiApplications_db();
			if(settings.getBoolean("ShowTutorial", true))
				ShowWTutorial();
			else if(getIntent().hasExtra("IsInstaDockActivity"))
			{
					ShowFolderDlgActivity();
			}
			else if(IsFolderMode)
				ShowFolderDlg();
			else 
				ShowTabsDlg();		
		}			
	}
	
	


	/**
	 * Builds a themed two-button prompt. Yes starts the given intent and finishes this activity.
	 * The second button, labelled Uninstall, opens the system manage page for this app's own
	 * package and finishes. Cancelling also finishes, so each way out of the prompt ends this
	 * activity.
	 */
	public void ShowYesNoDialog(String Msg,final Intent active,String hintMsg)
	{	
		final Dialog dialog=new Dialog(ShowAppsDlg.this,android.R.style.Theme_Translucent_NoTitleBar);   
		
		LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = li.inflate(R.layout.simpleyesno, (ViewGroup)findViewById(R.id.layout_root));
		
		dialog.setContentView(v);
		
		LinearLayout hdrll1 = (LinearLayout) v.findViewById(R.id.hdr_layout);    
		hdrll1.setBackgroundDrawable(DlgDrw.getDlgMainBkgndDrw(MainColor));
		LinearLayout hdrll2 = (LinearLayout) v.findViewById(R.id.layout_root);   
		hdrll2.setBackgroundDrawable(DlgDrw.getDlgSettingsHdrDrw(MainColor,BkgndColor,0)); 
		
		 TextView DialogTitleView = (TextView) v.findViewById(R.id.text);
	     DialogTitleView.setText(Msg);
	     DialogTitleView.setTextAppearance(this, R.style.DlgHdr);
	     // Title and hint use white text on a pure black background and black text otherwise; the
	     // buttons below follow the same rule.
	     DialogTitleView.setTextColor(BkgndColor==Color.BLACK?Color.WHITE:Color.BLACK);
	     
	     TextView DialogHintView = (TextView) v.findViewById(R.id.hint);
	     DialogHintView.setVisibility(View.VISIBLE);
	     DialogHintView.setText(hintMsg);
	     DialogHintView.setTextColor(BkgndColor==Color.BLACK?Color.WHITE:Color.BLACK);
	     
		  Button BttOK= (Button) v.findViewById(R.id.btnOk);
		  BttOK.setText("Yes");
		  BttOK.setBackgroundDrawable(DlgDrw.getButtonSelector(MainColor,BttSelectedColor,BkgndColor==Color.BLACK?Color.BLACK:Color.WHITE));
		  BttOK.setTextColor(BkgndColor==Color.BLACK?Color.WHITE:Color.BLACK);
		  BttOK.setOnClickListener(new OnClickListener()
		  {
				@Override
				public void onClick(View v) 
				{	
					startActivity(active);    
					dialog.dismiss();
					ShowAppsDlg.this.finish();				
				}           
		   });
		  
		  Button BttCancel= (Button) v.findViewById(R.id.btnCancel);
		  BttCancel.setText("Uninstall");
		  BttCancel.setBackgroundDrawable(DlgDrw.getButtonSelector(MainColor,BttSelectedColor,BkgndColor==Color.BLACK?Color.BLACK:Color.WHITE));
		  BttCancel.setTextColor(BkgndColor==Color.BLACK?Color.WHITE:Color.BLACK);
		  BttCancel.setOnClickListener(new OnClickListener()
		  {
				@Override
				public void onClick(View v) 
				{	
		            Intent intent = SingleChoiceAppDlg.getManagePkgIntent(getApplication().getPackageName(),getPackageManager());
		            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		            startActivity(intent);
					dialog.cancel();
					ShowAppsDlg.this.finish();
	        }           
		 });
		 
		dialog.setOnCancelListener(new OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface dialog) 
			{
				ShowAppsDlg.this.finish();
			}
		});
		// Stored in the field only after setup so onPause can dismiss it; the listeners above use
		// the local reference.
		ShowAppsDlg.this.dialog=dialog;
		dialog.show();
	}

	/**
	 * List mode: one ListView over multiApplications through AppsTabsAdapter. Header rows toggle
	 * their category and reload the list; app rows are launched by the adapter's own text-view
	 * listeners. It relies on loadMultiApplications_db having filled multiApplications in list
	 * mode.
	 */
	private void ShowTabsDlg() 
	{	
		dialog=new Dialog(ShowAppsDlg.this,android.R.style.Theme_Translucent_NoTitleBar);   
		
		LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = li.inflate(R.layout.mainlistview, (ViewGroup)findViewById(R.id.layout_root));
		
		dialog.setContentView(v);
		
		LinearLayout hdrll1 = (LinearLayout) v.findViewById(R.id.hdr_layout);    
		hdrll1.setBackgroundDrawable(DlgDrw.getDlgMainBkgndDrw(MainColor));
		LinearLayout hdrll2 = (LinearLayout) v.findViewById(R.id.layout_root);   
		hdrll2.setBackgroundDrawable(DlgDrw.getDlgHdrDrw(MainColor,BkgndColor)); 
		
		
		TextView HdrTitle= (TextView) v.findViewById(R.id.text);
		HdrTitle.setTextColor(BkgndColor==Color.BLACK?Color.WHITE:Color.BLACK);
		HdrTitle.setText("InstaDock");
	     
		// The adapter is built on the multiApplications list object itself, which is why refilling
		// that list in place is enough to update it.
		ListAdapter adapter=new AppsTabsAdapter(this,multiApplications);
		ListView lv= (ListView) v.findViewById(R.id.listview);
		lv.setBackgroundColor(BkgndColor);
		// Divider in the background colour with zero height, so rows sit flush against each other.
		lv.setDivider(new ColorDrawable(BkgndColor));
		lv.setDividerHeight(0);
				lv.setAdapter(adapter);
				lv.setOnItemClickListener(new OnItemClickListener()
				{
					public void onItemClick(AdapterView<?> parent, View view,int which, long arg) 
					{
						// Only header rows have an empty apppackage1; taps on app cells are taken
						// by the listeners that SetClickTextView installs.
						if(multiApplications.get(which).apppackage1.contentEquals(""))
						{	
							Log.w("LoadApps","Category Click:"+multiApplications.get(which).category1+" Pkg: "+multiApplications.get(which).apppackage1);
							
							AppsDBAdapter db=new AppsDBAdapter(getBaseContext());
							db.open();
							// appordidx1 works as a toggle here. On 0 the code writes 1 for the
							// category through updateInstalled and calls updateNoInstalled; on any
							// other value it writes 0. AppsTabsAdapter draws headers whose value
							// is 1 in bold.
							if(multiApplications.get(which).appordidx1==0)
							{
				  				db.updateInstalled(multiApplications.get(which).category1, 1);
				  				
				  				db.updateNoInstalled(multiApplications.get(which).category1);
				  				
				  				// A category left with no apps opens app selection for it with a
				  				// long toast. The recently installed category is excluded; its
				  				// contents come from InstaDockWidget.UpdateRecentlyInstalledApps,
				  				// as the long-press handler shows.
				  				Cursor c=db.getAppsCategory(multiApplications.get(which).category1);
				  				if(c.getCount()==0&&!multiApplications.get(which).category1.equals("{InstaDockRecInstalledCat"))
				  				{
				  					Intent active = new Intent (ShowAppsDlg.this,SingleChoiceAppDlg.class);
									active.putExtra("SingleAppMode","MultiAppsSelection");
									active.putExtra("category", multiApplications.get(which).category1);
									Toast.makeText(getApplicationContext(),"Empty Category.\nPlease select Apps for "+multiApplications.get(which).category1.toString()+".",Toast.LENGTH_LONG).show();
									startActivity(active);
				  				}
			  				}
				  			else
				  				db.updateInstalled(multiApplications.get(which).category1, 0);
							
							
				  			db.close();
				  			
							// Reloads from the database. fillmultiApplications refills the same
							// list the adapter holds, so notifyDataSetChanged is enough to redraw.
							loadMultiApplications_db();					
							((BaseAdapter)parent.getAdapter()).notifyDataSetChanged();
							Log.w("LoadApps","Updated Base Adapter");
							
						
							
						}
					}
				});
				
				// Long press on a header opens app selection for that category. On the recently
				// installed header it refreshes that category instead and restarts this activity
				// with the same intent to reload. The recently installed test sits outside the
				// header test, so app rows of that category trigger the refresh too.
				lv.setOnItemLongClickListener(new OnItemLongClickListener()
				{
					public boolean onItemLongClick(AdapterView<?> parent, View view,int which, long arg) 
					{
						if(multiApplications.get(which).apppackage1.contentEquals(""))
						{							
							if(!multiApplications.get(which).category1.equals("{InstaDockRecInstalledCat"))
							{					
								Intent active = new Intent (ShowAppsDlg.this,SingleChoiceAppDlg.class);
								active.putExtra("SingleAppMode","MultiAppsSelection");
								active.putExtra("category", multiApplications.get(which).category1);
								startActivity(active);
							}
					  		}
						if(multiApplications.get(which).category1.equals("{InstaDockRecInstalledCat"))
						{
							AppsDBAdapter db=new AppsDBAdapter(getBaseContext());
							db.open();
							InstaDockWidget.UpdateRecentlyInstalledApps(db, getBaseContext().getPackageName());
			      			db.close();	
							ShowAppsDlg.this.finish();
							startActivity(getIntent());
							Toast.makeText(getBaseContext(), "Recently Installed Category Updated!", Toast.LENGTH_SHORT).show();	
						}
			  			
						return true;
					}
				});
							
		 ImageView BttBackFolder= (ImageView) v.findViewById(R.id.backfolder);	 
		 // List mode has no open folder to go back from, so this button stays hidden.
		 BttBackFolder.setVisibility(View.GONE);
				
	  	
		 ImageView BttSettings= (ImageView) v.findViewById(R.id.settings);
			BttSettings.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v) 
				{
					Log.w("LoadApps","startActivityForResult");
					// Request code 1; onActivityResult ignores it and reacts only to the result
					// code that settings returns.
					startActivityForResult(new Intent(ShowAppsDlg.this, MainSettingsListView.class),1);
					
				}           
			});
	  	
		 // The favourites and running-apps buttons open SingleChoiceAppDlg in Favorite and
		 // InRAMApps mode; all three dialogs wire them the same way.
		 ImageView FavBttSettings= (ImageView) v.findViewById(R.id.favsettings);
			FavBttSettings.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v) 
				{						  					
					  Intent FavsIntent = new Intent(getApplicationContext(), SingleChoiceAppDlg.class);
						FavsIntent.putExtra("SingleAppMode", "Favorite");
						startActivity(FavsIntent); 
	
				}           
			});
			
			 ImageView TaskKillerView= (ImageView) v.findViewById(R.id.taskkiller);
			 TaskKillerView.setOnClickListener(new OnClickListener()
			 {
				 @Override
				public void onClick(View v) 
				{			  	
					Intent TaskKillerIntent = new Intent(getApplicationContext(), SingleChoiceAppDlg.class);
					TaskKillerIntent.putExtra("SingleAppMode", "InRAMApps");
					startActivity(TaskKillerIntent);	
				}           
			});
			 
				
			dialog.setOnCancelListener(new OnCancelListener()
			{
				@Override
				public void onCancel(DialogInterface dialog) 
				{	
					finishShowAppsDlg();
				}
			});
			
			// Fades the activity in while the dialog appears.
			overridePendingTransition(android.R.anim.fade_in, 0);
			dialog.show();
		
	}	
	
	/**
	 * Folder mode in a single GridView. At first tApplications holds one folder item per category.
	 * Tapping a folder refills tApplications in place with that category's apps and swaps the
	 * header controls, and the back button or back key restore the folder level. Which level is on
	 * screen is tracked only by BttBackFolder's visibility, which the cancel listener tests.
	 */
	private void ShowFolderDlg()
	{
		dialog=new Dialog(ShowAppsDlg.this,android.R.style.Theme_Translucent_NoTitleBar);   
		
		LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = li.inflate(R.layout.maingridview, (ViewGroup)findViewById(R.id.layout_root));
		
		dialog.setContentView(v);
		
		LinearLayout hdrll1 = (LinearLayout) v.findViewById(R.id.hdr_layout);    
		hdrll1.setBackgroundDrawable(DlgDrw.getDlgMainBkgndDrw(MainColor));
		LinearLayout hdrll2 = (LinearLayout) v.findViewById(R.id.layout_root);   
		hdrll2.setBackgroundDrawable(DlgDrw.getDlgSettingsHdrDrw(MainColor,BkgndColor,GradientMode)); 
		
		 final TextView HdrTitle= (TextView) v.findViewById(R.id.text);
		 HdrTitle.setTextColor(BkgndColor==Color.BLACK?Color.WHITE:Color.BLACK);
		 HdrTitle.setText("InstaDock");

		 final ImageView BttSettings= (ImageView) v.findViewById(R.id.settings);
		 final ImageView FavBttSettings= (ImageView) v.findViewById(R.id.favsettings);
		 final ImageView TaskKillerView= (ImageView) v.findViewById(R.id.taskkiller);
		 final ImageView BttBackFolder= (ImageView) v.findViewById(R.id.backfolder);	
		 
		 
		 
		 // AppsGridAdapter reads the static tApplications on every call, so refilling that field
		 // and calling notifyDataSetChanged changes what this grid shows.
		 final ListAdapter GlobalAdapter =new AppsGridAdapter(ShowAppsDlg.this);
			
			final GridView GlobalGridView = (GridView) v.findViewById(R.id.gridview);
			GlobalGridView.setAdapter(GlobalAdapter);
				      	  			 	  	  		
			
			GlobalGridView.setBackgroundColor(BkgndColor);
			GlobalGridView.setSelector(DlgDrw.getCategoryDrwSelector(MainColor,BkgndColor,BttSelectedColor,GradientMode));
			
			AnimationSet set = new AnimationSet(true);

		    Animation animation = new AlphaAnimation(0.0f, 1.0f);
		    animation.setDuration(600);
		    set.addAnimation(animation);

		    // Every cell fades in over 600 ms. The row delay of 0.1 is a fraction of that
		    // duration, so each row starts about 60 ms after the one above it (the third row about
		    // 120 ms after the first), and cells within a row start together.
		    GridLayoutAnimationController controller = new GridLayoutAnimationController(set, 0.0f, 0.1f);
		    
		    GlobalGridView.setLayoutAnimation(controller);
		    
			
			GlobalGridView.setOnItemClickListener(new OnItemClickListener()
			{
				@Override  
				public void onItemClick(AdapterView<?> parent, View view, int position,long arg) 
				  {
					  String category = tApplications.get(position).category;
					  CharSequence title=tApplications.get(position).title;
					  
					  Intent intent = tApplications.get(position).intent;
					  
					  // Folder items are recognised by the package marker that fillCategoryFolders
					  // sets. Anything else is an app, whose stored launch intent is started
					  // before this activity finishes.
					  if(tApplications.get(position).apppackage.contains("InstaDockWidget.FolderFavorite"))
					  {
						  // Replaces tApplications with this category's rows before the emptiness
						  // test, so the test below sees the new contents.
						  fillTabApplications(category, ((Activity)view.getContext()).getPackageManager(),view.getContext());	
							// An empty category sends the user to app selection without switching
							// the header. The recently installed category is exempt and opens even
							// when empty.
							if(tApplications.size()==0&&!category.equals("{InstaDockRecInstalledCat"))
							{
								// Category Empty Show Apps
								Toast.makeText(view.getContext(),"Empty Category.\nPlease select Apps for "+title+".",Toast.LENGTH_LONG).show();
								Intent active = new Intent (view.getContext(),SingleChoiceAppDlg.class);
								active.putExtra("SingleAppMode","MultiAppsSelection");
								active.putExtra("category", category);
								((Activity)view.getContext()).startActivity(active);
								}
							else
							{
								HdrTitle.setText(title);
								BttSettings.setVisibility(View.GONE);
								FavBttSettings.setVisibility(View.GONE);
								TaskKillerView.setVisibility(View.GONE);	
								BttBackFolder.setVisibility(View.VISIBLE);
								((BaseAdapter) GlobalAdapter).notifyDataSetChanged();
								GlobalGridView.startLayoutAnimation();
							}	
					  }
					  else
					  {
						  view.getContext().startActivity(intent);	
						  ((Activity)view.getContext()).finish();
					  }
				  }
			});			
			
			GlobalGridView.setOnItemLongClickListener(new OnItemLongClickListener()
			{
				
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view,int position, long arg) 
				  {
					
					// Three cases. The recently installed folder is refreshed in the database, but
					// the grid is not reloaded here. Any other folder opens app selection with its
					// title as the category extra. An app opens its system details page with
					// request code 0.
					String category = tApplications.get(position).category;
					 CharSequence title=tApplications.get(position).title;
					 String pkg=tApplications.get(position).apppackage;
						if(category.equals("{InstaDockRecInstalledCat")&&pkg.contains("InstaDockWidget.FolderFavorite"))
						{
							AppsDBAdapter db=new AppsDBAdapter(view.getContext());
							db.open();
							InstaDockWidget.UpdateRecentlyInstalledApps(db, view.getContext().getPackageName());
			      			db.close();			
			      			Toast.makeText(view.getContext(), "Recently Installed Category Updated!", Toast.LENGTH_SHORT).show();	
						}
						else if(pkg.contains("InstaDockWidget.FolderFavorite"))
						{
							//Category Long Pressed Show Apps
							Intent active = new Intent (view.getContext(),SingleChoiceAppDlg.class);
							active.putExtra("SingleAppMode","MultiAppsSelection");
							active.putExtra("category", title);
							((Activity)view.getContext()).startActivity(active);
						}
						else
				  			((Activity)view.getContext()).startActivityForResult(getManagePkgIntent(pkg),0);	
					  								
						return true;
				  }
			});
							
			
			// Returns to the category level: rebuilds the folder items in tApplications and
			// multiApplications, shows the three header buttons again, restores the title and
			// replays the fade.
			BttBackFolder.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v) 
				{	
					fillCategoryFolders();
			    	BttSettings.setVisibility(View.VISIBLE);
			    	FavBttSettings.setVisibility(View.VISIBLE);
			    	TaskKillerView.setVisibility(View.VISIBLE);	
			    	BttBackFolder.setVisibility(View.GONE);
			    	HdrTitle.setText("InstaDock");
			    	((BaseAdapter) GlobalAdapter).notifyDataSetChanged();
					GlobalGridView.startLayoutAnimation();
				}           
			});
			
	  		    	
  			
  			
			BttSettings.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v) 
				{
					Log.w("LoadApps","startActivityForResult");
					startActivityForResult(new Intent(ShowAppsDlg.this, MainSettingsListView.class),1);
					
				}           
			});
			
		  			
		  	
		
			
			FavBttSettings.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v) 
				{						  					
					  Intent FavsIntent = new Intent(getApplicationContext(), SingleChoiceAppDlg.class);
						FavsIntent.putExtra("SingleAppMode", "Favorite");
						startActivity(FavsIntent); 
	
				}           
			});
			
			 

			 TaskKillerView.setOnClickListener(new OnClickListener()
			 {
				 @Override
				public void onClick(View v) 
				{			  	
					Intent TaskKillerIntent = new Intent(getApplicationContext(), SingleChoiceAppDlg.class);
					TaskKillerIntent.putExtra("SingleAppMode", "InRAMApps");
					startActivity(TaskKillerIntent);	
				}           
			});
			 
			 
			 
				
			dialog.setOnCancelListener(new OnCancelListener()
			{
				@Override
				public void onCancel(DialogInterface cancelledDialog) 
				{	
					// A hidden back button means the category level is on screen, so back closes
					// the screen.
					if(BttBackFolder.getVisibility()==View.GONE)
						finishShowAppsDlg();
					else
					{
						// Back from an opened folder: reopen the dialog on the category list
						dialog.show();
						fillCategoryFolders();
				    	BttSettings.setVisibility(View.VISIBLE);
				    	FavBttSettings.setVisibility(View.VISIBLE);
				    	TaskKillerView.setVisibility(View.VISIBLE);	
				    	BttBackFolder.setVisibility(View.GONE);
				    	HdrTitle.setText("InstaDock");
				    	((BaseAdapter) GlobalAdapter).notifyDataSetChanged();
						GlobalGridView.startLayoutAnimation();
					}
				}
			});
			
			overridePendingTransition(android.R.anim.fade_in, 0);
			dialog.show();
				
}	
	

	/**
	 * Full-screen variant used for launches from InstaDockActivity. It uses the same grid and
	 * adapter, but tapping any item, folder or app, starts LaunchBttApp with that item's package,
	 * class and title and finishes. There is no in-dialog folder navigation. Tapping the folder_up
	 * area cancels the dialog, just as the back key does.
	 */
	private void ShowFolderDlgActivity()
	{
		dialog=new Dialog(ShowAppsDlg.this,android.R.style.Theme_Translucent_NoTitleBar);   
		
		LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = li.inflate(R.layout.maingridview2, (ViewGroup)findViewById(R.id.layout_root));
		
		dialog.setContentView(v);
		
		LinearLayout folderup = (LinearLayout) v.findViewById(R.id.folder_up);
		folderup.setSoundEffectsEnabled(false);
		folderup.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				dialog.cancel();
			}           
		});
		
		LinearLayout folderdown = (LinearLayout) v.findViewById(R.id.folder_down);  
		folderdown.setBackgroundDrawable(InstaDockDrawables.getInstaDockActivityBkgndDrw(BkgndColor,BkgndColor,150,225));
			 
	    LinearLayout folderlcontrols = (LinearLayout) v.findViewById(R.id.main_ll_foldersetting); 
		folderlcontrols.setBackgroundDrawable(DlgDrw.getDlgFolderSettingsHdrDrw(MainColor,BkgndColor,GradientMode,150));
		
		final ImageView TaskKiller= (ImageView) v.findViewById(R.id.taskkiller);
		
		final TextView FolderTitle= (TextView) v.findViewById(R.id.text);
		FolderTitle.setTextColor(BkgndColor==Color.BLACK?Color.WHITE:Color.BLACK);
		FolderTitle.setText("InstaDock");
		 
		 final ImageView Settings= (ImageView) v.findViewById(R.id.settings);
		 final ImageView FavSettings= (ImageView) v.findViewById(R.id.favsettings);
		 
		final ListAdapter GlobalAdapter =new AppsGridAdapter(ShowAppsDlg.this);			
			final GridView GlobalGridView = (GridView) v.findViewById(R.id.gridview);		
			GlobalGridView.setAdapter(GlobalAdapter);	  		    				  
			
			GlobalGridView.setSelector(DlgDrw.getCategoryDrwSelector(MainColor,BkgndColor,BttSelectedColor,GradientMode));
			
			
			AnimationSet set = new AnimationSet(true);

		    Animation animation = new AlphaAnimation(0.0f, 1.0f);
		    animation.setDuration(600);
		    set.addAnimation(animation);

		    GridLayoutAnimationController controller = new GridLayoutAnimationController(set, 0.0f, 0.1f);
		    
		    GlobalGridView.setLayoutAnimation(controller);
		    
			GlobalGridView.setOnItemClickListener(new OnItemClickListener()
			{
				@Override     
				public void onItemClick(AdapterView<?> parent, View view, int position,long arg) 
				  {
					// pkgclass and title go through toString, so both must be non-null. For a
					// folder item the class is the marker plus the category key set in
					// fillCategoryFolders.
					Intent active = new Intent (getBaseContext(),LaunchBttApp.class);	
					active.setAction(Intent.ACTION_MAIN);
					active.putExtra("BttPackage", tApplications.get(position).apppackage);
					active.putExtra("BttClass", tApplications.get(position).pkgclass.toString());
					active.putExtra("BttTitle", tApplications.get(position).title.toString());
					active.putExtra("IsInstaDockActivity", "True");
					active.putExtra("IsInstaDockActivityShowApps", "True");
					// Replaces the ACTION_MAIN set earlier, giving each launch a distinct action
					// string built from the current time.
					active.setAction("actionstring" + System.currentTimeMillis());
					view.getContext().startActivity(active);	
					((Activity)view.getContext()).finish();
				  }
			});			
			
			GlobalGridView.setOnItemLongClickListener(new OnItemLongClickListener()
			{
				
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view,int position, long arg) 
				  {
					
					String category = tApplications.get(position).category;
					 CharSequence title=tApplications.get(position).title;
					 String pkg=tApplications.get(position).apppackage;
						// Same three-way long press as in ShowFolderDlg. For folders this variant
						// also marks the selection intent as coming from the InstaDock screen and
						// finishes this activity.
						if(category.equals("{InstaDockRecInstalledCat")&&pkg.contains("InstaDockWidget.FolderFavorite"))
						{
							AppsDBAdapter db=new AppsDBAdapter(view.getContext());
							db.open();
							InstaDockWidget.UpdateRecentlyInstalledApps(db, view.getContext().getPackageName());
			      			db.close();			
			      			Toast.makeText(view.getContext(), "Recently Installed Category Updated!", Toast.LENGTH_SHORT).show();	
						}
						else if(pkg.contains("InstaDockWidget.FolderFavorite"))
						  {
							
							  //Category Long Pressed Show Apps
							  Intent active = new Intent (view.getContext(),SingleChoiceAppDlg.class);
							  active.putExtra("SingleAppMode","MultiAppsSelection");
							  active.putExtra("category", title);
							  active.putExtra("IsInstaDockActivity", "True");
							  active.putExtra("IsInstaDockActivityShowApps", "True");

							  ((Activity)view.getContext()).startActivity(active);
							  ((Activity)view.getContext()).finish();
						 
						  }	
						else
				  			((Activity)view.getContext()).startActivityForResult(getManagePkgIntent(pkg),0);	
					  			
						return true;
				  }
			});
							
				
	  	
			Settings.setOnClickListener(new OnClickListener()
			{
				
				@Override
				public void onClick(View v) 
				{
					Log.w("LoadApps","startActivityForResult");
					startActivityForResult(new Intent(ShowAppsDlg.this, MainSettingsListView.class),1);
					
				}           
			});
	  	
		
			
			FavSettings.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v) 
				{						  					
					  Intent FavsIntent = new Intent(getApplicationContext(), SingleChoiceAppDlg.class);
						FavsIntent.putExtra("SingleAppMode", "Favorite");
						startActivity(FavsIntent); 
	
				}           
			});
			
			 

			 TaskKiller.setOnClickListener(new OnClickListener()
			 {
				 @Override
				public void onClick(View v) 
				{			  	
					Intent TaskKillerIntent = new Intent(getApplicationContext(), SingleChoiceAppDlg.class);
					TaskKillerIntent.putExtra("SingleAppMode", "InRAMApps");
					startActivity(TaskKillerIntent);	
				}           
			});
			 
			 
						
			// onResume shows this dialog only for intents with IsInstaDockActivity, so closing
			// normally goes back through finishShowAppsDlg.
			dialog.setOnCancelListener(new OnCancelListener()
			{
				@Override
				public void onCancel(DialogInterface dialog) 
				{	
					if(getIntent().hasExtra("IsInstaDockActivity"))
					{
						finishShowAppsDlg();
					}
					else
						finish();
				}
			});

			// Same slide pair that finishShowAppsDlg uses when it returns to the dock.
			overridePendingTransition(R.anim.slide_up_in, R.anim.slide_down_out);
			dialog.show();

		
	}
	
	
	
	/**
	 * Splits the packed string by position. Characters 0–8, 9–17 and 18–26 are each parsed by
	 * Color.parseColor as #AARRGGBB, and character 27 becomes GradientMode. Anything after it is
	 * ignored. A shorter string makes substring throw, and a malformed colour makes parseColor
	 * throw. For "#FF000000" in the second slot, BkgndColor equals Color.BLACK and the dialogs use
	 * white text.
	 */
	public void SetThemeColors(String ColorsString) 
	{
		
		MainColor=Color.parseColor(ColorsString.substring(0,9));		
		ColorsString=ColorsString.substring(9);
		
		BkgndColor=Color.parseColor(ColorsString.substring(0,9));
		ColorsString=ColorsString.substring(9);
		
		BttSelectedColor=Color.parseColor(ColorsString.substring(0,9));
		ColorsString=ColorsString.substring(9);
		
		GradientMode=Integer.valueOf(ColorsString.substring(0,1));
		
		return;
	}
	
	/**
	 * Shows the three tutorial images in one themed dialog. Tapping the image or >> advances
	 * cyclically. Dismiss stores ShowTutorial=false and restarts this activity with its own
	 * intent, so onResume takes the normal path. Back leaves through finishShowAppsDlg.
	 */
	public void ShowWTutorial()
	{
		// The show order; GetNextTutorialIdx wraps using this array's length.
		final Integer[] TutorialImages = {R.drawable.tutorial1,R.drawable.tutorial2,R.drawable.tutorial3};
		final Dialog dialogM=new Dialog(ShowAppsDlg.this,android.R.style.Theme_Translucent_NoTitleBar);   
		
		LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = li.inflate(R.layout.settingsimageviewokcancel, (ViewGroup)findViewById(R.id.layout_root));
		
		dialogM.setContentView(v);
		
		LinearLayout hdrll1 = (LinearLayout) v.findViewById(R.id.hdr_layout);    
		hdrll1.setBackgroundDrawable(DlgDrw.getDlgMainBkgndDrw(MainColor));
		LinearLayout hdrll2 = (LinearLayout) v.findViewById(R.id.layout_root);   
		hdrll2.setBackgroundDrawable(DlgDrw.getDlgSettingsHdrDrw(MainColor,BkgndColor,0)); 
		
		
		//Tutorial dialog title
		TextView DialogTitleView = (TextView) v.findViewById(R.id.text);
		DialogTitleView.setText("How to Install\nInstaDock Widget");
		DialogTitleView.setTextAppearance(this, R.style.DlgHdr);
		DialogTitleView.setTextColor(BkgndColor==Color.BLACK?Color.WHITE:Color.BLACK);
	     
	     
			Log.w("LoadApps","MainSettingsListView Before Adapter");
			final ImageView TutoImage = (ImageView) v.findViewById(R.id.myimage);
			TutoImage.setImageResource(R.drawable.tutorial1);
			TutoImage.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v) 
				{
					TutoImage.setImageResource(TutorialImages[GetNextTutorialIdx(TutorialImages.length)]);
				}           
			});
			
			  TextView ButtonNext= (TextView) v.findViewById(R.id.btnNext);
			  ButtonNext.setText(">>");
			  ButtonNext.setBackgroundDrawable(DlgDrw.getButtonSelector(MainColor,BttSelectedColor,BkgndColor==Color.BLACK?Color.BLACK:Color.WHITE));
			  ButtonNext.setTextColor(BkgndColor==Color.BLACK?Color.WHITE:Color.BLACK);
			  ButtonNext.setOnClickListener(new OnClickListener()
			  {
					@Override
					public void onClick(View v) 
					{	
						TutoImage.setImageResource(TutorialImages[GetNextTutorialIdx(TutorialImages.length)]);
					}           
			   });
			  
			  TextView ButtonPrev= (TextView) v.findViewById(R.id.btnPrev);
			  ButtonPrev.setText("Dismiss");
			  ButtonPrev.setBackgroundDrawable(DlgDrw.getButtonSelector(MainColor,BttSelectedColor,BkgndColor==Color.BLACK?Color.BLACK:Color.WHITE));
			  ButtonPrev.setTextColor(BkgndColor==Color.BLACK?Color.WHITE:Color.BLACK);
			  ButtonPrev.setOnClickListener(new OnClickListener()
			  {
					@Override
					public void onClick(View v) 
					{	
						SharedPreferences settings = getSharedPreferences("settings",MODE_PRIVATE);	
 					   	
						SharedPreferences.Editor editor = settings.edit();
       	                editor.putBoolean("ShowTutorial", false);
       	                editor.commit();	
       	                
       	                dialogM.dismiss();
  					    ShowAppsDlg.this.finish();	
  					    
  					   startActivity(ShowAppsDlg.this.getIntent());	
					}           
			   });
			  
			  
			   	
	    	
			   	
			dialogM.setOnCancelListener(new OnCancelListener()
			{
				@Override
				public void onCancel(DialogInterface dialog) 
				{	
					finishShowAppsDlg();
				}       			
			});
			
			overridePendingTransition(android.R.anim.fade_in, 0);
			// Stored in the field so onPause dismisses the tutorial too.
			dialog=dialogM;
			dialogM.show();
			Log.w("LoadApps","MainSettingsListView After Show Dialog");	

		
	}
	
	
	
	/**
	 * Advances TutorialIdx and wraps it to 0 after the last index. With 3 images and the initial
	 * 0, successive calls return 1, 2, 0, 1 and so on. The field keeps its value for the life of
	 * this activity instance.
	 */
	protected int GetNextTutorialIdx(int TutorialCnt) 
	{	Integer tIdx=0;
		if(TutorialIdx==TutorialCnt-1)
		{
			TutorialIdx=0;
		}
		else
			TutorialIdx++;
		
		tIdx=TutorialIdx;
		return tIdx;
	}

	@Override
	protected void onPause()
	{
		super.onPause();

		// The field holds the dialog shown last, the tutorial and yes/no prompt included.
		// onResume builds a new dialog every time, so this keeps them from piling up across pause
		// and resume.
		if(dialog!=null)dialog.dismiss();
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();
	}
	/**
	 * Builds an intent for the system details page of pkgName, chosen by API level. Above 8 it
	 * uses ACTION_APPLICATION_DETAILS_SETTINGS with a package URI ("a.b" becomes "package:a.b").
	 * On 8 and below it targets the settings InstalledAppDetails activity, putting the name under
	 * extra "pkg" on 8 and "com.android.settings.ApplicationPkgName" below 8. It is static so the
	 * static adapters can call it.
	 */
	public static Intent getManagePkgIntent(String pkgName)
	{
		int osVersion = Build.VERSION.SDK_INT;
		
	   Intent intent = new Intent();
	   if (osVersion > 8) 
	   {
	        intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
	        intent.setData(Uri.fromParts("package", pkgName, null));
	   } 
	   else 
	   {
	        intent.setAction(Intent.ACTION_VIEW);
	        intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
	        intent.putExtra((osVersion == 8 ? "pkg" : "com.android.settings.ApplicationPkgName"), pkgName);
	   }	   
	   return intent;
	}

	/**
	 * Seeds the default categories into an empty database, then fills tApplications and
	 * multiApplications for the current mode: folder items in folder mode, every database row in
	 * list mode. It reads IsFolderMode, so onResume must load the settings first.
	 */
	private void loadMultiApplications_db()
	{
		new Intent(Intent.ACTION_MAIN, null).addCategory(Intent.CATEGORY_LAUNCHER);
		
		Log.w("LoadApps","OpenDB");
		AppsDBAdapter db = new AppsDBAdapter(this);
		db.open();
		Cursor c=db.getAllAppsAndCats();
		Log.w("LoadApps","getAllDB");
		int count=c.getCount();
		
		//Empty database: seed the default categories
		if(count==0)
			InsertPreLoadedCategories(db, getBaseContext().getPackageName());
		db.close();
		
		if(IsFolderMode)
			fillCategoryFolders();
		else
			fillTabApplications("", getPackageManager(), getBaseContext());
	}

	/**
	 * Turns each category row into a folder item. The package is set to the marker, the class to
	 * the marker plus the category key from column 2, the icon to getFolderFavIcon at the system
	 * icon size, and the title comes from column 3. No categories leaves both lists empty. The
	 * FolderMode preference, default 3, is passed through unchanged.
	 */
	private void fillCategoryFolders()
	{
		// The system icon dimension in pixels, truncated to int; it becomes the square icon size
		// for every folder.
		int DefaulIconSize=(int) getResources().getDimension(android.R.dimen.app_icon_size);
		
		AppsDBAdapter db = new AppsDBAdapter(this);
		db.open();
		Cursor CatCursor=db.getAllCategories();
		int CatCnt=CatCursor.getCount();
		// A new list replaces the old one; the grid adapter reads the field, so it follows.
		tApplications=new ArrayList<ApplicationInfo>(CatCnt);
		tApplications.clear();
		
		if(CatCnt>0)
		{
			int FolderMode=getBaseContext().getSharedPreferences("settings",MODE_PRIVATE).getInt("FolderMode", 3);
			
			//Each category is shown as a folder item
			while(CatCursor.moveToNext())
			{
				ApplicationInfo application = new ApplicationInfo();
				application.apppackage="InstaDockWidget.FolderFavorite";
				application.pkgclass="InstaDockWidget.FolderFavorite."+CatCursor.getString(2);
				application.icon=new BitmapDrawable(InstaDockWidget.getFolderFavIcon(getBaseContext(),CatCursor.getString(2),FolderMode,DefaulIconSize));
				application.title=CatCursor.getString(3);
				application.category=CatCursor.getString(2);
				tApplications.add(application);
			}
		}
		db.close();
		fillmultiApplications(tApplications);
	}

/**
 * Reads database rows, either all or one category, into tApplications and then regroups them into
 * multiApplications. A row whose column 1 is 2 is an app: it gets a launch intent and an icon
 * resolved through the PackageManager. Other rows keep only their text fields and become headers
 * in list mode. Because it is static and writes the static lists, a call from any dialog changes
 * what both adapters show.
 */
private static void fillTabApplications(String CategoryFilter,PackageManager manager, Context context) 
{	
		Log.w("LoadApps","OpenDB");
		
		AppsDBAdapter db = new AppsDBAdapter(context);
		db.open();
		Cursor c;
		// The "" literal passed by loadMultiApplications_db selects every row; a category key
		// selects only that category.
		if(CategoryFilter=="")
			 c=db.getAllAppsAndCats();
		else
			c=db.getAppsCategory(CategoryFilter);
		 
		 int count=c.getCount();
		 tApplications=new ArrayList<ApplicationInfo>(count);
		 tApplications.clear();
	    
		Log.w("LoadApps","ClearDB");	
		int AppsCount=0,MultiRowCount=0,CategoryCount=0;
		 
		 boolean IsRecInstalledCat;
		// For the recently installed category the first two characters of each trimmed title are
		// dropped ("xyApp" becomes "App"). A trimmed title shorter than two characters throws, and
		// the title becomes "".
		if(CategoryFilter.equals("{InstaDockRecInstalledCat"))
		 {
			 IsRecInstalledCat=true;
		 }
		 else
			 IsRecInstalledCat=false;
		while(c.moveToNext())
		{
				ApplicationInfo application = new ApplicationInfo();
				
				if(IsRecInstalledCat)
				{
					try
					{
						 application.title=c.getString(3).trim().substring(2);
					}
					catch(Exception e)
					{
						application.title="";
			 			Log.w("LoadApps","ShowAppsDlg: {InstaDockRecInstalledCat SubString Out of Range");
			 			
					}
				}
				else
					application.title=c.getString(3).trim();
								
				  application.category=c.getString(2);
				  application.pkgclass=c.getString(4);
				  application.apppackage=c.getString(5);	
				  application.appordidx=c.getInt(6);

				  // MultiRowCount and AppsCount only feed the log lines. A type-1 row starts a new
				  // row, and apps count 1 to 5, with the first of each five starting a new row,
				  // mirroring the five-per-row grouping.
				  if(c.getInt(1)==1) 
					{
					  MultiRowCount++;
					  AppsCount=0;
					}

		 			try
					{
						if(c.getInt(1)==2)
						{
					
							application.setActivity(new ComponentName(c.getString(5),
									c.getString(4)),Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED|
							Intent.FLAG_ACTIVITY_NEW_TASK);
							// resolveActivityInfo returns null when no activity matches, for
							// example after the package was removed. The exception that follows
							// lands in the catch below.
							ActivityInfo info = application.intent.resolveActivityInfo(manager, 0);
							application.icon = info.loadIcon(manager);
							Log.w("LoadApps"," After Icon AppsCount: "+ String.valueOf(AppsCount)+
						    		"MultiRowCount: "+String.valueOf(MultiRowCount)+ 
						    		" CategoryCount: "+String.valueOf(CategoryCount));
							
							if(++AppsCount==1)MultiRowCount++;
						    if(AppsCount==5) AppsCount=0;
						}
					}
					catch(Exception e)
					{
						count--;
			 			Log.e("LoadApps", "exception", e);
			 		    
		 			 	Log.w("LoadApps",application.title+" removed. Pkg: "+application.apppackage);
			 		    // continue skips the add, so an app that fails to resolve is left out of
			 		    // both lists while its database row stays.
			 		    continue;
					}
													
						tApplications.add(application);	
						Log.w("LoadApps",application.title.toString());	
						Log.w("LoadApps","AppsCount: "+ String.valueOf(AppsCount)+
					    		"MultiRowCount: "+String.valueOf(MultiRowCount)+ 
					    		" CategoryCount: "+String.valueOf(CategoryCount));					
		}
	
	Log.w("LoadApps","Closing LoadApps");	
	db.close();
	fillmultiApplications(tApplications);
}


/**
 * Packs the flat list into rows for the list view. An entry with an empty apppackage becomes a row
 * of its own, and runs of consecutive apps are cut into rows of at most five; a run also ends at a
 * header or at the end. i moves with each slot filled, and when a header stops a run it is stepped
 * back one so the outer i++ lands on that header. [CatA, a1, a2, CatB, b1] gives CatA, [a1,a2],
 * CatB, [b1]; seven apps in a row give rows of 5 and 2.
 */
private static void fillmultiApplications(ArrayList<ApplicationInfo> tApplications) 
{
	Log.w("LoadApps","Loading multiApps");	
	
	// Refilled in place rather than replaced, so the AppsTabsAdapter built on this list stays in
	// step.
	if(multiApplications==null)
	{
		multiApplications=new ArrayList<MultiApplicationInfo>();
	}
	else	multiApplications.clear();

	tApplications.trimToSize();
	int tempi;
	MultiApplicationInfo mapplication=null;
	
	final int count=tApplications.size();
	
	for(int i=0;i<count;i++)
	{
			  mapplication = new MultiApplicationInfo();
			  
			  // A header row is added alone, and continue moves to the next entry.
			  if(tApplications.get(i).apppackage.contentEquals(""))
				{
					mapplication.title1=tApplications.get(i).title;
					mapplication.category1=tApplications.get(i).category;
					mapplication.appordidx1=tApplications.get(i).appordidx;
					
					if(tApplications.get(i).appordidx==0)
						mapplication.title1=mapplication.title1;
					
					multiApplications.add(mapplication);
					continue;
				}
			  
			  //Group up to five consecutive apps into one row
			  for(tempi=i;tempi!=count;tempi++)
			  {	
				  
				  if(!tApplications.get(tempi).apppackage.contentEquals(""))
				  {
					  mapplication.appordidx1=tApplications.get(tempi).appordidx;
					  mapplication.apppackage1=tApplications.get(tempi).apppackage;
					  mapplication.category1=tApplications.get(tempi).category;
					  mapplication.icon1=tApplications.get(tempi).icon;
					  mapplication.intent1=tApplications.get(tempi).intent;
					  mapplication.pkgclass1=tApplications.get(tempi).pkgclass;
					  mapplication.title1=tApplications.get(tempi).title;
					  
					  // After each filled slot both indexes move on: tempi points at the entry to
					  // test next, and i follows it so the outer loop resumes past what was
					  // consumed.
					  tempi++;i++;
					  
					  if(tempi==count)
					  {
						  multiApplications.add(mapplication);
						  break;
					  }
					  if(!tApplications.get(tempi).apppackage.contentEquals(""))
					  {
						  mapplication.appordidx2=tApplications.get(tempi).appordidx;
						  mapplication.apppackage2=tApplications.get(tempi).apppackage;
					  	  mapplication.category2=tApplications.get(tempi).category;
					  	  mapplication.icon2=tApplications.get(tempi).icon;
					  	  mapplication.intent2=tApplications.get(tempi).intent;
					  	  mapplication.pkgclass2=tApplications.get(tempi).pkgclass;
					  	  mapplication.title2=tApplications.get(tempi).title;
					  	tempi++;i++;
					  	if(tempi==count)
					  	{
					  		multiApplications.add(mapplication);
					  		break;
					  	}
					  	if(!tApplications.get(tempi).apppackage.contentEquals(""))
					  	{
					  		mapplication.appordidx3=tApplications.get(tempi).appordidx;
					  		mapplication.apppackage3=tApplications.get(tempi).apppackage;
					  		mapplication.category3=tApplications.get(tempi).category;
					  		mapplication.icon3=tApplications.get(tempi).icon;
					  		mapplication.intent3=tApplications.get(tempi).intent;
					  		mapplication.pkgclass3=tApplications.get(tempi).pkgclass;
					  		mapplication.title3=tApplications.get(tempi).title;
					  		tempi++;i++;
					  		if(tempi==count) 
					  		{
					  			multiApplications.add(mapplication);
					  			break;
					  		}
					  		if(!tApplications.get(tempi).apppackage.contentEquals(""))
					  		{
					  			mapplication.appordidx4=tApplications.get(tempi).appordidx;
					  			mapplication.apppackage4=tApplications.get(tempi).apppackage;
					  			mapplication.category4=tApplications.get(tempi).category;
					  			mapplication.icon4=tApplications.get(tempi).icon;
					  			mapplication.intent4=tApplications.get(tempi).intent;
					  			mapplication.pkgclass4=tApplications.get(tempi).pkgclass;
					  			mapplication.title4=tApplications.get(tempi).title;
					  			tempi++;i++;
					  			if(tempi==count) 
					  			{
					  				multiApplications.add(mapplication);
					  				break;
					  			}
					  			if(!tApplications.get(tempi).apppackage.contentEquals(""))
					  			{
					  				mapplication.appordidx5=tApplications.get(tempi).appordidx;
					  				mapplication.apppackage5=tApplications.get(tempi).apppackage;
					  				mapplication.category5=tApplications.get(tempi).category;
					  				mapplication.icon5=tApplications.get(tempi).icon;
					  				mapplication.intent5=tApplications.get(tempi).intent;
					  				mapplication.pkgclass5=tApplications.get(tempi).pkgclass;
					  				mapplication.title5=tApplications.get(tempi).title;
					  				// The fifth slot is filled, so the row is full. i already
					  				// points at the fifth app, and the outer i++ moves past it.
					  				multiApplications.add(mapplication);
					  				break;
					  			}
					  			else
					  			{
					  				multiApplications.add(mapplication);
					  				// The next entry is a header, and i had moved onto it.
					  				// Stepping back lets the outer loop take the header as its own
					  				// row; the same holds for the shorter rows below.
					  				i--;
					  				break;
					  			}
					  		}	
					  		else
					  		{
					  			multiApplications.add(mapplication);
					  			i--;
					  			break;
					  		}
					  	}
					  	else 
					  	{
					  		multiApplications.add(mapplication);
					  		i--;
					  		break;
					  	}
					  }
					  else
					  {
						  multiApplications.add(mapplication);
						  i--;
						  break;
					  }
				  	
				  }
				  else { i--;break;}
			  }
	}
}
	

	/**
	 * Inserts seven ordinary categories and then the recently installed one, which differs in its
	 * last argument (1 instead of 0), and fills that last category from the installed packages.
	 * loadMultiApplications_db calls it only when getAllAppsAndCats returns no rows.
	 */
	public static void InsertPreLoadedCategories(AppsDBAdapter db, String InstaDockPkgName)
	{
		
		db.insertApp(1, "Multimedia","Multimedia","","",0);        
		db.insertApp(1, "Social","Social","","",0);   
		db.insertApp(1, "Phone","Phone","","",0);  
		db.insertApp(1, "Games","Games","","",0);  
		db.insertApp(1, "Google","Google","","",0);  
		db.insertApp(1, "Tools","Tools","","",0); 
		db.insertApp(1, "Productivity", "Productivity","","",0); 
		db.insertApp(1, "{InstaDockRecInstalledCat", "Recently Installed","","",1); 
		
		//Find Recently Installed Apps 
		InstaDockWidget.UpdateRecentlyInstalledApps(db,InstaDockPkgName);
	}
	

	
	/**
	 * Formats with at most two fraction digits and parses the text back: 3.14159 becomes "3.14"
	 * and then 3.14, and 2.5 stays 2.5. DecimalFormat rounds half-even by default, so 0.125 gives
	 * 0.12.
	 */
	double roundTwoDecimals(double d)   
    { 
    	DecimalFormat twoDForm = new DecimalFormat("#.##"); 
    	return Double.valueOf(twoDForm.format(d));       
    }
	
	/**
	 * Renders multiApplications rows. A header shows its title in a single label, bold when
	 * appordidx1 is 1, with the five app cells hidden. An app row hides the label and fills five
	 * cells, each with its icon above an optional title. Tapping a cell launches the app; a long
	 * press opens its system details page.
	 */
	static class AppsTabsAdapter extends ArrayAdapter<MultiApplicationInfo>
	{
		private LayoutInflater inflater;
		int DefaulIconSize;
		private static final int RESOURCE = R.layout.multiapptv;
		
		public AppsTabsAdapter(Context context,ArrayList<MultiApplicationInfo> apps) 
		{
			super(context,RESOURCE,apps);
			
			inflater=LayoutInflater.from(context);
			// Icon size is read once, from the system dimension, and applied as square bounds in
			// SetClickTextView.
			DefaulIconSize=(int) inflater.getContext().getResources().getDimension(android.R.dimen.app_icon_size);
		}
		
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			final MultiApplicationInfo mapplication = getItem(position);	
		
			RelativeLayout rl=new RelativeLayout(getContext());

			LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			  vi.inflate(RESOURCE, rl, true);
	
			  // rl is new on every call and convertView is not reused, so the holder is always
			  // built here.
			  ViewHolder holder = (ViewHolder) rl.getTag(); 

			  if (holder == null) 
			  {
			   holder = new ViewHolder(rl);
			   rl.setTag(holder);
			  }

			  if(mapplication.apppackage1.contentEquals(""))
				{				  	
					rl.setPadding(0, 0, 0,0);
					holder.nameTxVw.setText(mapplication.title1);
					if(mapplication.appordidx1==1)holder.nameTxVw.setTypeface(null,Typeface.BOLD);
					else holder.nameTxVw.setTypeface(null,Typeface.NORMAL);
					
					holder.nameTxVw1.setVisibility(TextView.GONE);
					holder.nameTxVw2.setVisibility(TextView.GONE);
					holder.nameTxVw3.setVisibility(TextView.GONE);
					holder.nameTxVw4.setVisibility(TextView.GONE);
					holder.nameTxVw5.setVisibility(TextView.GONE);
				}
			  else
				{
					
					AnimationSet set = new AnimationSet(true);

				    Animation animation = new AlphaAnimation(0.0f, 1.0f);
				    animation.setDuration(600);
					set.addAnimation(animation);

					// Fades the cell row in over 600 ms each time a row view is built.
					LayoutAnimationController controller = new LayoutAnimationController(set, 0.0f);
					holder.ll.setLayoutAnimation(controller);
					
					rl.setPadding(10,10, 10,10);
					holder.nameTxVw.setVisibility(TextView.GONE);
				// Drops the first two characters of each of the five titles. If any call throws,
				// the setText calls after it are skipped, and titles shorter than two characters
				// are blanked in the row object rather than in the views.
				if(mapplication.category1.equals("{InstaDockRecInstalledCat")&&ShowAppsTitle)
				{
					try
					{
						holder.nameTxVw1.setText(mapplication.title1.toString().substring(2));
						holder.nameTxVw2.setText(mapplication.title2.toString().substring(2));
						holder.nameTxVw3.setText(mapplication.title3.toString().substring(2));
						holder.nameTxVw4.setText(mapplication.title4.toString().substring(2));
						holder.nameTxVw5.setText(mapplication.title5.toString().substring(2));
					}
					catch(Exception e)
					{
						if(mapplication.title1.toString().length()<2) mapplication.title1="";
						if(mapplication.title2.toString().length()<2) mapplication.title2="";
						if(mapplication.title3.toString().length()<2) mapplication.title3="";
						if(mapplication.title4.toString().length()<2) mapplication.title4="";
						if(mapplication.title5.toString().length()<2) mapplication.title5="";
						Log.w("LoadApps","ShowAppsDlg: {InstaDockRecInstalledCat SubString Out of Range");
					}
				}
				else if(ShowAppsTitle)
				{
					holder.nameTxVw1.setText(mapplication.title1);
					holder.nameTxVw2.setText(mapplication.title2);
					holder.nameTxVw3.setText(mapplication.title3);
					holder.nameTxVw4.setText(mapplication.title4);
					holder.nameTxVw5.setText(mapplication.title5);
				}
				else
				{
					// Hidden titles get empty text at size 0.1 so each cell takes almost no height
					// under its icon.
					holder.nameTxVw1.setText("");
					holder.nameTxVw1.setTextSize(0.1f);
					
					holder.nameTxVw2.setText("");
					holder.nameTxVw2.setTextSize(0.1f);
					
					holder.nameTxVw3.setText("");
					holder.nameTxVw3.setTextSize(0.1f);
					
					holder.nameTxVw4.setText("");
					holder.nameTxVw4.setTextSize(0.1f);
					
					holder.nameTxVw5.setText("");
					holder.nameTxVw5.setTextSize(0.1f);
				}
					
					SetClickTextView(holder.nameTxVw1,mapplication.apppackage1,mapplication.icon1,mapplication.intent1);
					SetClickTextView(holder.nameTxVw2,mapplication.apppackage2,mapplication.icon2,mapplication.intent2);
					SetClickTextView(holder.nameTxVw3,mapplication.apppackage3,mapplication.icon3,mapplication.intent3);
					SetClickTextView(holder.nameTxVw4,mapplication.apppackage4,mapplication.icon4,mapplication.intent4);
					SetClickTextView(holder.nameTxVw5,mapplication.apppackage5,mapplication.icon5,mapplication.intent5);
					
				}

			  	   
			  return rl;
		}

		 /**
		  * For a filled slot (non-empty pkg) it sizes the icon to the system icon size. A tap
		  * starts the app's intent and finishes the activity, and a long press opens the system
		  * details page with request code 0. An empty slot loses its background. In both cases img
		  * is placed above the text.
		  */
		 private void SetClickTextView(TextView nameTxVw,final String pkg, Drawable img, final Intent intent) 
		 {
			 if(!pkg.contentEquals(""))
			 {
				  img.setBounds(0, 0, DefaulIconSize,DefaulIconSize);
					nameTxVw.setOnClickListener(new OnClickListener()
					{
						@Override
						public void onClick(View v) 
						{
					  		v.getContext().startActivity(intent);
					  		((Activity) v.getContext()).finish();
						}           
					});
						
						nameTxVw.setOnLongClickListener(new OnLongClickListener()
						{
							@Override
							public boolean onLongClick(View v) 
							{
					  			((Activity) v.getContext()).startActivityForResult(getManagePkgIntent(pkg),0);	
					  				return true;
							}           
							});
			 }
			 else
				 nameTxVw.setBackgroundResource(0);
					
			  nameTxVw.setCompoundDrawables(null, img,null, null);
		  }
		 
		 /**
		  * Looks up the header label, the five app cells and their row container once per row view
		  * and applies the theme: the label gets the category selector, and the cells get the app
		  * selector built from BttSelectedColor.
		  */
		 class ViewHolder 
		 {
			  TextView nameTxVw=null;
			  TextView nameTxVw1=null;
			  TextView nameTxVw2=null;
			  TextView nameTxVw3=null;
			  TextView nameTxVw4=null;
			  TextView nameTxVw5= null;
			  LinearLayout ll=null;
			  
			  ViewHolder(View rl) 
			  {
				  ll=(LinearLayout) rl.findViewById(R.id.multiviewrow);
				  ll.setBackgroundColor(BkgndColor);
				  nameTxVw=(TextView) rl.findViewById(R.id.label); 
				  nameTxVw.setBackgroundDrawable(DlgDrw.getCategoryDrwSelector(MainColor,BkgndColor,BttSelectedColor,GradientMode));
				  nameTxVw.setTextColor(BkgndColor==Color.BLACK?Color.WHITE:Color.BLACK);
				  
			  
				  nameTxVw1=(TextView) rl.findViewById(R.id.title1);
			   			nameTxVw1.setBackgroundDrawable(DlgDrw.getAppDrwSelector(BttSelectedColor));
			   			nameTxVw1.setTextColor(BkgndColor==Color.BLACK?Color.WHITE:Color.BLACK);
			   
				  nameTxVw2=(TextView) rl.findViewById(R.id.title2);
				  nameTxVw2.setTextColor(BkgndColor==Color.BLACK?Color.WHITE:Color.BLACK);	
				  nameTxVw2.setBackgroundDrawable(DlgDrw.getAppDrwSelector(BttSelectedColor));
			   
				  nameTxVw3=(TextView) rl.findViewById(R.id.title3); 
				  nameTxVw3.setTextColor(BkgndColor==Color.BLACK?Color.WHITE:Color.BLACK);	
				  nameTxVw3.setBackgroundDrawable(DlgDrw.getAppDrwSelector(BttSelectedColor));
			 
				  nameTxVw4=(TextView) rl.findViewById(R.id.title4);
				  nameTxVw4.setTextColor(BkgndColor==Color.BLACK?Color.WHITE:Color.BLACK);	
				  nameTxVw4.setBackgroundDrawable(DlgDrw.getAppDrwSelector(BttSelectedColor));
			   
				  nameTxVw5=(TextView) rl.findViewById(R.id.title5);
				  nameTxVw5.setTextColor(BkgndColor==Color.BLACK?Color.WHITE:Color.BLACK);	
				  nameTxVw5.setBackgroundDrawable(DlgDrw.getAppDrwSelector(BttSelectedColor));
			  }
		  }
	}
	
	/**
	 * Grid adapter over the static tApplications. getCount and getView read the field on every
	 * call, so refills show after notifyDataSetChanged. getItem returns null and getItemId returns
	 * 0; the click handlers index tApplications by position instead.
	 */
	static class AppsGridAdapter extends BaseAdapter
	{
		private LayoutInflater inflater;
		int DefaulIconSize;	
		private static final int RESOURCE = R.layout.gridapplication;
		
		public AppsGridAdapter(Context c) 
		{
			inflater=LayoutInflater.from(c);
			DefaulIconSize=(int) c.getResources().getDimension(android.R.dimen.app_icon_size);
		}
		
		public int getCount() 
		{
			return tApplications.size();
			
		}

		public Object getItem(int position) 
		{
			return null;
		}

		public long getItemId(int position) 
		{
			return 0;
		}
		
	
		
		public View getView(int position, View convertView, ViewGroup parent) 
		{	
			TextView nameTxVw=null;
			
			// A new cell keeps its label as the tag, so a recycled cell skips findViewById.
			if (convertView == null) 
			{
				convertView = inflater.inflate(R.layout.gridapplication, null);
				 nameTxVw=(TextView) convertView.findViewById(R.id.label);
				 convertView.setTag(nameTxVw);
			}
			else
			{
				 nameTxVw=(TextView) convertView.getTag();
			}	
			ApplicationInfo cat = tApplications.get(position);
			// Hidden titles get empty text at size 0.1, as in the list adapter.
			if(ShowAppsTitle)
			{
				nameTxVw.setText(cat.title);
				nameTxVw.setTextColor(BkgndColor==Color.BLACK?Color.WHITE:Color.BLACK);
			}
			else
			{
				nameTxVw.setText("");
				nameTxVw.setTextSize(0.1f);
			}
			
			Drawable img=cat.icon;
			// Same bounds rule as in SetClickTextView: setCompoundDrawables draws with the bounds
			// set here. Category header rows, which list mode puts in the grid, have no icon.
			if(img!=null)
				img.setBounds(0, 0, DefaulIconSize, DefaulIconSize);
			nameTxVw.setCompoundDrawables(null, img,null, null);
			return convertView;
		}
		
		

	}

	

}
