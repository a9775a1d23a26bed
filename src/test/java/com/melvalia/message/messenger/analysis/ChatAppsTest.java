/*
 * Checks the chat-app features on a fake phone holding two chat apps and one other app: the grid,
 * the click counts in the click_app preferences, the statistics page and stats screen, the pie,
 * and the ad gap before an app opens. Each test seeds counts or usage records first and only then
 * starts AppService and a screen through Host. The helpers read a row's text, read the pie's
 * private parts by reflection, and read the package of the next started activity.
 */
package com.melvalia.message.messenger.analysis;

import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.melvalia.message.messenger.analysis.apps.ClickCountStore;
import com.melvalia.message.messenger.analysis.bean.ChatAppBean;
import com.melvalia.message.messenger.analysis.util.TimeFormatter;
import com.melvalia.message.messenger.analysis.wd.PieView;
import com.selvevik.ad.funny.ads.AdManager;
import com.selvevik.ad.funny.ads.AdTimestamps;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import static com.melvalia.message.messenger.analysis.Host.app;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChatAppsTest {

    /**
     * click_app holds a tap count under the package name and a last-tap time under the package
     * name plus "time".
     */
    private SharedPreferences clicks;

    @Before
    public void setUp() {
        Host.install("org.telegram.messenger", "Telegram");
        // The non-chat app lets the tests expect it to stay off every list.
        Host.install("com.example.notes", "Notes");
        Host.install("com.whatsapp", "WhatsApp");
        clicks = app().getSharedPreferences("click_app", Context.MODE_PRIVATE);
    }

    private ManAcvity mainScreen() throws InterruptedException {
        Host.startAppService();
        return Host.mainScreen();
    }

    private static String text(View view, int row, int id) {
        // Row is a RecyclerView child index, which equals the list position only while every row
        // is laid out from the top.
        return ((TextView) ((RecyclerView) view.findViewById(R.id.rv_click_apps)).getChildAt(row).findViewById(id)).getText().toString();
    }

    private static long[] pieParts(PieView pie) throws ReflectiveOperationException {
        // parts is private, so it is read by reflection; renaming that field breaks these checks.
        Field parts = PieView.class.getDeclaredField("parts");
        parts.setAccessible(true);
        return (long[]) parts.get(pie);
    }

    private void assertOpened(String packageName) {
        // Consumes the next started activity and throws if none was started.
        assertEquals(packageName, shadowOf(app()).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void gridShowsTheKnownChatAppsAndATapCountsAndOpensOne() throws InterruptedException {
        // Expects 4 columns and only the two chat apps, the last-installed chat app first.
        RecyclerView grid = Host.page(mainScreen(), 0).findViewById(R.id.rv_app_list);
        assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals("WhatsApp", ((TextView) grid.getChildAt(0).findViewById(R.id.tv_name)).getText());
        assertEquals("Telegram", ((TextView) grid.getChildAt(1).findViewById(R.id.tv_name)).getText());

        // From no stored count, one tap on the second cell gives 1, stores a positive last-tap
        // time and opens that package.
        grid.getChildAt(1).performClick();
        assertEquals(1, clicks.getLong("org.telegram.messenger", 0));
        assertTrue(clicks.getLong("org.telegram.messengertime", 0) > 0);
        assertOpened("org.telegram.messenger");
    }

    @Test
    public void statisticsCountClicksWhileTheSystemGivesNoUsage() throws Exception {
        // commit, not apply, so the values are written before the screen reads them. With no
        // system usage the page expects 3 + 1 = 4 as the total, rows in count order, and the pie's
        // parts as the raw counts in that same order.
        clicks.edit().putLong("com.whatsapp", 3).putLong("org.telegram.messenger", 1).commit();
        View page = Host.page(mainScreen(), 1);
        assertEquals("4", ((TextView) page.findViewById(R.id.tv_click_count)).getText());
        assertEquals(" x3", text(page, 0, R.id.tv_count));
        assertEquals(" x1", text(page, 1, R.id.tv_count));
        assertArrayEquals(new long[] {3, 1}, pieParts((PieView) page.findViewById(R.id.pv_content)));

        ((RecyclerView) page.findViewById(R.id.rv_click_apps)).getChildAt(0).performClick();
        assertEquals(4, clicks.getLong("com.whatsapp", 0));
        assertOpened("com.whatsapp");
    }

    @Test
    public void statisticsPreferTheSystemsLaunchCounts() throws Exception {
        clicks.edit().putLong("com.whatsapp", 3).commit();
        UsageStats stats = new UsageStats();
        stats.mPackageName = "org.telegram.messenger";
        stats.mBeginTimeStamp = stats.mEndTimeStamp = stats.mLastTimeUsed = System.currentTimeMillis() - 60000;
        stats.mLaunchCount = 5;
        // The copy keeps the package; only the timestamps and the count change.
        UsageStats dayBefore = new UsageStats(stats);
        dayBefore.mBeginTimeStamp = dayBefore.mEndTimeStamp = dayBefore.mLastTimeUsed = stats.mLastTimeUsed - 86400000;
        dayBefore.mLaunchCount = 2;
        UsageStatsManager usage = (UsageStatsManager) app().getSystemService(Context.USAGE_STATS_SERVICE);
        shadowOf(usage).addUsageStats(UsageStatsManager.INTERVAL_DAILY, stats);
        shadowOf(usage).addUsageStats(UsageStatsManager.INTERVAL_DAILY, dayBefore);

        View page = Host.page(mainScreen(), 1);
        assertEquals("7", ((TextView) page.findViewById(R.id.tv_click_count)).getText());
        assertEquals(1, ((RecyclerView) page.findViewById(R.id.rv_click_apps)).getAdapter().getItemCount());
        assertEquals("Telegram", text(page, 0, R.id.tv_name));
        assertEquals(" x7", text(page, 0, R.id.tv_count));
        assertEquals(TimeFormatter.INSTANCE.formatTime(stats.mLastTimeUsed), text(page, 0, R.id.tv_times));
    }

    @Test
    public void statsScreenShowsTheTotalAndLeavesForTheMainScreen() throws InterruptedException {
        clicks.edit().putLong("com.whatsapp", 3).putLong("org.telegram.messenger", 5).commit();
        Host.startAppService();
        Ssh2Acvity stats = Robolectric.setupActivity(Ssh2Acvity.class);
        // Drains the posts the screen made while loading, so the texts are filled before they are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("8", ((TextView) stats.findViewById(R.id.tv_click_count)).getText());
        assertEquals("3 x", text(stats.getWindow().getDecorView(), 0, R.id.tv_count));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(stats.isFinishing());
        assertEquals(ManAcvity.class.getName(), Host.nextScreen());

        Ssh2Acvity back = Robolectric.setupActivity(Ssh2Acvity.class);
        back.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(back.isFinishing());
        assertEquals(ManAcvity.class.getName(), Host.nextScreen());

        Ssh2Acvity up = Robolectric.setupActivity(Ssh2Acvity.class);
        up.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(up.isFinishing());
        assertEquals(ManAcvity.class.getName(), Host.nextScreen());
    }

    @Test
    public void clickCountsStartAtZeroAndAddUp() {
        // A fresh store reads 0 for an app never tapped. Two increments through the shared
        // counter, then refresh, give 2 on the same bean passed earlier.
        ChatAppBean whatsapp = ChatAppBean.createFromPackage(app(), "com.whatsapp");
        ClickCountStore store = new ClickCountStore();
        assertEquals(0, store.loadCounts(app(), Collections.singletonList(whatsapp)).get(0).getUsageCount());
        ClickCountStore.counter.incrementCount(app(), "com.whatsapp");
        ClickCountStore.counter.incrementCount(app(), "com.whatsapp");
        store.refresh(app());
        assertEquals(2, whatsapp.getUsageCount());
    }

    @Test
    public void pieWithoutCountsDrawsFourEqualParts() throws Exception {
        // An empty input still yields four equal parts of 1, so the pie always has something to
        // draw.
        PieView pie = new PieView(app());
        pie.setParts(new long[0]);
        assertEquals("[1, 1, 1, 1]", Arrays.toString(pieParts(pie)));
    }

    @Test
    public void tapOpensNoAppWithinTheAdInterval() {
        // Storing the interstitial time now puts this call inside the 30 second interval, so
        // showAd is expected to open nothing.
        AdTimestamps.saveInterstitialTime(app());
        AdManager.getInstance().showAd(app(), 0, "com.whatsapp");
        assertNull(shadowOf(app()).getNextStartedActivity());
    }
}
