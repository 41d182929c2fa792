/*
 * Stand-in for the ad service, which can't be had here. It fills the ad area with a plain "Ad"
 * label in place of a served ad; it fetches and shows no real ads.
 */
package com.BraviRo.wallpapers;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class AdLoader {

    private AdLoader() {
    }

    public static void loadAd(Activity activity, LinearLayout adLayout) {
        if (adLayout == null) return;
        adLayout.removeAllViews();
        TextView adView = new TextView(activity);
        adView.setText("Ad");
        adLayout.addView(adView);
    }
}
