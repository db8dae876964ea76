/*
 * Static entry points that hand calls on to payment, WeChat login, ad and analytics libraries, so
 * callers need no direct reference to those libraries. Most methods forward their arguments. Many
 * take one string with fields joined by "&", split it, parse the numeric fields and then pass them
 * on. No state is kept here. Start-up goes through StartZKSDK, and SetListenerCB hands the result
 * listener to ZKCallBack. The ad, analytics and Umeng init methods configure their libraries
 * before those libraries' event methods are used.
 */
package com.zk.zksdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.InitConfig;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.hc.Heroes.wxapi.WXEntryActivity;
import com.ss.android.common.applog.TeaAgent;
import com.ss.android.common.applog.TeaConfigBuilder;
import com.ss.android.common.lib.EventUtils;
import com.umeng.commonsdk.UMU3DCommonSDK;
import com.umeng.commonsdk.statistics.common.DeviceConfig;

import java.util.HashMap;

public class ZKSDK {

	/**
	 * The network thread is started before MainActivity is launched. The intent carries no
	 * FLAG_ACTIVITY_NEW_TASK, so the context passed in is expected to be an Activity.
	 */
	public static void StartZKSDK(Context activity){

		MainActivity.StartZKNetThread();

		Intent myIntent = new Intent(activity , MainActivity.class);//新建一个Intent对象
		activity.startActivity(myIntent);
	}

	public static void SetListenerCB(ZKCallBackListener cb){
		// The listener is stored by ZKCallBack, not here, so a later call replaces it there.
		ZKCallBack.SetListenerCB(cb);
	}


	/**
	 * 支付宝支付
	 * @param curActivity 当前的activity，也就是调用的地方
	 * @param appID ，本游戏的唯一标识
	 * @param userID，用户ID
	 * @param itemID，商品ID
	 * @param itemName，商品名称
	 * @param money，真实的金额
	 * @param subject，订单主题
	 * @param payType，支付类型
	 * @param customData，自定义数据
	 */
	public static void StartAliPay(Activity curActivity,
								   String appID,
								   String userID ,
								   int itemID,
								   String itemName ,
								   float money,
								   String subject,
								   int payType,
								   String customData){
		// The arguments go to AliPay.StartPay unchanged and in the same order.
		AliPay.StartPay(curActivity,    appID,    userID ,   itemID,    itemName ,    money,    subject,payType,    customData);
	}

	/**
	 * 微信支付
	 */
	public static void StartWXPay(Activity curActivity,
								  String appID,
								  String userID ,
								  int itemID,
								  String itemName ,
								  float money,
								  String subject,
								  int payType,
								  String customData){

	}
	/**
	 *
	 * @param orderInfo 从服务器订单请求获取的数据
	 * @param activity
	 */
	public static void StartAliPayWithOrder(String orderInfo ,Activity activity){
		// orderInfo is the order data already fetched from the server, passed on as is.
		AliPay.AliPayV2(orderInfo,activity);
	}

	public static void StartWXPay(String orderInfo ,Activity activity){
		// WXPay.StartPay takes the activity first, so the two arguments are swapped here.
		WXPay.StartPay(activity , orderInfo);
	}

	public static void WXLogin(String appid,Activity activity){
		WXEntryActivity.WXLogin(appid,activity);
	}

	public static void InitByteDanceAds(String info,Context activity){
		// Expects "appid&appName&notify&debug". Fields past the fourth are ignored, and with fewer
		// than four the SDK is not initialised at all.
		String[] strs = info.split("&");
		int iLength = strs.length;
		Log.i(MainActivity.ZKSDKTAG,"InitByteDanceAds info " + info + " count " + iLength);
		if(iLength >= 4){

			String appid = strs[0];
			String appName = strs[1];
			// Only the exact string "0" disables a flag. For example "1", "true" or "" each turn
			// it on.
			boolean bShowNotify = !"0".equals(strs[2]);
			boolean bDebug = !"0".equals(strs[3]);

			Log.i(MainActivity.ZKSDKTAG,"InitByteDanceAds info " + info);
			TTAdSdk.init(activity,
					new TTAdConfig.Builder()
							.appId(appid)//穿山甲提供的应用id
							.useTextureView(false)//使用TextureView控件播放视频,默认为SurfaceView,当有SurfaceView冲突的场景，可以使用TextureView
							.appName(appName)
							.titleBarTheme(1)//横幅样式
							.allowShowNotify(bShowNotify) //是否允许sdk展示通知栏提示
							.allowShowPageWhenScreenLock(true) //是否在锁屏场景支持展示广告落地页
							.debug(bDebug) //测试阶段打开，可以通过日志排查问题
							.directDownloadNetworkType(4, 3)
							.supportMultiProcess(false)
							.build());
		}else
		{
			Log.e(MainActivity.ZKSDKTAG,"InitByteDanceAds param error ");
		}
	}


