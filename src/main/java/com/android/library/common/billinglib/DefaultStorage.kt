/*
 * Implements IapStorage by passing every call unchanged to an IStorage from
 * StorageFactory.create(), made when the instance is built. Nothing is cached or changed here, so
 * key handling, null keys, defaults and persistence behave as the underlying IStorage does. The
 * class is open, so subclasses can override single operations and keep the rest of the delegation.
 */
package com.android.library.common.billinglib

import android.content.Context
import android.os.Parcelable
import com.cydelor.storagesdk.IStorage
import storage.StorageFactory

open class DefaultStorage(context: Context): IapStorage() {

    /**
     * Created once for each DefaultStorage, and every overridden method below reads or writes
     * through this same instance.
     */
    private val iStorage: IStorage = StorageFactory.create()

    override fun clear() = iStorage.clear()

    override fun contains(key: String?) = iStorage.contains(key)

    override fun getAllKeys(): Array<String?>? = iStorage.getAllKeys()

    override fun getBoolean(key: String?) = iStorage.getBoolean(key)

    override fun getBytes(key: String?) = iStorage.getBytes(key)

    override fun getDouble(key: String?) = iStorage.getDouble(key)

    override fun getFloat(key: String?) = iStorage.getFloat(key)

    override fun getInt(key: String?) = iStorage.getInt(key)

    override fun getLong(key: String?) = iStorage.getLong(key)

    override fun <T : Parcelable> getParcelable(key: String?, clazz: Class<T>) = iStorage.getParcelable(key, clazz)


    override fun getString(key: String?) = iStorage.getString(key)

    override fun getStringSet(key: String?) = iStorage.getStringSet(key)

    /**
     * migrate and migrateWithoutClear pass only the name, while the overload at the end of the
     * class also passes a key-value map.
     */
    override fun migrate(name: String) = iStorage.migrate(name)

    override fun migrateWithoutClear(name: String) = iStorage.migrateWithoutClear(name)

    override fun putBoolean(key: String?, value: Boolean) = iStorage.putBoolean(key, value)

    override fun putByte(key: String?, value: ByteArray?) = iStorage.putByte(key, value)

    override fun putDouble(key: String?, value: Double) = iStorage.putDouble(key, value)

    override fun putFloat(key: String?, value: Float) = iStorage.putFloat(key, value)

    override fun putInt(key: String?, value: Int) = iStorage.putInt(key, value)

    override fun putLong(key: String?, value: Long) = iStorage.putLong(key, value)

    override fun <T : Parcelable> putParcelable(key: String?, value: T?) = iStorage.putParcelable(key, value)

    override fun putString(key: String?, value: String?) = iStorage.putString(key, value)

    override fun putStringSet(key: String?, values: Set<String?>?) = iStorage.putStringSet(key, values)

    override fun remove(key: String?) = iStorage.remove(key)

    /**
     * Overloads that take a default pass it to IStorage, which decides when the default is
     * returned instead of a stored value.
     */
    override fun getBoolean(key: String?, defValue: Boolean) = iStorage.getBoolean(key, defValue)

    override fun getBytes(key: String?, defValue: ByteArray?) = iStorage.getBytes(key, defValue)

    override fun getDouble(key: String?, defValue: Double) = iStorage.getDouble(key, defValue)

    override fun getFloat(key: String?, defValue: Float) = iStorage.getFloat(key, defValue)

    override fun getInt(key: String?, defValue: Int) = iStorage.getInt(key, defValue)

    override fun getLong(key: String?, defValue: Long) = iStorage.getLong(key, defValue)

    /**
     * Unlike the other getters with defaults, this one states its return type T? outright instead
     * of letting it be inferred.
     */
    override fun <T : Parcelable> getParcelable(key: String?, clazz: Class<T>, defaultValue: T?): T? = iStorage.getParcelable(key, clazz, defaultValue)


    override fun getString(key: String?, defValue: String?) = iStorage.getString(key, defValue)

    override fun getStringSet(key: String?, defValues: Set<String?>?) = iStorage.getStringSet(key, defValues)

    /**
     * Passes a map of key values along with the name, and its effect depends wholly on IStorage.
     */
    override fun migrate(name: String, keyValues: Map<String, Any>) = iStorage.migrate(name, keyValues)

}
