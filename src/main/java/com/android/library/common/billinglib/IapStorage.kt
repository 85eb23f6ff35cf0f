/*
 * Adds a callback-style read to the storage interface; by default it reads synchronously and calls
 * back at once on the caller's thread.
 */
package com.android.library.common.billinglib

import com.cydelor.storagesdk.IStorage

/** The key-value store that billing keeps its VIP state and orders in. */
abstract class IapStorage : IStorage {
    /** Hands the stored value to the callback; a store that reads asynchronously may override it. */
    open fun getString(key: String?, defValue: String?, callback: (String?) -> Unit) {
        callback(getString(key, defValue))
    }
}
