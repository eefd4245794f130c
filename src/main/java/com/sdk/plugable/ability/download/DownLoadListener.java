/*
 * Defines the callbacks a download reports through and the integer codes passed to onError. The
 * download thread calls onStart first and then onProgress with a 0–100 percentage, and a run
 * normally ends with onFinish, onPause or onError.
 */
package com.sdk.plugable.ability.download;

/**
 * The download thread passes null data to onFinish because the bytes are already in the task's
 * file, and length is the byte count saved. The 2000x codes mark cancellations rather than
 * failures.
 */
public interface DownLoadListener {
	/** 下载地址错误 */
	public final static int ERROR_URL = 10001;

	/** 请求超时 */
	public final static int ERROR_TIME_OUT = 10002;

	/** 未创建连接 */
	public final static int ERROR_CREAT_CONNECTION = 10003;

	/** 设置request信息错误 */
	public final static int ERROR_SET_REQUESTHEAD = 10004;

	/** 发送请求错误 */
	public final static int ERROR_POST_DATA = 1005;

	/** 获取输入流错误 */
	public final static int ERROR_GET_RESPONSE = 1006;

	/** 写文件错误 */
	public final static int ERROR_WRITE_DATA = 1007;

	/** 用户取消下载错误码 */
	public final static int CANCEL_REQUEST_USER = 20001;

	/** 用户取消写入错误码 */
	public final static int CANCEL_REQUEST_WRITE = 20002;

	/** 下载开始 */
	public void onStart();

	/** 下载暂停 */
	public void onPause(Object invoker, int rangPosition, int length);

	/** 下载完成 */
	public void onFinish(Object invoker, byte[] data, int length);

	/** 下载进度 */
	public void onProgress(Object invoker, int progress);

	/**
	 * 错误
	 * 
	 * @param error
	 */
	public void onError(Object invoker, int code, String error);
}
