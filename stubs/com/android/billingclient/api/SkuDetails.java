// Stand-in for Google Play Billing 7.1.1 (the served AAR cannot connect without the Play Store): an old-style SKU, read from its JSON.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
    private final String json;
    private final JSONObject parsed;

    public SkuDetails(String json) throws JSONException {
        this.json = json;
        this.parsed = new JSONObject(json);
    }

    /** The SKU form of a catalogue product: its one-time price, or its first subscription phase. */
    static SkuDetails of(ProductDetails details) {
        long micros;
        String currency;
        String price;
        if (details.getOneTimePurchaseOfferDetails() != null) {
            ProductDetails.OneTimePurchaseOfferDetails offer = details.getOneTimePurchaseOfferDetails();
            micros = offer.getPriceAmountMicros();
            currency = offer.getPriceCurrencyCode();
            price = offer.getFormattedPrice();
        } else {
            ProductDetails.PricingPhase phase =
                    details.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0);
            micros = phase.getPriceAmountMicros();
            currency = phase.getPriceCurrencyCode();
            price = phase.getFormattedPrice();
        }
        try {
            return new SkuDetails(new JSONObject().put("productId", details.getProductId())
                    .put("type", details.getProductType()).put("title", details.getTitle())
                    .put("price", price).put("price_amount_micros", micros).put("price_currency_code", currency)
                    .toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getSku() {
        return parsed.optString("productId");
    }

    public String getType() {
        return parsed.optString("type");
    }

    public String getPrice() {
        return parsed.optString("price");
    }

    public long getPriceAmountMicros() {
        return parsed.optLong("price_amount_micros");
    }

    public String getPriceCurrencyCode() {
        return parsed.optString("price_currency_code");
    }

    public String getOriginalJson() {
        return json;
    }
}