	public static void NativeExpressCreateAD(String info ,Context context){

		// Expects "width&height" as integers. For example "640&320" gives 640 and 320. A string
		// without "&" throws ArrayIndexOutOfBoundsException, and a non-numeric part throws
		// NumberFormatException. The parsed values are only logged.
		String[] strs = info.split("&");
		String width = strs[0];
		String height = strs[1];

		int iWidth = Integer.parseInt(width);
		int iHeight = Integer.parseInt(height);

		Log.i(MainActivity.ZKSDKTAG,"NativeExpressCreateAD info iWidth " + info + " height " + iHeight);

	}

	public static void CloseExpressCreateAD(Context context){
	}

	public static void LoadNativeExpressAds(String info ,Context context){

		String[] strs = info.split("&");
		// Expects "slotID&width&height" with decimal sizes, for example "slot1&600.5&300". With
		// fewer than three fields nothing happens at all.
		if(strs.length >= 3) {
			String slotID = strs[0];
			String width = strs[1];
			String height = strs[2];

			float iWidth = Float.parseFloat(width);
			float iHeight = Float.parseFloat(height);

			Log.i(MainActivity.ZKSDKTAG,"LoadNativeExpressAds info iWidth " + info + " height " + iHeight);

		}
	}

	public static void LoadInteractionExpressNannerAd(String info ,Context context){
		String[] strs = info.split("&");
		int iLength = strs.length;
		Log.i(MainActivity.ZKSDKTAG,"LoadInteractionExpressNannerAd info " + info + " count " + iLength);
		// Same "slotID&width&height" layout as LoadNativeExpressAds. Fields past the third are
		// ignored.
		if(iLength >= 3) {
			String slotID = strs[0];

			String width = strs[1];
			String height = strs[2];

			float iWidth = Float.parseFloat(width);
			float iHeight = Float.parseFloat(height);
		}
	}

	public static void ShowNativeExpressAds(Object ads,Context context){
		Log.i(MainActivity.ZKSDKTAG,"ShowNativeExpressAds");

		Log.i(MainActivity.ZKSDKTAG,"ShowNativeExpressAds 1");

	}

	public static void DestroyNativeExpressAds(){
	}


	//**************************Toutiao  Sdk For Tach ***************
	public static void toutiao_Init(String appid , String appname ,String channelID,Activity activity){

		// appid must be a decimal integer, or parseInt throws before TeaAgent is initialised.
		// Debug output is switched on for every call.
		int id = Integer.parseInt(appid);
		TeaAgent.init(TeaConfigBuilder.create(activity).setAppName(appname).setChannel(channelID).setAid(id).createTeaConfig());
		TeaAgent.setDebug(true);
		Log.i(MainActivity.ZKSDKTAG,"toutiao_Init " + appid + " " + appname + " " + channelID);
	}

	public static void toutiao_Register(String method){
		EventUtils.setRegister(method , true);
		Log.i(MainActivity.ZKSDKTAG,"toutiao_Register " + method );
	}

	public static void toutiao_Purchase(String content_type , String content_name , String content_id , String payment_channel,String currency_amount ){
		//content_type	String	必填内容,例如玩具,衣服等
		//content_name	String	必填商品名称
		// content_id	String	必填商品ID
		//quantity	int	非必填	1	购买的数量
		//payment_channel	String	必填	AliPay,WeChatPay	支付方式
		//				currency	String	必填值应该传ISO标准货币代码,例如CNY,USD等	CNY	货币
		//				is_success	bool	必填数组中商品是否购买成功	TRUE	true/false
		//				currency_amount	int	必填数组中商品总额，单位为分	18800	交易总金额

		EventUtils.setPurchase(content_type , content_name , content_id , 1 , payment_channel , "CNY" , true ,  Integer.parseInt(currency_amount));
		Log.i(MainActivity.ZKSDKTAG,"toutiao_Purchase");
	}

	public static void toutiao_OnResume(Activity activity){
		// Meant to be called from the host activity's onResume, paired with toutiao_OnPause in
		// onPause.
		TeaAgent.onResume(activity);
		Log.i(MainActivity.ZKSDKTAG,"toutiao_OnResume");
	}

