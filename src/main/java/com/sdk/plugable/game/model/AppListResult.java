package com.sdk.plugable.game.model;

import java.util.Vector;

/**
 * 返回的应用列表
 */
public class AppListResult {
	
	/**
	 * 结果码
	 */
	public int resultCode;
	
	/**
	 * 结果描述
	 */
	public String desc;
    
	/**
	 * 应用列表
	 */
	public Vector appList = new Vector();
}
