package com.BraviRo.wallpapers;

import android.content.Context;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's screens. A screen names its layout and title through the hooks, and
 * setupActivity applies them.
 */
public abstract class AndromoActivity extends AppCompatActivity {

    protected abstract boolean isRootActivity();

    public abstract String[] getActivityClasses();

    protected abstract String getActivityTypeName();

    protected abstract String getActivityTitle();

    protected abstract boolean isPreferenceEnabled();

    protected abstract void setActivityContentView();

    /**
     * Sets the content view and the title. Called from onCreate before the views are looked up.
     */
    protected void setupActivity() {
        this.setActivityContentView();
        this.setTitle(this.getActivityTitle());
    }

    /**
     * Screens with an ad area override this to load it again.
     */
    public void refreshAds() {
    }

    /**
     * Reads switches from the app's default shared preferences. A switch that was never set is off.
     */
    public static class PreferenceHelper {

        public boolean isEnabled(Context context, String key) {
            return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, false);
        }
    }
}
