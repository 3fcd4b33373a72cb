/*
 * Runs the widget's settings as a chain of custom list dialogs drawn over a translucent activity.
 * Each dialog is built from the same header-and-list layout and tinted with three static theme
 * colors that onCreate parses from saved preferences. onResume always rebuilds the main menu.
 * Picking a row dismisses that menu and opens a sub-menu, a dialog, another activity or a
 * preference change, while cancelling a sub-menu returns to the main menu and cancelling the main
 * menu finishes the activity. Most preference changes are written to the private "settings" store,
 * a broadcast to the widget provider refreshes it, and result code 2 is set before finishing.
 * Several actions are gated on whether a signature-matching unlocker package is installed, and
 * nested adapters render plain setting rows and rows of five theme swatches packed into
 * fixed-width strings.
 */
package com.jalvotec.instadockwidget;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.PendingIntent.CanceledException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * Theme colors and the lite flag are static so the static nested adapters and their view holders
 * can read them without an activity reference; SetThemeColors on any instance changes them for
 * every reader in the process.
 */
public class MainSettingsListView extends Activity {
    /**
     * Action string set on the intent that UpdateWidget broadcasts to InstaDockWidget.
     */
    public static String ACTION_WIDGET_APP1 = "ActionReceiverApp1";
    /**
     * Starts true and is recomputed in onCreate from isLightVersion. While it is true, gated rows
     * show the upgrade dialog instead of acting, and the main menu gets a ninth row for the
     * unlocker store page.
     */
    static boolean IsInstaDockLight = true;
    /**
     * Fallback theme used when no "ThemeColors" preference exists: three nine-character #AARRGGBB
     * colors, 27 characters in all, followed by one more character that SetThemeColors never
     * reads.
     */
    public static String DefaultThemeColors = "#FF424242#FF000000#FFFE9A2E1";
    /**
     * Single drawable factory shared by every dialog header, button and row built here, including
     * the static adapters.
     */
    public static InstaDockDrawables DlgDrw = new InstaDockDrawables();
    /**
     * Written by SetThemeColors, and GradientMode also by the bucket toggle in ThemeColorsMenu;
     * views read these values when they are built, so a change shows only in views created
     * afterwards.
     */
    public static int MainColor, BkgndColor, BttSelectedColor, GradientMode;
    /**
     * Theme list handed to ThemeMultiColorsAdapter: three strings, each packing five 50-character
     * theme slots, replaced by FillThemeAndColorsArray on every call.
     */
    ArrayList<String> ThemeColorsString;
    /**
     * Instance copy of the "ShowHints" preference loaded in onCreate; ThemeColorsMenu reads it to
     * show or hide its hint line.
     */
    boolean ShowHints = true;
    /**
     * Dialog that onPause dismisses. MainMenu, ShowWTutorial, ThemeColorsMenu and ShowRateMeDialog
     * assign it; the other sub-menus and confirmation dialogs keep theirs in locals.
     */
    Dialog dialogM=null;
    /**
     * Opened in onCreate, before onResume reads "FastFinish" from it.
     */
    SharedPreferences settings = null;
    /**
     * Tutorial image position, kept in a field so it survives between clicks and between showings
     * of the tutorial within one activity instance.
     */
    int TutorialIdx = 0;

    /**
     * Order matters: the lite flag, the preferences and the parsed theme must all be ready before
     * onResume calls MainMenu, because every dialog reads the static colors while it is built.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs the installed-package scan once per creation; menus built later in this instance
        // use the cached flag.
        IsInstaDockLight = isLightVersion(getBaseContext());
        settings = getSharedPreferences("settings", Activity.MODE_PRIVATE);
        ShowHints = settings.getBoolean("ShowHints", true);
        // With the default string this sets MainColor to 0xFF424242, BkgndColor to opaque black
        // (equal to Color.BLACK, so dialog text turns white) and BttSelectedColor to 0xFFFE9A2E.
        SetThemeColors(settings.getString("ThemeColors", DefaultThemeColors));
    }

    /**
     * Called before onResume when a started activity returns, so for every other result code the
     * user simply lands on a rebuilt main menu.
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.w("LoadApps", "ShowAppsDlg ONACTIVITYRESULT: "+String.valueOf(resultCode));
        // Only result code 4 is forwarded: this activity hands the same code back to its own
        // caller, with an intent naming ShowAppsDlg, and closes.
        if (resultCode == 4) {
            Intent active = new Intent(this, ShowAppsDlg.class);
            setResult(4, active);
            finish();
        }
    }

    /**
     * Runs on first start and on every return to the foreground, so the main menu is rebuilt from
     * the current colors and labels each time.
     */
    @Override protected void onResume() {
        super.onResume();
        if(settings.getBoolean("FastFinish", false))
            finish();
        MainMenu();
    }

    /**
     * Dismisses whichever dialog is held in dialogM so the main menu, tutorial, theme or rate
     * dialog does not outlive the paused window.
     */
    @Override protected void onPause() {
        super.onPause();
        if(dialogM != null) dialogM.dismiss();
    }

    /**
     * Refreshes the widget each time the activity leaves the screen, so preference changes made
     * without an explicit UpdateWidget call still reach it.
     */
    @Override
    protected void onStop(){
        super.onStop();
        UpdateWidget();
    }

