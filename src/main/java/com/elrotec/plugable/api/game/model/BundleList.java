/*
 * Holds a total count and a list of BundleInfo entries for a bundle listing.
 */
package com.elrotec.plugable.api.game.model;

import java.util.List;

public class BundleList<T> {

	public int totalCount;
	public List<BundleInfo> bundleList;

}
