/*
 * A callback that ignores its Boolean argument and always returns null.
 */
package com.android.library.common.billinglib.data

internal val ServerRestoreCallback: (Boolean) -> Nothing? = {
    null
}