    /**
     * Builds the top-level menu. Row positions map straight onto the switch cases below, so
     * reordering the add calls means renumbering the cases; position 8 exists only in lite mode.
     */
    protected void MainMenu() {
        int MainMenuCnt=7;
        if(IsInstaDockLight)
            MainMenuCnt++;
        // The count is only an initial capacity; ArrayList grows past it, so it never limits the
        // rows.
        ArrayList<String> settingNames = new ArrayList<String>(MainMenuCnt);
        settingNames.add("Favorites");
        settingNames.add("Uncategorized Apps");
        settingNames.add("Theme and Colors");
        settingNames.add("Categories...");
        settingNames.add("Backup...");
        settingNames.add("Applications...");
        settingNames.add("Options...");
        settingNames.add("Info...");
        if(IsInstaDockLight)
        settingNames.add("InstaDock Unlocker");

        // A translucent, title-less theme lets the inflated header and list draw their own
        // backgrounds over the activity.
        dialogM = new Dialog(this,android.R.style.Theme_Translucent_NoTitleBar);
        LayoutInflater li = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View v = li.inflate(R.layout.settingslistview, (ViewGroup) findViewById(R.id.layout_root));
        dialogM.setContentView(v);
        LinearLayout hdrll1 = (LinearLayout) v.findViewById(R.id.hdr_layout);
        // Outer header and body take themed gradient drawables from DlgDrw; the final 0 passed for
        // the body is a fixed gradient mode, independent of GradientMode.
        hdrll1.setBackgroundDrawable(DlgDrw.getDlgMainBkgndDrw(MainColor));
        LinearLayout hdrll2 = (LinearLayout) v.findViewById(R.id.layout_root);
        hdrll2.setBackgroundDrawable(DlgDrw.getDlgSettingsHdrDrw(MainColor, BkgndColor, 0));
        TextView DialogTitleView = (TextView) v.findViewById(R.id.text);
        DialogTitleView.setText("Settings:");
        DialogTitleView.setTextAppearance(this, R.style.DlgHdr);
        // Text is white only when the background is exactly Color.BLACK; any other background,
        // however dark, gets black text. The color is set after setTextAppearance so the style
        // cannot replace it.
        DialogTitleView.setTextColor(BkgndColor==Color.BLACK?Color.WHITE:Color.BLACK);

        Log.w("LoadApps", "MainSettingsListView Before Adapter");
        // SettingsAdapter styles each row from the static colors at draw time.
        ListAdapter adapter = new SettingsAdapter(this, settingNames);
        ListView lv = (ListView) v.findViewById(R.id.listview);
        lv.setBackgroundColor(BkgndColor);
        lv.setDivider(new ColorDrawable(MainColor));
        lv.setDividerHeight(1);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new OnItemClickListener() {
            // The menu is dismissed before branching, so every choice leaves it closed; sub-menus
            // open dialogs of their own.
            @Override public void onItemClick(AdapterView<?> a, View v, int which, long id) {
                dialogM.dismiss();
                switch (which) {
                    // Cases 0 and 1 open the single-choice app activity, telling it which list to
                    // show through the "SingleAppMode" extra.
                    case 0: {
                        Intent active = new Intent(MainSettingsListView.this, SingleChoiceAppDlg.class);
                        active.putExtra("SingleAppMode", "Favorite");
                        startActivity(active);
                        break;
                    }
                    case 1: {
                        Intent active = new Intent(MainSettingsListView.this, SingleChoiceAppDlg.class);
                        active.putExtra("SingleAppMode", "UnCategorized");
                        startActivity(active);
                        break;
                    }
                    case 2: {
                        // ThemeColorsMenu assigns its own dialog to dialogM; the main dialog held
                        // there was already dismissed above.
                        ThemeColorsMenu();
                    }
                    break;
                    case 3:
                        CategoriesSubMenu();
                        break;
                    case 4:
                        BackupSubMenu();
                        break;
                    case 5:
                        AppsSubMenu();
                        break;
                    case 6:
                        OptionsSubMenu();
                        break;
                    case 7:
                        InfoSubMenu();
                        break;
                    case 8: {
                        // Opens the unlocker's store listing through an ACTION_VIEW intent on a
                        // market: URI.
                        Intent active = new Intent(Intent.ACTION_VIEW);
                        active.setData(Uri.parse("market://details?id=" + InstaDockWidget.InstaDockUnlockerPkg));
                        startActivity(active);
                        break;
                    }
                    default:
                        break;
                }
            }
        });
        // Back on the main menu closes the whole activity, whereas back on a sub-menu returns
        // here.
        dialogM.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override public void onCancel(DialogInterface dialog) {
                MainSettingsListView.this.finish();
            }
        });
        // Requests a fade-in for the activity transition.
        overridePendingTransition(android.R.anim.fade_in, 0);
        dialogM.show();
        Log.w("LoadApps", "MainSettingsListView After Show Dialog");
    }

    /**
     * Positions are 0 tutorial, 1 suggestions, 2 rate, 3 license status, 4 EULA, 5 help, 6 about;
     * the switch below is keyed to these positions, not to the labels.
     */
    protected void InfoSubMenu() {
        int ItemsCount = 6;
        ArrayList<String> settingNames = new ArrayList<String>(ItemsCount);
        settingNames.add("Widget Turorial");
        settingNames.add("Suggestions");
        settingNames.add("Rate Me");
        settingNames.add("License Status");

        settingNames.add("EULA");
        settingNames.add("Help");
        settingNames.add("About");
        // Kept in a final local, not dialogM, so the item listener can dismiss it; onPause does
        // not see it.
        final Dialog dialog = new Dialog(this,android.R.style.Theme_Translucent_NoTitleBar);
        LayoutInflater li = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View v = li.inflate(R.layout.settingslistview, (ViewGroup) findViewById(R.id.layout_root));
        dialog.setContentView(v);
        LinearLayout hdrll1 = (LinearLayout) v.findViewById(R.id.hdr_layout);
        hdrll1.setBackgroundDrawable(DlgDrw.getDlgMainBkgndDrw(MainColor));
        LinearLayout hdrll2 = (LinearLayout) v.findViewById(R.id.layout_root);
        hdrll2.setBackgroundDrawable(DlgDrw.getDlgSettingsHdrDrw(MainColor, BkgndColor, 0));
        TextView DialogTitleView = (TextView) v.findViewById(R.id.text);
        DialogTitleView.setText("Information:");
        DialogTitleView.setTextAppearance(this, R.style.DlgHdr);
        DialogTitleView.setTextColor(BkgndColor==Color.BLACK?Color.WHITE:Color.BLACK);
        ListAdapter adapter = new SettingsAdapter(this, settingNames);
        ListView lv = (ListView) v.findViewById(R.id.listview);
        lv.setAdapter(adapter);
        lv.setBackgroundColor(BkgndColor);
        lv.setDivider(new ColorDrawable(MainColor));
        lv.setDividerHeight(1);
        lv.setOnItemClickListener(new OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> a, View v, int which, long id) {
                // Each case opens its next screen before dismissing this dialog; the text cases
                // pass a title and a text file name to ShowTxtDlg.show.
                switch (which) {
                    case 5: {
                        ShowTxtDlg.show(MainSettingsListView.this, "Help", "Help.txt");
                        dialog.dismiss();
                    }
                    break;
                    case 0: {
                        ShowWTutorial();
                        dialog.dismiss();

                    }
                    break;
                    case 1: {
                        SendSuggestion();
                        dialog.dismiss();
                    }
                    break;
                    case 2: {
                        ShowRateMeDialog();
                        dialog.dismiss();
                    }
                    break;
                    case 3: {
                        // Shows the stored "License" preference text, or a fixed unvalidated
                        // message when that preference is absent.
                        String LicenseStatus = getSharedPreferences("settings", Activity.MODE_PRIVATE).getString("License", "UnValidated.\nPlease update InstaDock Unlocker Key from the Android Market and check again.");
                        // A missing unlocker package replaces whatever text was read; the activity
                        // then finishes instead of returning to the main menu.
                        if(!isUnlockerPresent(getBaseContext()))
                            LicenseStatus = "InstaDock Unlocker Key was not found.";
                        Toast.makeText(getBaseContext(), "License Status: " + LicenseStatus, Toast.LENGTH_LONG).show();
                        dialog.dismiss();
                        finish();
                    }
                    break;
                    case 4: {
                        ShowTxtDlg.show(MainSettingsListView.this, "End User Agreement", "EULA.txt");
                        dialog.dismiss();
                    }
                    break;
                    case 6: {
                        ShowTxtDlg.show(MainSettingsListView.this, "About", "About.txt");
                        dialog.dismiss();
                    }
                    break;
                    default:
                        break;
                }
            }
        });

        // The listener's parameter shadows the outer dialog, so dismiss acts on the dialog being
        // cancelled, then the main menu is rebuilt.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
                MainSettingsListView.this.MainMenu();
            }
        });
        overridePendingTransition(android.R.anim.fade_in, 0);
        dialog.show();
    }

    //--------------------------------------Image Viewer--------------------------------------------
    public void ShowWTutorial() {
        // Shows three tutorial images in one dialog. Tapping the image or the ">>" button advances
        // through GetNextTutorialIdx, wrapping after the last image; the button in the btnPrev
        // slot is relabelled "Dismiss" and closes both the dialog and the activity.
        final Integer[] TutorialImages = new Integer[]{R.drawable.tutorial1, R.drawable.tutorial2, R.drawable.tutorial3};
        // Held in dialogM so onPause dismisses it.
        dialogM = new Dialog(this,android.R.style.Theme_Translucent_NoTitleBar);
        LayoutInflater li = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View v = li.inflate(R.layout.settingsimageviewokcancel, (ViewGroup) findViewById(R.id.layout_root));
        dialogM.setContentView(v);

        LinearLayout hdrll1 = (LinearLayout) v.findViewById(R.id.hdr_layout);
        hdrll1.setBackgroundDrawable(DlgDrw.getDlgMainBkgndDrw(MainColor));
        LinearLayout hdrll2 = (LinearLayout) v.findViewById(R.id.layout_root);
        hdrll2.setBackgroundDrawable(DlgDrw.getDlgSettingsHdrDrw(MainColor, BkgndColor, 0));

        TextView DialogTitleView=(TextView)v.findViewById(R.id.text);
        DialogTitleView.setText("How to Install\nInstaDock Widget");
        DialogTitleView.setTextAppearance(this, R.style.DlgHdr);
        DialogTitleView.setTextColor(BkgndColor== Color.BLACK?Color.WHITE:Color.BLACK);
        Log.w("LoadApps", "MainSettingsListView Before Adapter");

        final ImageView TutoImage = (ImageView) v.findViewById(R.id.myimage);
        TutoImage.setImageResource(R.drawable.tutorial1);
        // Tapping the image does the same as the ">>" button, so either control steps forward.
        TutoImage.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // The index wraps: with three images and a starting value of 0, successive taps
                // show positions 1, 2, 0, 1 and so on.
                TutoImage.setImageResource(TutorialImages[GetNextTutorialIdx(TutorialImages.length)]);
            }
        });


        // The btnNext view is used as a TextView, and its selector mixes the main and selected
        // colors over a black or white fill matching the background test.
        TextView ButtonNext = (TextView) v.findViewById(R.id.btnNext);
        ButtonNext.setText(">>");
        ButtonNext.setBackgroundDrawable(DlgDrw.getButtonSelector(MainColor, BttSelectedColor,  BkgndColor==Color.BLACK?Color.BLACK:Color.WHITE));
        ButtonNext.setTextColor(BkgndColor==Color.BLACK?Color.WHITE:Color.BLACK);
        ButtonNext.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                TutoImage.setImageResource(TutorialImages[GetNextTutorialIdx(TutorialImages.length)]);
            }
        });

        // Despite its id, this control never steps back; it only dismisses.
        TextView ButtonPrev= (TextView)v.findViewById(R.id.btnPrev);
        ButtonPrev.setText("Dismiss");
        ButtonPrev.setBackgroundDrawable(DlgDrw.getButtonSelector(MainColor, BttSelectedColor,  BkgndColor==Color.BLACK?Color.BLACK:Color.WHITE));
        ButtonPrev.setTextColor(BkgndColor==Color.BLACK?Color.WHITE:Color.BLACK);
        // Finishing the activity here means the main menu is not reshown after the tutorial.
        ButtonPrev.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                dialogM.dismiss();
                finish();
            }
        });

        // Back on the tutorial also closes the activity rather than returning to a menu.
        dialogM.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override public void onCancel(DialogInterface dialog) {
                MainSettingsListView.this.finish();
            }
        });

        overridePendingTransition(android.R.anim.fade_in, 0);
        dialogM.show();
        Log.w("LoadApps", "MainSettingsListView After Show Dialog");
    }

    /**
     * Opens a mail composer for a fixed recipient with the subject prefilled.
     */
    protected void SendSuggestion(){
        String DstEmail = "feedback@mail.example";
        // ACTION_SENDTO with a mailto URI limits matching activities to mail handlers.
        Intent active = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto",DstEmail, null));
        active.putExtra(Intent.EXTRA_SUBJECT, "Suggestions");
        startActivity(active);
    }

    /**
     * Advances TutorialIdx and returns it, wrapping to 0 once it reaches TutorialCnt - 1; for
     * TutorialCnt 3 and a current value of 2 it returns 0. The wrap test is an equality check, so
     * TutorialIdx must start below TutorialCnt.
     */
    protected int GetNextTutorialIdx(int TutorialCnt) {
        if (TutorialIdx == TutorialCnt - 1) {
            TutorialIdx = 0;
        } else TutorialIdx++;
        return TutorialIdx;
    }

    protected int GetPrevTutorialIdx(int TutorialCnt) {
        if (TutorialIdx == 0) {
            TutorialIdx = TutorialCnt - 1;
        } else TutorialIdx--;
        return TutorialIdx;
    }

    /**
     * Slices three consecutive nine-character #AARRGGBB colors from the start of a theme string;
     * anything after the 27th character is ignored and GradientMode is reset to 0. A string
     * shorter than 27 characters throws StringIndexOutOfBoundsException, and a malformed color
     * makes Color.parseColor throw IllegalArgumentException.
     */
    private void SetThemeColors(String ColorsString) {
        MainColor=Color.parseColor(ColorsString.substring(0, 9));
        // Each substring(9) drops the color just read, so the next slice starts at the following
        // '#'.
        ColorsString = ColorsString.substring(9);
        BkgndColor=Color.parseColor(ColorsString.substring(0, 9));
        ColorsString = ColorsString.substring(9);
        BttSelectedColor=Color.parseColor(ColorsString.substring(0, 9));
        ColorsString = ColorsString.substring(9);
        // Stored theme strings carry a gradient digit at character 28, but it is not read back
        // here; the value set here is what later-built views use.
        GradientMode = 0;
    }

    /**
     * Labels are computed from the current state so each row names the action a tap performs; with
     * IsRightMode true the first row reads "Launcher to Left". Positions 0 to 5 match the switch
     * below.
     */
    protected void OptionsSubMenu() {
        AppsDBAdapter db = new AppsDBAdapter(getBaseContext());
        db.open();
        // A non-empty cursor means the recently-installed category row exists, so the last row
        // offers to hide it.
        int RecInstalledCat = db.thisCategoryExist("{InstaDockRecInstalledCat").getCount();
        db.close();
        boolean ShowRecentlyInstalledApps = false;
        if(RecInstalledCat>0)
            ShowRecentlyInstalledApps = true;

        boolean IsRightMode = settings.getBoolean("IsRightMode", true);
        boolean ShowAppsTitle = settings.getBoolean("ShowAppsTitle", true);
        settings.getBoolean("DimBackground", true);
        // The local shadows the ShowHints field; the hints toggle below inverts this value.
        boolean ShowHints = settings.getBoolean("ShowHints", true);

        // Final so the anonymous listener below can read the label choices.
        final String MainButtonStr = IsRightMode?"Launcher to Left":"Launcher to Right";
        final String AppsTitleStr = ShowAppsTitle?"Hide Apps Name":"Show Apps Name";
        final String ShowHintsStr = ShowHints?"Hide Dialogs Hints":"Show Dialogs Hints";
        final String RecentlyInstalledAppsStr = ShowRecentlyInstalledApps?"Hide Recently Installed":"Show Recently Installed";
        int MenuItemsCnt=7;

        ArrayList<String> settingNames = new ArrayList<String>(MenuItemsCnt);
        settingNames.add(MainButtonStr);
        settingNames.add(AppsTitleStr);
        settingNames.add("Widget Background");
        settingNames.add("Widget Dock Mode");
        settingNames.add(ShowHintsStr);
        settingNames.add(RecentlyInstalledAppsStr);


        final Dialog dialog = new Dialog(this,android.R.style.Theme_Translucent_NoTitleBar);
        LayoutInflater li = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View v = li.inflate(R.layout.settingslistview, (ViewGroup) findViewById(R.id.layout_root));
        dialog.setContentView(v);
        LinearLayout hdrll1 = (LinearLayout) v.findViewById(R.id.hdr_layout);
        hdrll1.setBackgroundDrawable(DlgDrw.getDlgMainBkgndDrw(MainColor));
        LinearLayout hdrll2 = (LinearLayout) v.findViewById(R.id.layout_root);
        hdrll2.setBackgroundDrawable(DlgDrw.getDlgSettingsHdrDrw(MainColor, BkgndColor, 0));
        TextView DialogTitleView = (TextView) v.findViewById(R.id.text);
        DialogTitleView.setText("Options: ");
        DialogTitleView.setTextAppearance(this, R.style.DlgHdr);
        DialogTitleView.setTextColor(BkgndColor==Color.BLACK?Color.WHITE:Color.BLACK);
        ListAdapter adapter1 = new SettingsAdapter(this, settingNames);
        ListView lv = (ListView) v.findViewById(R.id.listview);
        lv.setAdapter(adapter1);
        lv.setBackgroundColor(BkgndColor);
        lv.setDivider(new ColorDrawable(MainColor));
        lv.setDividerHeight(1);

        // Final copy for the listener. It holds the state when the menu opened, which is the state
        // the toast after a toggle describes as changed.
        final boolean isRecentlyInstalledShown = ShowRecentlyInstalledApps;
        lv.setOnItemClickListener(new OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> a, View v, int which, long id) {
                switch (which) {
                    case 0: {
                        // In lite mode the change is replaced by the upgrade dialog and nothing is
                        // written.
                        if (IsInstaDockLight) {
                            dialog.dismiss();
                            ShowInstaDockLightDialog();
                        } else {
                            // Flips the launcher side, refreshes the widget, and returns result 2
                            // with an intent naming ShowAppsDlg before closing.
                            SharedPreferences.Editor editor = settings.edit();
                            editor.putBoolean("IsRightMode", !IsRightMode);
                            editor.commit();
                            UpdateWidget();
                            Log.w("LoadApps", "Move Launcher Selection");
                            Intent active = new Intent(MainSettingsListView.this,ShowAppsDlg.class);
                            setResult(2, active);
                            dialog.dismiss();
                            finish();
                        }
                        break;
                    }
                    case 1: {
                        if (IsInstaDockLight) {
                            dialog.dismiss();
                            ShowInstaDockLightDialog();
                        } else {
                            // Toggles app-name display; the toast wording reads the pre-toggle
                            // value, so true produces the message about hiding.
                            SharedPreferences.Editor editor = settings.edit();
                            editor.putBoolean("ShowAppsTitle", !ShowAppsTitle);
                            editor.commit();
                            String s = ShowAppsTitle? "Hidding Apps Name":"Showing Apps Name";
                            Toast.makeText(getBaseContext(), s, Toast.LENGTH_LONG).show();
                            dialog.dismiss();
                            finish();
                        }
                        break;
                    }
                    case 2: {
                        SelectBackgroundMenu();
                        dialog.dismiss();
                    }
                    break;
                    case 3: {
                        SelectWidgetDockMode();
                        dialog.dismiss();
                    }
                    break;
                    case 4: {
                        // The toast reads the pre-toggle value: if hints were off, the message
                        // says they will now be visible. The main menu is reopened instead of
                        // finishing.
                        SharedPreferences.Editor editor = settings.edit();
                        editor.putBoolean("ShowHints", !ShowHints);
                        editor.commit();
                        if (!ShowHints)
                            Toast.makeText(getBaseContext(), "Hints will be visible in user dialogs.", Toast.LENGTH_LONG).show();
                        else
                            Toast.makeText(getBaseContext(), "Hints will be hidden in user dialogs.", Toast.LENGTH_LONG).show();

                        Log.w("LoadApps", "Hide/Show Hints Selection");
                        dialog.dismiss();
                        MainMenu();
                        break;
                    }
                    case 5: {
                        // Toggles by existence: with no matching category row, the row is inserted
                        // and filled through InstaDockWidget.UpdateRecentlyInstalledApps;
                        // otherwise the category and every app filed under it are deleted.
                        String category = "{InstaDockRecInstalledCat";
                        String categoryName = "Recently Installed";

                        AppsDBAdapter db = new AppsDBAdapter(getBaseContext());
                        db.open(); //Open The Database To Be Manipulated

                        Cursor c = db.thisCategoryExist(category);
                        // The check runs again on a fresh cursor, so the branch follows the
                        // database at tap time, not the state captured when the menu opened.
                        if (c.getCount() == 0) {
                            db.insertApp(1, category, categoryName, "", "", 0);
                            InstaDockWidget.UpdateRecentlyInstalledApps(db, getBaseContext().getPackageName());
                        } else {
                            db.deleteCategory(category);
                            db.deleteAllCategoryApps(category);
                        }
                        // Closed after either branch, before the toast and finish.
                        db.close();
                        String s = isRecentlyInstalledShown?"Recently Installed Category is Hidden.":"Recently Installed Category is Visible.";
                        Toast.makeText(getBaseContext(), s, Toast.LENGTH_LONG).show();
                        dialog.dismiss();
                        finish();

                        break;
                    }
                    default:
                        break;
                }
            }
        });

        // Back returns to a rebuilt main menu; the same pattern is used by the other sub-menus.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
                MainMenu();
            }
        });

        overridePendingTransition(android.R.anim.fade_in, 0);
        dialog.show();
    }

    /**
     * Row 0 opens the custom-image activity in unlocked mode only; rows 1 and 2 store
     * "WBackgroundIdx" as 1 or 2, refresh the widget and return result 2.
     */
    protected void SelectBackgroundMenu() {
        // One editor is created up front and shared by both preset rows.
        final SharedPreferences.Editor editor = settings.edit();
        int ItemsCount = 3;
        ArrayList<String> settingNames = new ArrayList<String>(ItemsCount);
        settingNames.add("Custom...");
        settingNames.add("Clear");
        settingNames.add("Default");

        final Dialog dialog = new Dialog(this,android.R.style.Theme_Translucent_NoTitleBar);
        LayoutInflater li = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View v = li.inflate(R.layout.settingslistview, (ViewGroup) findViewById(R.id.layout_root));
        dialog.setContentView(v);
        LinearLayout hdrll1 = (LinearLayout) v.findViewById(R.id.hdr_layout);
        hdrll1.setBackgroundDrawable(DlgDrw.getDlgMainBkgndDrw(MainColor));
        LinearLayout hdrll2 = (LinearLayout) v.findViewById(R.id.layout_root);
        hdrll2.setBackgroundDrawable(DlgDrw.getDlgSettingsHdrDrw(MainColor, BkgndColor, 0));
        TextView DialogTitleView = (TextView) v.findViewById(R.id.text);
        DialogTitleView.setText("Widget Backgound:");
        DialogTitleView.setTextAppearance(this, R.style.DlgHdr);
        TextView DialogHintView = (TextView) v.findViewById(R.id.hint);
        DialogHintView.setVisibility(View.VISIBLE);
        // The hint is shown unconditionally here, whatever ShowHints holds.
        DialogHintView.setText("Custom image must be 50kb or less, and preferably 320x100 pixels");
        DialogTitleView.setTextColor(BkgndColor==Color.BLACK?Color.WHITE:Color.BLACK);

        ListAdapter adapter = new SettingsAdapter(this, settingNames);
        ListView lv = (ListView) v.findViewById(R.id.listview);
        lv.setAdapter(adapter);
        lv.setBackgroundColor(BkgndColor);
        lv.setDivider(new ColorDrawable(MainColor));
        lv.setDividerHeight(1);

        lv.setOnItemClickListener(new OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> a, View v, int which, long id) {
                switch (which) {
                    case 0: {
                        if (IsInstaDockLight) {
                            dialog.dismiss();
                            ShowInstaDockLightDialog();
                        } else {
                            Intent active = new Intent(MainSettingsListView.this, ChgWdgtBackground.class);
                            // Started with request code 0; onActivityResult ignores the request
                            // code and reacts only to result code 4.
                            startActivityForResult(active, 0);
                            dialog.dismiss();
                            Log.w("LoadApps", "Background Selection");
                        }
                        break;
                    }
                    case 1: {
                        // Clear stores 1 and Default stores 2; the widget side reads the number,
                        // and the labels are not stored.
                        editor.putInt("WBackgroundIdx", 1);
                        editor.commit();
                        dialog.dismiss();
                        Intent active = new Intent(MainSettingsListView.this, ShowAppsDlg.class);
                        // commit has written the value synchronously before the broadcast goes
                        // out.
                        UpdateWidget();
                        setResult(2, active);
                        finish();
                    }
                    break;
                    case 2: {
                        editor.putInt("WBackgroundIdx", 2);
                        editor.commit();
                        dialog.dismiss();
                        Intent active = new Intent(MainSettingsListView.this, ShowAppsDlg.class);
                        UpdateWidget();
                        setResult(2, active);
                        finish();
                    }
                    break;
                    default:
                        break;
                }
            }
        });

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
                MainMenu();
            }
        });

        overridePendingTransition(android.R.anim.fade_in, 0);
        dialog.show();
    }

    /**
     * Maps the six rows to "WDockMode": Default 1, Only Recents 5, Only Favorites 6, Double
     * Recents 2, Double Favorites 3, Double Double 4. Rows 2, 4 and 5 are gated in lite mode.
     */
    protected void SelectWidgetDockMode() {
        final SharedPreferences.Editor editor = settings.edit();
        int ItemsCount = 4;
        ArrayList<String> settingNames = new ArrayList<String>(ItemsCount);
        settingNames.add("Default");
        settingNames.add("Only Recents");
        settingNames.add("Only Favorites");
        settingNames.add("Double Recents");
        settingNames.add("Double Favorites");
        settingNames.add("Double Double");
        final Dialog dialog = new Dialog(this,android.R.style.Theme_Translucent_NoTitleBar);
        LayoutInflater li = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View v = li.inflate(R.layout.settingslistview, (ViewGroup) findViewById(R.id.layout_root));
        dialog.setContentView(v);
        LinearLayout hdrll1 = (LinearLayout) v.findViewById(R.id.hdr_layout);
        hdrll1.setBackgroundDrawable(DlgDrw.getDlgMainBkgndDrw(MainColor));
        LinearLayout hdrll2 = (LinearLayout) v.findViewById(R.id.layout_root);
        hdrll2.setBackgroundDrawable(DlgDrw.getDlgSettingsHdrDrw(MainColor, BkgndColor, 0));
        TextView DialogTitleView = (TextView) v.findViewById(R.id.text);
        DialogTitleView.setText("Widget Docks Mode:");
        DialogTitleView.setTextAppearance(this, R.style.DlgHdr);
        DialogTitleView.setTextColor(BkgndColor==Color.BLACK?Color.WHITE:Color.BLACK);
        ListAdapter adapter = new SettingsAdapter(this, settingNames);
        ListView lv = (ListView) v.findViewById(R.id.listview);
        lv.setAdapter(adapter);
        lv.setBackgroundColor(BkgndColor);
        lv.setDivider(new ColorDrawable(MainColor));
        lv.setDividerHeight(1);

        lv.setOnItemClickListener(new OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> a, View v, int which, long id) {
                // Put before the switch as the default dock index. Only the Only Favorites row
                // overwrites it, because the later put wins at commit; for example row 2, when
                // unlocked, commits WDockMode 6 and WDockIdx 3.
                editor.putInt("WDockIdx", 1);
                switch (which) {
                    case 0:
                        editor.putInt("WDockMode", 1);
                        Toast.makeText(getBaseContext(), "Applying Default Dock Mode...", Toast.LENGTH_LONG).show();
                        break;
                    case 1:
                        editor.putInt("WDockMode", 5);
                        Toast.makeText(getBaseContext(), "Applying Only Recents Dock Mode...", Toast.LENGTH_LONG).show();
                        break;
                    case 2:
                        if (IsInstaDockLight) {
                            dialog.dismiss();
                            ShowInstaDockLightDialog();
                            // Returning skips the commit, refresh, result and finish below, so a
                            // gated row saves nothing and the upgrade dialog takes over.
                            return;
                        }
                        editor.putInt("WDockMode", 6);
                        editor.putInt("WDockIdx", 3);
                        Toast.makeText(getBaseContext(), "Applying Only Favorites Dock Mode...", Toast.LENGTH_LONG).show();
                        break;
                    case 3:
                        editor.putInt("WDockMode", 2);
                        Toast.makeText(getBaseContext(), "Applying Double Recents Dock Mode...", Toast.LENGTH_LONG).show();
                        break;
                    case 4:
                        if (IsInstaDockLight) {
                            dialog.dismiss();
                            ShowInstaDockLightDialog();
                            return;
                        }
                        editor.putInt("WDockMode", 3);
                        Toast.makeText(getBaseContext(), "Applying Double Favorites Dock Mode...", Toast.LENGTH_LONG).show();
                        break;
                    case 5:
                        if (IsInstaDockLight) {
                            dialog.dismiss();
                            ShowInstaDockLightDialog();
                            return;
                        }
                        editor.putInt("WDockMode", 4);
                        Toast.makeText(getBaseContext(), "Applying Double Double Dock Mode...", Toast.LENGTH_LONG).show();
                        break;
                    default:
                        break;
                }
                // Shared tail for every row that was not gated, including an unexpected position,
                // which still commits WDockIdx 1.
                editor.commit();
                dialog.dismiss();
                Intent active = new Intent(MainSettingsListView.this, ShowAppsDlg.class);
                UpdateWidget();
                // Result 2 is set after the widget refresh and before finish, the same sequence
                // the other preference rows use.
                setResult(2, active);
                finish();
            }
        });

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
                MainMenu();
            }
        });

        overridePendingTransition(android.R.anim.fade_in, 0);
        dialog.show();
    }

    /**
     * Sends an explicit broadcast to InstaDockWidget carrying ACTION_WIDGET_APP1, wrapped in a
     * PendingIntent and fired at once. It is called after preference changes and from onStop.
     */
    private void UpdateWidget() {
        Intent active = new Intent(getBaseContext(),
                InstaDockWidget.class);
        active.setAction(ACTION_WIDGET_APP1);
        // With request code 0 and no flags, repeated calls get back the matching existing
        // PendingIntent rather than a new one.
        PendingIntent actionPendingIntent = PendingIntent.getBroadcast(getBaseContext(), 0,  active, 0);
        try {
            // A CanceledException is only printed, so a failed refresh does not stop the caller
            // from finishing.
            actionPendingIntent.send();
        } catch (CanceledException e) {
            e.printStackTrace();
        }
    }

    /**
     * All three rows start the single-choice app activity, differing only in the "SingleAppMode"
     * extra; none of them is gated.
     */
    protected void AppsSubMenu() {
        ArrayList<String> settingNames = new ArrayList<String>(3);

        settingNames.add("Uninstall/Stop");
        settingNames.add("Update App List");
        settingNames.add("Memory/Task Killer");
        final Dialog dialog = new Dialog(this,android.R.style.Theme_Translucent_NoTitleBar);
        LayoutInflater li = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View v = li.inflate(R.layout.settingslistview, (ViewGroup) findViewById(R.id.layout_root));
        dialog.setContentView(v);
        LinearLayout hdrll1 = (LinearLayout) v.findViewById(R.id.hdr_layout);
        hdrll1.setBackgroundDrawable(DlgDrw.getDlgMainBkgndDrw(MainColor));
        LinearLayout hdrll2 = (LinearLayout) v.findViewById(R.id.layout_root);
        hdrll2.setBackgroundDrawable(DlgDrw.getDlgSettingsHdrDrw(MainColor, BkgndColor, 0));
        TextView DialogTitleView = (TextView) v.findViewById(R.id.text);
        DialogTitleView.setText("Applications:");
        DialogTitleView.setTextAppearance(this, R.style.DlgHdr);
        DialogTitleView.setTextColor(BkgndColor==Color.BLACK?Color.WHITE:Color.BLACK);
        ListAdapter adapter = new SettingsAdapter(this, settingNames);
        ListView lv = (ListView) v.findViewById(R.id.listview);
        lv.setAdapter(adapter);
        lv.setBackgroundColor(BkgndColor);
        lv.setDivider(new ColorDrawable(MainColor));
        lv.setDividerHeight(1);

        lv.setOnItemClickListener(new OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> a, View v, int which, long id) {
                switch (which) {
                    case 0: {
                        Intent active = new Intent(MainSettingsListView.this, SingleChoiceAppDlg.class);
                        active.putExtra("SingleAppMode", "Settings");
                        startActivity(active);
                        dialog.dismiss();
                        break;
                    }
                    case 1: {
                        Intent active = new Intent(MainSettingsListView.this, SingleChoiceAppDlg.class);
                        active.putExtra("SingleAppMode", "ManualUpdateAppList");
                        startActivity(active);
                        dialog.dismiss();
                        break;
                    }
                    case 2: {
                        Intent active = new Intent(MainSettingsListView.this, SingleChoiceAppDlg.class);
                        active.putExtra("SingleAppMode", "InRAMApps");
                        startActivity(active);
                        dialog.dismiss();
                        break;
                    }
                    default:
                        break;
                }
            }
        });

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
                MainMenu();
            }
        });

        overridePendingTransition(android.R.anim.fade_in, 0);
        dialog.show();
    }

    /**
     * Create works in both modes and goes through a Yes/No confirmation; Restore and Missing Apps
     * are unlocked-only.
     */
    protected void BackupSubMenu() {

        ArrayList<String> settingNames = new ArrayList<String>(3);

        settingNames.add("Create");
        settingNames.add("Restore");
        settingNames.add("Missing Apps");
        final Dialog dialog = new Dialog(this,android.R.style.Theme_Translucent_NoTitleBar);
        LayoutInflater li = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View v = li.inflate(R.layout.settingslistview, (ViewGroup) findViewById(R.id.layout_root));
        dialog.setContentView(v);
        LinearLayout hdrll1 = (LinearLayout) v.findViewById(R.id.hdr_layout);
        hdrll1.setBackgroundDrawable(DlgDrw.getDlgMainBkgndDrw(MainColor));
        LinearLayout hdrll2 = (LinearLayout) v.findViewById(R.id.layout_root);
        hdrll2.setBackgroundDrawable(DlgDrw.getDlgSettingsHdrDrw(MainColor, BkgndColor, 0));
        TextView DialogTitleView = (TextView) v.findViewById(R.id.text);
        DialogTitleView.setText("Backup:");
        DialogTitleView.setTextAppearance(this, R.style.DlgHdr);
        DialogTitleView.setTextColor(BkgndColor==Color.BLACK?Color.WHITE:Color.BLACK);

        ListAdapter adapter = new SettingsAdapter(this, settingNames);
        ListView lv = (ListView) v.findViewById(R.id.listview);
        lv.setAdapter(adapter);
        lv.setBackgroundColor(BkgndColor);
        lv.setDivider(new ColorDrawable(MainColor));
        lv.setDividerHeight(1);

        lv.setOnItemClickListener(new OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> a, View v, int which, long id) {
                switch (which) {
                    case 0: {
                        Intent active = new Intent(MainSettingsListView.this, AppsDBBackup.class);
                        active.putExtra("IsBackupOrRestore", "Backup");
                        // The intent is built now but started only if the user presses Yes in
                        // ShowYesNoDialog.
                        ShowYesNoDialog("Are you sure you want to create an InstaDock Apps and Categories Backup?", active, "Backup Location: /mnt/InstaDock/instadock ");
                        dialog.dismiss();
                        break;
                    }
                    case 1: {
                        // Restore uses the same confirmation path as Create, with
                        // "IsBackupOrRestore" set to "Restore".
                        if (IsInstaDockLight) {
                            dialog.dismiss();
                            ShowInstaDockLightDialog();
                        } else {
                            Intent active = new Intent(MainSettingsListView.this, AppsDBBackup.class);
                            active.putExtra("IsBackupOrRestore", "Restore");
                            ShowYesNoDialog("Are you sure you want to restore an InstaDock Apps and Categories Backup?", active, "Backup Location: /mnt/InstaDock/instadock ");
                            dialog.dismiss();
                        }
                        break;
                    }
                    case 2: {
                        if (IsInstaDockLight) {
                            dialog.dismiss();
                            ShowInstaDockLightDialog();
                        } else {
                            Intent active = new Intent(MainSettingsListView.this,SingleChoiceAppDlg.class);
                            active.putExtra("SingleAppMode", "BackUpRestore");
                            startActivity(active);
                            dialog.dismiss();
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        });

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
                MainMenu();
            }
        });

        overridePendingTransition(android.R.anim.fade_in, 0);
        dialog.show();

    }

    //--------------------------Multi-View List View Adapter:----------------------------------------------------------------
    static class ImageViewAdapter extends ArrayAdapter {
        /**
         * Row layout inflated for each image item; the adapter's items are drawable resource ids.
         */
        private static final int RESOURCE= com.jalvotec.instadockwidget.R.layout.tutorialimageview;
        private LayoutInflater inflater;

        public ImageViewAdapter(Context context, ArrayList<Integer> apps) {
            super(context, RESOURCE, apps);
            inflater = LayoutInflater.from(context);
        }

        static class ViewHolder {
            ImageView nameImVw = null;
        }

        /**
         * A new row caches its ImageView in the tag and a recycled row reads it back. The image,
         * bounds and padding are applied on every call because a recycled row may still show
         * another item.
         */
        @Override public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Check if an existing view is being reused, otherwise inflate the view
            if (convertView == null) {
                holder = new ViewHolder(); // view lookup cache stored in tag
                convertView = inflater.inflate(RESOURCE, null);
                holder.nameImVw  = (ImageView) convertView.findViewById(R.id.myimage);
                convertView.setTag(holder);
            } else{
                holder = (ViewHolder) convertView.getTag();
            }
            // getItem returns Object, so the cast to Integer is needed before setImageResource.
            holder.nameImVw.setImageResource((Integer)getItem(position));
            holder.nameImVw.setAdjustViewBounds(true);
            holder.nameImVw.setPadding(5, 0, 5, 10);
            return convertView;
        }
    }

    /**
     * Renders each menu label as a themed text row. Colors come from the outer static fields at
     * draw time, so the rows follow whatever theme is current when they are drawn.
     */
    static class SettingsAdapter extends ArrayAdapter {
        private static final int RESOURCE=R.layout.setting;
        private LayoutInflater inflater;

        public SettingsAdapter(Context context, ArrayList<String> apps) {
            super(context, RESOURCE, apps);
            inflater = LayoutInflater.from(context);
        }

        static class ViewHolder {
           }

        /**
         * The TextView itself is stored as the tag, so a recycled row skips findViewById.
         */
        @Override public View getView(int position, View convertView, ViewGroup parent) {
            TextView nameTxVw;
            // Check if an existing view is being reused, otherwise inflate the view
            if (convertView == null) {
                convertView = inflater.inflate(RESOURCE, null);
                nameTxVw  = (TextView) convertView.findViewById(R.id.settinglabel);
                convertView.setTag(nameTxVw);
            } else{
                nameTxVw = (TextView) convertView.getTag();
            }
            String settingName = (String)getItem(position);
            nameTxVw.setText(settingName);
            // setTextAppearance comes before setTextColor so the explicit contrast color is not
            // replaced by the style.
            nameTxVw.setTextAppearance(getContext(), R.style.SettingText);
            nameTxVw.setTextColor(BkgndColor==Color.BLACK?Color.WHITE:Color.BLACK);
            nameTxVw.setBackgroundDrawable(DlgDrw.getSettingDrwSelector(MainColor, BkgndColor, BttSelectedColor, GradientMode));

            return convertView;
        }
    }

    /**
     * Renders one theme per row from a string laid out as three nine-character colors, one
     * gradient digit and then the theme name, drawing the row in that theme's own colors rather
     * than the current ones.
     */
    static class ThemeColorsAdapter extends ArrayAdapter {
        private static final int RESOURCE=R.layout.setting;
        private InstaDockDrawables DlgDrw = new InstaDockDrawables();//Local color version
        private LayoutInflater inflater;

        public ThemeColorsAdapter(Context context, ArrayList<String> apps) {
            super(context, RESOURCE, apps);
            inflater = LayoutInflater.from(context);
        }
        static class ViewHolder {
        }

        @Override public View getView(int position, View convertView, ViewGroup parent) {
            TextView nameTxVw;
            // Check if an existing view is being reused, otherwise inflate the view
            if (convertView == null) {
                convertView = inflater.inflate(RESOURCE, null);
                nameTxVw  = (TextView) convertView.findViewById(R.id.settinglabel);
                convertView.setTag(nameTxVw);
            } else{
                nameTxVw = (TextView) convertView.getTag();
            }
            // Same slicing as SetThemeColors, plus the gradient digit and the name that follow the
            // colors.
            String ColorsString = (String)getItem(position);
            int LMainColor=Color.parseColor(ColorsString.substring(0, 9));
            ColorsString = ColorsString.substring(9);
            int LBkgndColor=Color.parseColor(ColorsString.substring(0, 9));
            ColorsString = ColorsString.substring(9);
            int LBttSelectedColor=Color.parseColor(ColorsString.substring(0, 9));
            ColorsString = ColorsString.substring(9);
            // Exactly one character is read as the gradient mode, and Integer.valueOf throws
            // NumberFormatException if it is not a digit; a slot ending "#FFFE9A2E1Green" yields
            // mode 1 and name "Green".
            int LGradientMode = Integer.valueOf(ColorsString.substring(0, 1));
            ColorsString = ColorsString.substring(1);
            String ThemeName = ColorsString;
            nameTxVw.setText(ThemeName);
            nameTxVw.setTextSize(16);
            nameTxVw.setTextColor(LBkgndColor==Color.BLACK?Color.WHITE:Color.BLACK);
            nameTxVw.setGravity(Gravity.CENTER);
            nameTxVw.setBackgroundDrawable(DlgDrw.getCategoryDrwSelector(LMainColor, LBkgndColor, LBttSelectedColor, LGradientMode));

            return convertView;
        }
    }

    /**
     * Each list item packs five themes into 50-character slots: 27 color characters, one gradient
     * digit, and a space-padded name filling the remaining 22. The five are shown as tappable
     * swatches in one row.
     */
    static class ThemeMultiColorsAdapter extends ArrayAdapter {
        private static final int RESOURCE=R.layout.multiapptv;
        private LayoutInflater inflater;

        public ThemeMultiColorsAdapter(Context context, ArrayList<String> apps) {
            super(context,RESOURCE, apps);
            inflater = LayoutInflater.from(context);
        }

        static class ViewHolder {
            TextView nameTxVw, nameTxVw1, nameTxVw2, nameTxVw3, nameTxVw4, nameTxVw5;
            LinearLayout ll;

            /**
             * Looks up the row container, the label and the five swatch cells, and tints them from
             * the current static theme once, when the holder is made.
             */
            ViewHolder(View rl) {
                nameTxVw = null;
                nameTxVw1 = null;
                nameTxVw2 = null;
                nameTxVw3 = null;
                nameTxVw4 = null;
                nameTxVw5 = null;
                ll = null;
                ll  = (LinearLayout) rl.findViewById(R.id.multiviewrow);
                // BkgndColor and the other colors here are the outer class's static fields,
                // readable from this static nested class.
                ll.setBackgroundColor(BkgndColor);

                nameTxVw = (TextView) rl.findViewById(R.id.label);
                nameTxVw.setBackgroundDrawable(DlgDrw.getCategoryDrwSelector(MainColor, BkgndColor, BttSelectedColor, GradientMode));
                nameTxVw.setTextColor(BkgndColor==Color.BLACK?Color.WHITE:Color.BLACK);

                nameTxVw1 = (TextView) rl.findViewById(R.id.title1);
                nameTxVw1.setBackgroundDrawable(DlgDrw.getAppDrwSelector(BttSelectedColor));
                nameTxVw1.setTextColor(BkgndColor==Color.BLACK?Color.WHITE:Color.BLACK);

                nameTxVw2 = (TextView) rl.findViewById(R.id.title2);
                nameTxVw2.setTextColor(BkgndColor==Color.BLACK?Color.WHITE:Color.BLACK);
                nameTxVw2.setBackgroundDrawable(DlgDrw.getAppDrwSelector(BttSelectedColor));

                nameTxVw3 = (TextView) rl.findViewById(R.id.title3);
                nameTxVw3.setTextColor(BkgndColor==Color.BLACK?Color.WHITE:Color.BLACK);
                nameTxVw3.setBackgroundDrawable(DlgDrw.getAppDrwSelector(BttSelectedColor));

                nameTxVw4 = (TextView) rl.findViewById(R.id.title4);
                nameTxVw4.setTextColor(BkgndColor==Color.BLACK?Color.WHITE:Color.BLACK);
                nameTxVw4.setBackgroundDrawable(DlgDrw.getAppDrwSelector(BttSelectedColor));

                nameTxVw5 = (TextView) rl.findViewById(R.id.title5);
                nameTxVw5.setTextColor(BkgndColor==Color.BLACK?Color.WHITE:Color.BLACK);
                nameTxVw5.setBackgroundDrawable(DlgDrw.getAppDrwSelector(BttSelectedColor));
            }
        }

        @Override public View getView(int position, View convertView, ViewGroup parent) {
            // Each call inflates the row into a fresh RelativeLayout. The item string must hold at
            // least 250 characters, five slots of 50, or a substring call below throws.
            String MultiThemeString = (String)getItem(position);
            RelativeLayout rl = new RelativeLayout(getContext());
            LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            vi.inflate(R.layout.multiapptv, rl, true);

            // Because rl is new on each call, its tag starts null and a holder is built here every
            // time; convertView is not used.
            ViewHolder holder = (ViewHolder)rl.getTag();
            if(holder == null)
            {
                holder = new ViewHolder(rl);
                rl.setTag(holder);
            }

            // Fades the row's children in over 600 ms, with a stagger delay of 0 so they appear
            // together.
            AnimationSet set = new AnimationSet(true);
            Animation animation = new AlphaAnimation(0.0f, 1.0f);
            animation.setDuration(600);
            set.addAnimation(animation);
            LayoutAnimationController controller = new LayoutAnimationController(set, 0.0f);
            holder.ll.setLayoutAnimation(controller);
            rl.setPadding(10,10,10,10);

            // The label cell is hidden because the row shows only the five swatches.
            holder.nameTxVw.setVisibility(View.GONE);
            // IsInstaDockLight is the outer static flag; passing it in lets each click listener
            // keep the value it had when the row was bound.
            SetClickTextView(holder.nameTxVw1, MultiThemeString.substring(0, 50).trim(), IsInstaDockLight);
            MultiThemeString = MultiThemeString.substring(50);
            SetClickTextView(holder.nameTxVw2, MultiThemeString.substring(0, 50).trim(), IsInstaDockLight);
            MultiThemeString = MultiThemeString.substring(50);
            SetClickTextView(holder.nameTxVw3, MultiThemeString.substring(0, 50).trim(), IsInstaDockLight);
            MultiThemeString = MultiThemeString.substring(50);
            SetClickTextView(holder.nameTxVw4, MultiThemeString.substring(0, 50).trim(), IsInstaDockLight);
            MultiThemeString = MultiThemeString.substring(50);
            SetClickTextView(holder.nameTxVw5, MultiThemeString.substring(0, 50).trim(), IsInstaDockLight);
            return rl;
        }

        /**
         * Turns one trimmed slot into a tappable swatch. An empty slot only has its background
         * cleared and gets no icon or click handler; otherwise the colors are parsed, a category
         * rectangle is placed above the theme name, and a tap shows the upgrade dialog in lite
         * mode or applies and saves the theme.
         */
        private void SetClickTextView(TextView nameTxVw, final String ThemeColorsString, final boolean IsInstaDockLight) {
            Log.w("LoadApps", "ThemeColorsString "+ThemeColorsString+" "+String.valueOf(ThemeColorsString.length()));
            // Trimming turns an all-space slot into an empty string, which takes the else branch
            // at the end.
            if(!ThemeColorsString.contentEquals("")) {
                String ColorsString = ThemeColorsString;
                Log.w("LoadApps", "ColorsString "+ColorsString+" "+String.valueOf(ColorsString.length()) + " " + ColorsString.substring(0, 1));

                int MainColor = Color.parseColor(ColorsString.substring(0, 9));
                Log.w("LoadApps", "MainColor "+ColorsString.substring(0, 9) + " " + ColorsString.substring(0, 9));
                ColorsString = ColorsString.substring(9);
                int BkgndColor = Color.parseColor(ColorsString.substring(0, 9));
                ColorsString = ColorsString.substring(9);
                // The third color is parsed and discarded; the swatch uses only the first two
                // colors plus the gradient digit.
                Color.parseColor(ColorsString.substring(0, 9));
                ColorsString = ColorsString.substring(9);
                int GradientMode = Integer.valueOf(ColorsString.substring(0, 1));
                ColorsString = ColorsString.substring(1);
                String ThemeName = ColorsString.trim();

                // The rectangle uses the slot's own main and background colors and gradient digit,
                // not the current theme.
                Drawable img = DlgDrw.getCategoryRect(MainColor, BkgndColor, GradientMode);
                // setCompoundDrawables draws nothing without bounds, so the drawable is sized to
                // 64 by 64 pixels before being set as the top image.
                img.setBounds(0, 0, 64, 64);

                nameTxVw.setCompoundDrawables(null, img, null, null);
                nameTxVw.setText(ThemeName);
                nameTxVw.setOnClickListener(new OnClickListener() {
                    @Override public void onClick(View v) {
                        // The adapter is always created by the settings activity itself
                        MainSettingsListView activity = (MainSettingsListView) getContext();
                        if (IsInstaDockLight) {
                            activity.ShowInstaDockLightDialog();
                        } else {
                            // The whole slot string, gradient digit and padded name included, is
                            // saved under "ThemeColors"; SetThemeColors reads back only its first
                            // 27 characters. The activity then refreshes the widget, returns
                            // result 2 and finishes.
                            activity.SetThemeColors(ThemeColorsString);
                            SharedPreferences.Editor editor = activity.getSharedPreferences("settings",Activity.MODE_PRIVATE).edit();
                            editor.putString("ThemeColors", ThemeColorsString);
                            editor.commit();
                            activity.UpdateWidget();
                            activity.setResult(2, new Intent(activity, ShowAppsDlg.class));
                            activity.finish();
                        }
                    }
                });
            }
            else nameTxVw.setBackgroundResource(0);

        }

    }

    /**
     * Builds three list items of five themes each, splicing GradientModeStr into every slot as the
     * gradient digit. It must be exactly one character, or every later slot shifts and the
     * 50-character slicing breaks.
     */
    private void FillThemeAndColorsArray(String GradientModeStr) {
        // A new list is assigned on each call, so an adapter built earlier keeps its old list.
        ThemeColorsString = new ArrayList<String>(1);
        ThemeColorsString.clear();
        ThemeColorsString.add("#FF424242#FF000000#FFFE9A2E"+GradientModeStr+"Dark Grey             "+
                "#FFA9A9A9#FFFFFFFF#FFFE9A2E"+GradientModeStr+"Soft Grey             "+
                "#FF087498#FF000000#FFFE9A2E"+GradientModeStr+"Dark Blue             "+
                "#FF2E9AFE#FFFFFFFF#FFFE9A2E"+GradientModeStr+"Blue                  "+
                "#FFDC143C#FF000000#FFFE9A2E"+GradientModeStr+"Dark Red              ");
        ThemeColorsString.add("#FFB6DB3E#FFFFFFFF#FFFE9A2E"+GradientModeStr+"Green                 "+
                "#FFB0A2FA#FFFFFFFF#FFFE9A2E"+GradientModeStr+"Light Purple          "+
                "#FFFEAEC9#FFFFFFFF#FFFE9A2E"+GradientModeStr+"Pink                  "+
                "#FFFFE240#FFFFFFFF#FFFE9A2E"+GradientModeStr+"Yellow                "+
                "#FF81DAF5#FFFFFFFF#FFFE9A2E"+GradientModeStr+"Light Blue            ");
        ThemeColorsString.add("#FFFF1493#FF000000#FFFE9A2E"+GradientModeStr+"Dark Pink             "+
                "#FF7B68BB#FF000000#FFFE9A2E"+GradientModeStr+"Dark Purple           "+
                "#FF008000#FF000000#FFFE9A2E"+GradientModeStr+"Dark Green            "+
                "#FF00008B#FF000000#FFFE9A2E"+GradientModeStr+"Dark Blue             "+
                "#FF800080#FF000000#FFFE9A2E"+GradientModeStr+"Purple                ");
    }

    /**
     * Shows the theme swatch grid in a layout whose header "undo" image acts as a solid/gradient
     * toggle. Swatches carry the current GradientMode digit, and the toggle flips the static
     * GradientMode between 0 and 1 and rebuilds this dialog.
     */
    protected void ThemeColorsMenu() {

        // For mode 0 or 1 this yields the single character FillThemeAndColorsArray needs.
        String GradientModeStr = String.valueOf(GradientMode).trim();
        FillThemeAndColorsArray(GradientModeStr);

        dialogM = new Dialog(this,android.R.style.Theme_Translucent_NoTitleBar);
        LayoutInflater li = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View v = li.inflate(R.layout.settingslistviewundo, (ViewGroup) findViewById(R.id.layout_root));
        dialogM.setContentView(v);
        LinearLayout hdrll1 = (LinearLayout) v.findViewById(R.id.hdr_layout);
        hdrll1.setBackgroundDrawable(DlgDrw.getDlgMainBkgndDrw(MainColor));
        LinearLayout hdrll2 = (LinearLayout) v.findViewById(R.id.layout_root);
        hdrll2.setBackgroundDrawable(DlgDrw.getDlgSettingsHdrDrw(MainColor, BkgndColor, 0));
        TextView DialogTitleView = (TextView) v.findViewById(R.id.text);
        DialogTitleView.setText("Theme and Colors:");
        DialogTitleView.setTextAppearance(this, R.style.DlgHdr);
        DialogTitleView.setTextColor(BkgndColor==Color.BLACK?Color.WHITE:Color.BLACK);
        TextView HintTxVw = (TextView) v.findViewById(R.id.hint);
        // Unlike the other sub-menus, the hint line here follows the ShowHints field.
        HintTxVw.setVisibility(ShowHints?View.VISIBLE:View.GONE);
        HintTxVw.setText("Use color-bucket button at the right corner to toggle between solid or gradient colors.");
        HintTxVw.setTextColor(BkgndColor==Color.BLACK?Color.WHITE:Color.BLACK);

        ListAdapter adapter = new ThemeMultiColorsAdapter(this, ThemeColorsString);
        ListView lv = (ListView) v.findViewById(R.id.listview);
        lv.setAdapter(adapter);
        lv.setBackgroundColor(BkgndColor);
        lv.setDividerHeight(0);

        // The undo slot is reused as the mode toggle, showing the bucket image on the
        // selected-color selector.
        ImageView HdrButton = (ImageView)v.findViewById(R.id.undo);
        HdrButton.setImageResource(R.drawable.bucket);
        HdrButton.setBackgroundDrawable(DlgDrw.getAppDrwSelector( BttSelectedColor));
        HdrButton.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                // Fills the list with the digit the mode is about to become, before
                // ThemeColorsMenu rebuilds it from the flipped value.
                FillThemeAndColorsArray(GradientMode == 1?"0":"1");
                // The toast is chosen before flipping: starting from 1 it shows "Solid Colors
                // Mode" and GradientMode becomes 0.
                Toast.makeText(getBaseContext(), GradientMode == 1?"Solid Colors Mode":"Gradient Colors Mode", Toast.LENGTH_SHORT).show();
                GradientMode = GradientMode == 1 ?0:1;
                dialogM.dismiss();
                ThemeColorsMenu();
            }
        });

        dialogM.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
                MainMenu();
            }
        });

        overridePendingTransition(android.R.anim.fade_in, 0);
        dialogM.show();
    }

    /**
     * Rows 0 to 5 are always present; row 6 is added only when IsFolderMode is false, so its case
     * is reachable only in that mode. Row 5's label names the mode a tap switches to, and row 4's
     * label depends on whether FolderMode is 3.
     */
    protected void CategoriesSubMenu() {
        ArrayList<String> settingNames;
        final boolean CategoriesClosed = settings.getBoolean("CatClosed", false);
        final boolean IsFolderMode = settings.getBoolean("IsFolderMode", true);
        // FolderMode defaults to 3, and the row-4 toggle only ever writes 3 or 4.
        final int FolderMode = settings.getInt("FolderMode", 3);
        final String CategoriesClosedStr = CategoriesClosed ?"Last Category Open":"Keep Categories Closed";
        final String FolderStyle = FolderMode==3?"iPhone Style Folders":"Android Style Folders";
        final String UseFolderMode = !IsFolderMode ?"InstaDock Folder Mode":"InstaDock Tab Mode";
        int ItemsCount=7;
        settingNames = new ArrayList<String>(ItemsCount);
        settingNames.add("New");
        settingNames.add("Edit Category");
        settingNames.add("Rename");
        settingNames.add("Remove");
        settingNames.add(FolderStyle);
        settingNames.add(UseFolderMode);
        // Appended last so its position is 6, matching the "Keep Closed" case.
        if(!IsFolderMode)
            settingNames.add(CategoriesClosedStr);

        final Dialog dialog = new Dialog(this,android.R.style.Theme_Translucent_NoTitleBar);
        LayoutInflater li = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View v = li.inflate(R.layout.settingslistview, (ViewGroup) findViewById(R.id.layout_root));
        dialog.setContentView(v);
        LinearLayout hdrll1 = (LinearLayout) v.findViewById(R.id.hdr_layout);
        hdrll1.setBackgroundDrawable(DlgDrw.getDlgMainBkgndDrw(MainColor));
        LinearLayout hdrll2 = (LinearLayout) v.findViewById(R.id.layout_root);
        hdrll2.setBackgroundDrawable(DlgDrw.getDlgSettingsHdrDrw(MainColor, BkgndColor, 0));
        TextView DialogTitleView = (TextView) v.findViewById(R.id.text);
        DialogTitleView.setText("Categories:");
        DialogTitleView.setTextAppearance(this, R.style.DlgHdr);
        DialogTitleView.setTextColor(BkgndColor==Color.BLACK?Color.WHITE:Color.BLACK);

        ListAdapter adapter = new SettingsAdapter(this, settingNames);
        ListView lv = (ListView) v.findViewById(R.id.listview);
        lv.setAdapter(adapter);
        lv.setBackgroundColor(BkgndColor);
        lv.setDivider(new ColorDrawable(MainColor));
        lv.setDividerHeight(1);

        lv.setOnItemClickListener(new OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> a, View v, int which, long id) {
                switch (which) {
                    case 0: {
                        // New, Rename and Remove are gated in lite mode; Edit Category at position
                        // 1 is not.
                        if (IsInstaDockLight) {
                            dialog.dismiss();
                            ShowInstaDockLightDialog();
                        } else {
                            Intent active = new Intent(MainSettingsListView.this,CategoryInput.class);
                            active.putExtra("DlgTitle", "Write New Category Title:");
                            active.putExtra("DlgMode", "New");
                            startActivity(active);
                            dialog.dismiss();
                        }
                        break;
                    }
                    case 1: {
                        // All three category actions open CategoriesDlg, differing only in the
                        // "CategoriesMode" extra.
                        Intent active = new Intent(MainSettingsListView.this,CategoriesDlg.class);
                        active.putExtra("CategoriesMode", "Edit");
                        startActivity(active);
                        dialog.dismiss();
                    }
                    break;
                    case 2: {
                        if (IsInstaDockLight) {
                            dialog.dismiss();
                            ShowInstaDockLightDialog();
                        } else {
                            Intent active = new Intent(MainSettingsListView.this,CategoriesDlg.class);
                            active.putExtra("CategoriesMode", "Rename");
                            startActivity(active);
                            dialog.dismiss();
                        }
                    }
                    break;
                    case 3: {
                        if (IsInstaDockLight) {
                            dialog.dismiss();
                            ShowInstaDockLightDialog();
                        } else {
                            Intent active = new Intent(MainSettingsListView.this,CategoriesDlg.class);
                            active.putExtra("CategoriesMode", "Remove");
                            startActivity(active);
                            dialog.dismiss();
                        }
                    }
                    break;

                    case 4: {  //Switch Style Mode
                            SharedPreferences.Editor editor = settings.edit();
                            // Flips between 3 and 4, then relaunches this activity so the menu is
                            // rebuilt with the new label, and finishes the current instance.
                            editor.putInt("FolderMode", (FolderMode==3)?4:3);
                            editor.commit();
                            Log.w("LoadApps", "FolderMode");
                            Intent active = new Intent(MainSettingsListView.this, MainSettingsListView.class);
                            startActivity(active);
                            finish();
                    }
                    break;

                    case 5: {  //Switch Mode
                        SharedPreferences.Editor editor = settings.edit();
                        // Finishes without an explicit refresh; onStop sends the widget update as
                        // the activity stops.
                        editor.putBoolean("IsFolderMode", !IsFolderMode);
                        editor.commit();
                        finish();
                    }
                    break;
                    case 6: {  //Keep Closed
                        SharedPreferences.Editor editor = settings.edit();
                        // The toast reads the pre-toggle value, so switching from open to closed
                        // shows the all-closed message. The widget is refreshed and the main menu
                        // reopened.
                        editor.putBoolean("CatClosed", !CategoriesClosed);
                        editor.commit();
                        if(!CategoriesClosed)
                            Toast.makeText(getBaseContext(), "All categories closed at Category Launcher restart.", Toast.LENGTH_LONG).show();
                        else
                            Toast.makeText(getBaseContext(), "Last selected category open at Category Launcher restart.", Toast.LENGTH_LONG).show();
                        // Explicit refresh here because the activity stays open and onStop is not
                        // reached yet.
                        UpdateWidget();
                        Log.w("LoadApps", "Keep Categories Clossed Selection");
                        dialog.dismiss();
                        MainMenu();
                    }
                    break;
                    default:
                        break;
                }
            }
        });

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
                MainMenu();
            }
        });

        overridePendingTransition(android.R.anim.fade_in, 0);
        dialog.show();
    }

    /**
     * Returns true only if a package with the unlocker's name is installed and
     * PackageManager.checkSignatures reports SIGNATURE_MATCH against this app's package; otherwise
     * false.
     */
    protected static boolean isUnlockerPresent(Context context) {
        final String proPackage = "com.jalvotec.instadockwidget.unlocker";
        PackageManager pm = context.getPackageManager();
        // GET_DISABLED_COMPONENTS is passed as the query flag, and the whole list is walked on
        // every call.
        List<PackageInfo> list = pm.getInstalledPackages(PackageManager.GET_DISABLED_COMPONENTS);
        boolean found = false;
        for(PackageInfo p: list){
            // A package with the right name but a different signing certificate fails the check,
            // so name alone is not enough.
            if ( p.packageName.equals(proPackage)
                    && pm.checkSignatures(context.getPackageName(), p.packageName) == PackageManager.SIGNATURE_MATCH) {
                found =  true;
                break;
            }
        }
        return found;

    }

    /**
     * Returns true whenever isUnlockerPresent finds no signature-matching unlocker package.
     */
    public static boolean isLightVersion(Context context) {
        context.getSharedPreferences("settings", Activity.MODE_PRIVATE).getString("License", "");
        return !isUnlockerPresent(context);
    }

    private void InstaDockUpgradDlg(final Context context) {
        String Msg = "InstaDock License Free Update";
        String hintMsg = "Your InstaDock License needs to be updated." +  "\n" + "Please press the \"Continue\" button. Thanks for your support!";
        final Dialog dialog = new Dialog(context,android.R.style.Theme_Translucent_NoTitleBar);
        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = li.inflate(R.layout.simpleyesno, (ViewGroup) findViewById(R.id.layout_root));
        dialog.setContentView(v);

        LinearLayout hdrll1 = (LinearLayout) v.findViewById(R.id.hdr_layout);
        hdrll1.setBackgroundDrawable(DlgDrw.getDlgMainBkgndDrw(MainColor));
        LinearLayout hdrll2 = (LinearLayout) v.findViewById(R.id.layout_root);
        hdrll2.setBackgroundDrawable(DlgDrw.getDlgSettingsHdrDrw(MainColor, BkgndColor, 0));
        TextView DialogTitleView=(TextView)v.findViewById(R.id.text);
        DialogTitleView.setText(Msg);
        DialogTitleView.setTextAppearance(context, R.style.DlgHdr);
        DialogTitleView.setTextColor(BkgndColor==Color.BLACK?Color.WHITE:Color.BLACK);

        TextView DialogHintView = (TextView) v.findViewById(R.id.hint);
        DialogHintView.setVisibility(View.VISIBLE);
        DialogHintView.setText(hintMsg);
        DialogHintView.setTextColor(BkgndColor==Color.BLACK?Color.WHITE:Color.BLACK);

        Button BttOK = (Button)v.findViewById(R.id.btnOk);
        BttOK.setText("Continue");
        BttOK.setVisibility(View.GONE);
        BttOK.setBackgroundDrawable(DlgDrw.getButtonSelector(MainColor, BttSelectedColor,  BkgndColor==Color.BLACK?Color.BLACK:Color.WHITE));
        BttOK.setTextColor(BkgndColor==Color.BLACK?Color.WHITE:Color.BLACK);
        Button BttCancel = (Button)v.findViewById(R.id.btnCancel);
        BttCancel.setText("Upgrade");
        BttCancel.setBackgroundDrawable(DlgDrw.getButtonSelector(MainColor, BttSelectedColor,  BkgndColor==Color.BLACK?Color.BLACK:Color.WHITE));
        BttCancel.setTextColor(BkgndColor==Color.BLACK?Color.WHITE:Color.BLACK);
        BttCancel.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View buttonView) {
                Intent active = new Intent(Intent.ACTION_VIEW);
                active.setData(Uri.parse("market://details?id=" + InstaDockWidget.InstaDockUnlockerPkg));
                context.startActivity(active);
                ((Activity) context).finish();
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    /**
     * Generic confirmation dialog. Yes starts the supplied intent and closes only the dialog; No
     * and back both relaunch this activity and finish the current instance, giving a fresh main
     * menu through onResume.
     */
    protected void ShowYesNoDialog(String Msg, final Intent active, String hintMsg) {
        final Dialog dialog = new Dialog(this,android.R.style.Theme_Translucent_NoTitleBar);
        LayoutInflater li = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View v = li.inflate(R.layout.simpleyesno, (ViewGroup) findViewById(R.id.layout_root));
        dialog.setContentView(v);
        LinearLayout hdrll1 = (LinearLayout) v.findViewById(R.id.hdr_layout);
        hdrll1.setBackgroundDrawable(DlgDrw.getDlgMainBkgndDrw(MainColor));
        LinearLayout hdrll2 = (LinearLayout) v.findViewById(R.id.layout_root);
        hdrll2.setBackgroundDrawable(DlgDrw.getDlgSettingsHdrDrw(MainColor, BkgndColor, 0));
        TextView DialogTitleView = (TextView) v.findViewById(R.id.text);
        DialogTitleView.setText(Msg);
        DialogTitleView.setTextAppearance(this, R.style.DlgHdr);
        DialogTitleView.setTextColor(BkgndColor==Color.BLACK?Color.WHITE:Color.BLACK);

        TextView DialogHintView=(TextView)v.findViewById(R.id.hint);
        DialogHintView.setVisibility(View.VISIBLE);
        DialogHintView.setText(hintMsg);
        DialogHintView.setTextColor(BkgndColor==Color.BLACK?Color.WHITE:Color.BLACK);

        Button BttOK = (Button)v.findViewById(R.id.btnOk);
        BttOK.setText("Yes");
        BttOK.setBackgroundDrawable(DlgDrw.getButtonSelector(MainColor, BttSelectedColor,  BkgndColor==Color.BLACK?Color.BLACK:Color.WHITE));
        BttOK.setTextColor(BkgndColor==Color.BLACK?Color.WHITE:Color.BLACK);
        BttOK.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View buttonView) {
                // The intent starts before the dialog closes; this activity is not finished, so it
                // resumes with a new main menu afterwards.
                startActivity(active);
                dialog.dismiss();
                }
        });

        Button BttCancel = (Button)v.findViewById(R.id.btnCancel);
        BttCancel.setText("No");
        BttCancel.setBackgroundDrawable(DlgDrw.getButtonSelector(MainColor, BttSelectedColor,  BkgndColor==Color.BLACK?Color.BLACK:Color.WHITE));
        BttCancel.setTextColor(BkgndColor==Color.BLACK?Color.WHITE:Color.BLACK);
        BttCancel.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View buttonView) {
                // Relaunching before finish leaves a new instance on top with the main menu shown.
                startActivity(new Intent(getBaseContext(), MainSettingsListView.class));
                finish();
            }
        });

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override public void onCancel(DialogInterface dialog) {
                startActivity(new Intent(getBaseContext(),MainSettingsListView.class));
                finish();
            }
        });
        dialog.show();

    }

    /**
     * Reuses the yes/no layout with both buttons relabelled: the OK slot sends a suggestion email
     * and the cancel slot opens a store page. Held in dialogM so onPause dismisses it.
     */
    protected void ShowRateMeDialog() {
        String Msg = "Friendly Advise:";
        String hintMsg = "If you think this app is useful, please leave us your rating. We love ***** and appreciate ****, but if you think we deserve less than that, please first consider emailing us your concern. InstaDock widget is not perfect, but with your 'good will comments' it will be improved.";
        // Assigning dialogM replaces any dialog it held; the Info menu dismisses its own dialog
        // right after this call.
        dialogM = new Dialog(this,android.R.style.Theme_Translucent_NoTitleBar);
        LayoutInflater li = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View v = li.inflate(R.layout.simpleyesno, (ViewGroup) findViewById(R.id.layout_root));
        dialogM.setContentView(v);
        LinearLayout hdrll1 = (LinearLayout) v.findViewById(R.id.hdr_layout);
        hdrll1.setBackgroundDrawable(DlgDrw.getDlgMainBkgndDrw(MainColor));
        LinearLayout hdrll2 = (LinearLayout) v.findViewById(R.id.layout_root);
        hdrll2.setBackgroundDrawable(DlgDrw.getDlgSettingsHdrDrw(MainColor, BkgndColor, 0));
        TextView DialogTitleView = (TextView) v.findViewById(R.id.text);
        DialogTitleView.setText(Msg);
        DialogTitleView.setTextAppearance(this, R.style.DlgHdr);
        DialogTitleView.setTextColor(BkgndColor==Color.BLACK?Color.WHITE:Color.BLACK);
        TextView DialogHintView = (TextView) v.findViewById(R.id.hint);
        DialogHintView.setVisibility(View.VISIBLE);
        DialogHintView.setText(hintMsg);
        DialogHintView.setTextColor(BkgndColor==Color.BLACK?Color.WHITE:Color.BLACK);

        Button BttOK = (Button) v.findViewById(R.id.btnOk);
        BttOK.setText("Suggestions");
        BttOK.setBackgroundDrawable(DlgDrw.getButtonSelector(MainColor, BttSelectedColor, BkgndColor == Color.BLACK ? Color.BLACK : Color.WHITE));
        BttOK.setTextColor(BkgndColor == Color.BLACK ? Color.WHITE : Color.BLACK);
        BttOK.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View buttonView) {
                SendSuggestion();
                dialogM.dismiss();
            }
        });

        Button BttCancel = (Button) v.findViewById(R.id.btnCancel);
        BttCancel.setText("Rate Me");
        BttCancel.setBackgroundDrawable(DlgDrw.getButtonSelector(MainColor, BttSelectedColor,  BkgndColor==Color.BLACK?Color.BLACK:Color.WHITE));
        BttCancel.setTextColor(BkgndColor == Color.BLACK ? Color.WHITE : Color.BLACK);
        BttCancel.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View buttonView) {
                // In lite mode the store page is this app's own package; when unlocked it is the
                // unlocker package. isLightVersion rescans installed packages on each tap.
                String PackageStr = (isLightVersion(getBaseContext())) ? getApplication().getPackageName() : InstaDockWidget.InstaDockUnlockerPkg;
                Intent active = new Intent(Intent.ACTION_VIEW);
                active.setData(Uri.parse("market://details?id=" + PackageStr));
                startActivity(active);
                dialogM.dismiss();
            }
        });

        // Back relaunches the activity and finishes this instance, the same path as No in
        // ShowYesNoDialog.
        dialogM.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
                startActivity(new Intent(getBaseContext(), MainSettingsListView.class));
                finish();
            }
        });
        dialogM.show();
    }

    /**
     * Shown in place of every gated feature. Dismiss or back relaunch this activity and finish the
     * current one, leaving a fresh main menu; More Info opens the unlocker's store page and
     * finishes. The nested adapter reaches it through the activity reference.
     */
    public void ShowInstaDockLightDialog() {
        String Msg = "InstaDockLite Unavailable Feature";
        String hintMsg = "Get this feature upgrading with InstaDockPlus Unlocker.";
        final Dialog dialog = new Dialog(this,android.R.style.Theme_Translucent_NoTitleBar);
        LayoutInflater li = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View v = li.inflate(R.layout.simpleyesno, (ViewGroup) findViewById(R.id.layout_root));
        dialog.setContentView(v);
        LinearLayout hdrll1 = (LinearLayout) v.findViewById(R.id.hdr_layout);
        hdrll1.setBackgroundDrawable(DlgDrw.getDlgMainBkgndDrw(MainColor));
        LinearLayout hdrll2 = (LinearLayout) v.findViewById(R.id.layout_root);
        hdrll2.setBackgroundDrawable(DlgDrw.getDlgSettingsHdrDrw(MainColor, BkgndColor, 0));
        TextView DialogTitleView = (TextView) v.findViewById(R.id.text);
        DialogTitleView.setText(Msg);
        DialogTitleView.setTextAppearance(this, R.style.DlgHdr);
        DialogTitleView.setTextColor(BkgndColor==Color.BLACK?Color.WHITE:Color.BLACK);
        TextView DialogHintView = (TextView) v.findViewById(R.id.hint);
        DialogHintView.setVisibility(View.VISIBLE);
        DialogHintView.setText(hintMsg);
        DialogHintView.setTextColor(BkgndColor==Color.BLACK?Color.WHITE:Color.BLACK);
        Button BttOK = (Button)v.findViewById(R.id.btnOk);
        BttOK.setText("Dismiss");
        BttOK.setBackgroundDrawable(DlgDrw.getButtonSelector(MainColor, BttSelectedColor,  BkgndColor==Color.BLACK?Color.BLACK:Color.WHITE));
        BttOK.setTextColor(BkgndColor==Color.BLACK?Color.WHITE:Color.BLACK);
        BttOK.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View buttonView) {
                // The dialog is left to go away with the finishing activity.
                startActivity(new Intent(getBaseContext(), MainSettingsListView.class));
                finish();
            }
        });

        Button BttCancel = (Button)v.findViewById(R.id.btnCancel);
        BttCancel.setText("More Info");
        BttCancel.setBackgroundDrawable(DlgDrw.getButtonSelector(MainColor, BttSelectedColor,  BkgndColor==Color.BLACK?Color.BLACK:Color.WHITE));
        BttCancel.setTextColor(BkgndColor==Color.BLACK?Color.WHITE:Color.BLACK);
        BttCancel.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View buttonView) {
                Intent active = new Intent(Intent.ACTION_VIEW);
                // Same store intent as the main menu's unlocker row, but the activity finishes
                // afterwards.
                active.setData(Uri.parse("market://details?id=" + InstaDockWidget.InstaDockUnlockerPkg));
                startActivity(active);
                finish();
            }
        });

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override public void onCancel(DialogInterface dialog) {
                startActivity(new Intent(getBaseContext(),MainSettingsListView.class));
                finish();
            }
        });
        dialog.show();

    }

    private static Context getContext() {
        return null;
    }

    private String GetGoogleId() {
        String s;
        try {
            s = AccountManager.get(this).getAccountsByType("com.google")[0].name.trim();
        } catch (Exception e) {
            Log.e("LoadApps", "GetGoogleId", e);
            s = "";
        }
        return s;
    }

    private String GetWifiMacAddress() {
        String macAddress;
        try {
            WifiManager wifiMan = (WifiManager) getSystemService(WIFI_SERVICE);
            WifiInfo wifiInf = wifiMan.getConnectionInfo();
            macAddress = wifiInf.getMacAddress();
        } catch (Exception e) {
            Log.e("LoadApps", "GetWifiMacAddress", e);
            macAddress = "";
        }
        return macAddress;
    }

}
