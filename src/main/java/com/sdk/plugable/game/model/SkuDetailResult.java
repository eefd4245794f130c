/*
 * Holds one page of SKU details with a total count, result code, description and continuation
 * token.
 */
package com.sdk.plugable.game.model;

import com.elrotec.plugable.api.game.model.SkuDetail;

import java.util.ArrayList;

public class SkuDetailResult {
    public int totalCount = 0;
    /**
     * Created empty, so skuList is never null on a fresh instance.
     */
    public ArrayList<SkuDetail> skuList = new ArrayList<SkuDetail>();
    public int resultCode;
    public String desc;
    public String continuationToken;
}
