/*
 * Exercises SingleChoiceAppDlg in each of its SingleAppMode values: favorites, categorizing,
 * category selection, uninstall, rescan and memory. Most tests build the app database, open a
 * mode, then walk the stack of dialogs by clicking rows and buttons. They compare the items shown
 * against rows read back through AppsDBAdapter queries. For the memory mode, the ProcessMemory
 * shadow and processes() supply the running processes, services, per-process memory and free
 * memory that the dialog reads.
 */
package com.jalvotec.instadockwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.os.Debug;
import android.content.Intent;
import android.provider.Settings;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowDialog;

public class SelectionTest extends DeviceTestBase {

    SingleChoiceAppDlg mode(String mode) {
        // Passes only the mode extra; tests that need more extras call start directly.
        return start(SingleChoiceAppDlg.class, "SingleAppMode", mode);
    }

    @Test
    public void favoritesTakeAnAppAFolderOrTheMemoryToolAndTheLightVersionOneFolder() {
        buildDatabase();
        mode("Favorite");
        Dialog favorites = dialog();
        assertTrue(texts(favorites).startsWith("Edit Favorites Apps:\n"));
        // In a fresh database the slot shows its placeholder, and clicking title5 opens the picker
        // for favorite #1, so title5 is the first favorite slot.
        assertEquals("Press to Select", slot(favorites, R.id.title5));

        click(favorites, R.id.title5);
        Dialog pick = dialog();
        assertTrue(texts(pick).startsWith("Select Favorite #1 :\n"));
        GridView grid = view(pick, R.id.gridview);
        // The picker lists the memory tool first, then the seven categories, then the apps by
        // name, so index 9 is Mail, 4 Games, 6 Tools and 0 InstaDock Memory.
        assertEquals(Arrays.asList("InstaDock Memory", "Multimedia", "Social", "Phone", "Games", "Google", "Tools", "Productivity",
                "Calculator", "Mail", "Zoo Game"), items(grid));
        click(grid, 9);
        assertEquals("Mail", slot(dialog(), R.id.title5));
        // After a pick the picker closes, and exactly one favorites editor is left showing rather
        // than a second one stacked on top.
        assertEquals(1, showing("Edit Favorites Apps:"));

        click(dialog(), R.id.title4);
        click(view(dialog(), R.id.gridview), 4);
        click(dialog(), R.id.title3);
        click(view(dialog(), R.id.gridview), 6);
        // Games was accepted as a folder for slot 2, so Tools for slot 3 is refused; slot 3
        // therefore keeps its placeholder in the stored rows below.
        assertTrue(toast().startsWith("Only 1 category folder can be assigned to Favorites."));
        click(dialog(), R.id.title2);
        click(view(dialog(), R.id.gridview), 0);
        // The stored order follows title5, title4, title3, title2: Mail, Games, the untouched
        // placeholder, then the memory tool.
        assertEquals(Arrays.asList("Mail", "Games", "Select Favorite #3.", "InstaDock Memory"), rows(AppsDBAdapter::getFavsApps).subList(0, 4));

        // Dock mode 3 gives two favorite docks, so the Favorite mode first asks which dock to
        // edit.
        app.getSharedPreferences("settings", 0).edit().putInt("WDockMode", 3).commit();
        mode("Favorite");
        ListView docks = view(dialog(), R.id.listview);
        assertEquals(Arrays.asList("Favorite One", "Favorite Two"), items(docks));
        click(docks, 1);
        assertTrue(texts(dialog()).startsWith("Edit Favorites Dock Two:\n"));
    }

