/*
 * Queries product details through the older SkuDetails API and reports them all at once. The SKU
 * list is split into subscriptions and everything else, with one async query per non-empty group.
 * Each answer is stored in its own slot of answers, and when no slot is null any more the lists
 * are merged in slot order and posted to the main thread. With no SKUs at all, an empty list is
 * posted straight away.
 */
package com.android.library.common.billinglib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;

import java.util.ArrayList;
import java.util.List;

/**
 * The old product query: SkuDetails per type (subscriptions first), merged and handed to the
 * callback on the main thread once every type has answered.
 */
public class BillingV3 {
    private final BillingClient billingClient;
    private final boolean isDebug;
    /**
     * All delivery goes through this handler, so onProductDetailsResponse runs on the main thread
     * whichever thread the billing client answers on.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public BillingV3(Context context, BillingClient billingClient, boolean isDebug) {
        this.billingClient = billingClient;
        this.isDebug = isDebug;
    }

    public void syncProductInfo(List<SkuInfo> skuList, BillingCallback callback) {
        List<String> subs = new ArrayList<>();
        List<String> inapp = new ArrayList<>();
        for (SkuInfo skuInfo : skuList) {
            (skuInfo.type.equals(BillingClient.SkuType.SUBS) ? subs : inapp).add(skuInfo.sku);
        }
        List<List<String>> queries = new ArrayList<>();
        List<String> types = new ArrayList<>();
        if (!subs.isEmpty()) {
            queries.add(subs);
            types.add(BillingClient.SkuType.SUBS);
        }
        if (!inapp.isEmpty()) {
            queries.add(inapp);
            types.add(BillingClient.SkuType.INAPP);
        }
        // One slot per query, null until that query answers; a null slot is how the code tells
        // that an answer is still missing.
        List<List<ProductInfo>> answers = new ArrayList<>();
        for (int i = 0; i < queries.size(); i++) {
            answers.add(null);
        }
        if (queries.isEmpty()) {
            mainHandler.post(() -> callback.onProductDetailsResponse(new ArrayList<>()));
        }
        for (int i = 0; i < queries.size(); i++) {
            // A final copy of i that the callback can capture.
            int index = i;
            billingClient.querySkuDetailsAsync(SkuDetailsParams.newBuilder().setSkusList(queries.get(i))
                    .setType(types.get(i)).build(), (billingResult, skuDetailsList) -> {
                List<ProductInfo> infos = new ArrayList<>();
                // A null list counts as an empty answer, so the slot is still filled and the merge
                // can still happen.
                if (skuDetailsList != null) {
                    for (SkuDetails skuDetails : skuDetailsList) {
                        infos.add(new ProductInfo(skuDetails));
                    }
                }
                if (isDebug) {
                    IapInfo.INSTANCE.getLogger().debug("BillingV3 " + types.get(index) + ": " + infos);
                }
                answers.set(index, infos);
                // Merges only once every slot is filled. With both types, the first answer just
                // waits, and the second posts the subscriptions followed by the in-app products.
                if (!answers.contains(null)) {
                    List<ProductInfo> merged = new ArrayList<>();
                    for (List<ProductInfo> answer : answers) {
                        merged.addAll(answer);
                    }
                    mainHandler.post(() -> callback.onProductDetailsResponse(merged));
                }
            });
        }
    }
}
