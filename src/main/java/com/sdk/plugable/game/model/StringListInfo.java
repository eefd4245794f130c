/*
 * Pairs an int code with a list of strings. The list stays null until setItems is called, and
 * getItems returns the very list that was set.
 */
package com.sdk.plugable.game.model;

import java.util.List;

public class StringListInfo {

	private int code;
	private List<String> items;

	public int getCode() {
		return code;
	}
	public void setCode(int code) {
		this.code = code;
	}


	public void setItems(List<String> items) {
		this.items = items;
	}
	public List<String> getItems() {
		return items;
	}
}
