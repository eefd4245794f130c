/*
 * Plain data holder for one advertisement entry, with public fields and no behaviour.
 */
package com.sdk.plugable.game.model;

public class AdConfig {
	public int order;
	public String picUrl;
	public String link;
	public int adType;
	public String description;
	public int position;
}
