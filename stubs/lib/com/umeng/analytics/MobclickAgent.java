/*
 * Stand-in for umeng analytics (com.umeng.umsdk:analytics): the served jar's bytecode fails
 * verification under Robolectric (VerifyError in com.umeng.commonsdk), and statistics are not
 * rebuilt here. Sessions, pages and events are accepted and dropped.
 */
package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

public class MobclickAgent {
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onPageStart(String page) {
    }

    public static void onPageEnd(String page) {
    }

    public static void onEvent(Context context, String eventId) {
    }

    public static void onEvent(Context context, String eventId, String label) {
    }

    public static void onEvent(Context context, String eventId, Map<String, String> attributes) {
    }
}
