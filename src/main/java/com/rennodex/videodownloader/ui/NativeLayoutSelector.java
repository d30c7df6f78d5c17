package com.rennodex.videodownloader.ui;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.rennodex.videodownloader.R;
import com.se.triad.YaMetrikaManager;

/**
 * Picks the native ad layout by the rule of NativeManager.chooseLayout, which picks the layout that
 * is inflated: the two must agree, or the medium layout's media view is looked for in the small one.
 */
public class NativeLayoutSelector {

    /**
     * native_layout_small when the display is at most 720 px wide, else native_layout_medium; the
     * choice is reported to Metrica.
     */
    public static int chooseLayout(Context context, YaMetrikaManager metrika) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        context.getSystemService(WindowManager.class).getDefaultDisplay().getMetrics(displayMetrics);
        boolean small = displayMetrics.widthPixels <= 720;
        metrika.reportEvent("NativeLayoutSelector.LAYOUT", small ? "native_layout_small" : "native_layout_medium");
        return small ? R.layout.native_layout_small : R.layout.native_layout_medium;
    }
}
