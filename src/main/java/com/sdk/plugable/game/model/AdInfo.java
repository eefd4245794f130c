/*
 * Plain ad record with public fields, whose toString prints all five on one line.
 */
package com.sdk.plugable.game.model;

public class AdInfo {
	public int order;
	public String picUrl;
	public String link;
	public int adType;
	public int linkType;

	public String toString() {
		return "AD [order=" + order + ", picUrl=" + picUrl + ", link=" + link + ", adType=" + adType
				+ ", linkType=" + linkType + "]";
	}
}
