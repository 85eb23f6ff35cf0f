/*
 * Holds a TCF consent section as an immutable value that kotlinx.serialization reads from and
 * writes to JSON, mapping each PascalCase key such as "CmpId" to a camelCase property. Every
 * property has a default, so decoding an object with missing keys still succeeds, leaving those
 * fields zero, false, an empty string or an empty list.
 */
package net.norrorel.cm_sdk_android_v3

import androidx.annotation.Keep
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class TCFSection constructor(
    @SerialName("Version") val version: Int = 0,
    @SerialName("ConsentLanguage") val consentLanguage: String = "",
    @SerialName("PublisherCC") val publisherCC: String = "",
    @SerialName("IsServiceSpecific") val isServiceSpecific: Boolean = false,
    @SerialName("VendorConsent") val vendorConsent: List<String> = emptyList(),
    @SerialName("TcfPolicyVersion") val tcfPolicyVersion: Int = 0,
    @SerialName("CmpVersion") val cmpVersion: Int = 0,
    @SerialName("VendorLegitimateInterest") val vendorLegitimateInterest: List<String> = emptyList(),
    @SerialName("CmpId") val cmpId: Int = 0,
    @SerialName("SpecialFeatureOptIns") val specialFeatureOptIns: List<String> = emptyList(),
    @SerialName("LastUpdated") val lastUpdated: String = "",
    @SerialName("Created") val created: String = "",
    @SerialName("VendorListVersion") val vendorListVersion: Int = 0,
    @SerialName("PurposeOneTreatment") val purposeOneTreatment: Boolean = false,
    @SerialName("ConsentScreen") val consentScreen: Int = 0,
    @SerialName("PurposesLITransparency") val purposesLITransparency: List<String> = emptyList(),
    @SerialName("PurposeConsent") val purposeConsent: List<String> = emptyList(),
    @SerialName("UseNonStandardStacks") val useNonStandardStacks: Boolean = false
)
