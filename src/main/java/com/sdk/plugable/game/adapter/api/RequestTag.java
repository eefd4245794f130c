/*
 * Empty interface: implementing it adds this type and no methods to implement.
 */
package com.sdk.plugable.game.adapter.api;

public interface RequestTag {
}
