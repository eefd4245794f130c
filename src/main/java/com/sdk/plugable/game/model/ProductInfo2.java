package com.sdk.plugable.game.model;

/**
 * 商品信息
 */
public class ProductInfo2 {
	/**
	 * 商品代码
	 */
	public String code;
	/**
	 * 商品名称
	 */
	public String name;
	
	/**
	 * 商品描述
	 */
	public String description;
	
	/**
	 * 商品价格，格式如下：RMB:10.0
	 */
	public String  value;

}
