/*
 * Declares the game-plugin service contract: initialization, login and logout, payments and
 * payment queries, bundle and gift lookups, subscriptions and VIP, and synchronous accessors for
 * app id, login state and session. Most asynchronous results arrive through
 * GamePluginCallback.onResult, which delivers the return code and the typed payload together.
 * UniPay and UniPayAsyn differ: they report only an int code through
 * MiscCallbackListener.OnPayProcessListener. Many methods also return an int directly, and that
 * value is separate from the code later passed to the callback. Several entries come in families
 * that share a callback type and differ only in their extra arguments, such as Init and ClientInit
 * (channel id), or Login, ClientLogin, ClientLogin4HiGame and LoginEx (an extra Bundle).
 */
package com.elrotec.plugable.api;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.elrotec.framework.foundation.ExposedService;
import com.elrotec.plugable.api.game.callback.GamePluginCallback;
import com.elrotec.plugable.api.game.callback.MiscCallbackListener;
import com.elrotec.plugable.api.game.model.AppInfo;
import com.elrotec.plugable.api.game.model.BundleInfo;
import com.elrotec.plugable.api.game.model.BundleList;
import com.elrotec.plugable.api.game.model.BuyInfo;
import com.elrotec.plugable.api.game.model.GiftList;
import com.elrotec.plugable.api.game.model.LoginInfo;
import com.elrotec.plugable.api.game.model.LoginStatus;
import com.elrotec.plugable.api.game.model.MyBundleInfo;
import com.elrotec.plugable.api.game.model.MyBundleList;
import com.elrotec.plugable.api.game.model.MyGiftInfo;
import com.elrotec.plugable.api.game.model.MyGiftList;
import com.elrotec.plugable.api.game.model.PayResult;
import com.elrotec.plugable.api.game.model.PayResultInfo;
import com.elrotec.plugable.api.game.model.Payment;
import com.elrotec.plugable.api.game.model.PaymentState;
import com.elrotec.plugable.api.game.model.QueryPayment;
import com.elrotec.plugable.api.game.model.SkuDetail;
import com.elrotec.plugable.api.game.model.UserProfile;

import java.util.List;

/**
 * Binds this interface to the service name GamePluginService. The impl value is a plain string
 * naming the implementing class, so the compiler does not check it, and any rename or move of that
 * class must be copied here by hand.
 */
@ExposedService(name = "GamePluginService", impl = "com.sdk.plugable.game.GamePluginServiceStatus")
public interface IServiceGamePlugin {
	// 防沉迷初始化
		public void ClientInit( int app_id, final AppInfo appinfo, String channel_id, final GamePluginCallback<Integer> callback);
		// 防沉迷登录
		public void ClientLogin(  Context context, final GamePluginCallback<Bundle> callback);
		// 防沉迷登录
		public void ClientLogin4HiGame(   Context context,final Bundle pdata,final GamePluginCallback<Bundle> callback);
		// 游戏资源控制
		public void gameResumeOrExit( final Context context, final GamePluginCallback<Integer> resumeCallback, final GamePluginCallback<Integer> exitCallback);
	
		// 渠道信息
		public void getChannelInfo(final Context context, final Bundle billdata);
		
		// 调试模式设置
		public void SetDebugMode(  final Context context,boolean IsOfficial, int identify, int plat_type);
		
		// 防沉迷初始化
		public void Init( int app_id, final AppInfo appinfo, final GamePluginCallback<Integer> callback);
		// 初始化
		public int init( Activity activity, final AppInfo appinfo, final GamePluginCallback<Integer> callback);
		// 防沉迷登录
		public void Login(  Context context, final GamePluginCallback<Bundle> callback);
		// 防沉迷登录
		public void LoginEx(  final Context context, Bundle loginParams,final GamePluginCallback<Bundle> callback);
		// 支付
		public int UniPay(  final BuyInfo buyinfo,  Context context, final MiscCallbackListener.OnPayProcessListener listener);
		// 支付异步
		public int UniPayAsyn(  final BuyInfo buyinfo,  Context context, final MiscCallbackListener.OnPayProcessListener listener);
		// 支付
		public int UniPayExt(  final Payment payment,  final Context context, final GamePluginCallback<PayResult> callback);
		// 查询
		public int queryPayment( final QueryPayment query, final Context context, final GamePluginCallback<PaymentState> callback);
		// 注销(logout)
		public void Logout(  int identify, Context context);
	
