/*
 * Hosts the login screen and owns the shared network thread. onCreate stores itself in m_Activity,
 * builds the toast handler, starts the network thread and wires up the login, register and
 * test-charge buttons. A login sends the name and password through the native layer. The reply
 * returns through ZKSDKJni.RecvLogin into OnRecvLogin, which shows a toast through messageHandler
 * and, on success, finishes the Activity. m_Activity and messageHandler are static, so static
 * callers such as displayMessage depend on onCreate having run first.
 */
package com.zk.zksdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.zk.jni.ZKSDKJni;

import java.util.UUID;

public class MainActivity extends Activity {
    public static Activity m_Activity =null;
    public static String ZKSDKTAG ="ZKSDK";
    /**
     * The one network thread for the process; null means it has not been started yet.
     */
    static ZKNetThreadWork netThread = null;
    

    /**
     * Starts the thread at most once, and initializes the native socket before the thread begins
     * checking the connection status.
     */
    public static void StartZKNetThread() {

        if(netThread == null) {


            ZKSDKJni.CInterfaceSocketInit();
            netThread = new ZKNetThreadWork();
            netThread.start();

        }
    }


    static public String UUID="";

    /**
     * The what code shared by displayMessage and the handler built in onCreate.
     */
    private static final int MSG_SHOW_TOAST = 1;

