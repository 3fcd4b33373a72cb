/*
 * Walks MainSettingsListView's nested menus by row index and checks that each entry either opens
 * the unavailable-feature gate or stores its setting in the "settings" preferences or the
 * database. settings() starts a fresh activity for every path, so a path such as (6, 3, 1) means
 * the options menu, then dock mode, then its second choice. The backup test compares the database
 * file with its copy on external storage. The license test sends the license broadcast and checks
 * that the status still reports the missing unlocker.
 */
package com.jalvotec.instadockwidget;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.widget.ListView;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

public class SettingsTest extends DeviceTestBase {

    SharedPreferences prefs() {
        return app.getSharedPreferences("settings", 0);
    }

    /** Opens Settings and taps the given rows of each menu in turn. */
    MainSettingsListView settings(int... rows) {
        // Each tap targets the list in the newest dialog, so each index applies to the submenu
        // that the previous tap opened.
        MainSettingsListView settings = start(MainSettingsListView.class);
        for (int row : rows)
            click((ListView) view(dialog(), R.id.listview), row);
        return settings;
    }

    static void assertGated() {
        // Static so that loops can call it after each gated path; it checks only the newest
        // dialog.
        assertTrue(texts(dialog()).startsWith("InstaDockLite Unavailable Feature\n"));
    }

    @Test
    public void categoriesEditOpensSelectionGatesNewRenameRemoveAndStoresTheToggles() {
        buildDatabase();
        settings(3);
        assertEquals(Arrays.asList("New", "Edit Category", "Rename", "Remove", "iPhone Style Folders", "InstaDock Tab Mode"),
                items((ListView) view(dialog(), R.id.listview)));
        // New, Rename and Remove are rows 0, 2 and 3, and each one is gated.
        for (int gated : new int[] { 0, 2, 3 }) {
            settings(3, gated);
            assertGated();
        }
        settings(3, 1);
        follow();
        ListView categories = view(dialog(), R.id.listview);
        // Edit Category lists the seven categories; row 3 is Games, which opens the multi-app
        // selection for that category.
        assertEquals(7, categories.getCount());
        click(categories, 3);
        Intent edit = nextStarted();
        assertEquals("MultiAppsSelection", edit.getStringExtra("SingleAppMode"));
        assertEquals("Games", edit.getStringExtra("category"));

        settings(3, 4);
        // Each default passed to the read is the opposite of the expected value, so a key that was
        // never written fails the check.
        assertEquals(4, prefs().getInt("FolderMode", 3));
        settings(3, 5);
        assertFalse(prefs().getBoolean("IsFolderMode", true));
        settings(3, 6);
        assertTrue(prefs().getBoolean("CatClosed", false));
    }

