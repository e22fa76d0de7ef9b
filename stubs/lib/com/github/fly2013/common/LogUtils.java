// Stand-in for com.github.fly2013's LogUtils (not served here): each level goes to android.util.Log.
package com.github.fly2013.common;

import android.util.Log;

public final class LogUtils {

    private static final String TAG = "police";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
