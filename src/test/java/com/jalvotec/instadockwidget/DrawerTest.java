package com.jalvotec.instadockwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.provider.Settings;
import android.widget.GridView;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;

public class DrawerTest extends DeviceTestBase {

    @Test
    public void firstRunBuildsTheDatabaseThenFoldersOpenLaunchAndGoBack() {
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
        assertTrue(((TextView) grid.getAdapter().getView(7, null, grid)).getCompoundDrawables()[1] instanceof BitmapDrawable);

        click(grid, 7);
        assertEquals(Arrays.asList("Zoo Game", "Mail", "Calculator"), items(grid));
        longClick(grid, 1);
        Intent details = nextStarted();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals(MAIL, details.getData().getSchemeSpecificPart());

        folders.cancel();
        idle();
        assertEquals(8, items(grid).size());

        click(grid, 7);
        click(grid, 2);
        assertEquals(CALC + ".Main", nextStarted().getComponent().getClassName());
        assertTrue(drawerAfterLoad.isFinishing());

        folders.cancel();
        idle();
        click(grid, 0);
        Intent select = nextStarted();
        assertEquals("MultiAppsSelection", select.getStringExtra("SingleAppMode"));
        assertEquals("Multimedia", select.getStringExtra("category"));
    }
}
