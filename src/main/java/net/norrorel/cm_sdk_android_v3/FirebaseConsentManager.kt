/*
 * Declares a kept class that holds only a private log tag constant.
 */
package net.norrorel.cm_sdk_android_v3

import androidx.annotation.Keep

@Keep
class FirebaseConsentManager {

    companion object {
        private const val TAG = "FirebaseConsentManager"
    }

}
