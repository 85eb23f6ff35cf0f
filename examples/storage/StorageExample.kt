/*
 * Uses the store made by StorageFactory.create(): it writes a string and a counter and reads them
 * back, then copies a SharedPreferences file named settings into the store with migrate.
 */
package storage

import android.content.Context
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** A caller of the key-value store: create, put, get, migrate from SharedPreferences. */
@RunWith(RobolectricTestRunner::class)
class StorageExample {
    @Test
    fun run() {
        val storage = StorageFactory.create()
        storage.putString("user", "ada")
        // Reads launches with default 0 and stores it plus one, so a fresh store ends up with 1.
        storage.putInt("launches", storage.getInt("launches", 0) + 1)
        println("user=" + storage.getString("user") + " launches=" + storage.getInt("launches"))

        // commit() writes synchronously, so the lang key is saved before migrate runs.
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE)
            .edit().putString("lang", "de").commit()
        storage.migrate("settings")
        println("migrated lang=" + storage.getString("lang") + " keys=" + storage.getAllKeys()!!.toList())
    }
}
