/*
 * Holds a total count and a list of the user's gifts, typed by T.
 */
package com.elrotec.plugable.api.game.model;

import java.util.List;

public class MyGiftList<T> {

	public int totalCount;
	public List<T> giftList;

}
