/*
 * Supplies fixed ad settings as strings: a 30 second gap and one-entry orders.
 */
package com.selvevik.ad.funny.ads;

/**
 * Ad settings, all as strings: the interval in seconds between ads, and the comma-separated
 * orders that AdManager reads by index. Interstitial entry "2" opens the tapped app, banner entry
 * "1" shows a banner.
 */
public class AdConfig {
    /**
     * Returned as text, so readers must parse it before doing any arithmetic with it.
     */
    public static String getIntervalSeconds() {
        return "30";
    }

    public static String getInterstitialOrder() {
        return "2";
    }

    public static String getBannerOrder() {
        return "1";
    }
}
