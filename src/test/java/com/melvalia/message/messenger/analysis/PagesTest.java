/*
 * Checks the social sites, settings and notification-alert features. A site opens in the WebView
 * screen with its address in the name extra. Settings keep their switch state across main-screen
 * instances and open the policy screen. The notification listener alerts only for chat apps, adds
 * none for a repeat from the same app, and alerts only while the notification switch is on.
 */
package com.melvalia.message.messenger.analysis;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.melvalia.message.messenger.analysis.ser.MyNotificationListenerService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import static com.melvalia.message.messenger.analysis.Host.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PagesTest {

    @Before
    public void setUp() throws InterruptedException {
        Host.startAppService();
    }

    private static Intent nextStarted(Class<?> kind) {
        // Fails unless the next started activity has the given class, and returns that intent so
        // its extras can be read.
        Intent next = shadowOf(app()).getNextStartedActivity();
        assertEquals(kind.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void sitesOpenInTheWebView() {
        GridView sites = Host.page(Host.mainScreen(), 2).findViewById(R.id.gv);
        // Expects 48 site entries; the item map's text key identifies entry 26.
        assertEquals(48, sites.getAdapter().getCount());
        int reddit = 26;
        assertEquals("Reddit", ((Map<?, ?>) sites.getAdapter().getItem(reddit)).get("text"));
        // Position and id are both 26; no row view is passed.
        sites.performItemClick(null, reddit, reddit);
        Intent next = nextStarted(SerWeVewAticity.class);
        assertEquals("https://www.reddit.com/", next.getStringExtra("name"));

        SerWeVewAticity web = Robolectric.buildActivity(SerWeVewAticity.class, next).setup().get();
        // The WebView is the content frame's only child because it was passed to setContentView.
        WebView view = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        // The shadow records the last URL given to loadUrl; nothing is fetched.
        assertEquals("https://www.reddit.com/", shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void settingsShowTheVersionKeepTheSwitchesAndOpenThePolicy() {
        View settings = Host.page(Host.mainScreen(), 3);
        assertEquals("v1.0", ((TextView) settings.findViewById(R.id.text_version_name)).getText());
        SwitchCompat alerts = settings.findViewById(R.id.switch_notification);
        assertTrue(alerts.isChecked());
        // The notification switch defaults to on and one tap turns it off. A new main screen must
        // read it as off, so the state has to be stored, while the screen switch keeps its default
        // of on.
        alerts.performClick();

        settings = Host.page(Host.mainScreen(), 3);
        assertFalse(((SwitchCompat) settings.findViewById(R.id.switch_notification)).isChecked());
        assertTrue(((SwitchCompat) settings.findViewById(R.id.switch_screen)).isChecked());

        settings.findViewById(R.id.relative_priacy_policy).performClick();
        PrivActity policy = Robolectric.buildActivity(PrivActity.class, nextStarted(PrivActity.class)).setup().get();
        TextView text = (TextView) ((ViewGroup) policy.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(app().getString(R.string.privacy_policy_text), text.getText().toString());
    }

    @Test
    public void chatAppNotificationsBringAnAlertWhileTheSwitchIsOn() {
        Host.install("com.whatsapp", "WhatsApp");
        MyNotificationListenerService listener = Robolectric.setupService(MyNotificationListenerService.class);
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Posts from the system UI and from this app itself are expected to bring no alert.
        listener.onNotificationPosted(posted("com.android.systemui"));
        listener.onNotificationPosted(posted(app().getPackageName()));
        assertEquals(0, shadowOf(manager).size());

        // An alert for a chat app carries the app's label in its sub-text.
        listener.onNotificationPosted(posted("com.whatsapp"));
        List<Notification> alerts = shadowOf(manager).getAllNotifications();
        assertEquals(1, alerts.size());
        assertEquals("Attention!", alerts.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("WhatsApp has new news!", alerts.get(0).extras.getCharSequence(Notification.EXTRA_SUB_TEXT).toString());
        // Installed only now, after the listener is up. Its first post adds a second alert, and a
        // repeat post from it keeps the total at 2.
        Host.install("org.telegram.messenger", "Telegram");
        listener.onNotificationPosted(posted("org.telegram.messenger"));
        assertEquals(2, shadowOf(manager).size());
        listener.onNotificationPosted(posted("org.telegram.messenger"));
        assertEquals(2, shadowOf(manager).size());

        manager.cancelAll();
        // With the notification switch stored as false, a chat app's post brings nothing.
        app().getSharedPreferences("switch_settings", Context.MODE_PRIVATE).edit().putBoolean("switch_notification", false).commit();
        listener.onNotificationPosted(posted("com.whatsapp"));
        assertEquals(0, shadowOf(manager).size());
    }

    private static StatusBarNotification posted(String packageName) {
        // Built for the given package with id 1, an empty Notification and the current process's
        // user.
        return new StatusBarNotification(packageName, packageName, 1, null, 0, 0, new Notification(),
                Process.myUserHandle(), null, System.currentTimeMillis());
    }
}
