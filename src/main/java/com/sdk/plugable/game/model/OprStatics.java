/*
 * Public-field statistics record whose toString prints every field except extra, under the prefix
 * OprStaticsModel.
 */
package com.sdk.plugable.game.model;

public class OprStatics {
	
	public String oprID;
	public String resultCode;
	public long delay;
	public int count;
	public String extra;
	
	@Override
	public String toString() {
		return "OprStaticsModel [oprID=" + oprID + ", resultCode=" + resultCode
				+ ", delay=" + delay + ", count=" + count + "]";
	}
}
