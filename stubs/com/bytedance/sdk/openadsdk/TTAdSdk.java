// Stand-in for Pangle's TTAdSdk (the ad service is not here): logs the config it is handed.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.util.Log;

public class TTAdSdk {
    public static void init(Context context, TTAdConfig config) {
        Log.i("TTAdSdk", "init " + config.settings);
    }
}
