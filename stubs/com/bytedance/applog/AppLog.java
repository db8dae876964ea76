// Stand-in for ByteDance AppLog (the analytics service is not here): logs what it is handed.
package com.bytedance.applog;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

public class AppLog {
    public static void setEnableLog(boolean enable) {
        Log.i("AppLog", "setEnableLog " + enable);
    }

    public static void init(Context context, InitConfig config) {
        Log.i("AppLog", "init " + config);
    }

    public static void setUserUniqueID(String id) {
        Log.i("AppLog", "setUserUniqueID " + id);
    }

    public static void setHeaderInfo(HashMap<String, Object> headers) {
        Log.i("AppLog", "setHeaderInfo " + headers);
    }
}
