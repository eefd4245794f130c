package com.sdk.plugable.game.model;

/**
 * An ad of the init answer as AdTable keeps it: the AdInfo plus the file its picture was saved to.
 */
public class AdInfo2 extends AdInfo {
	public String filePath;
}
