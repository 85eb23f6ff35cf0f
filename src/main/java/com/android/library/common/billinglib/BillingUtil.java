/*
 * Stateless static helpers shared by the billing layer: an MD5 digest, checks on purchases and
 * SKUs, finishing a purchase with the store, and names for purchase states and response codes. The
 * SKU checks compare product ids against the SkuInfo list the caller passes in.
 */
package com.android.library.common.billinglib;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import kotlin.jvm.functions.Function1;

public class BillingUtil {
    /** Upper-case hex MD5 of the string; "" for an empty one. */
    public static String encryptMD5ToString(String data) {
        // Null and empty both give an empty string, the same as a missing MD5 algorithm, so an
        // empty result cannot tell these cases apart.
        if (data == null || data.isEmpty()) {
            return "";
        }
        try {
            StringBuilder hex = new StringBuilder();
            // Each of MD5's 16 bytes becomes two zero-padded upper-case hex digits, so any
            // non-empty input gives 32 characters. Negative bytes print unsigned, e.g. -1 gives
            // FF.
            for (byte b : MessageDigest.getInstance("MD5").digest(data.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }

    public static boolean isPurchased(Purchase purchase) {
        // Only PURCHASED counts; a null purchase and a PENDING one both give false.
        return purchase != null && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED;
    }

    /**
     * Finishes the purchase with the store: an in-app product is consumed, anything else
     * acknowledged (at once OK when it already is).
     */
    public static void consume(BillingClient billingClient, String productType, Purchase purchase,
                               Function1<BillingResult, Void> onResult) {
        // The type the caller passes decides the path, not the purchase itself. onResult receives
        // only the BillingResult, and the consumed token is dropped.
        if (BillingClient.ProductType.INAPP.equals(productType)) {
            billingClient.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(),
                    (billingResult, purchaseToken) -> onResult.invoke(billingResult));
        } else if (purchase.isAcknowledged()) {
            // Nothing is sent to the store: an OK result built here is delivered at once, on the
            // calling thread.
            onResult.invoke(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build());
        } else {
            billingClient.acknowledgePurchase(
                    AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(),
                    onResult::invoke);
        }
    }

    /** Whether the product is a consumable in-app item ("inapp_comsume") of the SKU list. */
    public static boolean isInappCmType(List<SkuInfo> skuList, String productId) {
        if (skuList != null) {
            for (SkuInfo skuInfo : skuList) {
                // Both the id and the type must match; a null or empty list gives false.
                if (skuInfo.sku.equals(productId) && "inapp_comsume".equals(skuInfo.type)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isInappCmType(List<SkuInfo> skuList, Purchase purchase) {
        // Only the purchase's first product is checked; a purchase with no products is checked as
        // "".
        return isInappCmType(skuList, getProductId(purchase));
    }

    public static boolean includePurchaseList(List<SkuInfo> skuList, Purchase purchase) {
        // True as soon as any listed SKU is among the purchase's products. skuList is iterated
        // directly, so it has to be non-null here.
        for (SkuInfo skuInfo : skuList) {
            if (purchase.getProducts().contains(skuInfo.sku)) {
                return true;
            }
        }
        return false;
    }

    public static String getProductId(Purchase purchase) {
        List<String> products = purchase.getProducts();
        // A multi-product purchase is reduced to its first id, and no products gives "" rather
        // than null.
        return products.isEmpty() ? "" : products.get(0);
    }

    public static String getPurchaseState(Purchase purchase) {
        // Every state other than PURCHASED and PENDING maps to "UNSPECIFIED_STATE".
        switch (purchase.getPurchaseState()) {
            case Purchase.PurchaseState.PURCHASED:
                return "PURCHASED";
            case Purchase.PurchaseState.PENDING:
                return "PENDING";
            default:
                return "UNSPECIFIED_STATE";
        }
    }

    public static String getStringResponseCode(int code) {
        // Readable names for logging; any code not listed, e.g. 99, comes back as UNKNOWN_99.
        switch (code) {
            case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
                return "SERVICE_DISCONNECTED";
            case BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED:
                return "FEATURE_NOT_SUPPORTED";
            case BillingClient.BillingResponseCode.OK:
                return "OK";
            case BillingClient.BillingResponseCode.USER_CANCELED:
                return "USER_CANCELED";
            case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
                return "SERVICE_UNAVAILABLE";
            case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
                return "BILLING_UNAVAILABLE";
            case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
                return "ITEM_UNAVAILABLE";
            case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                return "DEVELOPER_ERROR";
            case BillingClient.BillingResponseCode.ERROR:
                return "ERROR";
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                return "ITEM_ALREADY_OWNED";
            case BillingClient.BillingResponseCode.ITEM_NOT_OWNED:
                return "ITEM_NOT_OWNED";
            case BillingClient.BillingResponseCode.NETWORK_ERROR:
                return "NETWORK_ERROR";
            default:
                return "UNKNOWN_" + code;
        }
    }

    /** Logs what keeps the billing client from being ready. */
    public static void printInfos(Billing billing) {
        // Tells only whether billingClient was ever set; the client's current connection state is
        // not asked.
        IapInfo.INSTANCE.getLogger().debug("BillingClient not ready, connected once: "
                + (billing.billingClient != null));
    }
}
