/*
 * Singleton that binds to a store app's service and forwards token, user id, login state and login
 * requests through its AIDL interface. init must give it a Context before bindSerivce, stopService
 * or unBindSerivce run. A connection is accepted only when the package's first signing certificate
 * hashes to one of two configured values. Each bind starts a 2-second timer that reports
 * onServiceClose unless a checked connection comes first. The service proxy, listener and inited
 * flag are static, so every caller shares one connection state. Queries return "" or -1 while no
 * service is connected.
 */
package com.sdk.plugable.game.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.IBinder;
import android.os.RemoteException;

import com.huawei.higame.aidl.IStoreService;
import com.elrotec.framework.plugable.Logger;
import com.sdk.plugable.ability.storage.SDKSharePreference;
import com.sdk.plugable.game.callback.ServiceListener;
import com.sdk.plugable.game.support.AppUtils;
import com.sdk.plugable.game.support.ChannelConfig;

import java.util.Timer;
import java.util.TimerTask;

/**
 * StoreServiceHub 
 * the api for the store service
 * 
 */
public class StoreServiceHub {
	private final static String TAG = "StoreServiceHub";
	
	private static StoreServiceHub mInstance = new StoreServiceHub();
	/**
	 * singleton
	 */
	public static StoreServiceHub getInstance(){
		// The same instance is always returned; a missing init is only logged.
		if(mInstance.mContext == null){
			Logger.d(TAG, "Context is null, StoreServiceHub Not initialized!");
		}
		return mInstance;
	}
	
	private Context mContext;
	private static ServiceListener mListener;
	private static IStoreService mServiceController;
	//标记服务是否已连接并校验通过
	private static boolean mIsInited = false;
	
	private LoginListener mLoginListener;
	private static BindStoreCallBackImpl callbackImpl = new BindStoreCallBackImpl();
	/**
	 * Replaced on each bind; both the connection callback and TimerTask2 cancel it, so it reports
	 * at most once.
	 */
	private Timer twoSecendsTimer;
	
	public static void init(Context context){
		Logger.d(TAG, "StoreServiceHub -- init --");
		if(null == context){
			Logger.d(TAG, "init Context is NULL");
			return;
		}
		mInstance.mContext = context;
	}
	
	/**
	 * 校验所绑定service的应用签名是否合法
	 */
	private boolean isValid(Context context,String packageName) {
		boolean isValid = false;
		try {
			PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(packageName,
					PackageManager.GET_SIGNATURES);
			if (pkgInfo != null) {
				Signature[] certs = pkgInfo.signatures;
				if (certs != null) {
					// Only the first certificate is hashed, and it is accepted when it equals
					// either configured hash.
					String cert = AppUtils.digestSha1(certs[0].toByteArray());
					Logger.d(TAG, "isValid = " + cert);
					if (cert != null
							&& (cert.equals(ChannelConfig.getInstance().getKeyHash()) || 
									cert.equals(ChannelConfig.getInstance().getHwidKHash()))) {
						isValid = true;
						Logger.d(TAG, "packageName = " + packageName + " is Valid");
					}
				}
			}
		} catch (PackageManager.NameNotFoundException nameExp) {
			Logger.e(TAG, "get PackageInfo failure e = " + nameExp.getMessage());
		}
		return isValid;
	}

