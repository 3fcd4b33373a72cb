/*
 * Exercises the dock screen, the Home plug-in and the tabs launcher on the test phone: each test
 * seeds settings or package manager state, starts screens, and checks the intents they start and
 * the dialogs they show. A fourth app, Home, is added as the only Home-category launcher, so the
 * launcher picker lists exactly one entry. HomeBttBehavior in the settings preferences sets the
 * plug-in's timer, and the tests follow that timer and the chain of started activities through to
 * the dock.
 */
package com.jalvotec.instadockwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCountDownTimer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTabHost;

public class DockTest extends DeviceTestBase {
    static final String HOME = "com.example.home";

    void installLauncher() {
        installApp(HOME, "Home");
        // The launcher's one entry is its Home screen and its icon.
        shadowOf(app.getPackageManager()).getIntentFiltersForActivity(new ComponentName(HOME, HOME + ".Main")).get(0).addCategory(Intent.CATEGORY_HOME);
    }

    @Test
    public void theDockShowsItsIconsHomeSettingsMemoryAndTheSavedLauncherOnTheSecondPress() {
        // buildDatabase fills the database before the dock reads it.
        buildDatabase();
        installLauncher();
        ActivityManager.RecentTaskInfo task = new ActivityManager.RecentTaskInfo();
        task.baseIntent = new Intent(Intent.ACTION_MAIN).setComponent(new ComponentName(MAIL, MAIL + ".Main"));
        // One recent task, Mail, which the dock's icon5 slot is expected to show.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setRecentTasks(Arrays.asList(task));
        // Behavior 0 means the timer runs out at once, so one press reaches the dock.
        app.getSharedPreferences("settings", 0).edit().putInt("HomeBttBehavior", 0).commit();

        ActivityController<InstaDockActivity> controller = Robolectric.buildActivity(InstaDockActivity.class,
                new Intent(app, InstaDockActivity.class).putExtra("IsDoubleTap", false)).setup();
        idle();
        ListView launchers = view(dialog(), R.id.listview);
        // With no saved launcher, the dock asks for one when it starts; Home is the only
        // candidate.
        assertEquals(Arrays.asList("Home"), items(launchers));
        click(launchers, 0);
        assertEquals(HOME, app.getSharedPreferences("settings", 0).getString("DefaultHomeAppPkg", ""));
        InstaDockActivity dock = controller.get();
        ImageView slot = dock.findViewById(R.id.icon5);
        // icon5 holds the recent task's icon, and a click starts LaunchBttApp with Mail's package.
        assertTrue(slot.getDrawable() != null);
        slot.performClick();
        assertEquals(MAIL, nextStarted().getStringExtra("BttPackage"));

        dock.findViewById(R.id.home_memory).performClick();
        assertEquals("InRAMApps", nextStarted().getStringExtra("SingleAppMode"));
        // On the favorites page a long press opens the slot's own screen, which stays in front.
        dock.findViewById(R.id.icon17).performClick();
        dock.findViewById(R.id.icon5).performLongClick();
        assertEquals("EmptyFavorite", nextStarted().getStringExtra("BttPackage"));
        assertFalse(shadowOf(dock).isTaskMovedToBack());

        dock.findViewById(R.id.home_setings).performClick();
        idle();
        assertEquals(Arrays.asList("Set Default Launcher", "Home Button Behavior", "Clear Default Home Launcher"),
                items((ListView) view(dialog(), R.id.listview)));
        // In the settings list, entry 1 opens the behavior choices, where entry 3 stores 600 and
        // starts the plug-in again with it.
        click((ListView) view(dialog(), R.id.listview), 1);
        click((ListView) view(dialog(), R.id.listview), 3);
        assertEquals(600, app.getSharedPreferences("settings", 0).getInt("HomeBttBehavior", 0));
        Intent plugIn = nextStarted();
        assertEquals(600, plugIn.getIntExtra("HomeBttBehavior", 0));
        assertEquals(InstaDockHomePlugIn.class.getName(), plugIn.getComponent().getClassName());

        // Back to behavior 0, so that a resume after a pause goes home through the saved launcher.
        app.getSharedPreferences("settings", 0).edit().putInt("HomeBttBehavior", 0).commit();
        controller = Robolectric.buildActivity(InstaDockActivity.class, new Intent(app, InstaDockActivity.class).putExtra("ShowInstaDock", true)).setup();
        idle();
        // The pause and resume cycle is what sends the dock home; with DefaultHomeAppPkg saved, it
        // starts Home's Main activity instead of asking.
        controller.pause().resume();
        assertEquals(new ComponentName(HOME, HOME + ".Main"), nextStarted().getComponent());
    }

