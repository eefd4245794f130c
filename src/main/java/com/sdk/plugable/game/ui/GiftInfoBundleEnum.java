/*
 * Nine constants naming a gift's fields, from id to code.
 */
package com.sdk.plugable.game.ui;

public enum GiftInfoBundleEnum {
	giftId,
	giftName,
	briefDesc,
	detailDesc,
	expireTime,
	iconURL,
	appID,
    isUsed,
    giftCode
}
