/*
 * The replacement mode is passed unchanged to setSubscriptionReplacementMode; the defaults give an
 * empty, invalid strategy.
 */
package com.android.library.common.billinglib.data

/**
 * How a purchase replaces a running subscription: the old purchase's token and Play's replacement
 * mode. Without a token it is a plain purchase.
 */
data class IapGradeStrategy(
    val token: String? = null,
    val replacementMode: Int = 0,
) {
    fun isValid() = !token.isNullOrEmpty()
}
