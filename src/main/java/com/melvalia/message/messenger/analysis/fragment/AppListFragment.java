/*
 * Shows the chat apps supplied by AppService as a four-column grid of icons and labels, and places
 * a banner when enough time has passed since a stored timestamp. onCreateView binds to the
 * service. Only when the connection arrives is apps replaced with the service's list and the
 * adapter built, so the grid stays empty until then. A tap records a click for that package
 * through ClickCountStore, redraws the grid and hands the package name to AdManager.
 */
package com.melvalia.message.messenger.analysis.fragment;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvalia.message.messenger.analysis.R;
import com.melvalia.message.messenger.analysis.apps.ClickCountStore;
import com.melvalia.message.messenger.analysis.base.AppClickAdapter;
import com.melvalia.message.messenger.analysis.bean.ChatAppBean;
import com.melvalia.message.messenger.analysis.base.BaseFragment;
import com.melvalia.message.messenger.analysis.ser.AppService;
import com.selvevik.ad.funny.ads.AdConfig;
import com.selvevik.ad.funny.ads.AdManager;
import com.selvevik.ad.funny.ads.AdTimestamps;

import java.util.ArrayList;
import java.util.List;

public class AppListFragment extends BaseFragment {

    private RelativeLayout adLayout;

    /**
     * The banner is skipped when no native timestamp is stored (0) or when no more than the
     * configured interval has passed since it. With an interval of 30, a timestamp 20000 ms old
     * returns early and one 31000 ms old goes on. Any exception from showBanner is caught, so
     * onResume carries on without the banner.
     */
    private void showAd() {
        Long nativeTime = AdTimestamps.getNativeTime(getActivity());
        if (nativeTime == 0 || System.currentTimeMillis() - nativeTime <= Integer.valueOf(AdConfig.getIntervalSeconds()) * 1000)
            return;
        try {
            AdManager.getInstance().showBanner(getActivity(), adLayout, 0);
        } catch (Exception e) {
        }
    }

    private List<ChatAppBean> apps = new ArrayList<>();
    private AppService appService;
    private AppClickAdapter adapter;
    private Handler handler = new Handler();
    private ServiceConnection serviceConnection;
    private RecyclerView recyclerView;

    /**
     * Builds a new adapter over the apps list that exists at this moment, so it must run after
     * apps is replaced in onServiceConnected; each reconnection builds a fresh adapter.
     */
    private void setupList() {
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new AppClickAdapter(apps, R.layout.item_app_icon) {
            @Override
            public void onBindViewHolder(ViewHolder holder, int position) {
                // Rows read the fragment's apps field by position, which is the same list that was
                // handed to the adapter when setupList ran.
                TextView label = (TextView) holder.findViewById(R.id.tv_name);
                ImageView icon = (ImageView) holder.findViewById(R.id.iv_app);
                ChatAppBean app = apps.get(position);
                label.setText(app.getLabel());
                icon.setImageDrawable(app.getIcon());
            }
        };
        adapter.setOnItemClickListener(new AppClickAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                String packageName = apps.get(position).getPackageName();
                //点击后立即更新UI
                ClickCountStore.counter.incrementCount(getContext(), packageName);
                // Redraws every cell right after the count is stored and before AdManager is
                // called.
                adapter.notifyDataSetChanged();

                AdManager.getInstance().showAd(getActivity(), 0, packageName);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.page_app_list, container, false);
        recyclerView = view.findViewById(R.id.rv_app_list);
        adLayout = view.findViewById(R.id.relative_ad_5);


        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                AppService.LocalBinder binder = (AppService.LocalBinder) service;
                appService = binder.getService();

                apps = appService.getChatApps();

                setupList();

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
        // serviceConnection is set on every onCreateView, so this releases the binding made there
        // with the view that made it.
        if (serviceConnection != null) {
            getActivity().unbindService(serviceConnection);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        showAd();
    }

}
