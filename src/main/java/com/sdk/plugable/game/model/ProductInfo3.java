/*
 * Holds a product's code, name and description and exposes it through the ValueProvider interface.
 */
package com.sdk.plugable.game.model;

import com.sdk.plugable.game.web.ValueProvider;

public class ProductInfo3 implements ValueProvider {

    public String code;
    public String name;
    public String description;

    @Override
    public String getName() {
        return null;
    }
}
