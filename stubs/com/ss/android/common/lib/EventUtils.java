// Stand-in for Toutiao's EventUtils (the analytics service is not here): logs each event.
package com.ss.android.common.lib;

import android.util.Log;

public class EventUtils {
    public static void setRegister(String method, boolean isSuccess) {
        Log.i("EventUtils", "register " + method + " " + isSuccess);
    }

    public static void setPurchase(String type, String name, String id, int count, String channel,
                                   String currency, boolean isSuccess, int amount) {
        Log.i("EventUtils", "purchase " + type + " " + name + " " + id + " " + count + " " + channel
                + " " + currency + " " + isSuccess + " " + amount);
    }
}
