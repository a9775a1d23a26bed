/*
 * Keeps a list of installed apps from AppScanner and builds a chat-app list from a year of daily
 * usage stats, matched by package name. The onCreate callback fills apps, and loadChatApps reads
 * it. loadChatApps merges the stats entries of each matching package into one ChatAppBean. When
 * there are no stats, or nothing matches, it falls back to ClickCountStore. Clients bind and reach
 * this instance through LocalBinder.getService. loadChatApps only finds matches once onCreate has
 * run and the scan callback has delivered its list.
 */
package com.melvalia.message.messenger.analysis.ser;

import android.app.Service;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.melvalia.message.messenger.analysis.apps.AppListListener;
import com.melvalia.message.messenger.analysis.apps.AppScanner;
import com.melvalia.message.messenger.analysis.apps.ClickCountStore;
import com.melvalia.message.messenger.analysis.bean.ChatAppBean;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

public class AppService extends Service {

    private ClickCountStore clickCountStore = new ClickCountStore();
    /**
     * Result of loadChatApps: it is either replaced by the list from ClickCountStore.loadCounts or
     * cleared and refilled from stats, and it is returned by reference to the caller.
     */
    private List<ChatAppBean> chatApps = new ArrayList<>();
    /**
     * Installed apps delivered by the scanner; the reference is replaced, not mutated, when the
     * scan completes.
     */
    private List<ChatAppBean> apps = new LinkedList<>();
    private UsageStatsManager usageStatsManager;

    private UsageStatsManager getUsageStatsManager() {
        return (UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE);
    }


    /**
     * Queries from exactly one calendar year before now up to now with daily buckets, so one app
     * can appear once per day it was used.
     */
    private List<UsageStats> getRecentUsageStats() {
        Calendar calendar = Calendar.getInstance();
        long endTime = calendar.getTimeInMillis();
        calendar.add(Calendar.YEAR, -1);
        long startTime = calendar.getTimeInMillis();
        return usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, startTime, endTime);
    }

    public class LocalBinder extends Binder {
        public AppService getService() {
            return AppService.this;
        }
    }

    public List<ChatAppBean> getChatApps() {
        // Hands back the scanned app list itself, not the result of loadChatApps.
        return apps;
    }

    /**
     * The stats are queried twice, once to test emptiness and once to iterate. With no stats, the
     * first call loads click counts, and later calls only refresh the store and return the list
     * already held.
     */
    public List<ChatAppBean> loadChatApps() {

        if (getRecentUsageStats().isEmpty()) {
            if (chatApps.isEmpty()) {
                Log.v("xq_poi", "111");
                chatApps = clickCountStore.loadCounts(this, apps);
            } else {
                Log.v("xq_poi", "222");
                clickCountStore.refresh(this);
            }
        } else {

            List<UsageStats> usageStats = getRecentUsageStats();

            // chatApps is refilled from the stats. When nothing matches, the fallback at the end
            // fills it from the click counts.
            chatApps.clear();
            // Each daily bucket is its own stats entry. An app used on several days gets one entry
            // whose count is the sum of its days and whose last use is the latest.
            for (int i = 0; i < usageStats.size(); i++ ) {
                Log.v("xxx2","appsize: " + apps.size() + "   listsize: " + usageStats.size());
                for (int j = 0; j < apps.size(); j++) {
                    // Runs stats × apps string comparisons, so 365 daily entries against 50 apps
                    // is 18,250 checks.
                    if (usageStats.get(i).getPackageName().equals(apps.get(j).getPackageName())) {
                        try {
                            // launch count is read from a hidden field of UsageStats
                            if (usageStats.get(i).getClass().getDeclaredField(("mLaunchCount")).getInt(usageStats.get(i)) >0) {
                                ChatAppBean chatApp = new ChatAppBean();
                                chatApp.setPackageName(apps.get(j).getPackageName());
                                chatApp.setLabel(apps.get(j).getLabel());
                                chatApp.setIcon(apps.get(j).getIcon());
                                chatApp.setLastUsed(usageStats.get(i).getLastTimeUsed());
                                chatApp.setUsageCount(usageStats.get(i).getClass().getDeclaredField(("mLaunchCount")).getInt(usageStats.get(i)));
                                Log.v("xxx3", "name: " + chatApp.getLabel() + "   times: " + chatApp.getUsageCount());
                                // Example: daily entries with counts 3 and 5 and last-used times
                                // t1 < t2 end up as one bean with count 8 and lastUsed t2.
                                boolean merged = false;
                                for (ChatAppBean same : chatApps) {
                                    if (same.getPackageName().equals(chatApp.getPackageName())) {
                                        same.setUsageCount(same.getUsageCount() + chatApp.getUsageCount());
                                        same.setLastUsed(Math.max(same.getLastUsed(), chatApp.getLastUsed()));
                                        merged = true;
                                    }
                                }
                                if (!merged) {
                                    chatApps.add(chatApp);
                                }
                                Log.v("xxx4", "size: " + chatApps.size());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.v("xxx6", "error: " + e.getMessage());
                        }
                    }
                }
            }
            Log.v("xxx5", "size: " + chatApps.size());

        }

        // Covers no match at all.
        if (chatApps.isEmpty()) {
            Log.v("xq_poi", "111");
            // The same load is used when stats exist but none match apps, for example before the
            // scan callback has filled apps.
            chatApps = clickCountStore.loadCounts(this, apps);
        }

        return chatApps;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind returns a new binder, but every binder hands out this same service instance.
        return new LocalBinder();
    }

    @Override
    public void onCreate() {
        AppScanner scanner = new AppScanner();
        // apps stays empty until this callback runs.
        scanner.scanInstalled(this, new AppListListener.Callback() {
            @Override
            public void onAppsScanned(LinkedList<ChatAppBean> scannedApps) {
                // Until this runs, loadChatApps compares stats against the initial empty list and
                // so always takes the click-count fallback.
                apps = scannedApps;
            }
        });

        // Must be set before any loadChatApps call, because getRecentUsageStats dereferences it.
        usageStatsManager = getUsageStatsManager();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }
}
