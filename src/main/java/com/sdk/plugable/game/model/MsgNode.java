/*
 * Message record whose equality compares toString text, which covers id, boxType, time, sender,
 * receiver and content only. readFlag, attachment, flags and extras never affect equals.
 */
package com.sdk.plugable.game.model;

import java.util.Map;

public class MsgNode {
	/**
	 * Box types are inbox 1, outbox 2 and draft 3.
	 */
	public static final int BOX_TYPE_OUTBOX = 2;
	public static final int BOX_TYPE_INBOX = 1;
	public static final int BOX_TYPE_DRAFT = 3;
	public int boxType;
	public String time;
	public String sender;
	public String receiver;
	public String content;
	public int readFlag;
	public String id;
	public byte[] attachment;
	public int flags;
	public Map<String, String> extras;

	/**
	 * Null fields print as "null", so a null field equals one holding the string "null".
	 */
	@Override
	public boolean equals(Object obj) {
		return (obj instanceof MsgNode)
				&& (this.toString().equals(((MsgNode) obj).toString()));
	}

	/**
	 * The constant 42 keeps hashCode consistent with equals; with assertions enabled, the assert
	 * throws AssertionError first.
	 */
	@Override
	public int hashCode() {
		assert false : "hashCode not designed";
		return 42;
	}

	@Override
	public String toString() {
		return "MsgNode [ id=" + this.id + ", boxType=" + this.boxType + ", time=" + this.time + ", sender="
				+ this.sender + ", receiver=" + this.receiver + ", content=" + this.content + " ]";
	}
}
