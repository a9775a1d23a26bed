/*
 * Checks the start-up path: the welcome screen's timing and its choice of next screen; the main
 * screen's pages, start counter, access prompts and resident notification; and the prompt's
 * buttons. AppService is created through Host before each test. The tests set preferences, secure
 * settings and app-op modes directly, then read what was started from the shadow application.
 */
package com.melvalia.message.messenger.analysis;

import android.app.AppOpsManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.FrameLayout;

import com.melvalia.message.messenger.analysis.fragment.AppListFragment;
import com.melvalia.message.messenger.analysis.fragment.SettingsFragment;
import com.melvalia.message.messenger.analysis.fragment.SocialSitesFragment;
import com.melvalia.message.messenger.analysis.fragment.StatisticsFragment;
import com.melvalia.message.messenger.analysis.ser.AppService;
import com.melvalia.message.messenger.analysis.vactivityfirst.TSplashFirstActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static com.melvalia.message.messenger.analysis.Host.app;
import static com.melvalia.message.messenger.analysis.Host.nextScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Before
    public void setUp() throws InterruptedException {
        Host.startAppService();
    }

    private long times() {
        // Same file and key that ManAcvity adds 1 to on every create.
        return app().getSharedPreferences("first_start_up", Context.MODE_PRIVATE).getLong("times", 0);
    }

    @Test
    public void splashOpensTheMainScreenUntilItWasOpenedTwice() {
        // Indexed by the stored count before the welcome screen: 0 and 1 lead to the main screen,
        // 2 to the stats screen.
        Class<?>[] expected = {ManAcvity.class, ManAcvity.class, Ssh2Acvity.class};
        for (int times = 0; times < expected.length; times++) {
            app().getSharedPreferences("first_start_up", Context.MODE_PRIVATE).edit().putLong("times", times).commit();
            TSplashFirstActivity splash = Robolectric.setupActivity(TSplashFirstActivity.class);
            // The welcome screen is expected to start AppService at once.
            assertEquals(AppService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
            // 2900 ms then 100 ms pins the switch to the 3 second mark: nothing has opened at 2.9
            // s, and the next screen opens at 3.0 s.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
            assertNull(nextScreen());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            assertEquals(expected[times].getName(), nextScreen());
            assertTrue(splash.isFinishing());
        }
    }

    @Test
    public void splashLeftWithinItsThreeSecondsOpensNothing() {
        ActivityController<TSplashFirstActivity> splash = Robolectric.buildActivity(TSplashFirstActivity.class).setup();
        // Back, then a full teardown inside the 3 seconds; the delayed start must not fire once
        // the screen is gone.
        splash.get().onBackPressed();
        splash.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(nextScreen());
    }

    @Test
    public void mainScreenHoldsTheFourPagesAndCountsItsStarts() {
        // Each test starts with empty preferences, so one create makes the counter 1 and a second
        // instance makes it 2.
        ManAcvity main = Robolectric.setupActivity(ManAcvity.class);
        FragmentPagerAdapter pages = (FragmentPagerAdapter) ((ViewPager) main.findViewById(R.id.vp_content)).getAdapter();
        Class<?>[] kinds = {AppListFragment.class, StatisticsFragment.class, SocialSitesFragment.class, SettingsFragment.class};
        // These titles come from page_titles, so editing that array breaks this check.
        String[] titles = {"Apps", "Statistics", "Social Sites", "Settings"};
        assertEquals(4, pages.getCount());
        for (int i = 0; i < kinds.length; i++) {
            assertEquals(kinds[i], pages.getItem(i).getClass());
            assertEquals(titles[i], pages.getPageTitle(i));
        }
        assertEquals(1, times());
        Robolectric.setupActivity(ManAcvity.class);
        assertEquals(2, times());
    }

    @Test
    public void mainScreenAsksForUsageAccessThenForNotificationAccess() {
        // MODE_DEFAULT is not MODE_ALLOWED, so the usage prompt comes first. Once usage is allowed
        // the listener prompt follows, and with this package in the listener setting no prompt
        // opens at all.
        grantUsageAccess(AppOpsManager.MODE_DEFAULT);
        Robolectric.setupActivity(ManAcvity.class);
        Intent prompt = shadowOf(app()).getNextStartedActivity();
        assertEquals(TiActivity.class.getName(), prompt.getComponent().getClassName());
        assertEquals("usage", prompt.getStringExtra("source"));

        grantUsageAccess(AppOpsManager.MODE_ALLOWED);
        Robolectric.setupActivity(ManAcvity.class);
        assertEquals("notificaion", shadowOf(app()).getNextStartedActivity().getStringExtra("source"));

        // The enabled-listener list is read from this secure setting as package/class entries, and
        // only the package part is matched.
        Settings.Secure.putString(app().getContentResolver(), "enabled_notification_listeners",
                app().getPackageName() + "/.ser.MyNotificationListenerService");
        Robolectric.setupActivity(ManAcvity.class);
        assertNull(nextScreen());
    }

    private void grantUsageAccess(int mode) {
        shadowOf((AppOpsManager) app().getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app().getPackageName(), mode);
    }

    @Test
    public void residentNotificationFollowsTheScreenSwitchAndOpensTheMainScreen() {
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        Host.mainScreen();
        // The resident notification must carry FLAG_ONGOING_EVENT, so it stays until the app
        // cancels it.
        Notification notification = shadowOf(manager).getNotification(0xe9);
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        // The RemoteViews are inflated into a throwaway parent so that its row can be clicked;
        // that click is expected to open the main screen.
        notification.contentView.apply(app(), new FrameLayout(app())).findViewById(R.id.relative_1).performClick();
        assertEquals(ManAcvity.class.getName(), nextScreen());

        // Cleared first, so the final null proves the create with the switch off posted nothing.
        manager.cancelAll();
        app().getSharedPreferences("switch_settings", Context.MODE_PRIVATE).edit().putBoolean("switch_screen", false).commit();
        Robolectric.setupActivity(ManAcvity.class);
        assertNull(shadowOf(manager).getNotification(0xe9));
    }

    @Test
    public void promptOpensTheSettingsThatItsSourceNames() {
        // Each source pairs with the settings action that the enable button must open; a null
        // source opens nothing but still closes the prompt.
        String[] sources = {"usage", "notificaion", null};
        String[] actions = {Settings.ACTION_USAGE_ACCESS_SETTINGS, "android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", null};
        for (int i = 0; i < sources.length; i++) {
            TiActivity prompt = Robolectric.buildActivity(TiActivity.class,
                    new Intent(app(), TiActivity.class).putExtra("source", sources[i])).setup().get();
            prompt.findViewById(R.id.btn_enable).performClick();
            Intent next = shadowOf(app()).getNextStartedActivity();
            assertEquals(actions[i], next == null ? null : next.getAction());
            assertTrue(prompt.isFinishing());
        }
        TiActivity prompt = Robolectric.buildActivity(TiActivity.class,
                new Intent(app(), TiActivity.class).putExtra("source", "usage")).setup().get();
        // The disable button only closes the prompt.
        prompt.findViewById(R.id.btn_disable).performClick();
        assertNull(nextScreen());
        assertTrue(prompt.isFinishing());
    }
}
