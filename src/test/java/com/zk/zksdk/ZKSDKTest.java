/*
 * Tests ZKSDK entry points that need no server. Each test builds ZKUnityActivity under Robolectric
 * and registers a fresh RecordingListener. It then calls one SDK function and checks the started
 * intent, the callbacks heard, the latest toast, or what the ad and analytics classes logged.
 * Those classes log each call under their own class name, so logs(tag) turns a library's calls
 * into one comparable string. RecordingListener and await are also used by ZKNetTest.
 */
package com.zk.zksdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.zk.jni.ZKSDKJni;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ZKSDKTest {

    /** What the game's listener hears, one line a callback. */
    static class RecordingListener implements ZKCallBackListener {
        /**
         * Synchronized because callbacks can be added from other threads while a test reads it;
         * comparing with List.of checks order as well as content.
         */
        final List<String> heard = Collections.synchronizedList(new ArrayList<>());
        public void OnConsume(int ret, int param1) { heard.add("OnConsume " + ret + " " + param1); }
        public void onLogin(int ret) { heard.add("onLogin " + ret); }
        public void onRegister(int ret) { heard.add("onRegister " + ret); }
        public void OnSyncCharge(String strID, int param, boolean bSuccess) { heard.add("OnSyncCharge " + strID + " " + param + " " + bSuccess); }
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls every 50 ms; each pass first runs tasks posted to the main looper, since under
        // Robolectric they run only when the test idles it.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
        }
        // Reached after ten seconds without success; the message does not say which condition
        // failed.
        throw new AssertionError("timed out");
    }

    static String logs(String tag) {
        // Robolectric keeps log entries per tag in call order and clears them between tests; no
        // entries give an empty string.
        return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.joining("\n"));
    }

    final RecordingListener listener = new RecordingListener();
    ZKUnityActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(ZKUnityActivity.class).setup().get();
        ZKSDK.SetListenerCB(listener);
    }

    @Test
    public void unityActivityOpensLoginScreenWithName() {
        // The argument reaches the login screen as the "name" extra.
        activity.StartActivity0("hero");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("hero", started.getStringExtra("name"));
    }

    @Test
    public void listenerHearsCallbacks() {
        // Called directly as if answers had arrived; a ping reaches no listener method, so only
        // the consume is heard, its 3 as param1 and ret 0.
        ZKSDKJni.RecvConsume("gem", 3);
        ZKSDKJni.RecvPing(1, 0);
        assertEquals(List.of("OnConsume 0 3"), listener.heard);
    }

    @Test
    public void aliPayWithOrderIsUnpaidUnlessPaid() throws Exception {
        // PayTask copies out_trade_no T7 into its result, and OnSyncCharge reports T7, 0 and false
        // for the unpaid status.
        ZKSDK.StartAliPayWithOrder("app_id=1&out_trade_no=T7&total_amount=1.00", activity);
        await(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(List.of("OnSyncCharge T7 0 false"), listener.heard);

        // paid is static, so finally resets it for later tests even if the await times out.
        PayTask.setPaid(true);
        try {
            ZKSDK.StartAliPayWithOrder("app_id=1&out_trade_no=T8", activity);
            await(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            PayTask.setPaid(false);
        }
        // Index 1, because the unpaid T7 callback from the first call is still first.
        assertEquals("OnSyncCharge T8 0 true", listener.heard.get(1));
    }

    @Test
    public void wxPaySendsPayReq() throws Exception {
        // The SDK hands a PayReq only to an installed WeChat app, so here the game's IWXAPI takes it.
        List<Object> sent = Collections.synchronizedList(new ArrayList<>());
        // The handler returns a boolean for every method: true after recording a sendReq argument,
        // false otherwise; a method with a non-boolean, non-void result would throw
        // ClassCastException.
        WXPay.api = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[] {IWXAPI.class},
                (proxy, method, args) -> method.getName().equals("sendReq") && sent.add(args[0]));
        // Keys map to PayReq fields: appid, partnerid, prepayid, noncestr, timestamp, package and
        // sign become appId, partnerId, prepayId, nonceStr, timeStamp, packageValue and sign, as
        // the joined string checks.
        ZKSDK.StartWXPay("{\"appid\":\"wx1\",\"partnerid\":\"p2\",\"prepayid\":\"pp3\",\"noncestr\":\"n4\","
                + "\"timestamp\":\"5\",\"package\":\"Sign=WXPay\",\"sign\":\"s6\"}", activity);
        await(() -> !sent.isEmpty());
        PayReq req = (PayReq) sent.get(0);
        assertEquals("wx1 p2 pp3 n4 5 Sign=WXPay s6", String.join(" ", req.appId, req.partnerId, req.prepayId,
                req.nonceStr, req.timeStamp, req.packageValue, req.sign));
    }

    @Test
    public void wxLoginSendsAuthRequest() {
        ZKSDK.WXLogin("wxappid", activity);
        // The request shows up as an intent for the com.tencent.mm package; SendAuth.Req's Bundle
        // constructor reads the scope back from its extras.
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.tencent.mm", sent.getComponent().getPackageName());
        assertEquals("snsapi_userinfo", new SendAuth.Req(sent.getExtras()).scope);
    }

    @Test
    public void byteDanceAdsParseTheirInfo() {
        // Two fields are too few: nothing reaches TTAdSdk, so its log stays empty.
        ZKSDK.InitByteDanceAds("5001&Heroes", activity);
        assertEquals("", logs("TTAdSdk"));
        ZKSDK.InitByteDanceAds("5001&Heroes&0&true&extra", activity);
        String init = logs("TTAdSdk");
        // Five fields are enough; the logged config must begin with appId, useTextureView and
        // appName in that order.
        assertTrue(init, init.startsWith("init appId=5001 useTextureView=false appName=Heroes"));
        assertTrue(init, init.contains("allowShowNotify=false") && init.contains("debug=true"));
        assertTrue(init, init.contains("directDownloadNetworkType=[4, 3]"));

        ZKSDK.NativeExpressCreateAD("300&200", activity);
        // Size needs two "&" fields; with one, indexing throws before anything is checked.
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> ZKSDK.NativeExpressCreateAD("300", activity));
        ZKSDK.LoadNativeExpressAds("slot&1.5", activity);
        // The second field must parse as a number, so "wide" throws.
        assertThrows(NumberFormatException.class, () -> ZKSDK.LoadNativeExpressAds("slot&wide&2", activity));
        ZKSDK.LoadInteractionExpressNannerAd("slot", activity);
        // A lone slot is enough, but extra fields are parsed as numbers, so "high" throws.
        assertThrows(NumberFormatException.class, () -> ZKSDK.LoadInteractionExpressNannerAd("slot&1&high", activity));
    }

    @Test
    public void toutiaoReportsEvents() {
        ZKSDK.toutiao_Init("164", "Heroes", "taptap", activity);
        ZKSDK.toutiao_Register("wechat");
        ZKSDK.toutiao_Purchase("gem", "60 gems", "g60", "AliPay", "600");
        ZKSDK.toutiao_OnResume(activity);
        ZKSDK.toutiao_OnPause(activity);
        // Init also turns debug on; onResume and onPause get the activity itself, whose toString
        // appears in the log.
        assertEquals("init appName=Heroes channel=taptap aid=164\nsetDebug true\nonResume " + activity
                + "\nonPause " + activity, logs("TeaAgent"));
        // toutiao_Purchase always logs count 1 and currency CNY, and the amount string "600"
        // becomes the int 600.
        assertEquals("register wechat true\npurchase gem 60 gems g60 1 AliPay CNY true 600", logs("EventUtils"));
        // aid is parsed as an int, so "abc" throws.
        assertThrows(NumberFormatException.class, () -> ZKSDK.toutiao_Init("abc", "Heroes", "taptap", activity));
    }

    @Test
    public void appLogReportsEvents() {
        ZKSDK.TTADS_Init(activity, "1777", "taptap", "1", "2");
        ZKSDK.TTADS_SetUserID(activity, "u42");
        // Later keys win (vip=4 over vip=3); "a=b=c" and "empty=" are left out; HashMap order puts
        // guild first in the logged map.
        ZKSDK.TTADS_CustomMsg(activity, "vip=3&a=b=c&empty=&vip=4&guild=red");
        assertEquals("setEnableLog true\ninit aid=1777 channel=taptap uriConfig=0 enablePlay=false\n"
                + "setUserUniqueID u42\nsetHeaderInfo {guild=red, vip=4}", logs("AppLog"));

        ZKSDK.TTADS_Register(activity, "phone");
        ZKSDK.TTADS_Purchase(activity, "gem", "60 gems", "g60", "2", "AliPay", "600");
        ZKSDK.TTADS_CreateGameRolee(activity, "knight");
        ZKSDK.TTADS_UpdateLevel(activity, "12");
        // Unlike toutiao_Purchase, the count comes from the "2" argument and the currency is ¥.
        assertEquals("register phone true\npurchase gem 60 gems g60 2 AliPay ¥ true 600\ncreateGameRole knight\n"
                + "updateLevel 12", logs("GameReportHelper"));
        // The amount must be an integer string, so "6.00" throws.
        assertThrows(NumberFormatException.class, () -> ZKSDK.TTADS_Purchase(activity, "gem", "g", "g", "1", "AliPay", "6.00"));
    }

    @Test
    public void umengInitReadsDeviceInfo() {
        // Fixes ANDROID_ID so the logged device id can be matched.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        ZKSDK.UMengInit(activity, "umkey", "secret", "taptap");
        assertEquals("init umkey taptap 1 secret", logs("UMU3DCommonSDK"));
        assertTrue(logs(MainActivity.ZKSDKTAG).contains(" deviceID a1b2c3 getMac 02:00:00:00:00:00"));
        // With a null context getTestDeviceInfo gives a two-element array of nulls instead of
        // throwing.
        assertArrayEquals(new String[2], ZKSDK.getTestDeviceInfo(null));
    }
}
