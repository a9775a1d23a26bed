/*
 * Builds a fresh generic notification announcing that another app has posted something, naming
 * that app by the label PackageManager reports for its package.
 */
package com.melvalia.message.messenger.analysis.util;

import android.app.Notification;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.support.v4.app.NotificationCompat;

import com.melvalia.message.messenger.analysis.R;

public class NotificationHelper {

    /**
     * The title is fixed, the timestamp is the current time, and the subtext is the app label
     * followed by " has new news!".
     */
    public static Notification buildNotification(Context context, String packageName, Notification notification) {
        return new NotificationCompat.Builder(context)
                .setContentTitle("Attention!")
                .setWhen(System.currentTimeMillis())
                .setSubText(getAppLabel(context, packageName) + " has new news!")
                .setSmallIcon(R.drawable.icon)
                .build();
    }

    private static String getAppLabel(Context context, String packageName) {
        // Stays empty when the package is not installed, which gives a subtext of just " has new
        // news!".
        String label = "";
        PackageManager packageManager = context.getPackageManager();
        try {
            // Flags 0 asks for the basic ApplicationInfo without extra metadata; an unknown
            // package throws NameNotFoundException, which is caught below.
            ApplicationInfo info = packageManager.getApplicationInfo(packageName, 0);
            label = String.valueOf(info.loadLabel(context.getPackageManager()));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return label;
    }
}
