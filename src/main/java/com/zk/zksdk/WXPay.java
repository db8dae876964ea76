/*
 * Starts a WeChat payment from a JSON string that carries the pay fields. StartPay reads appid and
 * creates and registers the shared IWXAPI on first use. A worker thread then parses the same JSON
 * again into a PayReq and sends it. api, WXAPP_ID and wxPayActivity are static and kept across
 * calls, so the app id from the first call serves every later one.
 */
package com.zk.zksdk;

import android.app.Activity;
import android.util.Log;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class WXPay {

	
	 public static Activity wxPayActivity =null;
	 
	 public static  IWXAPI api =null;
	 public static  String WXAPP_ID ="";
	
	 

	public static void StartPay(Activity curActivity, String strData) {
		try {
			// strData: appid, partnerid, prepayid, noncestr, timestamp, package, sign
			JSONObject responseJson = new JSONObject(strData);

			String Appid = responseJson.getString("appid");
			Log.i(MainActivity.ZKSDKTAG,"StartPay ");
			wxPayActivity =curActivity;
			// Only the first call creates the API; later calls that carry a different appid still
			// reuse it.
			if(api == null)
			{
				WXAPP_ID =Appid;
				Log.i(MainActivity.ZKSDKTAG,"registerApp WXAPI ");
				api  = WXAPIFactory.createWXAPI(wxPayActivity, Appid, false);
				api.registerApp(Appid);
				Log.i(MainActivity.ZKSDKTAG,"Create WX API ");
				api = WXAPIFactory.createWXAPI(wxPayActivity, Appid);
			}
		}
		catch(JSONException ex) {

			ex.printStackTrace();
		}


		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				Log.i(MainActivity.ZKSDKTAG,"WX Req Pay");

				try {
						// Parsed again on the worker; any missing key throws, so the request is
						// not sent and only a log entry is written.
						JSONObject  responseJson = new JSONObject(strData);
						if(responseJson != null)
						{
							PayReq request = new PayReq();
							request.appId = responseJson.getString("appid");
							request.partnerId = responseJson.getString("partnerid");
							request.prepayId= responseJson.getString("prepayid");
							request.nonceStr= responseJson.getString("noncestr");
							request.timeStamp= responseJson.getString("timestamp");
							request.packageValue= responseJson.getString("package");
							request.sign= responseJson.getString("sign");
							request.extData= "app data"; // optional
							Log.i(MainActivity.ZKSDKTAG,"WX Send Req ");
							api.sendReq(request);
						}
						
				} catch (Exception e) {
					Log.e("json parse ", "异常：" + e.getMessage());
				}

		}
		};


		Thread payThread = new Thread(payRunnable);
		payThread.start();
		
		
	}

}
