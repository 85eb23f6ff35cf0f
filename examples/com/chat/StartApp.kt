/*
 * Building the activity through setup() runs its full creation, so the engine's channels and
 * platform view types are registered before they are printed.
 */
package com.chat

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Starts the app under Robolectric and prints what it serves to the Dart side. */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        val engine = Robolectric.buildActivity(MainActivity::class.java).setup().get().flutterEngine!!
        println("channels: " + engine.dartExecutor.channels)
        println("platform views: " + engine.platformViewsController.viewTypes)
    }
}
