/*
 * Shows how often each chat app was used, as a pie chart, a list and a total, then moves on to
 * ManAcvity. On creation it binds to AppService, loads an ad into its container and schedules a 10
 * second redirect. When the service connects, it replaces the apps field and calls refreshUi,
 * which recomputes totalCount and fills the views. The timer, the Back key and the toolbar Up
 * button all finish this screen and start ManAcvity.
 */
package com.melvalia.message.messenger.analysis;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvalia.message.messenger.analysis.base.AppClickAdapter;
import com.melvalia.message.messenger.analysis.base.BaseActivity;
import com.melvalia.message.messenger.analysis.bean.ChatAppBean;
import com.melvalia.message.messenger.analysis.ser.AppService;
import com.melvalia.message.messenger.analysis.wd.PieView;
import com.selvevik.ad.funny.ads.AdManager2;

import java.util.ArrayList;
import java.util.List;

public class Ssh2Acvity extends BaseActivity {

	private PieView pieView;

	private TextView countView;

	private RecyclerView appList;

	private RelativeLayout adContainer;

	/**
	 * Starts empty so the views have a list before the service connects. onServiceConnected
	 * replaces it with the service's list.
	 */
	private List<ChatAppBean> apps = new ArrayList<>(0);

	/**
	 * Sum of every app's usage count, recomputed by sumCounts at the start of each refreshUi.
	 */
	private long totalCount;

	private AppClickAdapter adapter;

	private Toolbar toolbar;

	private ServiceConnection serviceConnection;

	private AppService appService;

	/**
	 * Holds the delayed redirect posted in onCreate; onDestroy clears it.
	 */
	private Handler handler = new Handler();

	private void bindViews() {
		pieView = findViewById(R.id.pv_content);
		countView = findViewById(R.id.tv_click_count);
		appList = findViewById(R.id.rv_click_apps);
		toolbar = findViewById(R.id.toolbar);
		// 广告
		adContainer = findViewById(R.id.relative_ad_12);
	}

	/**
	 * The first call sets up the layout manager, the animator and the adapter. Later calls find
	 * the adapter non-null and only notify it and redraw the chart and the total.
	 */
	private void refreshUi() {
		sumCounts();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
			pieView.setParts(getCounts());
			countView.setText(String.valueOf(totalCount));
			return;
		}

		pieView.setParts(getCounts());
		appList.setLayoutManager(new LinearLayoutManager(this));
		appList.setItemAnimator(new DefaultItemAnimator());
		adapter = new AppClickAdapter(apps, R.layout.item_app_click) {
			@Override
			public void onBindViewHolder(ViewHolder holder, int position) {
				ImageView appView = (ImageView) holder.findViewById(R.id.iv_app);
				TextView nameView = (TextView) holder.findViewById(R.id.tv_name);
				TextView countView = (TextView) holder.findViewById(R.id.tv_count);
				// Reads the activity's current apps field at bind time, so rows follow whatever
				// list onServiceConnected last stored.
				ChatAppBean bean = apps.get(position);
				appView.setImageDrawable(bean.getIcon());
				nameView.setText(bean.getLabel());
				countView.setText(bean.getUsageCount() + " x");
			}
		};
		appList.setAdapter(adapter);
		countView.setText(String.valueOf(totalCount));

	}

	/**
	 * A null or empty list leaves the total at 0.
	 */
	private void sumCounts() {
		totalCount = 0;
		if (apps != null) {
			for (ChatAppBean app : apps) {
				totalCount += app.getUsageCount();
			}
		}
	}

	/**
	 * Keeps list order, so chart parts line up with list rows. For example, counts 5, 0 and 2 give
	 * {5, 0, 2}; a null list gives an empty array.
	 */
	private long[] getCounts() {
		final long[] counts;
		if (apps != null) {
			counts = new long[apps.size()];
			for (int i = 0; i < counts.length; i++) {
				counts[i] = apps.get(i).getUsageCount();
			}
		} else {
			counts = new long[] {};
		}
		return counts;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash2);
		bindViews();
		// A null result from loadChatApps becomes an empty list, so refreshUi shows a total of 0
		// instead of failing.
		serviceConnection = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
				AppService.LocalBinder binder = (AppService.LocalBinder) iBinder;
				appService = binder.getService();
				apps = appService.loadChatApps();
				if (apps == null) {
					apps = new ArrayList<>(0);
				}
				refreshUi();
			}

			@Override
			public void onServiceDisconnected(ComponentName componentName) {
			}
		};
		// BIND_AUTO_CREATE starts AppService if it is not already running; onDestroy unbinds it.
		bindService(new Intent(this, AppService.class), serviceConnection, BIND_AUTO_CREATE);
		setSupportActionBar(toolbar);
		ActionBar bar = getSupportActionBar();
		if (bar != null) {
			bar.setDisplayHomeAsUpEnabled(true);
		}
		// After 10 * 1000 ms, this screen closes itself and opens ManAcvity, unless onDestroy
		// removed the callback first.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				finish();
				Intent intent = new Intent(Ssh2Acvity.this, ManAcvity.class);
				startActivity(intent);
			}
		}, 10*1000);

		AdManager2.getInstance().loadAd(this,adContainer,0);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the pending redirect, so it cannot start ManAcvity after this activity is gone.
		handler.removeCallbacksAndMessages(null);
		if (serviceConnection != null) {
			unbindService(serviceConnection);
		}
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back takes the same finish-then-open-ManAcvity path as the timer, instead of the default
		// back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			startActivity(new Intent(this, ManAcvity.class));

			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			startActivity(new Intent(this, ManAcvity.class));
		}
		// Returns true for every item, including ones the switch does not handle.
		return true;
	}

}
