/*
 * Robolectric tests of the storage built by StorageFactory.create(), covering typed writes and
 * reads with and without defaults, key bookkeeping, and importing SharedPreferences files through
 * migrate, migrateWithoutClear and migrate with a defaults map. Values written through one
 * instance are read back through a new MmkvStorage, so they live in a shared store rather than in
 * the object. The preferences files are written with commit and reopened by name through prefs, so
 * each assertion sees what migrate left behind.
 */
package storage

import android.content.Context
import android.graphics.Point
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StorageTest {
    /**
     * JUnit builds a fresh instance per test, so clear runs before each one; otherwise keys left
     * by the other test would change the getAllKeys counts.
     */
    private val storage = StorageFactory.create().apply { clear() }
    private fun prefs(name: String) =
        RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE)

    @Test
    fun putGetContainsRemoveClearKeys() {
        storage.putInt("i", 5); storage.putLong("l", 6L); storage.putFloat("f", 1.5f)
        storage.putDouble("d", 2.5); storage.putBoolean("b", true); storage.putString("s", "x")
        storage.putStringSet("set", setOf("a", "b")); storage.putByte("bytes", byteArrayOf(1, 2))
        storage.putParcelable("p", Point(3, 4))

        val again = MmkvStorage()
        assertEquals(5, again.getInt("i")); assertEquals(6L, again.getLong("l", 0))
        assertEquals(1.5f, again.getFloat("f"), 0f); assertEquals(2.5, again.getDouble("d"), 0.0)
        assertTrue(again.getBoolean("b")); assertEquals("x", again.getString("s"))
        assertEquals(setOf("a", "b"), again.getStringSet("set")); assertArrayEquals(byteArrayOf(1, 2), again.getBytes("bytes"))
        assertEquals(Point(3, 4), again.getParcelable("p", Point::class.java))

        assertEquals(7, storage.getInt("none", 7)); assertEquals(0, storage.getInt("none"))
        assertEquals("def", storage.getString("none", "def")); assertNull(storage.getString("none"))
        assertEquals(Point(1, 1), storage.getParcelable("none", Point::class.java, Point(1, 1)))
        assertEquals(9.5, storage.getDouble("none", 9.5), 0.0)

        assertTrue(storage.contains("i"))
        storage.remove("i")
        assertFalse(storage.contains("i"))
        // Nine keys were written and "i" was removed, leaving 8.
        assertEquals(8, storage.getAllKeys()!!.size)
        storage.clear()
        assertEquals(0, storage.getAllKeys()!!.size)
    }

    @Test
    fun migrateImportsOnceAndClearsPreferences() {
        prefs("old").edit().putString("lang", "de").putInt("count", 3).commit()
        storage.migrate("old")
        assertEquals("de", storage.getString("lang")); assertEquals(3, storage.getInt("count"))
        assertTrue(prefs("old").all.isEmpty())

        prefs("old").edit().putString("lang", "fr").commit()
        // A second migrate of the same name imports nothing, so the newer "fr" never replaces
        // "de".
        storage.migrate("old")
        assertEquals("de", storage.getString("lang"))

        prefs("keep").edit().putString("k", "v").commit()
        storage.migrateWithoutClear("keep")
        assertEquals("v", storage.getString("k")); assertEquals("v", prefs("keep").getString("k", null))
    }

    @Test
    fun migrateWithDefaultsMovesChangedValues() {
        prefs("typed").edit().putInt("changed", 5).putInt("same", 0).putBoolean("flag", true).commit()
        // changed moves because 5 differs from its default 0, same stays because 0 equals its
        // default, flag moves because true differs from false, and lang, absent from the file,
        // gets its default "en".
        storage.migrate("typed", mapOf("changed" to 0, "same" to 0, "flag" to false, "lang" to "en"))

        assertEquals(5, storage.getInt("changed")); assertTrue(storage.getBoolean("flag"))
        assertEquals("en", storage.getString("lang"))
        val left = prefs("typed").all
        assertFalse(left.containsKey("changed")); assertFalse(left.containsKey("flag"))
        assertTrue(left.containsKey("same"))
        assertTrue(storage.getBoolean("hasMigrate_typed"))
    }
}
