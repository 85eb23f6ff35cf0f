/*
 * Exercises three utilities in turn under Robolectric. The image loader downloads a 64x48 PNG from
 * a loopback server into a Bitmap. That bitmap becomes the picture of a custom notification with
 * id 3, and a one-file archive is unpacked by a background task. The download and the unzip answer
 * through callbacks, so each result is awaited with loopUntil before use. The notification is read
 * back from the shadow NotificationManager under the same id.
 */
package com.cydelor.common.utils

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.graphics.Bitmap
import android.os.Looper
import com.cydelor.common.utils.glide.GlideUtil
import com.cydelor.common.utils.notification.NotificationUtil
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import javax.imageio.ImageIO
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okio.Buffer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A caller of the utils: a bitmap from a server on loopback, a custom notification, an unzip. */
@RunWith(RobolectricTestRunner::class)
class UtilsExample {
    /**
     * Pumps the main looper in 20 ms steps until done() holds or 500 rounds, about 10 seconds,
     * have passed. The caller then reads whatever was set, so a timeout shows up as a null bitmap
     * or an empty result.
     */
    private fun loopUntil(done: () -> Boolean) {
        repeat(500) { if (!done()) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) } }
    }

    @Test
    fun run() {
        val app = RuntimeEnvironment.getApplication()
        // The PNG is encoded in memory so the server hands real image bytes to the loader.
        val png = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", it) }
        val server = MockWebServer().apply { enqueue(MockResponse().setBody(Buffer().write(png.toByteArray()))); start() }

        var bitmap: Bitmap? = null
        GlideUtil.getInstance(app).setImageUrl(server.url("/photo.png").toString()).addListener(object : GlideUtil.Callback {
            override fun onResourceReady(resource: Bitmap, url: String) { bitmap = resource }
            override fun onLoadFailed() { println("bitmap failed") }
        }).download()
        // The callback sets bitmap on success only; after a failure the loop runs its full 10
        // seconds.
        loopUntil { bitmap != null }
        println("bitmap: ${bitmap?.width}x${bitmap?.height}")

        NotificationUtil.setSmallIcon(android.R.drawable.star_on)
        NotificationUtil.doCustomNotify(app, PendingIntent.getActivity(app, 0, Intent(), PendingIntent.FLAG_IMMUTABLE),
            bitmap, "New photo", "Tap to open", null, 3)
        // 3 is the id passed to doCustomNotify above; the two must match, or getNotification finds
        // nothing.
        val posted = shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(3)
        println("notification layout: " + app.resources.getResourceEntryName(posted.contentView.layoutId))

        val zip = File(app.cacheDir, "bundle.zip")
        // use closes the stream, which also finishes the archive, before it is unpacked.
        ZipOutputStream(zip.outputStream()).use { it.putNextEntry(ZipEntry("model/config.json")); it.write("{}".toByteArray()) }
        var result = ""
        SevenZUtils.unzipByAsyncTask(zip.path, File(app.cacheDir, "bundle").path, object : FileUtils.UnzipListener {
            // The success message lists every file under the target folder, here the single entry
            // model/config.json.
            override fun onSuccess(zipFile: String) { result = "unzipped: " + File(app.cacheDir, "bundle").walk().filter { it.isFile }.toList() }
            override fun onFail(zipFile: String, reason: String) { result = "unzip failed: $reason" }
        })
        loopUntil { result.isNotEmpty() }
        println(result)
        server.shutdown()
    }
}
