/*
 * Sends a WeChat login request: WXLogin registers the app id on a new WeChat API handle, asks for
 * the user-info scope and logs whether sendReq accepted it.
 */
package com.hc.Heroes.wxapi;

import android.app.Activity;
import android.util.Log;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zk.zksdk.MainActivity;

// WeChat opens this activity by its name with the answer to the login request.
public class WXEntryActivity extends Activity {

    public static void WXLogin(String appid, Activity activity) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, appid, false);
        api.registerApp(appid);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // WeChat returns this state string unchanged in its answer, so the reply can be matched to
        // this request.
        req.state = "zksdk_wx_login";
        Log.i(MainActivity.ZKSDKTAG, "WXLogin " + appid + " sent " + api.sendReq(req));
    }
}
