// Stand-in for Google Play Billing 7.1.1 (the served AAR cannot connect without the Play Store): a listener.
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList);
}
