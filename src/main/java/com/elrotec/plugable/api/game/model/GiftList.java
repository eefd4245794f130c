/*
 * Holds a total count and a list of gift entries whose element type is T.
 */
package com.elrotec.plugable.api.game.model;

import java.util.List;

public class GiftList<T> {

	public int totalCount;
	public List<T> giftList;

}
