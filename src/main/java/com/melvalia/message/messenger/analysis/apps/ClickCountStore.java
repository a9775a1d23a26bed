/*
 * Loads each app's click count from the "click_app" preferences into the beans themselves.
 * loadCounts stores the list it is given, and refresh rereads counts for that same list. The
 * returned clickedApps object is cleared and refilled on each update, so callers holding it see
 * new contents. ClickCounter writes the counts that readCount reads back.
 */
package com.melvalia.message.messenger.analysis.apps;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.util.Log;

import com.melvalia.message.messenger.analysis.bean.ChatAppBean;

import java.util.LinkedList;
import java.util.List;

public final class ClickCountStore {

    public static final ClickCounter counter = new ClickCounter();

    private LinkedList<ChatAppBean> clickedApps = new LinkedList<>();

    private List<ChatAppBean> apps = new LinkedList<>();

    /**
     * Sets the usage count on each bean in apps, then adds the same bean to clickedApps.
     */
    private void updateCounts(@NonNull Context context) {
        clickedApps.clear();
        Log.v("xq_yui", "size: " + apps.size());
        for (ChatAppBean bean : apps) {
            long count = counter.readCount(context, bean.getPackageName());
            Log.v("xq_yui", bean.getLabel() + "  ||  " + count);
            bean.setUsageCount(count);
            clickedApps.add(bean);
        }
    }

    public List<ChatAppBean> loadCounts(@NonNull Context context, List<ChatAppBean> apps) {
        // A null list is replaced with an empty one, so the result is empty.
        this.apps = (apps == null ? new LinkedList<ChatAppBean>() : apps);
        updateCounts(context);
        return clickedApps;
    }

    public void refresh(@NonNull Context context) {
        updateCounts(context);
    }

    public static final class ClickCounter {

        private ClickCounter() {
        }

        /**
         * 读取点击次数
         */
        private long readCount(@NonNull Context context, @NonNull String packageName) {
            // A package never clicked has no key and reads as 0.
            return context.getSharedPreferences("click_app", Context.MODE_PRIVATE).getLong
                    (packageName, 0);
        }

        /**
         * 增加一次点击次数
         */
        public void incrementCount(@NonNull Context context, @NonNull String packageName) {
            // If the stored count is 4, this writes 5. It also stores the current time under the
            // package name plus "time".
            SharedPreferences sp = context.getSharedPreferences("click_app", Context.MODE_PRIVATE);
            long count = readCount(context, packageName);
            sp.edit().putLong(packageName, count + 1).apply();
            sp.edit().putLong(packageName + "time", System.currentTimeMillis()).apply();
        }
    }

}
