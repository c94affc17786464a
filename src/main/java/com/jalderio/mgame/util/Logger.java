/*
 * Writes debug messages to the Android log under one fixed tag.
 */
package com.jalderio.mgame.util;

import android.util.Log;

public class Logger {
    public static final String TAG = "mgame";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }
}
