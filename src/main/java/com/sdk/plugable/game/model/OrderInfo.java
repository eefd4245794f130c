/*
 * Pair of order identifiers with a toString that prints both under capitalised labels.
 */
package com.sdk.plugable.game.model;

public class OrderInfo {
	public String consumeStreamId;
	public String payOrderId;

	public String toString() {
		return "OrderInfo [ConsumeStreamId=" + consumeStreamId + ", PayOrderID=" + payOrderId + "]";
	}
}
