package com.elrotec.plugable.api.game.model;

public class Price {

	public int autoRenew; /* 是否自动续订 */

	/**
	 * price is a String here, while ProductInfo holds its prices as doubles.
	 */
	public String price; /* 价格 */
	public String priceObjId; /* 资费类 */
	public int chargeMode; /* 计费模式 */
	public String currency; /* 币种 */

}
