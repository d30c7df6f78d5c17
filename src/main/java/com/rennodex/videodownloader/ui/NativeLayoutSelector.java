package com.rennodex.videodownloader.ui;

import android.app.Activity;
import android.content.Context;

import com.rennodex.videodownloader.R;
import com.se.triad.TriadApplication;
import com.se.triad.YaMetrikaManager;

/**
 * Picks the native ad layout by the app's NativeManager.chooseLayout, which picks the layout that is
 * inflated: the two must agree, or the medium layout's media view is looked for in the small one.
 */
public class NativeLayoutSelector {

    /**
     * native_layout_small when the display is at most 720 px wide, else native_layout_medium; the
     * choice is reported to Metrica. The context is the activity that shows the ad.
     */
    public static int chooseLayout(Context context, YaMetrikaManager metrika) {
        boolean small = ((TriadApplication) context.getApplicationContext()).getAdlauncher().getNative()
                .chooseLayout((Activity) context) == 0;
        metrika.reportEvent("NativeLayoutSelector.LAYOUT", small ? "native_layout_small" : "native_layout_medium");
        return small ? R.layout.native_layout_small : R.layout.native_layout_medium;
    }
}
