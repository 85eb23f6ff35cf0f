// Stand-in for Google Play Billing 7.1.1 (the served AAR cannot connect without the Play Store): a purchase, read from Play's purchase
// JSON (purchaseState 0 = purchased, 4 = pending) with its signature.
package com.android.billingclient.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Purchase {
    public @interface PurchaseState {
        int UNSPECIFIED_STATE = 0;
        int PURCHASED = 1;
        int PENDING = 2;
    }

    private final String originalJson;
    private final String signature;
    private final JSONObject parsed;
    /**
     * Mutable and package-visible so BillingClient.acknowledgePurchase can set it; Play Billing
     * reads acknowledgement from the JSON only.
     */
    boolean acknowledged;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        this.originalJson = jsonPurchaseInfo;
        this.signature = signature;
        this.parsed = new JSONObject(jsonPurchaseInfo);
        this.acknowledged = parsed.optBoolean("acknowledged", false);
    }

    public String getOrderId() {
        String orderId = parsed.optString("orderId");
        return orderId.isEmpty() ? null : orderId;
    }

    public String getPackageName() {
        return parsed.optString("packageName");
    }

    public List<String> getProducts() {
        List<String> products = new ArrayList<>();
        JSONArray ids = parsed.optJSONArray("productIds");
        if (ids != null) {
            for (int i = 0; i < ids.length(); i++) products.add(ids.optString(i));
        } else if (parsed.has("productId")) {
            products.add(parsed.optString("productId"));
        }
        return products;
    }

    public long getPurchaseTime() {
        return parsed.optLong("purchaseTime");
    }

    public String getPurchaseToken() {
        return parsed.optString("token", parsed.optString("purchaseToken"));
    }

    /**
     * Anything but raw 0 or 4, including a missing key, gives UNSPECIFIED_STATE here; Play Billing
     * returns PURCHASED for every raw value except 4.
     */
    public int getPurchaseState() {
        switch (parsed.optInt("purchaseState", 1)) {
            case 0:
                return PurchaseState.PURCHASED;
            case 4:
                return PurchaseState.PENDING;
            default:
                return PurchaseState.UNSPECIFIED_STATE;
        }
    }

    public int getQuantity() {
        return parsed.optInt("quantity", 1);
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Purchase && originalJson.equals(((Purchase) o).originalJson)
                && String.valueOf(signature).equals(String.valueOf(((Purchase) o).signature));
    }

    @Override
    public int hashCode() {
        return originalJson.hashCode();
    }

    @Override
    public String toString() {
        return "Purchase. Json: " + originalJson;
    }
}
