package cn.selteto.magpie.utils;

import android.util.Log;

/**
 * Debug log under one tag.
 */
public class L {
    private static final String TAG = "magpie";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
