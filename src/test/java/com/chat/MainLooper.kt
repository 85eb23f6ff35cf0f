/*
 * Polling helper shared across the test packages: it drains Robolectric's main looper until a
 * condition holds.
 */
package com.chat

import android.os.Looper
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf

/** Runs the main looper until done() holds, failing after timeoutMs. */
fun waitUntil(timeoutMs: Long = 15000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (!done() && System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        // The short sleep lets background threads progress between drains.
        Thread.sleep(10)
    }
    // The condition is checked once more after the loop, so a condition met just at the deadline
    // still passes.
    assertTrue("timed out", done())
}
