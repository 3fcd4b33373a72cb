package com.jalvotec.instadockwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCountDownTimer;
import org.robolectric.shadows.ShadowTabHost;

public class DockTest extends DeviceTestBase {
    static final String HOME = "com.example.home";

    void installLauncher() {
        installApp(HOME, "Home");
        IntentFilter home = new IntentFilter(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        home.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(new ComponentName(HOME, HOME + ".Main"), home);
    }

    @Test
    public void theDockShowsItsIconsHomeSettingsMemoryAndTheSavedLauncherOnTheSecondPress() {
        buildDatabase();
        installLauncher();
        ActivityManager.RecentTaskInfo task = new ActivityManager.RecentTaskInfo();
        task.baseIntent = new Intent(Intent.ACTION_MAIN).setComponent(new ComponentName(ZOO, ZOO + ".Main"));
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setRecentTasks(Arrays.asList(task));
        app.getSharedPreferences("settings", 0).edit().putInt("HomeBttBehavior", 0).commit();

        ActivityController<InstaDockActivity> controller = Robolectric.buildActivity(InstaDockActivity.class,
                new Intent(app, InstaDockActivity.class).putExtra("IsDoubleTap", false)).setup();
        idle();
        ListView launchers = view(dialog(), R.id.listview);
        assertEquals(Arrays.asList("Home"), items(launchers));
        click(launchers, 0);
        assertEquals(HOME, app.getSharedPreferences("settings", 0).getString("DefaultHomeAppPkg", ""));
        InstaDockActivity dock = controller.get();
        ImageView slot = dock.findViewById(R.id.icon5);
        assertTrue(slot.getDrawable() != null);
        slot.performClick();
        assertEquals(ZOO, nextStarted().getStringExtra("BttPackage"));

        dock.findViewById(R.id.home_memory).performClick();
        assertEquals("InRAMApps", nextStarted().getStringExtra("SingleAppMode"));

        dock.findViewById(R.id.home_setings).performClick();
        idle();
        assertEquals(Arrays.asList("Set Default Launcher", "Home Button Behavior", "Clear Default Home Launcher"),
                items((ListView) view(dialog(), R.id.listview)));
        click((ListView) view(dialog(), R.id.listview), 1);
        click((ListView) view(dialog(), R.id.listview), 3);
        assertEquals(600, app.getSharedPreferences("settings", 0).getInt("HomeBttBehavior", 0));
        assertEquals(600, nextStarted().getIntExtra("HomeBttBehavior", 0));

        app.getSharedPreferences("settings", 0).edit().putInt("HomeBttBehavior", 0).commit();
        controller = Robolectric.buildActivity(InstaDockActivity.class, new Intent(app, InstaDockActivity.class).putExtra("ShowInstaDock", true)).setup();
        idle();
        controller.pause().resume();
        assertEquals(new ComponentName(HOME, HOME + ".Main"), nextStarted().getComponent());
    }

    @Test
    public void theHomeButtonOpensTheDockOnOnePressAndAsADoubleTapOnTwo() {
        app.getSharedPreferences("settings", 0).edit().putInt("HomeBttBehavior", 400).commit();
        ActivityController<InstaDockHomePlugIn> once = Robolectric.buildActivity(InstaDockHomePlugIn.class).setup();
        assertEquals(400, ((ShadowCountDownTimer) Shadow.extract(once.get().myCD)).getMillisInFuture());
        ((ShadowCountDownTimer) Shadow.extract(once.get().myCD)).invokeFinish();
        Intent dock = nextStarted();
        assertEquals(InstaDockActivity.class.getName(), dock.getComponent().getClassName());
        assertFalse(dock.getBooleanExtra("IsDoubleTap", true));

        ActivityController<InstaDockHomePlugIn> twice = Robolectric.buildActivity(InstaDockHomePlugIn.class).setup();
        twice.pause().resume();
        assertTrue(nextStarted().getBooleanExtra("IsDoubleTap", false));
        assertTrue(twice.get().isFinishing());
    }

    @Test
    public void theTabsLauncherHoldsThreeTabsOfTheInstalledApps() {
        buildDatabase();
        TabsAppsLauncher tabs = start(TabsAppsLauncher.class);
        ShadowTabHost host = shadowOf(tabs.getTabHost());
        for (String tag : new String[] { "artists", "albums", "songs" }) {
            ShadowTabHost.ShadowTabSpec tab = Shadow.extract(host.getSpecByTag(tag));
            assertEquals("Names\n", texts(tab.getIndicatorAsView()));
            assertEquals(AppsListView.class.getName(), tab.getContentAsIntent().getComponent().getClassName());
        }
        assertEquals("songs", host.getCurrentTabSpec().getTag());
        // The tab host starts the shown tab's activity; Robolectric's keeps only the tabs' specs.
        AppsListView names = start(AppsListView.class, ((ShadowTabHost.ShadowTabSpec) Shadow.extract(host.getCurrentTabSpec())).getContentAsIntent());
        assertEquals(Arrays.asList("Calculator", "Mail", "Zoo Game"), items(names.getListView()));
        click(names.getListView(), 1);
        Intent launch = nextStarted();
        assertEquals(LaunchBttApp.class.getName(), launch.getComponent().getClassName());
        assertEquals(MAIL, launch.getStringExtra("BttPackage"));
    }
}
