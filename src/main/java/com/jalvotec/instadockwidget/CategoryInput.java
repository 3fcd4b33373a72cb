/*
 * Shows a themed text-entry dialog that creates or renames a category, chosen by the DlgMode
 * extra, and writes the change through AppsDBAdapter. onCreate reads the theme colors from the
 * "settings" preferences into the static color fields, builds the dialog, and routes the OK button
 * to onClickNewCategory or onClickRenameCatetegory. Both handlers check the text against
 * INPUT_REGULAREXPR and look for an existing category of that name. When a check fails, they start
 * a fresh CategoryInput in the same mode and show a toast, so the user retries in a new dialog.
 * Every exit path calls finish(), and onPause also finishes, so no instance stays behind a
 * launched activity.
 */
package com.jalvotec.instadockwidget;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CategoryInput extends Activity {
	/**
	 * Three nine-character #AARRGGBB colors followed by one digit, in the layout SetThemeColors
	 * parses; used when the "settings" preferences hold no ThemeColors value.
	 */
	public static String DefaultThemeColors ="#FF424242#FF000000#FFFE9A2E1";
	/**
	 * Static, so every instance, and any code reading these fields, sees the colors from the most
	 * recent SetThemeColors call.
	 */
	public static int MainColor,BkgndColor,BttSelectedColor,GradientMode ;
	public static InstaDockDrawables DlgDrw = new InstaDockDrawables();
	/**
	 * The first character must be a letter, digit or hyphen, and later ones may also be spaces:
	 * "My Apps" and "Apps-2" match, while " Apps", "Apps!" and the empty string do not.
	 */
	String INPUT_REGULAREXPR = "[a-zA-Z0-9\\-]{1}[ a-zA-Z0-9\\-]*";
	SharedPreferences settings= null;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
       // Passing null instead of savedInstanceState means no earlier view state is restored; each
       // launch starts from the intent extras alone.
       super.onCreate(null);
       settings = getSharedPreferences("settings", MODE_PRIVATE);
       SetThemeColors(settings.getString("ThemeColors", DefaultThemeColors));
       // The DlgTitle and DlgMode extras are required, because trim() is called on them directly
       // and a launch without them throws here.
       String DlgTitle = getIntent().getStringExtra("DlgTitle").trim();
	   String DlgMode = getIntent().getStringExtra("DlgMode").trim();
       // The visible UI is this translucent Dialog rather than the activity's own content; the
       // activity only hosts it.
       Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
       LayoutInflater li = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
       View v = li.inflate(R.layout.textentry, (ViewGroup) findViewById(R.id.layout_root));
       dialog.setContentView(v);
       LinearLayout hdrll1 = (LinearLayout) v.findViewById(R.id.hdr_layout);
       hdrll1.setBackgroundDrawable(DlgDrw.getDlgMainBkgndDrw(MainColor));
       LinearLayout hdrll2 = (LinearLayout) v.findViewById(R.id.layout_root);
       hdrll2.setBackgroundDrawable(DlgDrw.getDlgSettingsHdrDrw(MainColor, BkgndColor,0));
       TextView DialogTitleView = (TextView) v.findViewById(R.id.text);
       DialogTitleView.setText(DlgTitle);
       DialogTitleView.setTextAppearance(this, R.style.DlgHdr);
       // Text is white on a black background and black on any other background, and the buttons
       // below follow the same rule.
       DialogTitleView.setTextColor((BkgndColor == Color.BLACK ? Color.WHITE : Color.BLACK));
       EditText txtet = (EditText) v.findViewById(R.id.entry);
       txtet.setBackgroundDrawable(DlgDrw.getDlgMainBkgndDrw());
       final EditText input = (EditText) v.findViewById(R.id.entry);
       AlertDialog.Builder DlgTextEntry = new AlertDialog.Builder(this);
       DlgTextEntry.setTitle(DlgTitle);
       // Rename mode pre-fills the field with the old name from DlgRenameOldCategory, which must
       // then be present; any other mode starts with an empty field.
       if (DlgMode.contains("Rename")){
    	   input.setText(getIntent().getStringExtra("DlgRenameOldCategory").trim());
       } else {
    	   input.setText("");
       }
       input.setSingleLine();
       input.setFocusable(true);
       Button BttOK = (Button) v.findViewById(R.id.btnOk);
       BttOK.setBackgroundDrawable(DlgDrw.getButtonSelector(MainColor,BttSelectedColor,(BkgndColor == Color.BLACK ? Color.BLACK : Color.WHITE)));
       BttOK.setTextColor((BkgndColor == Color.BLACK ? Color.WHITE : Color.BLACK));
       BttOK.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Modes are matched with contains, so the two checks are independent, and a
				// DlgMode containing neither word just closes the dialog.
				if (DlgMode.contains("New")){
					onClickNewCategory(input.getText().toString());
				}
				if (DlgMode.contains("Rename")){
					onClickRenameCatetegory(input.getText().toString());
				}
				finish();
			}
		});
       Button BttCancel = (Button) v.findViewById(R.id.btnCancel);
       BttCancel.setBackgroundDrawable(DlgDrw.getButtonSelector(MainColor,BttSelectedColor,(BkgndColor == Color.BLACK ? Color.BLACK : Color.WHITE)));
       BttCancel.setTextColor((BkgndColor == Color.BLACK ? Color.WHITE : Color.BLACK));
       BttCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
       // Cancelling the dialog, for example with Back, also finishes the host activity, so the
       // empty activity does not stay on screen.
       dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});
       input.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					// Forces the soft keyboard open whenever the field gains focus, so the user
					// can type without tapping first.
					dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
				}
			}
       });
       overridePendingTransition(android.R.anim.slide_in_left, 0);
       dialog.show();
    }
	@Override
	protected void onPause() {
		super.onPause();
		// Finishing on pause means that starting another activity from here, or leaving the app,
		// ends this dialog instead of leaving it to resume later.
		finish();
	}
	private void SetThemeColors(String ColorsString) {
		// Slices the string by position: characters 0-8, 9-17 and 18-26 are parsed as colors and
		// character 27 as GradientMode. With the default, MainColor is #FF424242, BkgndColor is
		// #FF000000, BttSelectedColor is #FFFE9A2E and GradientMode is 1. A shorter string throws.
		MainColor = Color.parseColor(ColorsString.substring(0, 9));
		ColorsString = ColorsString.substring(9);
		BkgndColor = Color.parseColor(ColorsString.substring(0, 9));
		ColorsString = ColorsString.substring(9);
		BttSelectedColor = Color.parseColor(ColorsString.substring(0, 9));
		ColorsString = ColorsString.substring(9);
		GradientMode = Integer.valueOf(ColorsString.substring(0, 1));
		
	}
	protected void onClickNewCategory(CharSequence input) {
	    // Built up front so that either failure branch can reopen the dialog in New mode.
	    Intent CategoryInputAgain = new Intent(this,CategoryInput.class);
	    CategoryInputAgain.putExtra("DlgTitle", "Write New Category Title:");
	    CategoryInputAgain.putExtra("DlgMode", "New");
	    Pattern patron = Pattern.compile(INPUT_REGULAREXPR);
	    Matcher encaja = patron.matcher(input);
	    if (encaja.matches()) {
	    	String category = input.toString().trim();
            int CategoryExist;
	    	AppsDBAdapter db = new AppsDBAdapter(this);
		  	db.open();
            // A non-zero row count for the trimmed name means the category is taken, so the retry
            // path runs.
            Cursor c = db.getCategory(category);
            CategoryExist = c.getCount();
            if (CategoryExist == 0) {
            	// The open flag is a row count, read before the two delete calls clear any
            	// leftovers under this name, and it is then stored on the inserted category row.
            	int IsOpenCategory = db.getIsOpenCategory(category).getCount();
            	db.deleteCategory(category);
            	db.deleteAllCategoryApps(category);
            	db.insertApp(1,category,category,"","",IsOpenCategory);
            	// Once the category row exists, the user moves on to picking apps for it in
            	// multi-selection mode.
            	Intent active = new Intent(this,SingleChoiceAppDlg.class);
				active.putExtra("SingleAppMode", "MultiAppsSelection");
				active.putExtra("category", input.toString().trim());
				startActivity(active);
            } else {
	            startActivity(CategoryInputAgain);
	            Toast.makeText(getApplicationContext(), "Category already exist. Try Again.", Toast.LENGTH_LONG).show();
            }
            db.close();
	    } else {
	    	startActivity(CategoryInputAgain);
	    	Toast.makeText(getApplicationContext(), "Invalid Category Title. Try Again.", Toast.LENGTH_LONG).show();
	    }
		finish();
	}
	protected void onClickRenameCatetegory(CharSequence category) {
	    int CategoryExist;
	    int IsOpenCategory;
	    Pattern patron = Pattern.compile(INPUT_REGULAREXPR);
	    Matcher encaja; 
	    encaja = patron.matcher(category);
	    // Carries the old name forward, so a retry keeps renaming the same category.
	    Intent CategoryInputAgain = new Intent(this,CategoryInput.class);
	    CategoryInputAgain.putExtra("DlgTitle", "Write New Category Title:");
	    CategoryInputAgain.putExtra("DlgMode", "Rename");
	    CategoryInputAgain.putExtra("DlgRenameOldCategory", getIntent().getStringExtra("DlgRenameOldCategory").trim());
	    if (encaja.matches()) {
	    	// Trailing spaces pass the pattern; the name is checked and stored without them.
	    	category = category.toString().trim();
	    	AppsDBAdapter db = new AppsDBAdapter(this);
		  	db.open();
            Cursor c = db.getCategory((String) category);
            CategoryExist = c.getCount();
            // Order matters: the old category row is removed and the new one inserted, then apps
            // and favorites are moved from the old name to the new one, which keeps the old one's
            // open flag.
            if (CategoryExist == 0) {
            	IsOpenCategory = db.getIsOpenCategory(getIntent().getStringExtra("DlgRenameOldCategory").trim()).getCount();
				db.deleteCategory(getIntent().getStringExtra("DlgRenameOldCategory").trim());
				db.insertApp(1,category.toString().trim(), category.toString(), "", "",IsOpenCategory);
                db.updateChgCategory(getIntent().getStringExtra("DlgRenameOldCategory").trim(), category.toString(),IsOpenCategory);
				db.updateFavoriteCategory(getIntent().getStringExtra("DlgRenameOldCategory").trim(), category.toString());
				Toast.makeText(getApplicationContext(), "Category '"+getIntent().getStringExtra("DlgRenameOldCategory").trim()+"' renamed to '"+category.toString()+"'.", Toast.LENGTH_LONG).show();	                
            } else {
	            startActivity(CategoryInputAgain);
	            Toast.makeText(getApplicationContext(), "Category already exist. Try Again.", Toast.LENGTH_LONG).show();
            }
            db.close();
	    } else {
	    	startActivity(CategoryInputAgain);
	    	Toast.makeText(getApplicationContext(), "Invalid Category Title. Try Again.", Toast.LENGTH_LONG).show();
	    }
		finish();
	}
}
