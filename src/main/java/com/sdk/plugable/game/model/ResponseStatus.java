/*
 * Single-constant enum; status.name() yields the key string "status".
 */
package com.sdk.plugable.game.model;

public enum ResponseStatus {
	status
}
