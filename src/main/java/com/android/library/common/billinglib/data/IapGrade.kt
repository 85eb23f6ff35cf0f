/*
 * Pairs a grade with an optional strategy. UPGRADE has none, and plainCustomGrade has no token, so
 * its isValid is false and buildBillingFlowParams adds no replacement.
 */
package com.android.library.common.billinglib.data

/** A plan change that a purchase makes, with the strategy (from getUpgradeInfo) that it applies. */
class IapGrade(private val strategy: IapGradeStrategy? = null) {
    fun get(): IapGradeStrategy? = strategy

    companion object {
        @JvmField
        val UPGRADE = IapGrade()

        /** A purchase that replaces nothing. */
        @JvmField
        val plainCustomGrade = IapGradeStrategy()
    }
}
