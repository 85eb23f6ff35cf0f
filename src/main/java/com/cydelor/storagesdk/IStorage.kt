/*
 * Declares a typed key-value store. Each value type has a getter, a getter that takes a default,
 * and a setter, and there are also key queries, removal, clearing and three migrate entry points.
 * Only the contract is given here; what a missing key returns, and how migration treats existing
 * entries, are left to each implementation.
 */
package com.cydelor.storagesdk

import android.os.Parcelable

interface IStorage {
    fun getStringSet(key: String?): Set<String?>?
    fun getStringSet(key: String?, defValue: Set<String?>?): Set<String?>?
    fun putStringSet(key: String?, value: Set<String?>?)
    fun contains(key: String?): Boolean
    fun remove(key: String?)
    fun clear()
    fun getInt(key: String?): Int
    fun getInt(key: String?, defValue: Int): Int
    fun putInt(key: String?, value: Int)
    fun getString(key: String?): String?
    fun getString(key: String?, defValue: String?): String?
    fun putString(key: String?, value: String?)
    fun getFloat(key: String?): Float
    fun getFloat(key: String?, defValue: Float): Float
    fun putFloat(key: String?, value: Float)
    fun getLong(key: String?): Long
    fun getLong(key: String?, defValue: Long): Long
    fun putLong(key: String?, value: Long)
    fun getDouble(key: String?): Double
    fun getDouble(key: String?, defValue: Double): Double
    fun putDouble(key: String?, value: Double)
    fun getBoolean(key: String?): Boolean
    fun getBoolean(key: String?, defValue: Boolean): Boolean
    fun putBoolean(key: String?, value: Boolean)
    /**
     * The Class argument is needed because T is erased at runtime, so an implementation cannot
     * otherwise know which Parcelable type to build.
     */
    fun <T : Parcelable> getParcelable(key: String?, clazz: Class<T>): T?
    fun <T : Parcelable> getParcelable(key: String?, clazz: Class<T>, defValue: T?): T?
    fun <T : Parcelable> putParcelable(key: String?, value: T?)
    fun getAllKeys(): Array<String?>?
    fun getBytes(key: String?): ByteArray?
    fun getBytes(key: String?, defValue: ByteArray?): ByteArray?
    fun putByte(key: String?, value: ByteArray?)
    fun migrateWithoutClear(from: String)
    fun migrate(from: String)
    fun migrate(from: String, copyContent: Map<String, Any>)
}
