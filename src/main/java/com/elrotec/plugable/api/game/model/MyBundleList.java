/*
 * Holds a list of the user's MyBundleInfo entries and a total count.
 */
package com.elrotec.plugable.api.game.model;

import java.util.List;

public class MyBundleList<T> {

	public List<MyBundleInfo> bundleList;
	public int totalCount;

}
