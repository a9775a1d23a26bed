/*
 * Posts one ongoing notification with a custom RemoteViews layout whose area relative_1 opens
 * ManAcvity when tapped.
 */
package com.melvalia.message.messenger.analysis.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.melvalia.message.messenger.analysis.ManAcvity;
import com.melvalia.message.messenger.analysis.R;

/*
    显示前台服务的工具类，其实就是显示通知
*/
public class ForegroundNotifier {

    public static void showNotification(Context context, int type) {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
                R.layout.notification_1);

        //点击按键后的击后事件
        Intent intent = new Intent(context, ManAcvity.class);
        // FLAG_CANCEL_CURRENT cancels any existing PendingIntent with request code 1 for this
        // intent and creates a new one, so PendingIntents handed out by earlier calls stop
        // working.
        PendingIntent buttonPendingIntent = PendingIntent.getActivity(context,
                1, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.relative_1,// 设置控件与事件绑定
                buttonPendingIntent);

        //设置通知
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(R.drawable.icon);
        builder.setContent(remoteViews);

        NotificationManager manager = (NotificationManager) context.
                getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = builder.build();
        //设置常驻
        notification.flags = Notification.FLAG_ONGOING_EVENT;

        // A fixed id means repeated calls update the single existing notification rather than
        // adding new ones.
        manager.notify(0x00e9, notification);

    }

}
