/*
 * Answers a product-details request for one activity by registering the callback under that
 * activity's key and then either replying at once from the cached product map or starting a
 * product sync on the billing client.
 */
package com.android.library.common.billinglib.data

import androidx.fragment.app.FragmentActivity

import com.android.library.common.billinglib.IapInfo
import com.android.library.common.billinglib.ProductInfo

internal class QueryProductAction(
    private val activity: FragmentActivity,
    private val callback: ((list: List<ProductInfo>?) -> Unit),
) : () -> Unit {
    override fun invoke() {
        IapInfo.logger.debug("开始查询商品信息")
        val key = with(BillingManager) { activity.key() }
        // The callback is stored before either branch runs, so the entry exists even when the
        // cache answers directly; assigning the same key again replaces the earlier callback.
        BillingManager.apply {productDetailsQueryFinishBlockMap[key]=callback}
        if (BillingManager.productInfoMap.isNotEmpty()) {
            // Cached product details are available, answer from the cache
            IapInfo.logger.debug("结束查询商品信息,商品数量:${BillingManager.productInfoMap.values.size}:读取已缓存商品信息")
            callback(BillingManager.productInfoMap.values.toList())
        } else {
            // Nothing is passed to the callback here when the cache is empty.
            BillingManager.mBillingClient.syncProductInfo()
        }
    }
}
