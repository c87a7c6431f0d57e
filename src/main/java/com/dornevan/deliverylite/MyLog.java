/*
 * Thin wrappers that send info and error lines to the Android log under one fixed tag.
 */
package com.dornevan.deliverylite;

import android.util.Log;

public class MyLog {
    private static final String TAG = "DeliveryLite";

    public static void i(String sMessage) {
        Log.i(TAG, sMessage);
    }

    public static void e(String sMessage, Exception e) {
        Log.e(TAG, sMessage, e);
    }
}