    @Test
    public void filingAnUncategorizedAppRemovesItAndUndoPutsItBack() {
        buildDatabase();
        // Captured before categorizing so the undo can be shown to restore this category exactly.
        List<String> recentlyInstalled = rows(db -> db.getAppsCategory("{InstaDockRecInstalledCat"));
        mode("UnCategorized");
        GridView grid = view(dialog(), R.id.gridview);
        assertEquals(Arrays.asList("Calculator", "Mail", "Zoo Game"), items(grid));
        click(grid, 1);
        ListView categories = view(dialog(), R.id.listview);
        assertEquals(Arrays.asList("Multimedia", "Social", "Phone", "Games", "Google", "Tools", "Productivity"), items(categories));
        // Index 5 in the category list is Tools.
        click(categories, 5);
        assertEquals("'Mail' categorized in 'Tools'.", toast());
        assertEquals(Arrays.asList("Calculator", "Zoo Game"), items(view(dialog(), R.id.gridview)));
        assertEquals(Arrays.asList("Mail"), rows(db -> db.getAppsCategory("Tools")));

        click(dialog(), R.id.undo);
        assertEquals("Mail was UnCategorized.", toast());
        assertEquals(0, rows(db -> db.getAppsCategory("Tools")).size());
        assertEquals(recentlyInstalled, rows(db -> db.getAppsCategory("{InstaDockRecInstalledCat")));
        follow();
        // Mail is listed in the uncategorized grid again after the undo.
        assertEquals(Arrays.asList("Calculator", "Mail", "Zoo Game"), items(view(dialog(), R.id.gridview)));
    }

    @Test
    public void categorySelectionAddsAndRemovesAppsAndTheLightVersionStopsAtSeven() {
        // Together with the three base apps these make eight, one more than the seven-app cap per
        // category.
        for (String name : new String[] { "Atlas", "Books", "Clock", "Dice", "Echo" })
            installApp("com.example." + name.toLowerCase(), name);
        buildDatabase();
        start(SingleChoiceAppDlg.class, "SingleAppMode", "MultiAppsSelection", "category", "Games");
        Dialog selection = dialog();
        assertTrue(texts(selection).contains("Only 7 apps will be saved for each category."));
        GridView grid = view(selection, R.id.gridview);
        // Grid index 2 is Calculator; clicking it twice adds it to Games and then removes it
        // again.
        click(grid, 2);
        assertEquals(Arrays.asList("Calculator"), rows(db -> db.getAppsCategory("Games")));
        click(grid, 2);
        assertEquals(0, rows(db -> db.getAppsCategory("Games")).size());

        // Because Calculator was removed, all eight clicks try to add; the eighth is refused with
        // the limitation toast, which leaves seven.
        for (int i = 0; i < 8; i++)
            click(grid, i);
        assertEquals(7, rows(db -> db.getAppsCategory("Games")).size());
        assertTrue(toast().startsWith("InstaDockLite Limitation:\nOnly 7 apps are saved for each category."));
    }

    @Test
    public void uninstallStopListsTheAppsAndATapOpensItsDetails() {
        buildDatabase();
        mode("Settings");
        // The progress dialog is the second-to-last dialog shown and must already be dismissed
        // once the grid is filled.
        Dialog spinner = ShadowDialog.getShownDialogs().get(ShadowDialog.getShownDialogs().size() - 2);
        assertTrue(spinner instanceof MyProgressDialog);
        assertFalse(spinner.isShowing());
        GridView grid = view(dialog(), R.id.gridview);
        assertEquals(Arrays.asList("Calculator", "Mail", "Zoo Game"), items(grid));
        // Index 2 is Zoo Game, whose package becomes the scheme-specific part of the details
        // intent.
        click(grid, 2);
        Intent details = nextStarted();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals(ZOO, details.getData().getSchemeSpecificPart());
    }

    @Test
    public void updateAppListRescansTheInstalledApps() {
        buildDatabase();
        installApp("com.example.news", "News");
        // The rescan mode finishes at once and reports with a toast; the newly installed News then
        // shows in the list of all apps.
        assertTrue(mode("ManualUpdateAppList").isFinishing());
        assertEquals("Apps List Updated!", toast());
        assertEquals(Arrays.asList("Calculator", "Mail", "News", "Zoo Game"), rows(AppsDBAdapter::getAppsCategoryALL));
    }

