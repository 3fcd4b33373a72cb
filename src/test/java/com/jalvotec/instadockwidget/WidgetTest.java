/*
 * Checks InstaDockWidget from placement onward. Clicks on the placed widget's icons show which
 * activity and extras each slot starts. Dock pages are switched through WDockMode and WDockIdx in
 * "settings", and package broadcasts update the app tables. Recent tasks are faked on the
 * ActivityManager shadow, and widgets are created through the AppWidgetManager shadow, whose
 * provider the tests call for updates. The static helpers for cycling pages, picking toggle icons
 * and building the recent list are also called directly.
 */
package com.jalvotec.instadockwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;

public class WidgetTest extends DeviceTestBase {

    /**
     * Each package becomes a recent task, in the order given, whose base intent names the
     * component pkg + ".Main".
     */
    void recentTasks(String... pkgs) {
        List<ActivityManager.RecentTaskInfo> tasks = new ArrayList<ActivityManager.RecentTaskInfo>();
        for (String pkg : pkgs) {
            ActivityManager.RecentTaskInfo task = new ActivityManager.RecentTaskInfo();
            task.baseIntent = new Intent(Intent.ACTION_MAIN).setComponent(new ComponentName(pkg, pkg + ".Main"));
            tasks.add(task);
        }
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setRecentTasks(tasks);
    }

    @Test
    public void docksRecentAppsAndFavoritesAndItsButtonsOpenWhatTheyShould() {
        buildDatabase();
        recentTasks(MAIL, CALC);
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int id = widgets.createWidget(InstaDockWidget.class, R.layout.widget_message);
        View widget = widgets.getViewFor(id);

        // With Mail as the first recent task, icon5 starts LaunchBttApp carrying Mail's package
        // and title, and icon7 starts ShowAppsDlg.
        widget.findViewById(R.id.icon5).performClick();
        Intent slot = nextStarted();
        assertEquals(LaunchBttApp.class.getName(), slot.getComponent().getClassName());
        assertEquals(MAIL, slot.getStringExtra("BttPackage"));
        assertEquals("Mail", slot.getStringExtra("BttTitle"));
        widget.findViewById(R.id.icon7).performClick();
        assertEquals(ShowAppsDlg.class.getName(), nextStarted().getComponent().getClassName());

        // icon17 is the toggle; after the looper runs, WDockIdx becomes 3.
        widget.findViewById(R.id.icon17).performClick();
        idle();
        assertEquals(3, app.getSharedPreferences("settings", 0).getInt("WDockIdx", 1));
        // The platform's next update of the placed widget.
        widgets.getAppWidgetProviderFor(id).onUpdate(app, AppWidgetManager.getInstance(app), new int[] { id });
        widget = widgets.getViewFor(id);
        widget.findViewById(R.id.icon5).performClick();
        slot = nextStarted();
        // No favorites are stored, so the slot carries the EmptyFavorite placeholder with its slot
        // number as title; launching it opens the picker mode WFavorite0.
        assertEquals("EmptyFavorite", slot.getStringExtra("BttPackage"));
        assertEquals("0", slot.getStringExtra("BttTitle"));
        start(LaunchBttApp.class, slot);
        assertEquals("WFavorite0", nextStarted().getStringExtra("SingleAppMode"));
    }

