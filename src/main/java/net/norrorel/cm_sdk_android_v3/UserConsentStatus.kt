/*
 * Immutable consent snapshot; vendors and purposes each map a string key to a ConsentModeStatus.
 */
package net.norrorel.cm_sdk_android_v3

import androidx.annotation.Keep

@Keep
data class UserConsentStatus(
    val hasUserChoice: Boolean,
    val vendors: Map<String, ConsentModeStatus>,
    val purposes: Map<String, ConsentModeStatus>,
    val tcf: String,
    val addtlConsent: String,
    val regulation: String
)
