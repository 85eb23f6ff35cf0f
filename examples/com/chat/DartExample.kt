/*
 * Acts as the Dart side of the app's engine: it starts MainActivity under Robolectric, sends
 * method calls over each channel the app serves, and prints every reply. The exif calls share the
 * id returned by initPath, so they run in order and end with close. The model calls come after the
 * platform view is created, and whatever the plugin sends back is collected in sentCalls. The
 * speech calls answer later, so each one is awaited with settle before it is printed.
 */
package com.chat

import android.os.Looper
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

/** Plays the Dart side: method calls on each channel the app serves, each reply printed. */
@RunWith(RobolectricTestRunner::class)
class DartExample {
    @Test
    fun run() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val engine = activity.flutterEngine!!
        val dart = engine.dartExecutor
        // Sends one call, prints the channel, method, arguments and reply, and returns the reply
        // so its value can be reused.
        fun send(channel: String, method: String, args: Any?) =
            dart.dartCall(channel, method, args).also { println("$channel $method $args -> $it") }
        // Pumps the main looper in 10 ms steps while the condition is false, for at most 2000
        // rounds, about 20 seconds. Once the condition holds, the remaining rounds do nothing.
        fun settle(until: () -> Boolean) {
            repeat(2000) { if (!until()) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) } }
        }

        val image = File(activity.cacheDir, "example.jpg")
        // A 16x16 all-black JPEG gives the exif calls a real file to open.
        ImageIO.write(BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), "jpg", image)
        val id = send("native_exif", "initPath", image.path).value
        send("native_exif", "setAttributes", mapOf("id" to id, "values" to mapOf("Make" to "Acme", "GPSLatitude" to 48.85, "GPSLongitude" to 2.35)))
        send("native_exif", "getAttributes", mapOf("id" to id))
        send("native_exif", "close", mapOf("id" to id))

        engine.platformViewsController.createView(activity, "com.telvifen.sdk/android_view", 0, null)
        send("com.telvifen.sdk/flutter_live2d", "loadModel", mapOf("directory" to "models/hiyori", "fileName" to "hiyori.model3.json"))
        send("com.telvifen.sdk/flutter_live2d", "playMotion", mapOf("group" to "Idle", "index" to 0, "priority" to 2))
        // Waits up to about 20 seconds for at least one call from the plugin to reach sentCalls.
        settle { dart.sentCalls.isNotEmpty() }
        dart.sentCalls.forEach { println("from the plugin: ${it.method} ${it.arguments}") }

        // Unlike send, this reply is awaited: start.done becomes true only when the answer
        // arrives, so it is printed after settle.
        val start = dart.dartCall("com.chat/stt", "startRecognition", mapOf("token" to "token", "savePath" to "", "language" to "en"))
        settle { start.done }
        println("com.chat/stt startRecognition -> $start")
        val stop = dart.dartCall("com.chat/stt", "stopRecognition", null)
        settle { stop.done }
        println("com.chat/stt stopRecognition -> $stop")
    }
}