    // Handler 用于刷新主线程显示
    private static Handler messageHandler = null;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.main);

        m_Activity =this;

        // Created inside onCreate, so it binds to the main thread's Looper, and toasts requested
        // from other threads appear on the main thread.
        messageHandler = new Handler()
        {
            public void handleMessage(Message msg) {

                if(msg.what == MSG_SHOW_TOAST){
                    String strMessage = (String)msg.obj;

                    // CloseActivity may already have cleared m_Activity by the time a queued toast
                    // is handled; the toast is then dropped.
                    if(m_Activity!= null)
                    {


                        Toast.makeText(m_Activity, strMessage,
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }
        };



        StartZKNetThread();

        Button loginButton = findViewById(R.id.buttonLogin);

        if( loginButton != null){

            loginButton.setOnClickListener(new View.OnClickListener()


            {

                /**
                 * 重写onClick事件
                 *
                 * @param v
                 */
                @Override
                public void onClick(View v) {


                    EditText userText = findViewById(R.id.editTextLoginUsrName);
                    String strUserName = userText.getText().toString();

                    EditText password = findViewById(R.id.editTextLoginPswd);

                    String strPassword =password.getText().toString();

                    // Only a result of 1 sends the login; every failing case has already shown its
                    // own toast.
                    int iRet = CheckNamePwdValid(m_Activity ,strUserName,strPassword);
                    if(iRet == 1){
                        Log.i(ZKSDKTAG,"SendLoginMsg 0");
                        ZKSDKJni.SendLoginMsg(strUserName, strPassword);
                        Log.i(ZKSDKTAG,"SendLoginMsg 1");

                    }

                }
            });

            Button RegisterButton = findViewById(R.id.buttonReg);
            if( RegisterButton != null){
                RegisterButton.setOnClickListener(new View.OnClickListener()
                {

                    /**
                     * 重写onClick事件
                     *
                     * @param v
                     */
                    @Override
                    public void onClick(View v) {


                        Log.i(ZKSDKTAG,"RegisterButton 1");


                        Intent intent = new Intent();

                        intent.setClass (m_Activity, ZKRegisterActivity.class);
                        Log.i(ZKSDKTAG,"RegisterButton 2");

                        m_Activity.startActivity(intent);
                        Log.i(ZKSDKTAG,"RegisterButton 3");



                    }
                });

            }


            Button chargeButton = findViewById(R.id.buttonTestCharge);
            if( chargeButton != null){
                chargeButton.setOnClickListener(new View.OnClickListener()
                {

                    /**
                     * 重写onClick事件
                     *
                     * @param v
                     */
                    @Override
                    public void onClick(View v) {
                        // Test charge with fixed values: money 0.0121 is sent as 0.01, and payType
                        // is 0.
                        AliPay.StartPay(MainActivity.this,"1231231231","useid123",4323,"大乐透",0.0121f,"充值测试",0,"测试终止是否正常");

                    }
                });

            }

            Button wxchargeButton = findViewById(R.id.buttonWXPay);
            if( wxchargeButton != null){
                wxchargeButton.setOnClickListener(new View.OnClickListener()
                {

                    /**
                     * 重写onClick事件
                     *
                     * @param v
                     */
                    @Override
                    public void onClick(View v) {
                    }
                });

            }
        }

    }

    /**
     * Requires onCreate to have run, since messageHandler stays null until then.
     */
    static void displayMessage(String str){

        Message msg = new Message();  //创建消息
        msg.what = MSG_SHOW_TOAST;
        msg.obj = str;
        messageHandler.sendMessage(msg); //发送消息，在handler中的handleMessage中处理

    }

    /**
     * Clearing m_Activity after finishing makes later login replies and queued toasts see null and
     * do nothing.
     */
    public static void CloseActivity(){
        if(m_Activity != null)
        {
            m_Activity.finish();
            m_Activity =null;
        }
    }

    /**
     * 0 means success and 1 failure; any other code is ignored, as is every reply that arrives
     * while no Activity is stored.
     */
    public static void OnRecvLogin(int iReturn){
        if(m_Activity != null) {
            if(iReturn == 0)
            {
                displayMessage("登录成功");
                // Posted to the same handler after the toast message, so the toast is handled
                // while m_Activity is still set, and the Activity closes right after.
                messageHandler.post(MainActivity::CloseActivity); // after the toast, which needs m_Activity
            }
            else if(iReturn == 1) {
                displayMessage("登录失败");
            }

        }
    }
     /**
      * Returns 1 only when both fields are non-empty and at least 6 characters long; otherwise it
      * shows a toast and returns -1. The empty checks come first, and no upper length is checked.
      * For example, the name "abcde" with the password "secret1" gives -1 and the length toast.
      */
     public static int  CheckNamePwdValid(Context context ,String strUserName,String Pwd)
        {
            int ret = -1 ;

            if("".equals(strUserName)){
                Toast.makeText(context, "请输入账户名", Toast.LENGTH_SHORT).show();

            }
            else if("".equals(Pwd)){
                Toast.makeText(context, "请输入账密码", Toast.LENGTH_SHORT).show();
            }else if(strUserName.length() >= 6 && Pwd.length() >= 6){
                ret = 1;
            }else{
                Toast.makeText(context, "请输入6-20位帐号密码", Toast.LENGTH_SHORT).show();
            }
            return ret;
    }


    /**
     * The "" + prefix turns a null id into the text "null" instead of throwing. The UUID takes the
     * ANDROID_ID hash as its high 64 bits, and the device id hash shifted into the top 32 bits
     * ORed with the SIM serial hash as its low 64 bits.
     */
    void GetUUID() {
        final TelephonyManager tm = (TelephonyManager) getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);//获取手机信息

        final String tmDevice = "" + tm.getDeviceId();//获取设备id
        final String tmSerial = "" + tm.getSimSerialNumber();//获取SIM卡序列号
        final String androidId = "" + android.provider.Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);

        UUID deviceUuid = new UUID(androidId.hashCode(), (
                (long) (tmDevice.hashCode()) << 32) | tmSerial.hashCode());
        UUID = deviceUuid.toString();
    }
    /**
     * Returns false when the package manager reports the name as not found, after printing the
     * stack trace.
     */
    private boolean isPkgInstalled(String pkgName) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = getPackageManager().getPackageInfo(pkgName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            packageInfo = null;
        }
        return packageInfo != null;
    }



}
