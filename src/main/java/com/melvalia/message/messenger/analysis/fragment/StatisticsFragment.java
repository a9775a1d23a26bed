/*
 * Statistics page that shows, for the chat apps loaded through AppService, a pie of usage counts,
 * the total of those counts and a list with each app's count and last-use time. onCreateView binds
 * the service. onServiceConnected loads the apps and calls refreshView, and onResume repeats that
 * load once a service is held. refreshView sums first, then feeds the pie, rebuilds the list
 * adapter and writes the total, so all three reflect the same apps list. Tapping a row records a
 * click through ClickCountStore and passes the package to AdManager.
 */
package com.melvalia.message.messenger.analysis.fragment;

import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvalia.message.messenger.analysis.R;
import com.melvalia.message.messenger.analysis.apps.ClickCountStore;
import com.melvalia.message.messenger.analysis.base.AppClickAdapter;
import com.melvalia.message.messenger.analysis.base.BaseFragment;
import com.melvalia.message.messenger.analysis.bean.ChatAppBean;
import com.melvalia.message.messenger.analysis.ser.AppService;
import com.melvalia.message.messenger.analysis.util.TimeFormatter;
import com.melvalia.message.messenger.analysis.wd.PieView;
import com.selvevik.ad.funny.ads.AdConfig;
import com.selvevik.ad.funny.ads.AdManager;
import com.selvevik.ad.funny.ads.AdManager2;
import com.selvevik.ad.funny.ads.AdTimestamps;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class StatisticsFragment extends BaseFragment {
    private RelativeLayout adLayout;

    private PieView pieView;
    private long totalUsageCount;
    private TextView clickCountText;
    private List<ChatAppBean> apps = new ArrayList<>();
    private AppService appService;
    private AppClickAdapter adapter;
    private Handler handler = new Handler();
    private ServiceConnection serviceConnection;
    private UsageStatsManager usageStatsManager;
    private SharedPreferences clickPrefs;
    private RecyclerView recyclerView;


    /**
     * The total is reset to 0 before adding, so repeated refreshes don't accumulate; counts of 5,
     * 3 and 0 give 8.
     */
    private void sumUsageCounts() {
        totalUsageCount = 0;
        for (ChatAppBean app : apps) {
            totalUsageCount += app.getUsageCount();
        }
    }

    private void refreshView() {
        sumUsageCounts();
        // The pie gets one part per app in list order, so part i belongs to row i of the list.
        pieView.setParts(getUsageCounts());

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        Log.v("dev_log", "size1: " + apps.size());
        // A new adapter is built on every refresh over the list just loaded, and rows read the
        // fragment's apps field by position.
        adapter = new AppClickAdapter(apps, R.layout.item_app_click) {
            @Override
            public void onBindViewHolder(ViewHolder holder, int position) {
                Log.v("dev_log", "size2: " + apps.size());
                ImageView icon = (ImageView) holder.findViewById(R.id.iv_app);
                TextView label = (TextView) holder.findViewById(R.id.tv_name);
                TextView count = (TextView) holder.findViewById(R.id.tv_count);
                TextView time = (TextView) holder.findViewById(R.id.tv_times);
                ChatAppBean app = apps.get(position);
                icon.setImageDrawable(app.getIcon());
                label.setText(app.getLabel());
                count.setText(" x" + app.getUsageCount());

                clickPrefs = getActivity().getSharedPreferences("click_app", Context.MODE_PRIVATE);
                // When system usage data is empty, the last-use time comes from "click_app" under
                // the key packageName + "time". A stored 0 means no time, and the time view stays
                // empty.
                time.setText("");
                // queryUsageStats runs again for every row bound, each time over the year before
                // now.
                if (queryUsageStats().isEmpty()) {
                    if (clickPrefs.getLong(app.getPackageName() + "time", 0) == 0) {
                        // Returning early leaves the time view at the "" set above, which matters
                        // because RecyclerView reuses holders that may still show another app's
                        // time.
                        return;
                    }
                    long timeStamp = clickPrefs.getLong(app.getPackageName() + "time", 0);
                    time.setText(TimeFormatter.INSTANCE.formatTime(timeStamp));
                } else {
                    // A lastUsed of 0 means no time is known, so the time view stays empty.
                    if (app.getLastUsed() == 0) {
                        return;
                    }
                    time.setText(TimeFormatter.INSTANCE.formatTime(app.getLastUsed()));
                }

            }
        };

        adapter.setOnItemClickListener(new AppClickAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                String packageName = apps.get(position).getPackageName();
                //点击后立即更新UI
                ClickCountStore.counter.incrementCount(getContext(), packageName);
                // Counts, pie and total are not recomputed here; they change only when refreshView
                // runs again from onServiceConnected or onResume.
                adapter.notifyDataSetChanged();

                AdManager.getInstance().showAd(getContext(), 0, packageName);
            }
        });

        recyclerView.setAdapter(adapter);
        // totalUsageCount is summed at the top of this method from the same apps list that the pie
        // and the list show.
        clickCountText.setText(String.valueOf(totalUsageCount));
    }

    /**
     * Copies each bean's usageCount into an array of the same length and order as apps; an empty
     * list gives an empty array.
     */
    private long[] getUsageCounts() {
        long[] counts = new long[apps.size()];
        for (int i = 0; i < counts.length; i++) {
            counts[i] = apps.get(i).getUsageCount();
        }
        return counts;
    }

    private UsageStatsManager getUsageStatsManager() {
        return (UsageStatsManager) getActivity().getSystemService(Context.USAGE_STATS_SERVICE);
    }

    /**
     * Asks for daily buckets from one year before the current time up to now; the result is only
     * tested for emptiness by the row binding.
     */
    private List<UsageStats> queryUsageStats() {
        usageStatsManager = getUsageStatsManager();
        // 获取日历对象
        Calendar calendar = Calendar.getInstance();
        // 获取当前时间的毫秒数
        long endTime = calendar.getTimeInMillis();
        // 获取一年前的时间
        calendar.add(Calendar.YEAR, -1);
        long startTime = calendar.getTimeInMillis();
        return usageStatsManager.queryUsageStats(
                UsageStatsManager.INTERVAL_DAILY, startTime, endTime);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.page_statistic, container, false);
        pieView = view.findViewById(R.id.pv_content);
        recyclerView = view.findViewById(R.id.rv_click_apps);
        clickCountText = view.findViewById(R.id.tv_click_count);
        adLayout = view.findViewById(R.id.relative_ad_6);

        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                AppService.LocalBinder binder = (AppService.LocalBinder) service;
                appService = binder.getService();
                // The returned list replaces apps before refreshView sums and shows it.
                apps = appService.loadChatApps();
                refreshView();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };

        Intent intent = new Intent(getActivity(), AppService.class);
        getActivity().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Each onCreateView binds anew, so each view's binding is released with that view.
        if (serviceConnection != null) {
            getActivity().unbindService(serviceConnection);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // appService is null until the first connection, so on the first resume this is skipped
        // and onServiceConnected does the load; later resumes reload and redraw with fresh counts.
        if (appService != null) {
            apps = appService.loadChatApps();
            refreshView();
        }

        //ad
        Long bannerTime = AdTimestamps.getBannerTime(getActivity());
        // The early return only skips the ad, because the reload above has already run. A banner
        // timestamp of 0, or an elapsed time no greater than the interval times 1000 ms, shows
        // nothing, and exceptions from showNative are ignored.
        if (bannerTime == 0 || System.currentTimeMillis() - bannerTime <= Integer.valueOf(AdConfig.getIntervalSeconds()) * 1000)
            return;
        try {
            AdManager2.getInstance().showNative(getContext(), adLayout);
        } catch (Exception e) {
        }
    }

}
