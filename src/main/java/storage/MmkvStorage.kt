/*
 * Implements IStorage on MMKV's default instance, with every read and write going through the
 * nullable kv. The constructor relies on MmkvInitializer having been given a context. If MMKV
 * cannot be set up, kv stays null, the primitive reads return their defaults and writes are
 * dropped. The migrate methods copy a SharedPreferences file into MMKV once and record a
 * "hasMigrate_<name>" flag in MMKV itself, so later calls return early.
 */
package storage

import android.content.Context
import android.os.Parcelable
import com.tencent.mmkv.MMKV
import com.cydelor.storagesdk.IStorage

class MmkvStorage : IStorage {
    /**
     * Null when MMKV could not be initialized, so every method below has to tolerate it being
     * absent.
     */
    private var kv: MMKV? = null

    init {
        MmkvInitializer.getInstance().let { holder ->
            if (!holder.rootDir.isNullOrEmpty()) {
                // An earlier init already succeeded, so the default instance can be opened
                // directly.
                kv = MMKV.defaultMMKV()
            } else {
                val context = holder.appContext
                // Without a context from an earlier init call there is no way to initialize here,
                // so kv stays null. kv is set only when init left a non-empty rootDir.
                if (context != null) {
                    // init reuses the stored application context and is synchronized, so
                    // constructions running at the same time do not initialize twice.
                    holder.init(context)
                    if (!holder.rootDir.isNullOrEmpty()) {
                        kv = MMKV.defaultMMKV()
                    }
                }
            }
        }
    }


    override fun clear() {
        kv?.clearAll()
    }

    override fun contains(key: String?): Boolean {
        return kv?.containsKey(key) ?: false
    }

    override fun getAllKeys(): Array<String?>? {
        return kv?.allKeys()
    }

    override fun getBoolean(key: String?): Boolean {
        return kv?.getBoolean(key, false) ?: false
    }

    override fun getBoolean(key: String?, defValue: Boolean): Boolean {
        return kv?.getBoolean(key, defValue) ?: defValue
    }

    override fun getBytes(key: String?): ByteArray? {
        return kv?.decodeBytes(key, null)
    }

    /**
     * When kv is null this returns null, not defValue. The same holds for getParcelable, getString
     * and getStringSet when they are given a default.
     */
    override fun getBytes(key: String?, defValue: ByteArray?): ByteArray? {
        return kv?.decodeBytes(key, defValue)
    }

    override fun getDouble(key: String?): Double {
        return kv?.decodeDouble(key) ?: 0.0
    }

    override fun getDouble(key: String?, defValue: Double): Double {
        return kv?.decodeDouble(key, defValue) ?: defValue
    }

    override fun getFloat(key: String?): Float {
        return kv?.getFloat(key, 0.0f) ?: 0.0f
    }

    override fun getFloat(key: String?, defValue: Float): Float {
        return kv?.getFloat(key, defValue) ?: defValue
    }

    override fun getInt(key: String?): Int {
        return kv?.getInt(key, 0) ?: 0
    }

    override fun getInt(key: String?, defValue: Int): Int {
        return kv?.getInt(key, defValue) ?: defValue
    }

    override fun getLong(key: String?): Long {
        return kv?.getLong(key, 0L) ?: 0L
    }

    override fun getLong(key: String?, defValue: Long): Long {
        return kv?.getLong(key, defValue) ?: defValue
    }

    override fun <T : Parcelable> getParcelable(key: String?, clazz: Class<T>): T? {
        return kv?.decodeParcelable(key, clazz, null)
    }

    override fun <T : Parcelable> getParcelable(
        key: String?, clazz: Class<T>, defValue: T?
    ): T? {
        return kv?.decodeParcelable(key, clazz, defValue)
    }

    override fun getString(key: String?): String? {
        return kv?.getString(key, null)
    }

    override fun getString(key: String?, defValue: String?): String? {
        return kv?.getString(key, defValue)
    }

    override fun getStringSet(key: String?): Set<String?>? {
        return kv?.getStringSet(key, null)
    }

    override fun getStringSet(key: String?, defValue: Set<String?>?): Set<String?>? {
        return kv?.getStringSet(key, defValue)
    }

