package com.example.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One purchase as the store reports it: its JSON, of which the sku and developer payload are read.
 */
public class Purchase {
    private final String itemType;
    private final String json;
    private final String sku;
    private final String developerPayload;

    public Purchase(String itemType, String json) throws JSONException {
        this.itemType = itemType;
        this.json = json;
        JSONObject o = new JSONObject(json);
        sku = o.optString("productId");
        developerPayload = o.optString("developerPayload");
    }

    public String getSku() {
        return sku;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    @Override
    public String toString() {
        return "PurchaseInfo(type:" + itemType + "):" + json;
    }
}
