/*
 * Carries the parameters of one payment request as public strings, with an order count defaulting
 * to 1, and renders them for logging.
 */
package com.sdk.plugable.game.model;

public class PayOrder {
	public String payCode = "";
	public int orderCount = 1;
	public String data = "";
	public String appId = "";
	public String cpId = "";
	public String channelId = "";
	public String gameName = "";
	public String vaccode = "";
	public String props = "";
	public String money = "";
	public String orderId = "";
	@Override
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append("payCode = ").append(payCode).append("; ");
		buf.append("orderCount = ").append(orderCount).append("; ");
		buf.append("data = ").append(data).append("; ");
		buf.append("appid = ").append(appId).append("; ");
		buf.append("cpid = ").append(cpId).append("; ");
		buf.append("channelid = ").append(channelId).append("; ");
		buf.append("gamename = ").append(gameName).append("; ");
		buf.append("vaccode = ").append(vaccode).append("; ");
		buf.append("props = ").append(props).append("; ");
		buf.append("money = ").append(money).append("; ");
		buf.append("oriderid = ").append(orderId).append("; ");
		return buf.toString();
	}
}
