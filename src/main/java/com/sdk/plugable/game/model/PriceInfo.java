/*
 * Holds a price type, name and amount; amount is boxed, so it may be null.
 */
package com.sdk.plugable.game.model;

public class PriceInfo {

    public int type;
    public String name;
    public Double amount;
}
