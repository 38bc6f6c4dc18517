/*
 * Converts sizes through the display metrics of the Context it is given.
 */
package com.calrolin.utils;

import android.content.Context;

/**
 * Screen sizes in pixels.
 */
public class ScreenManager {
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Rounds dp times density to the nearest pixel, so 10 dp at density 1.5 gives 15 pixels.
     */
    public static int parseDP(int dp, Context context) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
