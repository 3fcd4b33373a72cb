/*
 * Drives the app drawer from its first run: the prompt's OK starts the load screen, whose finish
 * starts the drawer again on the built database. The tests then tap folders in the grid and list
 * layouts, long-press apps, step through the tutorial and parse theme color strings, checking the
 * intents started and the texts the dialogs show.
 */
package com.jalvotec.instadockwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.provider.Settings;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;

public class DrawerTest extends DeviceTestBase {

    @Test
    public void firstRunBuildsTheDatabaseThenFoldersOpenLaunchAndGoBack() {
        // With the tutorial off, the folders dialog comes up straight after the load.
        app.getSharedPreferences("settings", 0).edit().putBoolean("ShowTutorial", false).commit();
        start(ShowAppsDlg.class);
        Dialog ask = dialog();
        assertTrue(texts(ask).startsWith("InstaDock First Time Load\n"));
        click(ask, R.id.btnOk);
        Intent load = nextStarted();
        assertEquals("FirstLoadDlg", load.getStringExtra("SingleAppMode"));
        start(SingleChoiceAppDlg.class, load);
        ShowAppsDlg drawerAfterLoad = (ShowAppsDlg) follow();

        Dialog folders = dialog();
        GridView grid = view(folders, R.id.gridview);
        assertEquals(Arrays.asList("Multimedia", "Social", "Phone", "Games", "Google", "Tools", "Productivity", "Recently Installed"), items(grid));
        // Index 7 is Recently Installed, and its top compound drawable, its icon, is a bitmap.
        assertTrue(((TextView) grid.getAdapter().getView(7, null, grid)).getCompoundDrawables()[1] instanceof BitmapDrawable);

        click(grid, 7);
        // Once opened, the folder lists its apps newest install first, matching DeviceTestBase's
        // install order.
        assertEquals(Arrays.asList("Zoo Game", "Mail", "Calculator"), items(grid));
        longClick(grid, 1);
        Intent details = nextStarted();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        // The details intent's data is package:com.example.mail, so its scheme-specific part is
        // the package name.
        assertEquals(MAIL, details.getData().getSchemeSpecificPart());

        // Cancelling the open folder takes the grid back to the eight folders rather than closing
        // the drawer.
        folders.cancel();
        idle();
        assertEquals(8, items(grid).size());

        click(grid, 7);
        click(grid, 2);
        assertEquals(CALC + ".Main", nextStarted().getComponent().getClassName());
        // Launching an app also finishes the drawer.
        assertTrue(drawerAfterLoad.isFinishing());

        folders.cancel();
        idle();
        // Multimedia holds no apps, so a tap starts the selection screen for it.
        click(grid, 0);
        Intent select = nextStarted();
        assertEquals("MultiAppsSelection", select.getStringExtra("SingleAppMode"));
        assertEquals("Multimedia", select.getStringExtra("category"));
    }

    @Test
    public void listModeHeaderTapOpensItsAppsFiveToARowAndClosesTheOthers() {
        for (String name : new String[] { "Atlas", "Books", "Clock" })
            installApp("com.example." + name.toLowerCase(), name);
        // IsFolderMode false selects the list layout.
        app.getSharedPreferences("settings", 0).edit().putBoolean("ShowTutorial", false).putBoolean("IsFolderMode", false).commit();
        buildDatabase();
        ListView list = view(dialog(), R.id.listview);
        // Recently Installed starts open in list mode, with six apps newest first, five to a row:
        // Clock, Books, Atlas, Zoo Game, Mail, then Calculator alone.
        assertEquals(Arrays.asList("Multimedia", "Social", "Phone", "Games", "Google", "Tools", "Productivity", "Recently Installed",
                "Clock\nBooks\nAtlas\nZoo Game\nMail", "Calculator"), items(list));

        // Tapping the open header closes it (8 items), and tapping it again reopens it (10 items).
        click(list, 7);
        assertEquals(8, items(list).size());
        click(list, 7);
        assertEquals(10, items(list).size());
        // Games is empty: the tap closes Recently Installed and starts the selection screen for
        // Games.
        click(list, 3);
        assertEquals(Arrays.asList("Multimedia", "Social", "Phone", "Games", "Google", "Tools", "Productivity", "Recently Installed"), items(list));
        Intent select = nextStarted();
        assertEquals("MultiAppsSelection", select.getStringExtra("SingleAppMode"));
        assertEquals("Games", select.getStringExtra("category"));

        // The dock's apps button opens the compact grid, which holds the same rows, headers too.
        InstaDockActivity dock = start(InstaDockActivity.class, new Intent(app, InstaDockActivity.class).putExtra("ShowInstaDock", true));
        // icon7 is the dock's apps button; follow starts the drawer it requests.
        dock.findViewById(R.id.icon7).performClick();
        follow();
        assertEquals(Arrays.asList("Multimedia", "Social", "Phone", "Games", "Google", "Tools", "Productivity", "Recently Installed"),
                items((GridView) view(dialog(), R.id.gridview)));
    }

    @Test
    public void theTutorialCyclesThreeImagesAndDismissTurnsItOff() {
        ShowAppsDlg drawer = buildDatabase();
        Dialog tutorial = dialog();
        assertTrue(texts(tutorial).startsWith("How to Install\nInstaDock Widget\n"));
        ImageView image = view(tutorial, R.id.myimage);
        // Four checks for three images: after tutorial3, Next wraps back to tutorial1.
        int[] expected = { R.drawable.tutorial1, R.drawable.tutorial2, R.drawable.tutorial3, R.drawable.tutorial1 };
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], shadowOf(image.getDrawable()).getCreatedFromResId());
            click(tutorial, R.id.btnNext);
        }
        // Prev here is the dismiss action: it saves ShowTutorial false and finishes the drawer,
        // which has requested a fresh one.
        click(tutorial, R.id.btnPrev);
        assertFalse(app.getSharedPreferences("settings", 0).getBoolean("ShowTutorial", true));
        assertTrue(drawer.isFinishing());
        follow();
        assertEquals(8, items((GridView) view(dialog(), R.id.gridview)).size());
    }

    @Test
    public void themeStringsAreThreeColorsAndAGradientDigit() {
        ShowAppsDlg drawer = new ShowAppsDlg();
        // Three #AARRGGBB colors of nine characters each, then the gradient digit at index 27.
        // Here these give 0xFF2E9AFE, white, green and 0.
        drawer.SetThemeColors("#FF2E9AFE#FFFFFFFF#FF00FF000Blue");
        assertEquals(0xFF2E9AFE, ShowAppsDlg.MainColor);
        assertEquals(Color.WHITE, ShowAppsDlg.BkgndColor);
        assertEquals(Color.GREEN, ShowAppsDlg.BttSelectedColor);
        // The fields are static, so the parsed values apply to every drawer instance.
        assertEquals(0, ShowAppsDlg.GradientMode);
        // A string that is too short throws from substring, and bad hex digits throw
        // IllegalArgumentException.
        assertThrows(StringIndexOutOfBoundsException.class, () -> drawer.SetThemeColors("#FF2E9AFE#FFFFFFFF"));
        assertThrows(IllegalArgumentException.class, () -> drawer.SetThemeColors("#FF2E9AFE#FFFFFFFF#FFZZFF001"));
    }
}
