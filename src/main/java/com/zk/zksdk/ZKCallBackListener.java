/*
 * Callbacks fired for consume, login, register and charge results.
 */
package com.zk.zksdk;

public interface ZKCallBackListener {

    void OnConsume(int ret,int param1);
    void onLogin(int ret);

    void onRegister(int ret);

    void  OnSyncCharge(String strID ,int param, boolean bSuccess );

}
