/*
 * Plain holder for one config entry; all four strings default to empty.
 */
package com.sdk.plugable.game.model;

public class AppConfig {

	public String configKey = "";
	public String configValue = "";
	public String configTag = "";
	public String configExtra = "";

}