	public static void toutiao_OnPause(Activity activity){
		TeaAgent.onPause(activity);
		Log.i(MainActivity.ZKSDKTAG,"toutiao_OnPause");
	}


	public static void TTADS_Init(Activity activity,String appid, String channelID,String EnableLog,String EnableSession){
		InitConfig config = new InitConfig(appid, channelID);
		config.setUriConfig(0);

		// Only the value 1 enables logging. Any other integer disables it, and a non-numeric
		// string throws NumberFormatException.
		if(Integer.parseInt(EnableLog) == 1){
			AppLog.setEnableLog(true);
		}else{
			AppLog.setEnableLog(false);
		}
		if(Integer.parseInt(EnableSession) == 1)
		{
			Log.i(MainActivity.ZKSDKTAG,"TTADS_Init :setEnablePlay true");
			config.setEnablePlay(true);
		}else
		{
			config.setEnablePlay(false);
			Log.i(MainActivity.ZKSDKTAG,"TTADS_Init :setEnablePlay false");
		}
		// All config flags must be set before AppLog.init, which receives the finished config.
		AppLog.init(activity, config);
		Log.i(MainActivity.ZKSDKTAG,"TTADS_Init " + appid );
	}

	public static void TTADS_Register(Activity activity,String registerPlatform){
		GameReportHelper.onEventRegister(registerPlatform, true);
		Log.i(MainActivity.ZKSDKTAG,"TTADS_Register Platform " + registerPlatform );
	}

	public static void TTADS_Purchase(Activity activity,String Type, String name, String ID,String count, String payWay,String money){
		int iCount = Integer.parseInt(count);
		int iMoney = Integer.parseInt(money);
		// Count and money must be integer strings. The currency is passed as "¥" and success is
		// fixed at true.
		GameReportHelper.onEventPurchase(Type, name, ID ,iCount, payWay , "¥", true,  iMoney);
		Log.i(MainActivity.ZKSDKTAG,"TTADS_Purchase" + name);
	}

	public static void TTADS_CreateGameRolee(Activity activity,String name){
		GameReportHelper.onEventCreateGameRole(name);
		Log.i(MainActivity.ZKSDKTAG,"TTADS_CreateGameRolee " + name);
	}

	public static void TTADS_UpdateLevel(Activity activity,String level){
		// level must parse as an int. For example "12" reports 12.
		GameReportHelper.onEventUpdateLevel( Integer.parseInt(level));
		Log.i(MainActivity.ZKSDKTAG,"TTADS_UpdateLevel " + level);
	}

	public static void TTADS_SetUserID(Activity activity,String id){
		AppLog.setUserUniqueID(id);
		Log.i(MainActivity.ZKSDKTAG,"TTADS_SetUserID " + id);
	}

	public static void TTADS_CustomMsg(Activity activity,String infos){
		HashMap<String, Object> headerMap  = new HashMap<String, Object>();

		// Parses "key=value" pairs joined by "&", and all values are stored as strings. For
		// example "a=1&b=2" gives {a:"1", b:"2"}. Pairs such as "c", "k=" or "d=e=f" do not split
		// into exactly two parts and are skipped. A repeated key keeps its last value.
		String[] strs = infos.split("&");
		for(int i = 0 ; i < strs.length ; i++){
			String[] stringsInfo = strs[i].split("=");
			if(stringsInfo.length == 2){
				headerMap.put(stringsInfo[0], stringsInfo[1]);
			}
		}
		AppLog.setHeaderInfo(headerMap);
		Log.i(MainActivity.ZKSDKTAG,"TTADS_CustomMsg" + infos);
	}

	public static String[] getTestDeviceInfo(Context context){
		// Both slots stay null if context is null or either lookup throws, since the exception is
		// swallowed. Callers must handle null entries.
		String[] deviceInfo = new String[2];
		if(context != null){
			try{
				deviceInfo[0] = DeviceConfig.getDeviceId(context);
				deviceInfo[1] = DeviceConfig.getMac(context);
				Log.i(MainActivity.ZKSDKTAG," deviceID " + deviceInfo[0] + " getMac " + deviceInfo[1]);
			}catch (Exception e){

			}
		}
		return deviceInfo;
	}

	public static void UMengInit(Activity activity,String appKey,String pushSecret,String Channel){
		Log.i(MainActivity.ZKSDKTAG,"UMengInit " + appKey);
		UMU3DCommonSDK.init(activity , appKey , Channel,1 , pushSecret);
		// Called here only for its log line. The returned array is discarded.
		getTestDeviceInfo(activity);
	}

}
