/*
 * Product query action that always answers its callback with null instead of a list.
 */
package com.android.library.common.billinglib.data

import com.android.library.common.billinglib.ProductInfo

internal class QueryProductEmpty(
    private val callback: ((list: List<ProductInfo>?) -> Unit),
) : () -> Unit {
    override fun invoke() {
        callback(null)
    }
}