    /** The device's per-process memory figures, which Robolectric leaves out: pid 1xx uses xx MB. */
    @Implements(ActivityManager.class)
    public static class ProcessMemory extends ShadowActivityManager {
        /**
         * Returns one MemoryInfo per pid, in the order given, with only otherPss filled in.
         */
        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            Debug.MemoryInfo[] info = new Debug.MemoryInfo[pids.length];
            for (int i = 0; i < pids.length; i++) {
                info[i] = new Debug.MemoryInfo();
                // otherPss is in kilobytes, so pid 112 gives 12 × 1024 = 12288 KB, shown as 12.0
                // MB for Zoo Game.
                info[i].otherPss = (pids[i] - 100) * 1024;
            }
            return info;
        }
    }

    /**
     * Registers a foreground Mail process (pid 120), a cached Zoo Game process (112), a Calculator
     * sub-process with a service (105) and the app's own process (104), plus 700 MB of free
     * memory. The memory list shows only three rows, so the app's own process is left out.
     */
    void processes() {
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningAppProcessInfo mail = new ActivityManager.RunningAppProcessInfo(MAIL, 120, null);
        mail.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        ActivityManager.RunningAppProcessInfo zoo = new ActivityManager.RunningAppProcessInfo(ZOO, 112, null);
        zoo.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        // The name has a colon suffix, yet the row is labelled Calculator; the service registered
        // on the same pid gives it the Service label.
        ActivityManager.RunningAppProcessInfo calc = new ActivityManager.RunningAppProcessInfo(CALC + ":sync", 105, null);
        calc.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE;
        ActivityManager.RunningAppProcessInfo own = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 104, null);
        shadowOf(am).setProcesses(Arrays.asList(mail, zoo, calc, own));
        ActivityManager.RunningServiceInfo sync = new ActivityManager.RunningServiceInfo();
        sync.pid = 105;
        sync.service = new ComponentName(CALC, CALC + ".Sync");
        shadowOf(am).setServices(Arrays.asList(sync));
        ActivityManager.MemoryInfo free = new ActivityManager.MemoryInfo();
        // 700 × 1024 × 1024 bytes is shown as "Free Memory: 700MB".
        free.availMem = 700L * 1024 * 1024;
        shadowOf(am).setMemoryInfo(free);
    }

    @Test
    @Config(shadows = ProcessMemory.class)
    public void memoryListsProcessesFiltersThemLocksAppsAndGatesKilling() {
        buildDatabase();
        processes();
        mode("InRAMApps");
        Dialog memory = dialog();
        assertTrue(texts(memory).startsWith("Free Memory: 700MB\n"));
        GridView grid = view(memory, R.id.gridview);
        // Foreground importance shows as Active, cached as Idle and service as Service, each with
        // pid minus 100 in MB.
        assertEquals(Arrays.asList("20.0 MB\nActive\nMail", "12.0 MB\nIdle\nZoo Game", "5.0 MB\nService\nCalculator"), items(grid));
        // The Active filter keeps only Mail and renames the kill button to match; btnAll brings
        // all three rows back.
        click(memory, R.id.btnActive);
        assertEquals(Arrays.asList("20.0 MB\nActive\nMail"), items(grid));
        assertEquals("Kill All Active", ((TextView) view(memory, R.id.btnCancel)).getText().toString());
        click(memory, R.id.btnAll);
        assertEquals(3, items(grid).size());

        // A tap toggles the package's RAM-exclusion row in the database, and a second tap removes
        // it; a long press is gated and leaves the list unchanged.
        click(grid, 1);
        assertEquals(1, rows(db -> db.IsRAMExcludedPkg(ZOO)).size());
        click(grid, 1);
        assertEquals(0, rows(db -> db.IsRAMExcludedPkg(ZOO)).size());
        longClick(grid, 0);
        assertTrue(toast().startsWith("InstaDockLite Unavailable Feature"));
        assertEquals(3, items(grid).size());

        // Killing is gated; closing the gate with OK leaves the memory dialog open.
        click(memory, R.id.btnCancel);
        Dialog gated = dialog();
        assertTrue(texts(gated).startsWith("InstaDockLite Unavailable Feature\n"));
        click(gated, R.id.btnOk);
        assertTrue(memory.isShowing());
        // OK on the memory dialog starts the InRAMApps mode again.
        click(memory, R.id.btnOk);
        assertEquals("InRAMApps", nextStarted().getStringExtra("SingleAppMode"));
    }
}
