/*
 * Builds the game activity under Robolectric, starts the SDK on it and then opens the login screen
 * itself, because Robolectric only records the intent the SDK starts. Each second it runs the main
 * looper so that work the SDK posted there can reach the printing listener before the connection
 * state is shown. zksdk.host and zksdk.port are read only for printing and show as null when
 * unset.
 */
package com.zk.zksdk;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.zk.jni.ZKSDKJni;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Plays the Unity game's part on the Android host: creates the game's activity, registers a listener
 * that prints each callback, starts the SDK, then prints for a few seconds whether it is connected.
 * Started by the README's start command, not by the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityExample {
    @Test
    public void playTheGame() throws InterruptedException {
        // Robolectric captures Log calls; this sends them to the console so SDK logging appears
        // between the callback lines.
        ShadowLog.stream = System.out;
        ZKUnityActivity game = Robolectric.buildActivity(ZKUnityActivity.class).setup().get();
        ZKSDK.SetListenerCB(new ZKCallBackListener() {
            public void OnConsume(int ret, int param1) { System.out.println("callback OnConsume " + ret + " " + param1); }
            public void onLogin(int ret) { System.out.println("callback onLogin " + ret); }
            public void onRegister(int ret) { System.out.println("callback onRegister " + ret); }
            public void OnSyncCharge(String strID, int param, boolean bSuccess) {
                System.out.println("callback OnSyncCharge " + strID + " " + param + " " + bSuccess);
            }
        });
        ZKSDK.StartZKSDK(game);
        // The intent is only recorded, not launched, so it is taken from the game activity and
        // built into MainActivity below.
        Intent started = shadowOf(game).getNextStartedActivity();
        System.out.println("SDK opened " + started.getComponent().getClassName());
        Robolectric.buildActivity(MainActivity.class, started).setup();
        for (int second = 1; second <= 5; second++) {
            Thread.sleep(1000);
            // Without idling, tasks posted to the main thread during the sleep would never run and
            // no callback would print.
            shadowOf(Looper.getMainLooper()).idle();
            // CInterfaceIsConnected answers 1 while the socket is up.
            System.out.println("after " + second + " s: connected to " + System.getProperty("zksdk.host") + ":"
                    + System.getProperty("zksdk.port") + " = " + (ZKSDKJni.CInterfaceIsConnected() == 1));
        }
    }
}
