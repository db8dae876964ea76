/*
 * Runs an app payment in two stages. StartPay validates the caller's fields, makes sure the
 * network thread is running and sends an order request through the native layer. When the server
 * replies, ZKSDKJni.RecvAliOrder calls AliPayV2, which runs the Alipay PayTask on a worker thread.
 * The worker reports the outcome to the ZKCallBack listener, then posts the raw result map to
 * mHandler so a toast appears on the handler's thread. m_Activity is shared by both stages and the
 * handler; StartPayForSDK sets it, and AliPayV2 sets it only while it is still null.
 */
package com.zk.zksdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.pay.PayResult;
import com.zk.jni.ZKSDKJni;

import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public  class AliPay {

    public static Activity m_Activity =null; //activity 启动支付的

    public static final String APPID = ""; //appid
    //支付宝账户登录授权业务：入参pid值
    public static final String PID = ""; //支付宝账号
    //支付宝账户登录授权业务：入参target_id值
    public static final String TARGET_ID = ""; //支付宝账号

    //商户私钥，pkcs8格式
    public static final String RSA_PRIVATE = "";

    /**
     * Message.what codes for mHandler; this class only ever sends SDK_PAY_FLAG.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;

    /**
     * Reads the telephony device id through the Activity's base context; the caller below discards
     * the returned value.
     */
    public static String GetDeviceID(Activity curActivity)
    {
        TelephonyManager tm = (TelephonyManager) curActivity.getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);//获取手机信息

        return tm.getDeviceId();//获取设备id
    }
    /**
     * Returns true only for a non-null string of at most iLength characters. A null string fails
     * without a message, while an overlong one also shows a toast; for example, a 25-character
     * appID checked against 24 fails.
     */
    static boolean CheckLength(String strCheck ,int iLength , Context context){
        boolean bValid =false ;
        if(strCheck != null)
        {
            if(strCheck.length() > iLength){
                Toast.makeText(context, strCheck+"长度大于" + iLength, Toast.LENGTH_SHORT).show();
            }else{
                bValid = true;
            }
        }
        return bValid;
    }
    public static void StartPay(Activity curActivity,String appID,String userID,int itemID, String itemName,float money,String subject, int payType,String customData)
    {
        StartPayForSDK( curActivity, appID,userID,itemID,itemName  ,money,subject, payType,customData,1);

    }
    /**
     * The fields are checked in order, and the first failure stops the request before anything is
     * sent, so a null customData blocks the payment even though it is checked last.
     */
    static void StartPayForSDK(Activity curActivity,String appID,String userID,int itemID, String itemName,float money,String subject, int payType,String customData,int iForSDK)
    {
        if(CheckLength(appID, 24, curActivity) == false) return;
        if(CheckLength(itemName, 32, curActivity) == false) return;
        if(CheckLength(userID, 64, curActivity) == false) return;
        if(CheckLength(subject, 64, curActivity) == false) return;
        if(CheckLength(customData, 64, curActivity) == false) return;

        GetDeviceID(curActivity);
        // The network thread has to be running for the order reply to come back, and m_Activity is
        // kept so AliPayV2 can use it when that reply arrives.
        MainActivity.StartZKNetThread() ;
        m_Activity =curActivity;
        StringBuilder str = new StringBuilder();
        str.append("ZKAPPId=");str.append(appID);str.append("&");
        str.append("ZKUserID=");str.append(userID);str.append("&");
        str.append("ZKItemID=");str.append(itemID);str.append("&");
        str.append("ZKItemName=");str.append(itemName);str.append("&");
        // Locale.US keeps a dot as the decimal separator; a money value of 0.0121 is sent as 0.01.
        str.append("ZKMoney=");str.append(String.format(Locale.US,"%.2f",money));str.append("&");
        str.append("ZKSubject=");str.append(subject);str.append("&");
        str.append("ZKPayType=");str.append(payType);str.append("&");

        str.append("ZKCustomData=");str.append(customData);str.append("&");
        str.append("ZKForSDK=");str.append(iForSDK);
        // The whole query string, including all nine keys, must stay under 1024 characters;
        // otherwise the request is dropped with only a log entry.
        if(str.length() >= 1024)
        {
            Log.e(MainActivity.ZKSDKTAG, "消息长度超过1024字节");
            return;
        }
        ZKSDKJni.SendReqOrderMsg(str.toString());

    }

    /**
     * 支付宝支付业务
     *
     */
    public static void AliPayV2(String orderInfo ,Activity activity) {
        if(m_Activity == null)
        {
            m_Activity = activity;
        }
        // payV2 blocks until the payment flow finishes, so it runs on its own thread rather than
        // the caller's.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(m_Activity);

                int iReturnCode = 0;
                String msgResult ="";
                String outTradeNo = "";
                Map<String, String> result = alipay.payV2(orderInfo, true);
                boolean bSuccess =false;
                // A resultStatus of 9000 on its own is not enough; msg in the parsed response must
                // also equal Success.
                iReturnCode = Integer.parseInt(result.get("resultStatus"));
                String strResult  = result.get("result");
                String strResponse="";
                try {
                    // If the JSON fails to parse, msgResult and outTradeNo stay empty, so bSuccess
                    // stays false and the listener gets an empty trade number.
                    JSONObject responseJson = new JSONObject(strResult);
                    strResponse = responseJson.getString("alipay_trade_app_pay_response");
                    JSONObject  tradeJson = new JSONObject(strResponse);
                    if(tradeJson != null) {
                        msgResult = tradeJson.getString("msg");
                        outTradeNo = tradeJson.getString("out_trade_no");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if(iReturnCode == 9000 && msgResult.equals("Success")){
                  bSuccess =true;
                }
                if (ZKCallBack.m_callBackListener!=null) ZKCallBack.m_callBackListener.OnSyncCharge(outTradeNo,0,bSuccess);
                // 同步返回结果
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @SuppressLint("HandlerLeak")
    private static Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG:
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    payResult.getResult();
                    // Only the 9000 status decides the toast here, whereas the listener callback
                    // above also requires msg to be Success.
                    String resultStatus = payResult.getResultStatus();

                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。

                        Toast.makeText(m_Activity, "支付成功", Toast.LENGTH_SHORT).show();
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        Toast.makeText(m_Activity, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
