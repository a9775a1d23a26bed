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

    private ClickCountStore appAnalyzer = new ClickCountStore();
    private List<ChatAppBean> chatApps = new ArrayList<>();
    private List<ChatAppBean> apps = new LinkedList<>();
    private UsageStatsManager usageStatsManager;

    private UsageStatsManager getUsageStatsManager() {
        return (UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE);
    }


    /**
     * Daily buckets from one year ago up to now. The list is empty when usage access has not been
     * granted.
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

    /**
     * Returns the scanned app list, not the result of loadChatApps.
     */
    public List<ChatAppBean> getChatApps() {
        return apps;
    }

    /**
     * Prefers usage stats: rebuilds chatApps from stats entries whose package is in apps and whose
     * launch count is above zero. Falls back to ClickCountStore when stats are empty or nothing
     * matches.
     */
    public List<ChatAppBean> loadChatApps() {

        if (getRecentUsageStats().isEmpty()) {
            if (chatApps == null || chatApps.isEmpty()) {
                Log.v("xq_poi", "111");
                chatApps = appAnalyzer.loadCounts(this, apps);
            } else {
                Log.v("xq_poi", "222");
                appAnalyzer.refresh(this);
            }
        } else {

            // Stats are queried a second time here rather than reusing the first result.
            List<UsageStats> uss = getRecentUsageStats();

            // chatApps is refilled from the stats. When nothing matches, the fallback at the end
            // fills it from the click counts.
            if (chatApps != null) {
                chatApps.clear();
            }
            // Each daily bucket is its own stats entry. An app used on several days gets one entry
            // whose count is the sum of its days and whose last use is the latest.
            for (int nn = 0; nn < uss.size(); nn++ ) {
                Log.v("xxx2","appsize: " + apps.size() + "   listsize: " + uss.size());
                for (int n = 0; n < apps.size(); n++) {
                    if (uss.get(nn).getPackageName().equals(apps.get(n).getPackageName())) {
                        try {
                            // launch count is read from a hidden field of UsageStats
                            if (uss.get(nn).getClass().getDeclaredField(("mLaunchCount")).getInt(uss.get(nn)) >0) {
                                ChatAppBean ca = new ChatAppBean();
                                ca.setPackageName(apps.get(n).getPackageName());
                                ca.setLabel(apps.get(n).getLabel());
                                ca.setIcon(apps.get(n).getIcon());
                                ca.setLastUsed(uss.get(nn).getLastTimeUsed());
                                ca.setUsageCount(uss.get(nn).getClass().getDeclaredField(("mLaunchCount")).getInt(uss.get(nn)));
                                Log.v("xxx3", "name: " + ca.getLabel() + "   times: " + ca.getUsageCount());
                                boolean merged = false;
                                for (ChatAppBean same : chatApps) {
                                    if (same.getPackageName().equals(ca.getPackageName())) {
                                        same.setUsageCount(same.getUsageCount() + ca.getUsageCount());
                                        same.setLastUsed(Math.max(same.getLastUsed(), ca.getLastUsed()));
                                        merged = true;
                                    }
                                }
                                if (!merged) {
                                    chatApps.add(ca);
                                }
                                Log.v("xxx4", chatApps != null ? "size: " + chatApps.size() : "mAnalysis is null");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.v("xxx6", "error: " + e.getMessage());
                        }
                    }
                }
            }
            Log.v("xxx5", chatApps != null ? "size: " + chatApps.size() : "mAnalysis is null");

        }

        // Covers no match at all.
        if (chatApps == null || chatApps.isEmpty()) {
            Log.v("xq_poi", "111");
            chatApps = appAnalyzer.loadCounts(this, apps);
        }

        return chatApps;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new binder, but every binder returns this same service.
        return new LocalBinder();
    }

    @Override
    public void onCreate() {
        AppScanner appLister = new AppScanner();
        // apps stays empty until this callback runs.
        appLister.scanInstalled(this, new AppListListener.Callback() {
            @Override
            public void onAppsScanned(LinkedList<ChatAppBean> chatApps) {
                apps = chatApps;
            }
        });

        usageStatsManager = getUsageStatsManager();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }
}