	private ServiceConnection mServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName className, IBinder binder) {
			Logger.d(TAG, " -- onServiceConnected --");
			Logger.d(TAG, "ComponentName = " + className.getPackageName());
			boolean isValid = isValid(mContext,className.getPackageName());
			if(isValid && mListener != null){
				 mIsInited = true;
				 mServiceController = IStoreService.Stub.asInterface(binder);
				 mListener.onServiceOpen();
			}else if(!isValid && mListener != null){
				mContext.unbindService(this);
				mListener.onServiceClose();
			}
			// Cancels the timeout so TimerTask2 cannot report a close after the connection has
			// been decided.
			if (twoSecendsTimer!=null){
				twoSecendsTimer.cancel();
				twoSecendsTimer.purge();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
			Logger.d(TAG, " -- onServiceDisconnected --");
			mServiceController = null;
			mIsInited = false;
			// Rebinds with the same listener; because the proxy was just set to null, this takes
			// the full bind path and starts a new 2-second timer.
			bindSerivce(mListener);
		}
	};

	/**
	 * bind the service
	 * 
	 * @param listener ServiceListener
	 */
	public void bindSerivce(ServiceListener listener) {
		Logger.d(TAG, " -- bindSerivce --");
		// When already connected, the listener is told at once and neither replaces the stored
		// listener nor starts a timer.
		if(mServiceController != null){
			listener.onServiceOpen();
			return;
		}
		mListener = listener;
		twoSecendsTimer = new Timer();
		if (twoSecendsTimer != null){
			try{
				twoSecendsTimer.schedule(new TimerTask2(),2000L);
			}catch(IllegalArgumentException e){
				Logger.d(TAG, "twoSecendsTimer schedule Exception");
			}
			
		}
		// Without init no bind happens, but the timer still fires and reports onServiceClose after
		// 2 seconds.
		if(mContext!=null){
			// must set the action to store's service
			Intent intent = new Intent(ChannelConfig.getInstance().getStorePackageName()+".PLATFORMSERVICE");
			// must setPackage to store's package name
			intent.setPackage(ChannelConfig.getInstance().getStorePackageName());
			intent.putExtra("appid", SDKSharePreference.getInitAppID(mContext));
			mContext.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
			// The service is started as well as bound, so unbinding alone does not stop it;
			// stopService also sends a stop request.
			mContext.startService(intent);
		}
	}
	
	/** 
	 * get the token
	 */
	public String getToken() {
		Logger.d(TAG, "getToken");
		String token = "";
		if(mServiceController != null){
			try {
				token = mServiceController.getToken();
			} catch (RemoteException e) {
				Logger.e(TAG, "exception occurs: " + e.getMessage());
			}
		}
		return token;
	}
	
	/** 
	 * get the userId
	 */
	public String getUserId() {
		Logger.d(TAG, "getUserId");
		String userId = "";
		if(mServiceController != null){
			try {
				userId = mServiceController.getUserId();
			} catch (RemoteException e) {
				Logger.e(TAG, "exception occurs: " + e.getMessage());
			}
		}
		return userId;
	}
	

	public LoginListener getmLoginListener() {
		return mLoginListener;
	}
	
	/** 
	 * 查询登录状态
	 * @return 服务未连接时返回-1
	 */
	public  int isLogin(){
		Logger.d(TAG, "isLogin");
		// -1 means no connection, and a RemoteException also leaves -1.
		int isLogin = -1;
		if(mServiceController != null){
			try {
				isLogin =  mServiceController.isLogin();
			} catch (RemoteException e) {
				Logger.e(TAG, "exception occurs: " + e.getMessage());
			}
		}
		return isLogin;
	}
	
	/**
	 * login through the store service
	 * @param listener
	 */
	public void login(LoginListener listener){
		Logger.d(TAG, "login");
		// The listener is stored even when there is no connection, in which case the login request
		// is not sent.
		mLoginListener = listener;
		if(mServiceController == null){
			Logger.d(TAG, "mServiceController is null");
			return;
			}
		try {
			mServiceController.login(callbackImpl);
		} catch (RemoteException e) {
			Logger.e(TAG, "exception occurs: " + e.getMessage());
		}
	}


	public void setmLoginListener(LoginListener mLoginListener) {
		this.mLoginListener = mLoginListener;
	}

	/**
	 * stop the service
	 */
	public void stopService(){
		Logger.d(TAG, " -- stopService --");
		unBindSerivce();
		Intent intent = new Intent(ChannelConfig.getInstance().getStorePackageName()+".PLATFORMSERVICE");
		intent.setPackage(ChannelConfig.getInstance().getStorePackageName());
		boolean result = mContext.stopService(intent);
		Logger.d(TAG, " -- stopService result: --"+result);
	}
	
	/**
	 * unbind the service
	 */
	public void unBindSerivce(){
		Logger.d(TAG, " -- unBindSerivce --");
		mContext.unbindService(mServiceConnection);
		mServiceController = null;
	}
	
	/**
	 * release the service
	 */
	public void unInit(){
		Logger.d(TAG, " -- unInit -- ");
		// The service is stopped only after a checked connection; otherwise only the flag is
		// reset.
		if (mIsInited){
			stopService();
		}
		mIsInited = false;
	}
	
	protected class TimerTask2 extends TimerTask {
		@Override
		public void run() {
			Logger.d(TAG, "twoSecendsTimeTask");
			// Runs on the Timer's own thread, so onServiceClose can reach the listener off the
			// main thread.
			if (!mIsInited){
				if (mListener != null){
					mListener.onServiceClose();
				}
			}
			if (twoSecendsTimer!=null){
				twoSecendsTimer.cancel();
				twoSecendsTimer.purge();
			}
		}
	}
	
}
