/*
 * Plain holder for an order entry; status starts at 0.
 */
package com.sdk.plugable.game.model;

public class OrderRecord {
    public String content;
    public String title;
    public int type;
    public String extra;
    public int status = 0;
}
