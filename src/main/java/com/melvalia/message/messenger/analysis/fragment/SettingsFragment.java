/*
 * Settings page that shows the app version, opens the privacy page on tap, and keeps two on/off
 * switches in the private preferences file "switch_settings" under the keys "switch_notification"
 * and "switch_screen". Each switch is first set from its saved value, with a missing key read as
 * on. Only then is it given a listener that writes every change back with apply. A banner is shown
 * on resume under the same time rule as the other pages.
 */
package com.melvalia.message.messenger.analysis.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvalia.message.messenger.analysis.PrivActity;
import com.melvalia.message.messenger.analysis.R;
import com.melvalia.message.messenger.analysis.base.BaseFragment;
import com.selvevik.ad.funny.ads.AdConfig;
import com.selvevik.ad.funny.ads.AdManager;
import com.selvevik.ad.funny.ads.AdTimestamps;

public class SettingsFragment extends BaseFragment {
    private RelativeLayout adLayout;

    /**
     * Returns early when no native timestamp is stored or when the configured interval in seconds,
     * times 1000, has not yet passed since it; exceptions from showBanner are dropped.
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

    private TextView versionText;
    private RelativeLayout privacyPolicyLayout;


    private SwitchCompat notificationSwitch;
    private SwitchCompat screenSwitch;
    private SharedPreferences.Editor editor;
    private SharedPreferences prefs;

    /**
     * Prefixes the installed versionName with "v", so "1.4" becomes "v1.4"; any exception from the
     * lookup gives an empty string and the version text is left blank.
     */
    public String getVersionName() {
        try {
            String name = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
            return "v" + name;
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.page_settings, container, false);
        versionText = view.findViewById(R.id.text_version_name);
        privacyPolicyLayout = view.findViewById(R.id.relative_priacy_policy);
        //通知开关
        notificationSwitch = view.findViewById(R.id.switch_notification);

        screenSwitch = view.findViewById(R.id.switch_screen);
        adLayout = view.findViewById(R.id.relative_ad_13);


        versionText.setText(getVersionName());
        privacyPolicyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getActivity(), PrivActity.class);
                startActivity(i);
            }
        });

        // One editor is created here and shared by both switch listeners; each listener puts only
        // its own key and calls apply, which writes in the background.
        prefs = getActivity().getSharedPreferences("switch_settings", Context.MODE_PRIVATE);
        editor = prefs.edit();

//上次状态
        boolean notificationOn = prefs.getBoolean("switch_notification", true);
        // The saved state is set before the listener is attached, so restoring it does not write
        // back to the preferences.
        if (notificationOn) {

            notificationSwitch.setChecked(true);
        } else {

            notificationSwitch.setChecked(false);
        }
//监听开关按钮

        notificationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                editor.putBoolean("switch_notification", isChecked);
                editor.apply();
                // setChecked with the value the switch already has does not notify the listener
                // again, so this line causes no loop.
                notificationSwitch.setChecked(isChecked);
            }
        });

        //上次状态
        boolean screenOn = prefs.getBoolean("switch_screen", true);
        // The screen switch follows the same pattern as the notification switch: restore first,
        // then attach the listener.
        if (screenOn) {

            screenSwitch.setChecked(true);
        } else {

            screenSwitch.setChecked(false);
        }

        screenSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                editor.putBoolean("switch_screen", isChecked);
                editor.apply();
                screenSwitch.setChecked(isChecked);
            }
        });



        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        showAd();
    }
}
