/*
 * Builds the main screen as a ViewPager over four fixed fragment pages, titled from the
 * page_titles array by the same index. Each create counts one start in the first_start_up
 * preferences and shows the resident notification unless the screen switch is off. It then checks
 * access in a fixed order, usage access first and notification-listener access second, so at most
 * one prompt opens per create.
 */
package com.melvalia.message.messenger.analysis;

import android.app.AppOpsManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Process;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.view.ViewPager;

import com.melvalia.message.messenger.analysis.base.BaseActivity;
import com.melvalia.message.messenger.analysis.fragment.AppListFragment;
import com.melvalia.message.messenger.analysis.fragment.SettingsFragment;
import com.melvalia.message.messenger.analysis.fragment.SocialSitesFragment;
import com.melvalia.message.messenger.analysis.fragment.StatisticsFragment;
import com.melvalia.message.messenger.analysis.util.ForegroundNotifier;

/**
 * The main screen: the app grid, statistics, social sites and settings pages. Every create adds 1
 * to "times", which TSplashFirstActivity reads.
 */
public class ManAcvity extends BaseActivity {

    /**
     * Created once per activity instance and handed out by index. getCount uses this array's
     * length, so page_titles needs at least four entries or getPageTitle throws.
     */
    private final Fragment[] pages = {new AppListFragment(), new StatisticsFragment(),
            new SocialSitesFragment(), new SettingsFragment()};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_man);

        // Read then written back: a first start stores 1. apply updates the in-memory value at
        // once and writes to disk later.
        SharedPreferences prefs = getSharedPreferences("first_start_up", MODE_PRIVATE);
        prefs.edit().putLong("times", prefs.getLong("times", 0) + 1).apply();

        // The switch defaults to true, so the notification shows until the settings store false.
        if (getSharedPreferences("switch_settings", MODE_PRIVATE).getBoolean("switch_screen", true)) {
            ForegroundNotifier.showNotification(this, 0);
        }

        final String[] titles = getResources().getStringArray(R.array.page_titles);
        ViewPager pager = findView(R.id.vp_content);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return pages[position];
            }

            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });

        // TiActivity opens the settings screen that grants the first missing access.
        AppOpsManager appOps = (AppOpsManager) getSystemService(APP_OPS_SERVICE);
        // checkOpNoThrow returns a mode instead of throwing. Anything but MODE_ALLOWED,
        // MODE_DEFAULT included, counts as missing access.
        if (appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(),
                getPackageName()) != AppOpsManager.MODE_ALLOWED) {
            startActivity(new Intent(this, TiActivity.class).putExtra("source", "usage"));
        } else if (!NotificationManagerCompat.getEnabledListenerPackages(this).contains(getPackageName())) {
            startActivity(new Intent(this, TiActivity.class).putExtra("source", "notificaion"));
        }
    }
}
