/*
 * Stands in for the system under Robolectric. install registers a package with a launcher activity
 * so package queries list it. startAppService builds the real service, waits for the threads its
 * creation starts and drains the main looper, then registers the binder so every later bindService
 * to AppService connects to it. mainScreen and page open the main screen and lay out one of its
 * pages.
 */
package com.melvalia.message.messenger.analysis;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.melvalia.message.messenger.analysis.ser.AppService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.time.Duration;
import java.util.Set;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the system's part under Robolectric: installs apps on the phone and serves AppService to
 * bindService once its scan is done, and shows the pages of the main screen.
 */
public final class Host {

    private Host() {
    }

    /** Installs an app with a launcher activity and the given label. */
    public static void install(String packageName, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        // nonLocalizedLabel is the label returned without any resource lookup.
        info.applicationInfo.nonLocalizedLabel = label;
        ShadowPackageManager packageManager = shadowOf(app().getPackageManager());
        packageManager.installPackage(info);
        // The class name is derived from the package; the MAIN/LAUNCHER filter is what lets
        // launcher queries find it.
        ComponentName launcher = new ComponentName(packageName, packageName + ".Main");
        packageManager.addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packageManager.addIntentFilterForActivity(launcher, filter);
    }

    /** Creates AppService, lets its scan finish and hands its binder to every bindService. */
    public static AppService startAppService() throws InterruptedException {
        // Snapshot of the live threads, so the ones started by the service's onCreate can be told
        // apart afterwards.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        AppService service = Robolectric.buildService(AppService.class).create().get();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(thread)) {
                // Waits up to 5 seconds per new thread. A thread still running after that keeps
                // going, and the test continues without its result.
                thread.join(5000);
            }
        }
        // Runs what was posted to the main thread while the scan ran, before any screen binds.
        shadowOf(Looper.getMainLooper()).idle();
        // onBind is called once here with a null intent, and every bindService for this component
        // then gets that binder.
        shadowOf(app()).setComponentNameAndServiceForBindService(
                new ComponentName(app(), AppService.class), service.onBind(null));
        return service;
    }

    /** Opens the main screen and drops the access prompt that it opens. */
    public static ManAcvity mainScreen() {
        ManAcvity main = Robolectric.setupActivity(ManAcvity.class);
        // Clears all queued starts, including any access prompt ManAcvity opened, so later checks
        // see only what the test itself triggers.
        shadowOf(app()).clearNextStartedActivities();
        return main;
    }

    /** Shows page i of the main screen and returns its view. */
    public static View page(ManAcvity main, int i) {
        ViewPager pager = main.findViewById(R.id.vp_content);
        // false switches without animation. The 1 second idle lets the page's fragment create its
        // view and run its posted work.
        pager.setCurrentItem(i, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // getItem returns the instance from the activity's pages array, so this is the view on
        // screen.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView();
    }

    /** The class name of the next activity started, or null when none was. */
    public static String nextScreen() {
        Intent next = shadowOf(app()).getNextStartedActivity();
        // getComponent is used unchecked, so an implicit intent here throws NullPointerException.
        return next == null ? null : next.getComponent().getClassName();
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }
}
