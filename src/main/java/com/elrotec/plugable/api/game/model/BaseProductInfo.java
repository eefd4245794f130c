/*
 * Base shape of a product, an id and a payment description, which ProductInfo extends.
 */
package com.elrotec.plugable.api.game.model;

public class BaseProductInfo {

	public String productId; /* 商品id */
	public String payDesc; /* 商品描述 */

}