		// 登录服务
		public void LoginService(  final Context context, final GamePluginCallback<LoginInfo> callback);
		// user setting
		public int enterUserSetting(  Context context);
	
		// 销毁
		public void destroy();

		// 查询订阅
		public void querySubscription( Context context,Bundle param,  GamePluginCallback<Bundle> callback);
	
		// 查询资源包列表
		public int getBundleInfo( Context context,  GamePluginCallback<BundleList<BundleInfo>> callback);
	
		// 查询礼包列表
		public int getGiftList( Context context,int res_id,String game_key,int request_mode,int cnt,  GamePluginCallback<GiftList<Bundle>> callback);
	

		// 查询玩家积分列表
		public int getMyBundle( Context context,final int cnt, GamePluginCallback<MyBundleList<MyBundleInfo>> callback);
	
		// 查询玩家礼包列表
		public int getMyGift( Context context,final int cnt, GamePluginCallback<MyGiftList<MyGiftInfo>> callback);
	
		// 查询用户资料
		public int getProfile(  Context context, GamePluginCallback<Bundle> callback);
	

		// 领取礼包
		public int getGift( Context context,final String rid, String pkgName,GamePluginCallback<String> callback);
	

		// 校验应用登录信息
		public int validApp( Context context,         String openid,
		                        String openkey,
		                        String pf,
		                        GamePluginCallback<Integer> callback);
	
		// 资源包充值
		   public int subscribeBundle( Context context,       String rid,
		                               String bid,
		                               GamePluginCallback<Integer> callback);


		// 礼包充值
		public int subscribePkg( Context context,final Bundle loginParams, GamePluginCallback<Bundle> callback);


		// 积分充值
		public int subscribe(  Context context,final Bundle loginParams, GamePluginCallback<Bundle> callback);


		// 查询玩家礼包列表
		public int getMyGifts( Context context,int request_mode,int cnt, GamePluginCallback<GiftList<Bundle>> callback);
	

		// 购买vip
		public int subVIP( Context context, GamePluginCallback<Integer> callback);
	

		// 取消会员续费
		   public int unSubVIP( Context context, GamePluginCallback<Integer> callback);

		// Set callback for profile update
		public void setProfileUpdateListener(final GamePluginCallback<UserProfile> listener);

		/**
		 * 获取当前的对外部分接口使用的appid()
		 * 
		 * @return appid
		 */
		public int getAppId();

		/**
		 * 返回当前是否已登录
		 * 
		 * @return true--已登录,false--未登录
		 */
		public boolean isLogined();

		/**
		 * 获取用户登陆的openid
		 * 
		 * @return null---登陆用openid无效或者没有登陆过，不为null--登陆用openid
		 */
		public String getLoginUin();

		/**
		 * 获取用户登陆的openkey
		 * 
		 * @return null---登陆态无效或者没有登陆过，不为null--登陆用openkey
		 */
		public String getSessionId();

		/**
		 * 获取应用申请到的AppName
		 * 
		 * @return Appname
		 */
		public String getAppName();

		
		/**
		 * Returns login state at once as a LoginStatus model, unlike LoginService, which delivers
		 * a LoginInfo later through its callback. isLogined, getLoginUin and getSessionId each
		 * expose one related value.
		 */
		public LoginStatus getLoginStatus();
		


		/**
		 * Orientation is a bare int, and the method has no return value or callback, so nothing
		 * here reports whether a given value was accepted.
		 */
		public void setScreenOrientation(int screenOrientation);

		/**
		 * 支付结果查询
		 * 
		 * @param billno
		 *            支付订单号
		 * @param context
		 * @param callback
		 *            返回支付结果信息
		 */
		public void SearchPayResultInfo(final String billno, final Context context, final GamePluginCallback<PayResultInfo> callback);
	
		/**
		 * 游戏暂停
		 * 
		 * 
		 * @param callback
		 *            游戏暂停的CALLBACK
		 */
		public void pause( GamePluginCallback<Integer> callback);
	
		/**
		 * Reports only a Boolean for the given order id through the callback, whereas
		 * SearchPayResultInfo delivers the full PayResultInfo for a bill number.
		 */
		public void checkPaySuccess(String orderid, Context context, GamePluginCallback<Boolean> callback);
		 
		 /**
		  * Has two result channels: the int returned at once, and the returnCode plus SkuDetail
		  * list passed later to onResult. Callers must read each one separately.
		  */
		 public int getSkuDetails(  Context context, final GamePluginCallback<List<SkuDetail>> callback);
		
}
