package com.BraviRo.wallpapers;

import android.app.ActivityManager;

public final class DeviceSupport {

    private DeviceSupport() {
    }

    /**
     * True while the user interface is driven by the monkey test tool, which must not change the
     * device's wallpaper.
     */
    public static boolean isRestricted() {
        return ActivityManager.isUserAMonkey();
    }
}
