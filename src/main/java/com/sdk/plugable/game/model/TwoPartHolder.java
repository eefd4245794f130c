/*
 * Mutable holder of a label, a code and a key/value pair. getFullText joins key and value with no
 * separator, so "a" and "b" give "ab", and a null part appears as "null".
 */
package com.sdk.plugable.game.model;

public class TwoPartHolder {

	private String label;
	private int code;

	private String key;
	private String value;

	public String getValue() {
		return value;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public int getCode() {
		return code;
	}

	public void setKey(String key) {
		this.key = key;
	}
	
	public String getKey() {
		return key;
	}
	
	public String getFullText(){
		return this.key + this.value;
	}
}
