/*
 * Shows a themed list of the category names read through AppsDBAdapter. The "CategoriesMode" extra
 * decides what happens when one is picked: Edit opens SingleChoiceAppDlg, Remove asks for
 * confirmation, and Rename opens CategoryInput. Theme colors come from the "settings" preferences
 * and are parsed into static fields, which the static SettingsAdapter also reads, so onCreate must
 * parse them before any row is drawn. The dialog is built in onResume, so returning from an edit
 * or rename re-reads the categories from the database. A confirmed removal deletes the category,
 * moves its apps to no category and resets its favorites, then restarts this activity in Remove
 * mode.
 */
package com.jalvotec.instadockwidget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class CategoriesDlg extends Activity {
	/**
	 * Theme fields are static, so every instance and SettingsAdapter share whatever the last
	 * SetThemeColors call set.
	 */
	static public int BkgndColor; //Dialog
	static public int BttSelectedColor;
	static public int MainColor;
	static public int GradientMode;
	/**
	 * Fallback theme in the format SetThemeColors parses. Its background is #FF000000 (black), so
	 * the dialogs draw white text.
	 */
	static public String DefaultThemeColors = "#FF424242#FF000000#FFFE9A2E1";
  
  static public InstaDockDrawables DlgDrw = new InstaDockDrawables();
  String CategoriesMode="";
  SharedPreferences settings = null;

  	@Override
  	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    // Required extra, trimmed before comparison.
	    CategoriesMode = getIntent().getStringExtra("CategoriesMode").trim();
	    
	    settings = getSharedPreferences("settings", MODE_PRIVATE);
	    // Falls back to DefaultThemeColors when no "ThemeColors" preference is stored.
	    SetThemeColors(settings.getString("ThemeColors",  DefaultThemeColors));
	}

  	@Override
  	protected void onResume() {
		super.onResume();
		SharedPreferences settings = getSharedPreferences("settings", MODE_PRIVATE);

		// When FastFinish is set, the activity closes on resume without showing anything.
		boolean FastFinish = settings.getBoolean("FastFinish", false);
		if (FastFinish) {
				finish();
				return;
		}

	    // The numeric action code passed on selects the branch in the click handler; any other
	    // mode just finishes.
	    if (CategoriesMode.equals("Edit")) {
	    	ShowCategoriesDlg("Pick Category to Edit:", 1);
	    } else if (CategoriesMode.equals("Remove")) {
	    	ShowCategoriesDlg("Pick Category to Remove:", 2);
	    } else if (CategoriesMode.equals("Rename")) {
	    	ShowCategoriesDlg("Pick Category to Rename:", 3);
	    } else {finish();}
  	}
  	
    protected void ShowCategoriesDlg(String DlgTitle, final int Action) {
       	AppsDBAdapter db = new AppsDBAdapter(this);
	    db.open();
  	    Cursor cursor = db.getAllCategories();
  	    
  		cursor.getCount();
  		final ArrayList<String> array = new ArrayList<String>();
   
  		while (cursor.moveToNext()) {
            	 // Only the first character is tested, so "{Work" is skipped while "Work{" is
            	 // kept.
            	 if ((!cursor.getString(2).substring(0, 1).equals("{")) ) {  //ignore category transfer indicator				        
    			array.add(cursor.getString(2));       // save all existing categories
            	 }

 		} 		
  		// The names are copied into the list before closing, so the list stays usable after the
  		// database closes.
  		db.close();

  		final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        LayoutInflater li = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View v = li.inflate(R.layout.settingslistview, (ViewGroup) findViewById(R.id.layout_root));
        dialog.setContentView(v);
        LinearLayout hdrll1 = (LinearLayout)v.findViewById(R.id.hdr_layout); 
        hdrll1.setBackgroundDrawable(DlgDrw.getDlgMainBkgndDrw(MainColor));
        LinearLayout hdrll2 = (LinearLayout)v.findViewById(R.id.layout_root); 
        hdrll2.setBackgroundDrawable(DlgDrw.getDlgSettingsHdrDrw(MainColor,BkgndColor, 0));
        TextView DialogTitleView = (TextView)v.findViewById(R.id.text);
  		DialogTitleView.setText(DlgTitle);
	    DialogTitleView.setTextAppearance(this, R.style.DlgHdr);
  	    // Text is white only when the background is exactly black; every other background gets
  	    // black text. The same rule is used throughout this file.
  	    DialogTitleView.setTextColor((BkgndColor==Color.BLACK)? Color.WHITE: Color.BLACK);

        SettingsAdapter adapter = new SettingsAdapter(this, array);
        ListView lv = (ListView)v.findViewById(R.id.listview);
        lv.setAdapter(adapter);
        lv.setBackgroundColor(BkgndColor );
        lv.setDivider(new ColorDrawable(MainColor));
        lv.setDividerHeight(1);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
 			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
 				// The adapter wraps this same list, so the position indexes it directly.
 				String category = array.get(position);
 				
 				// The activity is not finished for Edit or Rename. When the launched screen
 				// returns, onResume shows a fresh list.
 				switch (Action){
 					case 1: //edit category
 	  					Intent active = new Intent(CategoriesDlg.this,SingleChoiceAppDlg.class);
 	  					active.putExtra("SingleAppMode", "MultiAppsSelection");
 	  					active.putExtra("category",category);
 	  					startActivity(active);
 	  					
 	  					dialog.dismiss();
 						break;
 					case 2: //remove category
 	  					// The list is dismissed first so only the confirmation dialog is on
 	  					// screen.
 	  					dialog.dismiss();
 	  					ShowYesNoDialog(category, "Are you sure you want to delete Category '"+category+"'?");
 						break;
 					case 3: //rename category
 	  					Intent ractive = new Intent(CategoriesDlg.this,CategoryInput.class);
 	  					ractive.putExtra("DlgTitle","Rename Category '"+category+"' :");
 	  					ractive.putExtra("DlgMode","Rename");
 	  					ractive.putExtra("DlgRenameOldCategory",category);
 	  					startActivity(ractive);
 	  					
 	  					dialog.dismiss();
 						break;
 				} 
        	}
        });
          
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
  			public void onCancel(DialogInterface dialog) {
 		    // Backing out of the list also ends the translucent activity behind it.
 		    finish();
        	}
        });

        overridePendingTransition(android.R.anim.fade_in,0);
        dialog.show();
		} // ShowDlg
  	     
  /**
   * Every outcome (Yes, No or back) starts a new CategoriesDlg in Remove mode and finishes this
   * one. After a deletion, the new list no longer shows the removed category.
   */
  protected void ShowYesNoDialog(final String category, String Msg) {
		final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
	    LayoutInflater li = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
	    View v = li.inflate(R.layout.simpleyesno, (ViewGroup) findViewById(R.id.layout_root));
	    dialog.setContentView(v);
	    LinearLayout hdrll1 = (LinearLayout)v.findViewById(R.id.hdr_layout); 
	    hdrll1.setBackgroundDrawable(DlgDrw.getDlgMainBkgndDrw(MainColor));
	    LinearLayout hdrll2 = (LinearLayout)v.findViewById(R.id.layout_root); 
	    hdrll2.setBackgroundDrawable(DlgDrw.getDlgSettingsHdrDrw(MainColor,BkgndColor, 0));
	    TextView DialogTitleView = (TextView)v.findViewById(R.id.text);
		DialogTitleView.setText(Msg);
	    DialogTitleView.setTextAppearance(this, R.style.DlgHdr);
		DialogTitleView.setTextColor((BkgndColor==Color.BLACK)? Color.WHITE: Color.BLACK);
		
		final Intent active = new Intent(this,CategoriesDlg.class);
		active.putExtra("CategoriesMode", "Remove");
  					
		Button BttOK = (Button)v.findViewById(R.id.btnOk);
	    BttOK.setText("Yes");
        BttOK.setBackgroundDrawable(DlgDrw.getButtonSelector(MainColor,BttSelectedColor, (BkgndColor==Color.BLACK)? Color.BLACK: Color.WHITE));
        BttOK.setTextColor((BkgndColor==Color.BLACK)? Color.WHITE: Color.BLACK);

        BttOK.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				//delete category from appcategory					
				AppsDBAdapter db = new AppsDBAdapter(CategoriesDlg.this);
			    // All three changes share one open adapter, which is closed before the toast and
			    // restart.
			    db.open();
				
			    db.deleteCategory(category);   //delete Category first
			    db.updateChgCategory(category, "",0);   // move apps & icons under deleted category to no category
			    DeleteFavFolder(db, category);	//delete also Favorites for the deleted Category
			    			    
				db.close();
	  								  										
				Toast.makeText(getApplicationContext(),"Category '"+category+"' was removed." , Toast.LENGTH_LONG).show();    		
		  		startActivity(active);
		  		finish();
			}
		});
	        
	    Button BttCancel = (Button)v.findViewById(R.id.btnCancel);
        BttCancel.setText("No");
        BttCancel.setBackgroundDrawable(DlgDrw.getButtonSelector(MainColor,BttSelectedColor, (BkgndColor==Color.BLACK)? Color.BLACK: Color.WHITE));
        BttCancel.setTextColor((BkgndColor==Color.BLACK)? Color.WHITE: Color.BLACK);

        BttCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
	  			startActivity(active);
	  			finish();
			} 
	    });
	        
	   dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
	 	   public void onCancel(DialogInterface dialog) {
			    startActivity(active);
			    finish();
		   }
	    });

	dialog.show();
    } //ShowDlg_YesNo
  
  /**
   * Each favorite row of the category carries its slot number in column 6. The row is deleted, and
   * a placeholder row labelled from that slot is inserted. For example, slot 0 becomes "Select
   * Favorite #1.".
   */
  private void DeleteFavFolder(AppsDBAdapter db, String Category) {
	    Cursor cursor = db.getFavoriteCategory(Category);
				    
	    while (cursor.moveToNext()) { //delete all favorites for that category
		    db.deleteFavoriteCategory(Category,cursor.getString(6));
		    db.insertApp(3, "", "Select Favorite #" + String.valueOf(cursor.getInt(6) + 1) + ".", "", "",  cursor.getInt(6));
	    }		
  }
	  
  /**
   * Worked on the default: chars 0–8 "#FF424242" give MainColor, the next 9 give BkgndColor and
   * the next 9 give BttSelectedColor. The remaining "1" gives GradientMode 1. Characters after the
   * digit are ignored. A string shorter than 28 characters throws StringIndexOutOfBoundsException.
   */
  private void SetThemeColors(String ColorsString) {
      // format: main, background and selected colors as #AARRGGBB, then one gradient mode digit
      String ColorString = ColorsString;

      MainColor = Color.parseColor(ColorString.substring(0, 9));
      ColorString = ColorString.substring(9);
      BkgndColor = Color.parseColor(ColorString.substring(0, 9));
      ColorString = ColorString.substring(9);
      BttSelectedColor = Color.parseColor(ColorString.substring(0, 9));

      ColorString = ColorString.substring(9);
      GradientMode = Integer.valueOf(ColorString.substring(0, 1));
  }
  
  /**
   * Raw ArrayAdapter over the category names. Rows are styled from the static theme fields rather
   * than from instance state.
   */
  static class SettingsAdapter extends ArrayAdapter {
		
		private static final int RESOURCE = R.layout.setting;
		private LayoutInflater inflater;
		
		public SettingsAdapter(Context context, ArrayList<String> Categories) {
			super(context, RESOURCE, Categories);
			this.inflater = LayoutInflater.from(context);
		}
		
		static class ViewHolder {
		}
		
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView nameTxVw;
		
			// reuse the label view stored in the row's tag
			if (convertView == null) {
				convertView = inflater.inflate(RESOURCE, null);
								
		        nameTxVw = (TextView) convertView.findViewById(R.id.settinglabel);
				// The label TextView itself is stored as the tag, so recycled rows skip
				// findViewById.
				convertView.setTag(nameTxVw);
			} else {
				nameTxVw = (TextView) convertView.getTag();
			}
	
			String settingName = (String) getItem(position);
			nameTxVw.setText(settingName);
		    nameTxVw.setTextAppearance(getContext(), R.style.SettingText);
		    // The color is set after the style is applied, so it overrides any text color the
		    // style sets.
		    nameTxVw.setTextColor((BkgndColor==Color.BLACK)? Color.WHITE: Color.BLACK);
		    

		    // A new selector drawable is built for each row every time it is bound.
		    nameTxVw.setBackgroundDrawable(DlgDrw.getSettingDrwSelector(MainColor,BkgndColor,BttSelectedColor,GradientMode  ));

			return convertView;
		}
	}
  
}
