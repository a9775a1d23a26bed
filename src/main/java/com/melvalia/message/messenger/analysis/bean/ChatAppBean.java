package com.melvalia.message.messenger.analysis.bean;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Items sort by usageCount, highest first, through compareTo. lastUsed is kept only in memory and
 * is not written to a Parcel.
 */
public final class ChatAppBean implements Parcelable, Comparable {

    private String label;
    private Drawable icon;
    private long usageCount;
    private long lastUsed;

    private String packageName;

    /**
     * Reads the fields in the same order writeToParcel writes them: label, then usageCount. icon,
     * packageName and lastUsed are not in the parcel, so they come back null or 0.
     */
    protected ChatAppBean(Parcel in) {
        label = in.readString();
        usageCount = in.readLong();
    }

    public static final Creator<ChatAppBean> CREATOR = new Creator<ChatAppBean>() {
        @Override
        public ChatAppBean createFromParcel(Parcel in) {
            return new ChatAppBean(in);
        }

        @Override
        public ChatAppBean[] newArray(int size) {
            return new ChatAppBean[size];
        }
    };

    public ChatAppBean() {
    }

    /**
     * If the package is not installed, the bean is still returned, with null label, icon and
     * packageName and usageCount 0.
     */
    public static ChatAppBean createFromPackage(Context context, String packageName) {
        ChatAppBean app = new ChatAppBean();
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageInfo(packageName, 0);
            app.label = String.valueOf(info.applicationInfo.loadLabel(pm));
            app.icon = info.applicationInfo.loadIcon(pm);
            app.usageCount = 0;
            app.packageName = packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return app;
    }

    /**
     * Sorts in descending order. For 5 against 3 this returns -1, so the bean with 5 sorts first.
     * Equal counts return 0.
     */
    public int compareUsageCount(ChatAppBean other) {
        if (this.usageCount < other.usageCount) {
            return 1;
        } else if (this.usageCount == other.usageCount) {
            return 0;
        } else {
            return -1;
        }
    }

    public String getPackageName() {
        return packageName;
    }

    public void setUsageCount(long usageCount) {
        this.usageCount = usageCount;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getLabel() {
        return label;
    }

    public void setLastUsed(long lastUsed) {
        this.lastUsed = lastUsed;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public Drawable getIcon() {
        return icon;
    }

    @Override
    public int compareTo(Object t) {
        // Throws ClassCastException when t is not a ChatAppBean.
        return this.compareUsageCount((ChatAppBean) t);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor.
        dest.writeString(label);
        dest.writeLong(usageCount);
    }

    public long getUsageCount() {
        return usageCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public long getLastUsed() {
        return lastUsed;
    }
}
