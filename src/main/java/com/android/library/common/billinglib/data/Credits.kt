/*
 * Holds a mutable credit count and free flag, parcelable between Android components.
 */
package com.android.library.common.billinglib.data

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class Credits(
    var currentCredits: Int,
    var free: Boolean
) : Parcelable
