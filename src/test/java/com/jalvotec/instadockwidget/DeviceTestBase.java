/*
 * Base class for the Robolectric tests. setUpDevice runs before each test and registers three
 * launcher apps with the shadow package manager, each installed one day after the last. The
 * helpers start activities through ActivityController and then drain the main looper, so work the
 * app posts has run before any assertion. follow pops the next started intent and launches it,
 * which lets a test walk the app's chain of activities. The static helpers read dialogs and
 * adapter views as text, so assertions compare plain strings.
 */
package com.jalvotec.instadockwidget;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * The phone the tests run the app on: three launcher apps, Mail's icon adaptive as most apps' are
 * now and the others bitmaps, and helpers that start the app's screens the way Android does and
 * act on the dialogs they show.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class DeviceTestBase {
    static final String CALC = "com.example.calc", MAIL = "com.example.mail", ZOO = "com.example.zoo";
    Application app;
    /**
     * Counts installs; installApp pre-increments it, which puts Calculator at 1, Mail at 2 and Zoo
     * Game at 3 days past the base time.
     */
    int installed;

    @Before
    public void setUpDevice() {
        app = RuntimeEnvironment.getApplication();
        // The loaders' background work runs at once on the calling thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Install order sets the apk times, so the newest-first lists in the tests read Zoo Game,
        // Mail, Calculator.
        installApp(CALC, "Calculator");
        installApp(MAIL, "Mail");
        installApp(ZOO, "Zoo Game");
    }

    void installApp(String pkg, String label) {
        // Each app has one activity, pkg.Main, such as com.example.calc.Main, which is what the
        // launch assertions compare.
        ComponentName component = new ComponentName(pkg, pkg + ".Main");
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        // nonLocalizedLabel is returned as the label with no string resource needed.
        info.applicationInfo.nonLocalizedLabel = label;
        try {
            // The apk file: its time is the app's install time, one day apart in install order.
            File apk = File.createTempFile(pkg, ".apk");
            apk.setLastModified(1700000000000L + 86400000L * ++installed);
            apk.deleteOnExit();
            info.applicationInfo.sourceDir = apk.getPath();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        shadowOf(app.getPackageManager()).installPackage(info);
        ActivityInfo activity = shadowOf(app.getPackageManager()).addActivityIfNotPresent(component);
        activity.nonLocalizedLabel = label;
        // Icon resource id 1 is tied below to this package's drawable, so loading the activity's
        // icon returns it.
        activity.icon = 1;
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        // MAIN with LAUNCHER puts the activity in launcher queries, and DEFAULT also lets it match
        // MATCH_DEFAULT_ONLY lookups.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(component, filter);
        Drawable icon = pkg.equals(MAIL) ? new AdaptiveIconDrawable(new ColorDrawable(Color.BLUE), new ColorDrawable(Color.WHITE))
                : new BitmapDrawable(app.getResources(), Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888));
        shadowOf(app.getPackageManager()).addDrawableResolution(pkg, 1, icon);
    }

    /**
     * Hands a system broadcast to the receivers the manifest registers for its action, as Android
     * does; Robolectric's own routing drops the receivers' data schemes.
     */
    void deliver(Intent intent) {
        for (ShadowApplication.Wrapper receiver : shadowOf(app).getRegisteredReceivers())
            if (receiver.intentFilter.hasAction(intent.getAction()))
                receiver.broadcastReceiver.onReceive(app, intent);
        // Runs whatever the receivers posted to the main thread.
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    <T extends Activity> T start(Class<T> screen, String... extras) {
        // Extras come as key, value pairs: start(X.class, "k", "v") puts one string extra, and an
        // odd count throws ArrayIndexOutOfBoundsException.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        for (int i = 0; i < extras.length; i += 2)
            intent.putExtra(extras[i], extras[i + 1]);
        return start(screen, intent);
    }

    <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setup drives the activity through create, start and resume to visible; idle then runs
        // what those steps posted.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        idle();
        return controller.get();
    }

    /** The app's own first-run load, as the drawer's Yes button starts it, then the drawer. */
    ShowAppsDlg buildDatabase() {
        start(SingleChoiceAppDlg.class, "SingleAppMode", "FirstLoadDlg");
        // follow starts whatever the load screen started last, and the cast fails unless that was
        // the drawer.
        return (ShowAppsDlg) follow();
    }

    Intent nextStarted() {
        // Each call removes the intent from the queue, so two calls return two different starts,
        // and the result is null once none is left.
        return shadowOf(app).getNextStartedActivity();
    }

    /** Starts the activity that the app asked for last, as Android would. */
    Activity follow() {
        Intent intent = nextStarted();
        try {
            // Looks up the class named by the intent's component and starts it with that same
            // intent, so its action and extras carry over. An intent with no component throws
            // NullPointerException.
            return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The text of a favorites editor slot. */
    static String slot(Dialog favorites, int id) {
        return ((TextView) favorites.findViewById(id)).getText().toString();
    }

    static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only the most recent dialog counts: once it is dismissed or cancelled this returns null,
        // even if an older dialog still shows.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** How many dialogs on screen begin with this title. */
    static long showing(String title) {
        // Counting rather than testing for presence catches a dialog that is shown twice.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing() && texts(d).startsWith(title)).count();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Every text the view shows, one per line. */
    static String texts(View view) {
        StringBuilder out = new StringBuilder();
        // A view that is INVISIBLE or GONE adds nothing, and neither do its children.
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView)
                out.append(((TextView) view).getText()).append('\n');
            if (view instanceof ViewGroup)
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                    out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    static String texts(Dialog dialog) {
        return texts(dialog.getWindow().getDecorView());
    }

    /** The texts of every item an adapter view holds, in order. */
    static List<String> items(AdapterView<?> list) {
        List<String> out = new ArrayList<String>();
        // Builds a fresh view per position instead of using the on-screen children, so items off
        // screen count too; trim drops the trailing newline.
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            out.add(texts(list.getAdapter().getView(i, null, list)).trim());
        return out;
    }

    static void click(AdapterView<?> list, int position) {
        // The position doubles as the row id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    static void longClick(AdapterView<?> list, int position) {
        // Calls the listener directly, so the list must have one set.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    /** The titles of the rows a query of the app's database returns. */
    List<String> rows(java.util.function.Function<AppsDBAdapter, android.database.Cursor> query) {
        List<String> out = new ArrayList<String>();
        AppsDBAdapter db = new AppsDBAdapter(app);
        db.open();
        android.database.Cursor cursor = query.apply(db);
        // Column 3 is the title; closing the adapter also closes the cursor.
        while (cursor.moveToNext())
            out.add(cursor.getString(3));
        db.close();
        return out;
    }

    static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        idle();
    }

    static <T extends View> T view(Dialog dialog, int id) {
        return dialog.findViewById(id);
    }
}
