/*
 * Holds the single listener that ZKSDKJni and AliPay notify; a new one replaces the old.
 */
package com.zk.zksdk;

import android.util.Log;

public class ZKCallBack {
    public static ZKCallBackListener m_callBackListener =null;
    public  static void SetListenerCB(ZKCallBackListener callbackListener){
        Log.i(MainActivity.ZKSDKTAG,"ZKSDKJni SetListenerCB");
        m_callBackListener =callbackListener;
    }
}
