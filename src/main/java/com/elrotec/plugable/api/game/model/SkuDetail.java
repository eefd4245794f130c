/*
 * Describes a store item: id, title, description, price text, and numeric amount with currency
 * code.
 */
package com.elrotec.plugable.api.game.model;

public class SkuDetail {
    public String description;
    public String price;
    public double price_amount;
    public String price_currency_code;
    public String productId;
    public String title;
}
