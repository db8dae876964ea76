/*
 * Registration screen. onCreate stores the Activity in m_context and wires up the register button.
 * The button checks that both passwords match and pass MainActivity's name and password rules,
 * then sends a register request through the native layer. The reply arrives through
 * ZKSDKJni.RecvRegister into OnRecvRegister, which shows a toast through the handler and, on
 * success, closes the screen.
 */
package com.zk.zksdk;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.zk.jni.ZKSDKJni;

public class ZKRegisterActivity extends Activity {
    private static final int MSG_SHOW_TOAST = 1;
    public  static Activity m_context = null;
    /**
     * Binds to the Looper of the thread that first initializes this class, and the toasts run on
     * that thread.
     */
    private static Handler messageHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == MSG_SHOW_TOAST) {
                String strMessage = (String) msg.obj;
                if (m_context != null) {
                    Toast.makeText(m_context, strMessage,
                            Toast.LENGTH_SHORT).show();
                }
            }
        }
    };
    static void displayMessage(String str){
        Message msg = new Message();  //创建消息
        msg.what = MSG_SHOW_TOAST;
        msg.obj = str;
        messageHandler.sendMessage(msg); //发送消息，在handler中的handleMessage中处理

    }




    /**
     * 0 means success and 1 an existing account; other codes are ignored, as is any reply that
     * arrives while no screen is stored.
     */
    public static void OnRecvRegister(int iReturn){

        if(m_context != null) {
            if(iReturn == 0)
            {
                displayMessage("注册成功");
                // Queued behind the toast so the toast still finds m_context before CloseActivity
                // clears it.
                messageHandler.post(ZKRegisterActivity::CloseActivity); // after the toast, which needs m_context
            }
            else if(iReturn == 1) {
                displayMessage("帐号已存在");
            }

        }

    }



    public static void CloseActivity(){
        if(m_context != null)
        {
            m_context.finish();
            m_context =null;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i(MainActivity.ZKSDKTAG,"RegisteronCreate0");
        super.onCreate(savedInstanceState);
        Log.i(MainActivity.ZKSDKTAG,"RegisteronCreate1");
        setContentView(R.layout.activity_zkregister);
        m_context =this;
        Log.i(MainActivity.ZKSDKTAG,"RegisteronCreate2");

        Button RegisterButton = findViewById(R.id.buttonRegisterMsg);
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

                    EditText userText = findViewById(R.id.editTextRegUsrName);
                    Editable strUserName = userText.getText();
                    if(strUserName.toString() =="")
                        userText.setText("aaaaaa");


                    String strUser = strUserName.toString();

                    EditText password = findViewById(R.id.editTextRegPswd);

                    String strPassword =password.getText().toString();



                    EditText cfmPassword = findViewById(R.id.editRegCfmPswd);

                    String strCfmPassword =cfmPassword.getText().toString();


                    // The match check runs first, so mismatched passwords never reach the name and
                    // length rules.
                    if(!strCfmPassword.equals(strPassword)){

                        Toast.makeText(getApplication(), "密码不匹配", Toast.LENGTH_SHORT).show();

                    }

                    else {
                        // Reuses the login rules: both fields must be non-empty and at least 6
                        // characters long, or a toast explains why nothing is sent.
                        int iRet = MainActivity.CheckNamePwdValid( m_context, strUser ,strPassword );
                        if(iRet == 1) {

                            ZKSDKJni.SendRegisterMsg(strUser, strPassword);
                        }
                    }



                }
            });

        }


    }


}
