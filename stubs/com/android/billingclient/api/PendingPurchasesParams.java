// Stand-in for Google Play Billing 7.1.1 (the served AAR cannot connect without the Play Store): pending-purchase settings.
package com.android.billingclient.api;

public final class PendingPurchasesParams {
    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        public Builder enableOneTimeProducts() {
            return this;
        }

        /**
         * Play Billing's build requires enableOneTimeProducts; this one doesn't.
         */
        public PendingPurchasesParams build() {
            return new PendingPurchasesParams();
        }
    }
}
