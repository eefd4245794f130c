package com.elrotec.plugable.api.game.callback;

import android.os.Bundle;

/**
 * Only groups the nested listener interfaces; it declares no fields or methods of its own.
 */
public class MiscCallbackListener {

	/** 登录监听 */
	public interface OnLoginProcessListener {
		public void finishLoginProcess(int ret_code);
	}

	/**
	 * Unlike OnLoginProcessListener, it also passes a Bundle with the code.
	 */
	public interface OnClientLoginProcessListener {
		/**
		 * 
		 * @param ret_code 返回码
		 * @param dat key状态信息
		 */
		public void finishLoginProcess(int ret_code, Bundle dat);
	}

	public interface OnSessionInvalidListener {
		public void onSessionInvalid();
	}

	/**
	 * 支付监听
	 */
	public interface OnPayProcessListener {
		/**
		 * 
		 * @param ret_code 返回码
		 */
		public void finishPayProcess(int ret_code);
	}

	/** 用户切换账户 */
	public interface OnSwitchAccountListener {
		/**
		 * 用户切换账号
		 * 
		 * @param requestCode
		 *            requestCode
		 */
		public void onSwitchAccount(int requestCode);
	}
}
