/*
 * Hands out one shared instance, made at class load, whose ad methods all do nothing.
 */
package com.selvevik.ad.funny.ads;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * Stand-in for the ad network's gateway, which is not rebuilt here: it takes the calls that the
 * app makes and shows no ad.
 */
public class AdManager2 {

    private static final AdManager2 instance = new AdManager2();

    public static AdManager2 getInstance() {
        return instance;
    }

    public void init(Context context) {
    }

    public void loadAd(Context context, RelativeLayout layout, int type) {
    }

    public void showInterstitial(Context context, int type, String name) {
    }

    public void showBanner(Context context, RelativeLayout layout, int type) {
    }

    public void showNative(Context context, RelativeLayout layout) {
    }
}
