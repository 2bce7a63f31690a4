package com.sthh.utils;

import android.app.Activity;

/**
 * Stand-in for the STApi library that the game's activity reports its life cycle to; it does
 * nothing.
 */
public class STApi {
    public static void onCreate(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }
}
