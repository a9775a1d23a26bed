package com.melvalia.message.messenger.analysis.ser;

import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;

import com.melvalia.message.messenger.analysis.util.NotificationHelper;

public class MyNotificationListenerService extends NotificationListenerService {

    private String lastPackage;
    private int switchCount;

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        String packageName = sbn.getPackageName();
        // Skips any package whose name contains "com.android", and this app's own posts, which
        // would otherwise trigger this method again.
        if (packageName.contains("com.android") || getPackageName().equals(packageName)) {
            return;
        }
        if (!getSharedPreferences("switch_settings", MODE_PRIVATE).getBoolean("switch_notification", true)) {
            return;
        }
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
        // The id advances before a post from a package different from the previous one, so
        // repeated posts from one package reuse the same id and another package gets a new one.
        if (!TextUtils.isEmpty(lastPackage) && !lastPackage.equals(packageName)) {
            ++switchCount;
        }
        notificationManager.notify(switchCount, NotificationHelper.buildNotification(this, packageName, sbn.getNotification()));
        lastPackage = packageName;
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {

    }
}
