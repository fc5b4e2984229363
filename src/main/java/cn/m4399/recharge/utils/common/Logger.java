/*
 * Writes info-level lines to logcat under one fixed tag.
 */
package cn.m4399.recharge.utils.common;

import android.util.Log;

public class Logger {
    private static final String TAG = "m4399";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }
}
