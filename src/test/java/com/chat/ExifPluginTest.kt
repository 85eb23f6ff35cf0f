/*
 * Drives the native_exif method channel of the app's Flutter engine the way Dart would, then
 * checks the result on disk with ExifInterface. start builds MainActivity so its engine registers
 * its channels, and it writes a blank 8x8 JPEG into the cache. Each test opens that JPEG with
 * initPath, which answers an integer id. Every later call carries the id in its argument map until
 * close, after which the id is unknown. Each call's result exposes value, errorCode,
 * notImplemented and done.
 */
package com.chat

import androidx.exifinterface.media.ExifInterface
import io.flutter.embedding.engine.dart.DartExecutor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
class ExifPluginTest {
    private lateinit var dart: DartExecutor
    private lateinit var jpeg: File

    @Before
    fun start() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        dart = activity.flutterEngine!!.dartExecutor
        jpeg = File(activity.cacheDir, "photo.jpg")
        // A fresh image is written before every test, so attributes saved by one test are not read
        // by the next. ExifInterface needs a real JPEG file to write back into.
        ImageIO.write(BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", jpeg)
    }

    /**
     * All calls go to the native_exif channel. args is whatever each method expects: a bare path,
     * a map, or null.
     */
    private fun call(method: String, args: Any?) = dart.dartCall("native_exif", method, args)

    @Test
    fun appStartsAndServesExif() {
        assertTrue(dart.channels.contains("native_exif"))
        // A method the plugin doesn't know answers notImplemented rather than an error code.
        assertTrue(call("unknown", null).notImplemented)
    }

    @Test
    fun readsAttributesAndReportsBadCalls() {
        // initPath takes the bare path, not a map, and answers the id used by every call below.
        val id = call("initPath", jpeg.path).value as Int
        assertEquals(null, call("setAttribute", mapOf("id" to id, "tag" to "Make", "value" to "Acme")).errorCode)
        assertEquals("Acme", call("getAttribute", mapOf("id" to id, "tag" to "Make")).value)
        // A tag that is absent from the file reads as null, not as an error.
        assertEquals(null, call("getAttribute", mapOf("id" to id, "tag" to "GPSLatitude")).value)
        val all = call("getAttributes", mapOf("id" to id)).value as Map<*, *>
        assertEquals("Acme", all["Make"])
        // getAttributes holds only tags that have a value. Model was never set.
        assertTrue(!all.containsKey("Model"))

        // A missing tag, or a missing id as in the close below, gives BAD_ARGUMENTS.
        assertEquals("BAD_ARGUMENTS", call("getAttribute", mapOf("id" to id)).errorCode)
        assertEquals("BAD_ARGUMENTS", call("close", null).errorCode)
        assertEquals(null, call("close", mapOf("id" to id)).errorCode)
        // After close, the same id gives NOT_FOUND, as does 99, which was never issued.
        assertEquals("NOT_FOUND", call("getAttributes", mapOf("id" to id)).errorCode)
        assertEquals("NOT_FOUND", call("setAttribute", mapOf("id" to 99, "tag" to "Make", "value" to "x")).errorCode)
    }

    @Test
    fun writesAttributesAndPositionToTheFile() {
        val id = call("initPath", jpeg.path).value as Int
        // Values may be numbers or strings. The sign carries the hemisphere: -33.9 is south.
        val values = mapOf("GPSLatitude" to -33.9, "GPSLongitude" to "151.2", "Model" to "M1")
        assertTrue(call("setAttributes", mapOf("id" to id, "values" to values)).done)

        val saved = ExifInterface(jpeg.path)
        assertEquals("M1", saved.getAttribute("Model"))
        // The sign becomes the reference tag. Latitude -33.9 saves as S, and longitude 151.2 saves
        // as E.
        assertEquals("S", saved.getAttribute("GPSLatitudeRef"))
        assertEquals("E", saved.getAttribute("GPSLongitudeRef"))
        assertEquals(-33.9, saved.latLong!![0], 1e-4)
        assertEquals(151.2, saved.latLong!![1], 1e-4)
        val read = call("getAttributes", mapOf("id" to id)).value as Map<*, *>
        // getAttributes hands back the stored magnitude, 33.9 without its sign. The hemisphere
        // lives only in GPSLatitudeRef.
        assertEquals(33.9, read["GPSLatitude"] as Double, 1e-4)

        // Latitude only: longitude is kept from the file; out of range is refused
        call("setAttribute", mapOf("id" to id, "tag" to "GPSLatitude", "value" to "10.5"))
        // Longitude is still 151.2 after the rewrite, read from the file itself.
        assertEquals(151.2, ExifInterface(jpeg.path).latLong!![1], 1e-4)
        try {
            // 91 is outside -90 to 90. The call throws IllegalArgumentException on the test's own
            // thread rather than answering an error code.
            call("setAttribute", mapOf("id" to id, "tag" to "GPSLatitude", "value" to "91"))
            throw AssertionError("out of range accepted")
        } catch (e: IllegalArgumentException) {
        }
    }
}
