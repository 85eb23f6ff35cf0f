/*
 * Starts MainActivity under Robolectric and drives the Live2D plugin as Dart would. It checks that
 * the engine registers the view type and creates one Live2DView. It then sends method calls on the
 * flutter_live2d channel and reads back both the view's state and the calls sent to Dart. Calls
 * that set state take effect at once, while motion and sound callbacks reach Dart only after the
 * main looper idles, and an unknown method answers not implemented.
 */
package com.telvifen.sdk

import android.os.Looper
import com.chat.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class Live2DPluginTest {
    @Test
    fun dartSideDrivesTheViewAndHearsItsEvents() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val engine = activity.flutterEngine!!
        val dart = engine.dartExecutor
        assertTrue(engine.platformViewsController.viewTypes.contains("com.telvifen.sdk/android_view"))
        // The cast fails the test if the registered factory builds anything but a Live2DView.
        val view = engine.platformViewsController.createView(activity, "com.telvifen.sdk/android_view", 0, null).view as Live2DView
        fun call(method: String, args: Map<String, Any>? = null) = dart.dartCall("com.telvifen.sdk/flutter_live2d", method, args)
        fun idle() = shadowOf(Looper.getMainLooper()).idle()

        assertTrue(call("loadModel", mapOf("directory" to "models/hiyori", "fileName" to "hiyori.model3.json")).done)
        call("setBackground", mapOf("path" to "bg.png"))
        call("playExpression", mapOf("name" to "smile"))
        call("touchEvent", mapOf("eventName" to "down", "pointX" to 1.5, "pointY" to 2.0))
        assertEquals("hiyori.model3.json", view.modelFile); assertEquals("bg.png", view.background)
        assertEquals("smile", view.expression); assertEquals("down 1.5,2.0", view.lastTouch)

        call("playMotion", mapOf("group" to "Idle", "index" to 2, "priority" to 3))
        idle()
        // single() also proves that none of the earlier calls sent anything to Dart.
        val finished = dart.sentCalls.single()
        assertEquals("onMotionFinished", finished.method)
        // Callback arguments come back as strings: group Idle is reported as motionName, index 2
        // as "2" and priority 3 as "3".
        assertEquals(mapOf("motionName" to "Idle", "index" to "2", "priority" to "3"), finished.arguments)

        call("playSoundWithLipSync", mapOf("path" to "voice.wav"))
        idle()
        assertEquals(listOf("onMotionFinished", "onPlayBackReady", "onPlaybackEnd"), dart.sentCalls.map { it.method })
        assertTrue(dart.sent.all { it == "com.telvifen.sdk/flutter_live2d" })

        call("onAppPaused"); assertTrue(view.paused)
        call("onAppResumed"); assertFalse(view.paused)
        assertTrue(call("unknownMethod").notImplemented)
    }
}
