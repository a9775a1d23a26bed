/*
 * Runs the app under Robolectric and prints what a user would see after launch. It installs the
 * listed chat apps, starts AppService, and lets the welcome screen's 3 seconds pass. It then opens
 * whichever screen was started and walks that screen's views, printing every non-empty text, page
 * by page when it has the pager.
 */
package com.melvalia.message.messenger.analysis;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvalia.message.messenger.analysis.base.BaseActivity;
import com.melvalia.message.messenger.analysis.vactivityfirst.TSplashFirstActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app with Robolectric as its host, on the chat apps in the system property "apps"
 * (package:Label, comma-separated): the welcome screen, then after its 3 s the screen it opens,
 * whose name and texts are printed. Not a test: surefire's default names leave it out.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Split with limit 2 so any further colon stays in the label. An entry without a colon
        // uses the package as its label, for example "a.b" installs a.b labelled a.b.
        for (String app : System.getProperty("apps", "com.whatsapp:WhatsApp").split(",")) {
            String[] parts = app.split(":", 2);
            Host.install(parts[0], parts.length > 1 ? parts[1] : parts[0]);
        }
        // Started before the welcome screen so any bindService from the screens gets the ready
        // service.
        Host.startAppService();
        TSplashFirstActivity splash = Robolectric.setupActivity(TSplashFirstActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Throws NullPointerException if the welcome screen started nothing within those 3
        // seconds.
        Intent next = shadowOf(splash).getNextStartedActivity();
        // The screen is rebuilt from the intent's class name, so whichever screen was chosen opens
        // with the same extras.
        BaseActivity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(BaseActivity.class), next).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        ViewPager pager = screen.findViewById(R.id.vp_content);
        // A screen without vp_content is printed whole, from its decor view.
        if (pager == null) {
            printTexts(screen.getWindow().getDecorView());
            return;
        }
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            System.out.println("Page: " + pager.getAdapter().getPageTitle(i));
            printTexts(Host.page((ManAcvity) screen, i));
        }
    }

    /**
     * Depth-first. A TextView with text is printed, an empty one prints nothing, and only
     * ViewGroups are descended into.
     */
    private static void printTexts(View view) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
