// Stand-in for Toutiao's TeaAgent (the analytics service is not here): logs what it is handed.
package com.ss.android.common.applog;

import android.content.Context;
import android.util.Log;

public class TeaAgent {
    public static void init(TeaConfig config) {
        Log.i("TeaAgent", "init " + config.settings);
    }

    public static void setDebug(boolean debug) {
        Log.i("TeaAgent", "setDebug " + debug);
    }

    public static void onResume(Context context) {
        Log.i("TeaAgent", "onResume " + context);
    }

    public static void onPause(Context context) {
        Log.i("TeaAgent", "onPause " + context);
    }
}
