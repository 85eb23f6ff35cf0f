package net.norrorel.cm_sdk_android_v3

import androidx.annotation.Keep
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Represents the consent status for a specific consent type in Google Consent Mode.
 *
 * This enum defines the possible consent states that can be applied to individual
 * consent types.
 */
@Serializable
@Keep
enum class ConsentModeStatus {
    /**
     * Consent has been granted for this specific consent type.
     */
    @SerialName("granted")
    GRANTED,

    /**
     * Consent has been denied for this specific consent type.
     */
    @SerialName("denied")
    DENIED
}
