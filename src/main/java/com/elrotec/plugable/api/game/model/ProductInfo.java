/*
 * Full product details on top of the id and payment description from BaseProductInfo: name,
 * checksum, category, sale and original price, description, picture URL, unit and fee info.
 */
package com.elrotec.plugable.api.game.model;

public class ProductInfo extends BaseProductInfo {

	public String productName; /* 商品名称 */

	public String checkSum;
	public String cateId; /* 所属分类 */

	public double salePrice; /* 优惠后价格 */
	public double orignPrice; /* 优惠前价格 */

	public String desc; /* 商品描述 */
	public String picUrl; /* 商品图片url地址 */

	public String unit; /* 金币单位名称 */

	public FeeInfo feeInfo;

}