    @Test
    public void favoritesPickedBeforeTheWidgetIsPlacedKeepTheirSlots() {
        buildDatabase();
        start(SingleChoiceAppDlg.class, "SingleAppMode", "Favorite");
        click(dialog(), R.id.title5);
        // Picks Mail (index 9) for title5 and Zoo Game (index 10) for title1, the first and fifth
        // dock slots.
        click(view(dialog(), R.id.gridview), 9);
        click(dialog(), R.id.title1);
        click(view(dialog(), R.id.gridview), 10);

        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int id = widgets.createWidget(InstaDockWidget.class, R.layout.widget_message);
        // The widget is placed only after the picks; slots 2 to 4 stay placeholders titled with
        // their index.
        start(WidgetFirstLoad.class, new Intent(app, WidgetFirstLoad.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        widgets.getViewFor(id).findViewById(R.id.icon17).performClick();
        idle();
        widgets.getAppWidgetProviderFor(id).onUpdate(app, AppWidgetManager.getInstance(app), new int[] { id });
        View widget = widgets.getViewFor(id);
        String[] shown = new String[5];
        for (int i = 0; i < 5; i++) {
            // IconArray_RightMode gives the five dock icon ids in slot order.
            widget.findViewById(InstaDockWidget.IconArray_RightMode[i]).performClick();
            shown[i] = nextStarted().getStringExtra("BttTitle");
        }
        assertEquals(Arrays.asList("Mail", "1", "2", "3", "Zoo Game"), Arrays.asList(shown));

        start(SingleChoiceAppDlg.class, "SingleAppMode", "Favorite");
        // Reopening the editor shows the same picks, so placing the widget did not overwrite the
        // stored favorites.
        assertEquals(Arrays.asList("Mail", "Press to Select", "Zoo Game"),
                Arrays.asList(slot(dialog(), R.id.title5), slot(dialog(), R.id.title4), slot(dialog(), R.id.title1)));
    }

    @Test
    public void placingTheWidgetLoadsTheDocksAndOpensTheDrawerWhenTheDatabaseIsEmpty() {
        Intent place = new Intent(app, WidgetFirstLoad.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 7);
        WidgetFirstLoad first = start(WidgetFirstLoad.class, place);
        // The activity hands widget id 7 back in its result intent.
        assertEquals(7, shadowOf(first).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
        // With an empty database the activity starts the app drawer and finishes, and its progress
        // dialog is already dismissed.
        assertEquals(ShowAppsDlg.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(first.isFinishing());
        assertTrue(ShadowDialog.getLatestDialog() instanceof MyProgressDialog);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        buildDatabase();
        // Once the database exists, placing the widget again starts nothing and fills twenty
        // entries in both mApplications and the favorites rows.
        start(WidgetFirstLoad.class, place);
        assertNull(nextStarted());
        assertEquals(20, InstaDockWidget.mApplications.size());
        assertEquals(20, rows(AppsDBAdapter::getFavsApps).size());
    }

    @Test
    public void installedAndRemovedPackagesUpdateAllAppsAndRecentlyInstalled() {
        buildDatabase();
        installApp("com.example.news", "News");
        // The added-package broadcast puts News into all apps and at the head of the recently
        // installed list; the entries are renumbered, so News is 01 and the rest follow in order.
        deliver(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.news")));
        assertEquals(Arrays.asList("Calculator", "Mail", "News", "Zoo Game"), rows(AppsDBAdapter::getAppsCategoryALL));
        assertEquals(Arrays.asList("01News", "02Zoo Game", "03Mail", "04Calculator"),
                rows(db -> db.getAppsCategory("{InstaDockRecInstalledCat")));

        shadowOf(app.getPackageManager()).deletePackage(MAIL);
        // The removal broadcast drops Mail from both lists and renumbers the rest without a gap.
        deliver(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + MAIL)));
        assertEquals(Arrays.asList("Calculator", "News", "Zoo Game"), rows(AppsDBAdapter::getAppsCategoryALL));
        assertEquals(Arrays.asList("01News", "02Zoo Game", "03Calculator"), rows(db -> db.getAppsCategory("{InstaDockRecInstalledCat")));
    }

    @Test
    public void theToggleCyclesThePagesOfEachDockMode() {
        // Each row holds the dock mode, the starting index and then the index expected after each
        // toggle. For example, mode 4 runs 1→2→3→4→1, mode 1 alternates between 1 and 3, and mode
        // 9 goes from 2 to 1.
        int[][] cycles = { { 1, 1, 3, 1 }, { 2, 1, 2, 3, 1 }, { 3, 1, 3, 4, 1 }, { 4, 1, 2, 3, 4, 1 }, { 5, 1, 2, 1 }, { 6, 3, 4, 3 }, { 9, 2, 1 } };
        for (int[] cycle : cycles) {
            app.getSharedPreferences("settings", 0).edit().putInt("WDockMode", cycle[0]).putInt("WDockIdx", cycle[1]).commit();
            for (int i = 2; i < cycle.length; i++) {
                InstaDockWidget.setNextWDockIdx(app);
                assertEquals("mode " + cycle[0], cycle[i], app.getSharedPreferences("settings", 0).getInt("WDockIdx", 0));
            }
        }
        // Index 2 is not in mode 3's cycle of 1, 3 and 4, yet a toggle moves it to 3.
        app.getSharedPreferences("settings", 0).edit().putInt("WDockMode", 3).putInt("WDockIdx", 2).commit();
        InstaDockWidget.setNextWDockIdx(app);
        assertEquals(3, app.getSharedPreferences("settings", 0).getInt("WDockIdx", 0));
    }

    @Test
    public void theToggleIconShowsThePageAndFlipModeHasItsOwn() {
        // The icon depends on both arguments: (1, 1) gives flipfresh1 while (3, 1) gives
        // flipfresh2, and any pair with 5 first gives clearicon.
        assertEquals(R.drawable.flipfresh1, InstaDockWidget.getWidgetToggleIcon(1, 1));
        assertEquals(R.drawable.flipfresh2, InstaDockWidget.getWidgetToggleIcon(3, 1));
        assertEquals(R.drawable.myrecent1, InstaDockWidget.getWidgetToggleIcon(1, 2));
        assertEquals(R.drawable.myrecent2, InstaDockWidget.getWidgetToggleIcon(2, 1));
        assertEquals(R.drawable.myfavorite1, InstaDockWidget.getWidgetToggleIcon(3, 4));
        assertEquals(R.drawable.myfavorite2, InstaDockWidget.getWidgetToggleIcon(4, 1));
        assertEquals(R.drawable.clearicon, InstaDockWidget.getWidgetToggleIcon(5, 1));
    }

    @Test
    public void recentDockPutsLiveTasksFirstThenStoredOnesWithoutRepeatsThenBlanks() {
        buildDatabase();
        // The app's own package is a recent task but never appears in the list; Mail is both a
        // live task and a stored row and appears only once.
        recentTasks(MAIL, app.getPackageName());
        AppsDBAdapter db = new AppsDBAdapter(app);
        db.open();
        db.insertApp(0, "", "Mail", MAIL + ".Main", MAIL, 0);
        db.insertApp(0, "", "Zoo Game", ZOO + ".Main", ZOO, 1);
        db.close();
        // Asked for 20 entries: Mail from the live tasks, then Zoo Game from the stored rows, then
        // blank titles up to 20.
        InstaDockWidget.getRecentApps(app, 20, 1);
        assertEquals(20, InstaDockWidget.mApplications.size());
        assertEquals("Mail", InstaDockWidget.mApplications.get(0).title);
        assertEquals("Zoo Game", InstaDockWidget.mApplications.get(1).title);
        assertEquals("", InstaDockWidget.mApplications.get(2).title);
    }
}