    override fun migrate(name: String) {
        val migrateKey = "hasMigrate_$name"
        // Returns early once any of the three migrate methods has stored the flag for this name,
        // since they all share the key.
        if (getBoolean(migrateKey, false)) {
            return
        }
        MmkvInitializer.getInstance().let { holder ->
            val sp = holder.appContext?.getSharedPreferences(name, Context.MODE_PRIVATE)
            if (sp != null) {
                // Copies every entry first, then clears the SharedPreferences file so the data
                // lives only in MMKV.
                kv?.importFromSharedPreferences(sp)
                sp.edit().clear().apply()
                putBoolean(migrateKey, true)
            }
        }
    }

    override fun migrate(name: String, keyValues: Map<String, Any>) {
        val migrateKey = "hasMigrate_$name"
        if (getBoolean(migrateKey, false)) {
            return
        }
        MmkvInitializer.getInstance().let { holder ->
            val sp = holder.appContext?.getSharedPreferences(name, Context.MODE_PRIVATE)
            if (sp != null) {
                val editor = sp.edit()
                // Each entry's value gives both the type and the default. A stored value that
                // differs from it is written to MMKV and queued for removal. For example, {"count"
                // to 0} with a stored count of 3 puts 3 and removes count. With count absent,
                // getInt returns 0 and nothing happens.
                for ((k, v) in keyValues.entries) {
                    // Strings are checked for emptiness, not against the default. An absent key
                    // with default "en" still yields "en", so "en" is written to MMKV.
                    if (v is String) {
                        val value = sp.getString(k, v)
                        if (!value.isNullOrEmpty()) {
                            putString(k, value)
                            editor.remove(k)
                        }
                    } else if (v is Int) {
                        val value = sp.getInt(k, v)
                        if (value != v) {
                            putInt(k, value)
                            editor.remove(k)
                        }
                    } else if (v is Long) {
                        val value = sp.getLong(k, v)
                        if (value != v) {
                            putLong(k, value)
                            editor.remove(k)
                        }
                    } else if (v is Float) {
                        val value = sp.getFloat(k, v)
                        if (value != v) {
                            putFloat(k, value)
                            editor.remove(k)
                        }
                    } else if (v is Boolean) {
                        val value = sp.getBoolean(k, v)
                        if (value != v) {
                            putBoolean(k, value)
                            editor.remove(k)
                        }
                    }
                }
                // The import runs before editor.apply(), so it still sees the keys queued for
                // removal and copies the whole file. Only those queued keys are then deleted from
                // SharedPreferences; the rest stay.
                kv?.importFromSharedPreferences(sp)
                editor.apply()
                putBoolean(migrateKey, true)
            }
        }
    }

    /**
     * Runs the same one-time import but leaves the SharedPreferences file as it was.
     */
    override fun migrateWithoutClear(name: String) {
        val migrateKey = "hasMigrate_$name"
        if (getBoolean(migrateKey, false)) {
            return
        }
        MmkvInitializer.getInstance().let { holder ->
            val sp = holder.appContext?.getSharedPreferences(name, Context.MODE_PRIVATE)
            if (sp != null) {
                kv?.importFromSharedPreferences(sp)
                putBoolean(migrateKey, true)
            }
        }
    }

    override fun putBoolean(key: String?, value: Boolean) {
        kv?.putBoolean(key, value)
    }

    /**
     * Stored through encode, so getBytes reads it back with decodeBytes.
     */
    override fun putByte(key: String?, bytes: ByteArray?) {
        kv?.encode(key, bytes)
    }

    override fun putDouble(key: String?, value: Double) {
        kv?.encode(key, value)
    }

    override fun putFloat(key: String?, value: Float) {
        kv?.putFloat(key, value)
    }

    override fun putInt(key: String?, value: Int) {
        kv?.putInt(key, value)
    }

    override fun putLong(key: String?, value: Long) {
        kv?.putLong(key, value)
    }

    /**
     * MMKV encodes the Parcelable, and getParcelable reads it back with decodeParcelable and the
     * same class.
     */
    override fun <T : Parcelable> putParcelable(key: String?, value: T?) {
        kv?.encode(key, value)
    }

    override fun putString(key: String?, value: String?) {
        kv?.putString(key, value)
    }

    override fun putStringSet(key: String?, value: Set<String?>?) {
        kv?.putStringSet(key, value)
    }

    override fun remove(key: String?) {
        kv?.remove(key)
    }
}
