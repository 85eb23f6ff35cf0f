package com.chat

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

/** Plays the Dart side: native_exif calls on a JPEG, each reply printed. */
@RunWith(RobolectricTestRunner::class)
class ExifExample {
    @Test
    fun run() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val dart = activity.flutterEngine!!.dartExecutor
        val image = File(activity.cacheDir, "example.jpg")
        ImageIO.write(BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), "jpg", image)
        fun send(method: String, args: Any?) =
            dart.dartCall("native_exif", method, args).also { println("$method $args -> $it") }

        val id = send("initPath", image.path).value
        send("setAttributes", mapOf("id" to id, "values" to mapOf("Make" to "Acme", "GPSLatitude" to 48.85, "GPSLongitude" to 2.35)))
        send("getAttribute", mapOf("id" to id, "tag" to "Make"))
        send("getAttributes", mapOf("id" to id))
        send("close", mapOf("id" to id))
        send("getAttributes", mapOf("id" to id))
    }
}
