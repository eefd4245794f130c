package com.sdk.plugable.game.model;

/**
 * 返回值：用于接收服务端返回成功或者失败。
 */
public class CommonResult {

	/**
	 * 返回代码
	 */
	public int code;
	
	/**
	 * 返回信息
	 */
	public String message;
	
	/**
	 * 交易流水号
	 */
	public String transactionId;
	
	/**
	 * 订单ID
	 */
	public String orderId;
	
	/**
	 * 签名
	 */
	public String sign;
	
	/**
	 * 额外参数
	 */
	public String extra;
}
