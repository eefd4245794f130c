/*
 * A gift held by the user: id, name, property ids, type, descriptions, valid and expiry times and
 * a percent, all as public fields.
 */
package com.elrotec.plugable.api.game.model;

public class MyGiftInfo {

	public String giftId;
	public String giftName;
	public String[] propertyId;
	public int type;
	public String detailDesc;
	public String briefDesc;
	public String validTime;
	public String expireTime;
	public String percent;

}
