// Stand-in for ByteDance AppLog's GameReportHelper (the analytics service is not here): logs each event.
package com.bytedance.applog;

import android.util.Log;

public class GameReportHelper {
    /**
     * Only writes the event to Logcat; the real GameReportHelper reports it through AppLog.
     */
    public static void onEventRegister(String method, boolean isSuccess) {
        Log.i("GameReportHelper", "register " + method + " " + isSuccess);
    }

    public static void onEventPurchase(String type, String name, String id, int count, String channel,
                                       String currency, boolean isSuccess, int amount) {
        Log.i("GameReportHelper", "purchase " + type + " " + name + " " + id + " " + count + " " + channel
                + " " + currency + " " + isSuccess + " " + amount);
    }

    public static void onEventCreateGameRole(String role) {
        Log.i("GameReportHelper", "createGameRole " + role);
    }

    public static void onEventUpdateLevel(int level) {
        Log.i("GameReportHelper", "updateLevel " + level);
    }
}
