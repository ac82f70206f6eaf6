/*
 * Stand-in for Umeng's analytics SDK (com.umeng.umsdk:common). The served artifact fails JVM
 * bytecode verification under Robolectric, so the two calls the app makes are kept here: events
 * are written to the log instead of being sent to Umeng.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {
    private static final String TAG = "MobclickAgent";

    public static void onEvent(Context context, String eventId) {
        Log.i(TAG, eventId);
    }

    public static void onEventObject(Context context, String eventId, Map<String, Object> map) {
        Log.i(TAG, eventId + " " + map);
    }
}