    @Test
    public void themesListFifteenTheBucketTogglesGradientAndPickingOneIsGated() {
        settings(2);
        Dialog themes = dialog();
        ListView rows = view(themes, R.id.listview);
        // Fifteen theme names, five per list row.
        assertEquals(Arrays.asList("Dark Grey\nSoft Grey\nDark Blue\nBlue\nDark Red", "Green\nLight Purple\nPink\nYellow\nLight Blue",
                "Dark Pink\nDark Purple\nDark Green\nDark Blue\nPurple"), items(rows));
        // The undo button acts as the gradient toggle: the first tap switches to gradient and sets
        // the static GradientMode to 1, and the second switches back to solid.
        click(themes, R.id.undo);
        assertEquals("Gradient Colors Mode", toast());
        assertEquals(1, MainSettingsListView.GradientMode);
        click(dialog(), R.id.undo);
        assertEquals("Solid Colors Mode", toast());
        rows = view(dialog(), R.id.listview);
        // Clicks a single theme cell, title4, inside a row view built from the adapter; the pick
        // is gated, so ThemeColors is never written.
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.title4).performClick();
        assertGated();
        assertFalse(prefs().contains("ThemeColors"));
    }

    @Test
    public void optionsStoreHintsRecentlyInstalledBackgroundAndUngatedDockModes() {
        buildDatabase();
        settings(6);
        assertEquals(Arrays.asList("Launcher to Left", "Hide Apps Name", "Widget Background", "Widget Dock Mode", "Hide Dialogs Hints",
                "Hide Recently Installed"), items((ListView) view(dialog(), R.id.listview)));
        settings(6, 0);
        assertGated();
        settings(6, 1);
        assertGated();
        settings(6, 4);
        assertEquals("Hints will be hidden in user dialogs.", toast());
        assertFalse(prefs().getBoolean("ShowHints", true));
        settings(6, 5);
        assertEquals("Recently Installed Category is Hidden.", toast());
        // Hiding deletes the recently installed category, so the query for its existence returns
        // no rows.
        assertEquals(0, rows(db -> db.thisCategoryExist("{InstaDockRecInstalledCat")).size());

        // Background row 0 is gated, while rows 2 and 1 store their own index as WBackgroundIdx.
        settings(6, 2, 0);
        assertGated();
        settings(6, 2, 2);
        assertEquals(2, prefs().getInt("WBackgroundIdx", 0));
        settings(6, 2, 1);
        assertEquals(1, prefs().getInt("WBackgroundIdx", 0));

        // The stored dock mode is not the row index: row 1 stores 5 and row 3 stores 2. Rows 2, 4
        // and 5 are gated and leave the stored 2 in place.
        settings(6, 3, 1);
        assertEquals(5, prefs().getInt("WDockMode", 0));
        settings(6, 3, 3);
        assertEquals(2, prefs().getInt("WDockMode", 0));
        for (int gated : new int[] { 2, 4, 5 }) {
            settings(6, 3, gated);
            assertGated();
            assertEquals(2, prefs().getInt("WDockMode", 0));
        }
    }

    @Test
    public void backupCreateCopiesTheDatabaseAndRestoreAndMissingAppsAreGated() throws Exception {
        buildDatabase();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The backup needs mounted external storage and a confirming OK; the database bytes are
        // then compared with the copy byte for byte.
        settings(4, 0);
        click(dialog(), R.id.btnOk);
        byte[] database = Files.readAllBytes(app.getDatabasePath("instadock").toPath());
        follow();
        assertEquals("Successful Backup from\n/mnt/InstaDock/instadock", toast());
        File copy = new File(Environment.getExternalStorageDirectory(), "InstaDock/instadock");
        assertArrayEquals(database, Files.readAllBytes(copy.toPath()));

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        // With storage unmounted, starting the backup activity directly ends in the export-failure
        // toast.
        start(AppsDBBackup.class, "IsBackupOrRestore", "Backup");
        assertEquals("External storage is not available, unable to export data.", toast());

        // Rows 1 and 2 of the backup menu are gated.
        settings(4, 1);
        assertGated();
        settings(4, 2);
        assertGated();
    }

    @Test
    public void infoOffersMailRatingLicenseTextsAndTheUnlocker() {
        settings(7, 1);
        Intent mail = nextStarted();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("feedback@mail.example", mail.getData().getSchemeSpecificPart());

        settings(7, 2);
        assertTrue(texts(dialog()).startsWith("Friendly Advise:\n"));
        click(dialog(), R.id.btnCancel);
        assertEquals("market://details?id=" + app.getPackageName(), nextStarted().getData().toString());

        settings(7, 3);
        // No unlocker package is installed, so the status reports the key as not found.
        assertEquals("License Status: InstaDock Unlocker Key was not found.", toast());

        // Each entry holds the info row, the expected alert title and the expected start of the
        // message.
        String[][] texts = { { "4", "End User Agreement", "InstaDock End User Agreement" }, { "5", "Help", "InstaDock Help" }, { "6", "About", "InstaDock\n" } };
        for (String[] text : texts) {
            settings(7, Integer.parseInt(text[0]));
            AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(text[1], ((ShadowAlertDialog) org.robolectric.shadow.api.Shadow.extract(shown)).getTitle().toString());
            assertTrue(((ShadowAlertDialog) org.robolectric.shadow.api.Shadow.extract(shown)).getMessage().toString().startsWith(text[2]));
        }

        // Top-level row 8 opens the store page for the unlocker package.
        settings(8);
        assertEquals("market://details?id=" + InstaDockWidget.InstaDockUnlockerPkg, nextStarted().getData().toString());
    }

    @Test
    public void theLicenseResultIsStoredButTheMissingUnlockerDecidesTheStatus() {
        // The broadcast result is saved under License, yet isLightVersion stays true and the
        // status still reports the missing key.
        deliver(new Intent("com.jalvotec.instadockwidget.LICENSECHECKED").putExtra("licenseresult", "Licensed"));
        assertEquals("Licensed", prefs().getString("License", ""));
        assertTrue(MainSettingsListView.isLightVersion(app));
        settings(7, 3);
        assertEquals("License Status: InstaDock Unlocker Key was not found.", toast());
    }
}
