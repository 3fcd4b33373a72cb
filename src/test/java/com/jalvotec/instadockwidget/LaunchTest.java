/*
 * Drives LaunchBttApp with the package, class and title extras that a dock button carries, and
 * checks what each combination starts or shows. The launch counter lives in the "settings" shared
 * preferences, so tests seed it before a launch and read it back afterwards. Assertions use the
 * inherited helpers for the latest dialog, toast and started intent, so they follow the order in
 * which the activity produces them.
 */
package com.jalvotec.instadockwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCountDownTimer;

public class LaunchTest extends DeviceTestBase {

    LaunchBttApp launch(String pkg, String cls, String title) {
        // Every launch in this class goes through here, with the extras given as key and value
        // pairs in turn.
        return start(LaunchBttApp.class, "BttPackage", pkg, "BttClass", cls, "BttTitle", title);
    }

    @Test
    public void launchesTheAppAndEveryTenthLaunchShowsTheReminder() {
        // Seeding 8 makes the next launch the ninth, which starts the app directly, and the one
        // after it the tenth, which shows the reminder and resets the counter.
        app.getSharedPreferences("settings", 0).edit().putInt("InstaDockLightWLaunchCnt", 8).commit();
        launch(MAIL, MAIL + ".Main", "Mail");
        assertEquals(MAIL + ".Main", nextStarted().getComponent().getClassName());
        assertEquals(9, app.getSharedPreferences("settings", 0).getInt("InstaDockLightWLaunchCnt", 0));

        launch(MAIL, MAIL + ".Main", "Mail");
        Dialog reminder = dialog();
        assertTrue(texts(reminder).startsWith("InstaDockLite\nFriendly Reminder\n"));
        // The counter is already back to 0 while the reminder is still open, and the app starts
        // only after OK is pressed.
        assertEquals(0, app.getSharedPreferences("settings", 0).getInt("InstaDockLightWLaunchCnt", -1));
        click(reminder, R.id.btnOk);
        assertEquals(MAIL + ".Main", nextStarted().getComponent().getClassName());
    }

    @Test
    public void anEmptyPackageIsAnUndefinedApp() {
        assertTrue(launch("", "", "").isFinishing());
        assertEquals("Undefined App.", toast());
    }

    @Test
    public void theSentinelPackagesOpenTheirScreensAndTheGatedDialog() {
        launch("InstaDockWidget.AppKiller", "InstaDockWidget.AppKiller", "InstaDock Memory");
        assertEquals("InRAMApps", nextStarted().getStringExtra("SingleAppMode"));
        launch("UnAvailableFeature", "UnAvailableFeature", "UnAvailableFeature");
        assertTrue(texts(dialog()).startsWith("InstaDockLite Unavailable Feature\n"));
    }

    @Test
    public void theFolderPopupListsItsAppsSnapsTheGalleryBackAndEditsTheCategory() {
        buildDatabase();
        // The class extra carries the category name after the folder prefix; the recently
        // installed category hides the edit button, while a named category such as Games shows it.
        LaunchBttApp folder = launch("InstaDockWidget.FolderFavorite", "InstaDockWidget.FolderFavorite.{InstaDockRecInstalledCat", "Recently Installed");
        Dialog popup = dialog();
        GridView grid = view(popup, R.id.gridview);
        assertEquals(Arrays.asList("Zoo Game", "Mail", "Calculator"), items(grid));
        CustomGallery gallery = view(popup, R.id.gallery);
        assertEquals(8, gallery.getCount());
        assertEquals(7, gallery.getSelectedItemPosition());
        assertEquals(View.INVISIBLE, popup.findViewById(R.id.category_edit).getVisibility());

        // Selecting gallery position 3 and then finishing the countdown by hand makes the delayed
        // switch happen; it is refused with a toast, and the selection returns to 7 with the grid
        // unchanged.
        gallery.getOnItemSelectedListener().onItemSelected(gallery, null, 3, 3);
        ((ShadowCountDownTimer) Shadow.extract(folder.myCD)).invokeFinish();
        assertTrue(toast().startsWith("InstaDockLite Unavailable Feature"));
        assertEquals(7, gallery.getSelectedItemPosition());
        assertEquals(Arrays.asList("Zoo Game", "Mail", "Calculator"), items(grid));

        // Grid position 1 is Mail, as listed above.
        click(grid, 1);
        assertEquals(MAIL + ".Main", nextStarted().getComponent().getClassName());

        launch("InstaDockWidget.FolderFavorite", "InstaDockWidget.FolderFavorite.Games", "Games");
        popup = dialog();
        assertEquals(View.VISIBLE, popup.findViewById(R.id.category_edit).getVisibility());
        click(popup, R.id.category_edit);
        Intent edit = nextStarted();
        assertEquals("MultiAppsSelection", edit.getStringExtra("SingleAppMode"));
        assertEquals("Games", edit.getStringExtra("category"));
    }
}
