// Stand-in for Umeng's UMU3DCommonSDK (the analytics service is not here): logs what it is handed.
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMU3DCommonSDK {
    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        Log.i("UMU3DCommonSDK", "init " + appKey + " " + channel + " " + deviceType + " " + pushSecret);
    }
}
