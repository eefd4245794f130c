package com.elrotec.plugable.api.game.model;

/**
 * Integer codes for how a product is charged: none, non-consumable, subscription or consumable, as
 * 0, 1, 2 and 4.
 */
public class FeeInfo {
	public static final int FEE_TYPE_NONE = 0; /* 无收费方式 */
	public static final int FEE_TYPE_NON_CONSUMABLE = 1; /* 非消耗型收费方式 */
	public static final int FEE_TYPE_SUBSCRIBE = 2; /* 订阅型收费方式 */
	public static final int FEE_TYPE_CONSUMABLE = 4; /* 消耗型收费方式 */
}
