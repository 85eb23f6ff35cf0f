// Stand-in for Google Play Billing 7.1.1 (the served AAR cannot connect without the Play Store): a listener.
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
