/*
 * Lazily created singleton that routes ad requests by position. Each method splits a
 * comma-separated order string from AdConfig and dispatches on the trimmed entry at index type.
 * Entry "1" goes to AdManager2, showAd's entry "2" launches an app, and the remaining entries do
 * nothing. The interstitial methods first require that the configured interval has passed since
 * the time stored under interstitialAd/show_time. Every method swallows all exceptions, so any
 * failure just means nothing happens.
 */
package com.selvevik.ad.funny.ads;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RelativeLayout;

public class AdManager {

    /**
     * Volatile so another thread never sees a reference to a partly constructed instance during
     * double-checked locking.
     */
    private static volatile AdManager instance;

    private AdManager() {
    }

    public static AdManager getInstance() {
        if (instance == null) {
            synchronized(AdManager.class) {
                if (instance == null) {
                    instance = new AdManager();
                }
            }
        }
        return instance;
    }

    public void showAdIfDue(Context context,int type) {
        try {
            Log.v("inter14","111");
            // Math.abs makes a stored time in the future count as elapsed too. With an interval of
            // "30", the limit is 30000 ms. A non-numeric interval throws NumberFormatException,
            // which the catch absorbs.
            if (Math.abs(System.currentTimeMillis() - AdTimestamps.getInterstitialTime(context))
                    > Integer.valueOf(AdConfig.getIntervalSeconds()).intValue() * 1000) {
                Log.v("inter14","222");
                String[] ad = AdConfig.getInterstitialOrder().split(",");
                // type indexes the order list: with "1, 2" and type 1 the entry is "2" after trim.
                // A negative type throws and is absorbed by the catch.
                if (type >= ad.length) {
                    Log.v("inter14","3333");
                    return;
                }
                Log.v("inter14","4444  " + ad[type].trim());
                switch (ad[type].trim()) {
                    case "1":
                        Log.v("inter14","5555");
                        AdManager2.getInstance().showInterstitial(context,type,null);
                        break;
                    case "2":
                        break;
                    case "3":
                        break;
                    case "4":
                        break;
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Same gate, read from the same prefs file and key as AdTimestamps.getInterstitialTime. Entry
     * "2" opens the app named by packageName instead of an ad.
     */
    public void showAd(Context context,int type,String packageName) {
        try {
            Log.v("mdzz","111");
            Long interstitialTime = context.getSharedPreferences("interstitialAd", context.MODE_PRIVATE).getLong("show_time", 0);
            String[] ad = AdConfig.getInterstitialOrder().split(",");
            // Same elapsed-time test as showAdIfDue, against the value read above.
            if (Math.abs(System.currentTimeMillis() - interstitialTime) > Integer.valueOf(AdConfig.getIntervalSeconds()).intValue() * 1000) {

                if (type >= ad.length) {
                    return;
                }
                int adType;
                // Maps entries "1" to "4" onto 0 to 3; any other text becomes -1, which does
                // nothing.
                switch (ad[type].trim()) {
                    case "1":
                        adType = 0;
                        break;
                    case "2":
                        adType = 1;
                        break;
                    case "3":
                        adType = 2;
                        break;
                    case "4":
                        adType = 3;
                        break;
                    default:
                        adType = -1;
                        break;
                }

                switch (adType) {
                    case 0:
                        AdManager2.getInstance().showInterstitial(context,type,packageName);
                        break;
                    case 1:

                        if (!TextUtils.isEmpty(packageName)) {
                            // getLaunchIntentForPackage returns null when the package has no
                            // launchable activity; the outer catch absorbs any exception from
                            // starting it.
                            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
                            context.startActivity(launchIntent);
                        }
                        break;
                    case 2:
                        break;
                    case 3:
                        break;
                    case -1:
                        break;
                }
            }
        } catch (Exception e) {
        }

    }

    public void showBanner(Context context, RelativeLayout layout,int type) {
        try {
            Log.v("mdzz","111");
            // Banners use their own order string and skip the elapsed-time check entirely.
            String[] ad = AdConfig.getBannerOrder().split(",");
            if (type >= ad.length) {
                return;
            }
            switch (ad[type].trim()) {
                case "1":
                    AdManager2.getInstance().showBanner(context, layout,type);
                    break;
                case "2":
                    break;
                case "3":
                    break;
                case "4":
                    break;
            }

        } catch (Exception e) {
        }
    }

}
