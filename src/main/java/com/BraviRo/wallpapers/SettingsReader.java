package com.BraviRo.wallpapers;

import android.content.Context;
import android.preference.PreferenceManager;

public final class SettingsReader {

    private SettingsReader() {
    }

    /**
     * The photo source chosen in the app's settings, or -1 when none is set.
     */
    public static int getSourceId(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("source_id", -1);
    }
}
