/*
 * Holds only the nested Callback, which receives the scanned list of chat app beans.
 */
package com.melvalia.message.messenger.analysis.apps;

import com.melvalia.message.messenger.analysis.bean.ChatAppBean;

import java.util.LinkedList;

public interface AppListListener {

    public interface Callback {
        void onAppsScanned(LinkedList<ChatAppBean> appList);
    }

}
