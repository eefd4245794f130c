/*
 * Lazily creates one shared UserDbOpenHelper; synchronization prevents duplicates, and Context
 * arguments after the first call are ignored.
 */
package com.sdk.plugable.game.support;

import android.content.Context;

public class UserDbOpenHelperHolder {
	
	private static UserDbOpenHelper instance = null; 
	
	public static synchronized UserDbOpenHelper getInstance(Context context) { 
		if (instance==null) {
			instance = new UserDbOpenHelper(context); 
		}
		return instance; 
	}
}
