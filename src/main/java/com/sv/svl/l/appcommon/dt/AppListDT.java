package com.sv.svl.l.appcommon.dt;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

/**
 * One installed launcher app. It travels as Serializable through the bookmark list, so the icon is
 * transient and only lives in memory.
 */
public class AppListDT implements Serializable {

    private final String appPackge;
    private final String appName;
    private final transient Drawable icon;

    public AppListDT(String appPackge, String appName, Drawable icon) {
        this.appPackge = appPackge;
        this.appName = appName;
        this.icon = icon;
    }

    public String getAppPackge() {
        return appPackge;
    }

    public String getAppName() {
        return appName;
    }

    public Drawable getIcon() {
        return icon;
    }
}
