/*
 * Bridges Java and the native ZKSDKJni library. The native side calls the static Recv methods when
 * server replies arrive, and they pass each result on to the registered ZKCallBack listener and to
 * the UI classes. The native methods are the outbound half: socket setup, connecting, plain and
 * encrypted sending, and the login, register, consume and order requests.
 */
package com.zk.jni;

import com.zk.zksdk.AliPay;
import com.zk.zksdk.MainActivity;
import com.zk.zksdk.ZKCallBack;
import com.zk.zksdk.ZKRegisterActivity;

public class ZKSDKJni {


    static {
        // Runs once when the class is first loaded, so every native method below resolves against
        // this library.
        System.loadLibrary("ZKSDKJni");
    }


    public static void OnPing1(int iReturn){
        System.out.println("Add Result " + iReturn);
    }

    public static void RecvPing(int iReturn, int return2){
        if(iReturn == 1){
            System.out.println("OnPing Succeed");
        }
        else{
            System.out.println("OnPing Failed");
        }
    }

    /**
     * The listener is told first, then the register screen; both run on whichever thread the
     * native side calls from.
     */
    static void RecvRegister(int iRegInfo){
        if(ZKCallBack.m_callBackListener != null) ZKCallBack.m_callBackListener.onRegister(iRegInfo);
        ZKRegisterActivity.OnRecvRegister(iRegInfo);
    }

    static void RecvLogin(int iLoginInfo){
        if(ZKCallBack.m_callBackListener != null) ZKCallBack.m_callBackListener.onLogin(iLoginInfo);
        MainActivity.OnRecvLogin(iLoginInfo);
    }

    /**
     * The server's order string goes straight to AliPay together with the Activity that AliPay
     * stored when the payment started; i is ignored.
     */
    static void RecvAliOrder(String orderInfo,int i){
        AliPay.AliPayV2(orderInfo,AliPay.m_Activity);
    }
    public static void RecvAliOrderResult(String result ,int i)
    {

    }

    public static void RecvConsume(String result,int i)
    {
        // Always reports 0 as the result and passes only i on; the result string is unused.
        if (ZKCallBack.m_callBackListener!=null) ZKCallBack.m_callBackListener.OnConsume(0,i);
    }

    //socket
    public static native void CInterfaceSocketInit();
    public static native void CInterfaceSocketFree();
    public static native int CInterfaceIsClosed();
    public static native int CInterfaceIsConnected();//是否连接已连接
    public static native void CInterfaceConnect(String host ,int port);
    public static native void CInterfaceConnectEx(String host, int port, String backupHost, int backupPort);
    public static native void CInterfaceSetLoginServerInfo(String host ,int port);
    public static native void CInterfaceSetGateServerInfo(String host ,int port);

    public static native void CInterfaceClose();

    public static native int CInterfaceRecvMsg();
    public static native int CInterfaceSendMsg(String szMessage , int iLength);
    public static native int CInterfaceSendEncryptMsg(String szMessage, int iLength);
    public static native void CInterfaceSetSessionKey(long sessionKey);


    public static native void Native();


    public static native int Add(int a, int b);

    public static native int SendPingMsg();
    public static native void SendLoginMsg(String szUserName,String szPassword);
    public static native void SendRegisterMsg(String szUserName,String szPassword);

    public static native void SendConsumerMsg(String msg);

    public static native void SendReqOrderMsg(String msg);
}
