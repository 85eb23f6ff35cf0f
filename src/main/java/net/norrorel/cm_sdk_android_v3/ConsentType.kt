package net.norrorel.cm_sdk_android_v3

import androidx.annotation.Keep
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Represents the types of consent that can be set in Google Consent Mode.
 */
@Serializable
@Keep
enum class ConsentType {
    /**
     * Consent for analytics storage.
     */
    @SerialName("analytics_storage")
    ANALYTICS_STORAGE,

    /**
     * Consent for advertising storage.
     */
    @SerialName("ad_storage")
    AD_STORAGE,

    /**
     * Consent for sending user data for advertising.
     */
    @SerialName("ad_user_data")
    AD_USER_DATA,

    /**
     * Consent for personalized advertising.
     */
    @SerialName("ad_personalization")
    AD_PERSONALIZATION
}
