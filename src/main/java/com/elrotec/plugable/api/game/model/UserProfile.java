/*
 * Public profile fields of a user: uid, nickname, portrait, package and account names, VIP status
 * and type.
 */
package com.elrotec.plugable.api.game.model;

public class UserProfile {

	public String uid;
	public String nickName;
	public String portrait;
	public String pkgId;
	public String accountName;
	public String vipPkgName;
	public int vipStatus;
	public int vipType;

}