    /** A Home press with the plug-in as the Home app, followed through the activities it starts to the dock. */
    InstaDockActivity pressHome() {
        // Starts the plug-in with the Home intent, as the system would on a Home press. The loop
        // then starts each requested activity in turn, skipping finishing screens until a live
        // dock is reached; a chain that ends without a dock makes follow throw
        // NullPointerException.
        Activity screen = start(InstaDockHomePlugIn.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).setClass(app, InstaDockHomePlugIn.class));
        // Behavior 0 sets the plug-in's timer to 0 ms: it runs out at once.
        while (!(screen instanceof InstaDockActivity) || screen.isFinishing())
            screen = follow();
        return (InstaDockActivity) screen;
    }

    @Test
    public void theFirstHomePressSavesTheBehaviorAndAsksForTheLauncher() {
        installLauncher();
        InstaDockActivity dock = pressHome();
        // The default of -1 tells a stored 0 apart from a missing key.
        assertEquals(0, app.getSharedPreferences("settings", 0).getInt("HomeBttBehavior", -1));
        assertTrue(texts(dialog()).startsWith("Select Main Launcher App:\n"));
        ListView launchers = view(dialog(), R.id.listview);
        assertEquals(Arrays.asList("Home"), items(launchers));
        click(launchers, 0);
        assertEquals(HOME, app.getSharedPreferences("settings", 0).getString("DefaultHomeAppPkg", ""));
        // Picking a launcher saves it but leaves the dock open.
        assertFalse(dock.isFinishing());
    }

    @Test
    public void untilALauncherIsPickedTheDockAsksOnceEachTimeItWouldGoHome() {
        installLauncher();
        // As on the phone, starting a component that isn't installed throws.
        shadowOf(app).checkActivities(true);
        InstaDockActivity dock = pressHome();
        // Each time, the user leaves the picker without choosing.
        ShadowDialog.getShownDialogs().forEach(Dialog::cancel);
        for (int i = 0; i < 2; i++) {
            // Behavior 0: the resume after a pause goes home.
            new Instrumentation().callActivityOnPause(dock);
            new Instrumentation().callActivityOnResume(dock);
            idle();
            // Exactly one picker each round, so a cancelled picker is never stacked with a new
            // one.
            assertEquals(1, showing("Select Main Launcher App:"));
            dialog().cancel();
        }
        // With a double tap behavior, one press goes home.
        dock.findViewById(R.id.home_setings).performClick();
        idle();
        // Entry 1 opens the behavior list, and its entry 2 picks a double tap mode.
        click((ListView) view(dialog(), R.id.listview), 1);
        click((ListView) view(dialog(), R.id.listview), 2);
        // Forcing the plug-in's timer to finish stands for a single press with no second one.
        ActivityController<InstaDockHomePlugIn> once = Robolectric.buildActivity(InstaDockHomePlugIn.class).setup();
        ((ShadowCountDownTimer) Shadow.extract(once.get().myCD)).invokeFinish();
        follow();
        // The dock that this single press starts asks again, still with only one picker.
        assertEquals(1, showing("Select Main Launcher App:"));
        click((ListView) view(dialog(), R.id.listview), 0);
        // Once a launcher is picked, it starts right away.
        assertEquals(new ComponentName(HOME, HOME + ".Main"), nextStarted().getComponent());
    }

    @Test
    public void clearDefaultHomeLauncherClearsThePlugInAsTheHomeApp() {
        installLauncher();
        IntentFilter home = new IntentFilter(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        home.addCategory(Intent.CATEGORY_DEFAULT);
        ComponentName plugIn = new ComponentName(app, InstaDockHomePlugIn.class);
        // Makes the plug-in the preferred Home app; the assert below confirms this setup before
        // the action under test.
        app.getPackageManager().addPreferredActivity(home, IntentFilter.MATCH_CATEGORY_EMPTY,
                new ComponentName[] { plugIn, new ComponentName(HOME, HOME + ".Main") }, plugIn);
        List<ComponentName> preferred = new ArrayList<ComponentName>();
        app.getPackageManager().getPreferredActivities(new ArrayList<IntentFilter>(), preferred, app.getPackageName());
        assertEquals(Arrays.asList(plugIn), preferred);

        pressHome().findViewById(R.id.home_setings).performClick();
        idle();
        // Entry 2 is Clear Default Home Launcher; follow starts the screen it requests, after
        // which no preference remains.
        click((ListView) view(dialog(), R.id.listview), 2);
        follow();
        preferred.clear();
        app.getPackageManager().getPreferredActivities(new ArrayList<IntentFilter>(), preferred, app.getPackageName());
        assertEquals(0, preferred.size());
    }

    @Test
    public void theHomeButtonOpensTheDockOnOnePressAndAsADoubleTapOnTwo() {
        // 400 is the timer length in ms, the window for a second press.
        app.getSharedPreferences("settings", 0).edit().putInt("HomeBttBehavior", 400).commit();
        ActivityController<InstaDockHomePlugIn> once = Robolectric.buildActivity(InstaDockHomePlugIn.class).setup();
        assertEquals(400, ((ShadowCountDownTimer) Shadow.extract(once.get().myCD)).getMillisInFuture());
        ((ShadowCountDownTimer) Shadow.extract(once.get().myCD)).invokeFinish();
        // The timer's finish, with no second press, starts the dock with IsDoubleTap false.
        Intent dock = nextStarted();
        assertEquals(InstaDockActivity.class.getName(), dock.getComponent().getClassName());
        assertFalse(dock.getBooleanExtra("IsDoubleTap", true));

        ActivityController<InstaDockHomePlugIn> twice = Robolectric.buildActivity(InstaDockHomePlugIn.class).setup();
        // A pause and resume before the timer ends counts as the second Home press: the dock
        // starts with IsDoubleTap true and this plug-in finishes.
        twice.pause().resume();
        assertTrue(nextStarted().getBooleanExtra("IsDoubleTap", false));
        assertTrue(twice.get().isFinishing());
    }

    @Test
    public void theTabsLauncherHoldsThreeTabsOfTheInstalledApps() {
        // The tab lists read the all-apps rows, so the load runs first.
        buildDatabase();
        // The launcher's entries for this package, as a launcher lists them: the drawer, then the tabs.
        List<ResolveInfo> entries = app.getPackageManager().queryIntentActivities(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName()), 0);
        assertEquals(2, entries.size());
        assertEquals("InstaDock Tabs", entries.get(1).loadLabel(app.getPackageManager()).toString());
        // NEW_TASK is required because the start comes from the application context, not from an
        // activity.
        app.startActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app, entries.get(1).activityInfo.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        TabsAppsLauncher tabs = (TabsAppsLauncher) follow();
        ShadowTabHost host = shadowOf(tabs.getTabHost());
        // All three tags carry the same Names indicator and the same AppsListView content.
        for (String tag : new String[] { "artists", "albums", "songs" }) {
            ShadowTabHost.ShadowTabSpec tab = Shadow.extract(host.getSpecByTag(tag));
            assertEquals("Names\n", texts(tab.getIndicatorAsView()));
            assertEquals(AppsListView.class.getName(), tab.getContentAsIntent().getComponent().getClassName());
        }
        assertEquals("songs", host.getCurrentTabSpec().getTag());
        // The tab host starts the shown tab's activity; Robolectric's keeps only the tabs' specs.
        AppsListView names = start(AppsListView.class, ((ShadowTabHost.ShadowTabSpec) Shadow.extract(host.getCurrentTabSpec())).getContentAsIntent());
        // The titles come in case-insensitive order, from getAppsCategoryALL.
        assertEquals(Arrays.asList("Calculator", "Mail", "Zoo Game"), items(names.getListView()));
        // Position 1 is Mail, and the tap goes through LaunchBttApp with Mail's package.
        click(names.getListView(), 1);
        Intent launch = nextStarted();
        assertEquals(LaunchBttApp.class.getName(), launch.getComponent().getClassName());
        assertEquals(MAIL, launch.getStringExtra("BttPackage"));
    }
}
