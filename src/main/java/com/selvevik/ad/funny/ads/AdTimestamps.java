/*
 * Saves and reads the last-shown time of each ad kind, each kind in its own preferences file and
 * key. The getters return 0 when nothing was saved, so an elapsed-time check against them passes
 * for any interval shorter than the current epoch time.
 */
package com.selvevik.ad.funny.ads;

import android.content.Context;
import android.content.SharedPreferences;

public class AdTimestamps {
    public static void saveBannerTime(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences("banner_ad", context.MODE_PRIVATE).edit();
        editor.putLong("show_banner_ad_time", System.currentTimeMillis());
        // apply writes to disk in the background, but a read in the same process right after sees
        // the new value.
        editor.apply();
    }
    public static void saveNativeTime(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences("native_ad", context.MODE_PRIVATE).edit();
        editor.putLong("show_native_ad_time", System.currentTimeMillis());
        editor.apply();
    }
    public static void saveInterstitialTime(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences("interstitialAd", context.MODE_PRIVATE).edit();
        editor.putLong("show_time", System.currentTimeMillis());
        editor.apply();
    }
    /**
     * Returns a boxed Long built from the primitive read, never null.
     */
    public static Long getBannerTime(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("banner_ad", context.MODE_PRIVATE);
        return prefs.getLong("show_banner_ad_time", 0);
    }
    public static Long getNativeTime(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("native_ad", context.MODE_PRIVATE);
        return prefs.getLong("show_native_ad_time", 0);
    }
    public static Long getInterstitialTime(Context context) {
        // Same file and key that AdManager.showAd reads directly.
        SharedPreferences prefs = context.getSharedPreferences("interstitialAd", context.MODE_PRIVATE);
        return prefs.getLong("show_time", 0);
    }
}
