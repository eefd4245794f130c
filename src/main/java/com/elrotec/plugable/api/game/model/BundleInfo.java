/*
 * Describes a bundle: its id, name and description, its price options and the products it
 * contains.
 */
package com.elrotec.plugable.api.game.model;

public class BundleInfo {

	public String bundleId; /* 套餐id */
	public String bundleName; /* 套餐名称 */
	public String desc; /* 描述 */

	public Price[] price;

	public ProductInfo[] product;

}
