/*
 * Polls the native socket once a second with no exit: when connected it reads messages, and
 * otherwise it reconnects using a host and port from system properties plus a fixed backup.
 */
package com.zk.zksdk;

import com.zk.jni.ZKSDKJni;

class ZKNetThreadWork extends Thread{

    private  int            retryCount = 10;


    public void run() {
        boolean bConnect = true;

        while(bConnect) {
            int iStatus = ZKSDKJni.CInterfaceIsConnected();
            if(1 == iStatus) {

                ZKSDKJni.CInterfaceRecvMsg();

            } else {
                ZKSDKJni.CInterfaceConnectEx(System.getProperty("zksdk.host", "203.0.113.10"), Integer.getInteger("zksdk.port", 20000), "backup.example", 20000);
            }

            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {

            }
        }
    }
}
