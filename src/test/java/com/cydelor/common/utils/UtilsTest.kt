/*
 * Exercises the common utility classes under Robolectric against a local MockWebServer. The areas
 * covered are Glide loading with its fallback from resized to original URLs, BitmapServerUtil's
 * URL rewriting, notifications, archive extraction, the ADTS header, window sizing, toasts,
 * MediaStore inserts and URI viewing. Tests that download images first call serveImagesButResized,
 * and stop shuts the server down after every test. Asynchronous work is awaited with waitUntil,
 * which keeps draining the main looper so callbacks posted there run.
 */
package com.cydelor.common.utils

import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.provider.MediaStore
import com.android.library.common.billinglib.tools.DensityUtils
import com.chat.waitUntil
import com.cydelor.common.network.util.UrlUtil
import com.cydelor.common.utils.bitmap.BitmapServerUtil
import com.cydelor.common.utils.glide.GlideImageView
import com.cydelor.common.utils.glide.GlideRoundTransform
import com.cydelor.common.utils.glide.GlideUtil
import com.cydelor.common.utils.notification.NotificationUtil
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import javax.imageio.ImageIO
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import org.apache.commons.compress.archivers.sevenz.SevenZOutputFile
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class UtilsTest {
    private val app: Context = RuntimeEnvironment.getApplication()
    private val server = MockWebServer()
    /**
     * A 40x30 PNG encoded with ImageIO. Its width of 40 is how the tests tell that a bitmap came
     * from this body.
     */
    private val png = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", it) }.toByteArray()

    @After
    fun stop() = server.shutdown()

    private fun serveImagesButResized() {
        // Every .webp path, which is what resized URLs end in, answers 404. Every other path gets
        // the PNG. This forces the loader onto its fallback.
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) =
                if (request.path!!.endsWith(".webp")) MockResponse().setResponseCode(404)
                else MockResponse().setBody(Buffer().write(png))
        }
        server.start()
        // URLs are rewritten only for listed hosts, so the server's own host must be listed for a
        // resized URL to be tried at all.
        BitmapServerUtil.setResizeHosts(arrayOf(server.hostName))
    }

    @Test
    fun glideDownloadsTheOriginalWhenTheResizedUrlFails() {
        serveImagesButResized()
        val url = server.url("/img/a.png").toString()
        var ready: Pair<Bitmap, String>? = null
        // The callback receives both the bitmap and the URL it reports. The test keeps both for
        // the checks below.
        GlideUtil.getInstance(app).setImageUrl(url).addListener(object : GlideUtil.Callback {
            override fun onResourceReady(resource: Bitmap, url: String) { ready = resource to url }
            override fun onLoadFailed() {}
        }).download()
        waitUntil { ready != null }
        // The reported URL is the one asked for, not the resized one. The bitmap is 40 wide, so it
        // came from the PNG body.
        assertEquals(url, ready!!.second); assertEquals(40, ready!!.first.width)
        // The request order shows the fallback. First comes the path with _c640x640.webp appended,
        // which was answered 404, then the original path.
        assertEquals("/img/a.png_c640x640.webp", server.takeRequest().path)
        assertEquals("/img/a.png", server.takeRequest().path)

        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // setImageUrl returns the view, so it chains. load starts the request.
        val view = GlideImageView(activity, null).setImageUrl(server.url("/img/b.png").toString())
        view.load()
        // The drawable becomes a BitmapDrawable only once Glide has set the downloaded image.
        waitUntil { view.drawable is BitmapDrawable }
        // a view with no size yet shows the image untransformed
        val round = GlideImageView(activity, null).setImageUrl(server.url("/img/c.png").toString()).transform(GlideRoundTransform())
        round.load()
        waitUntil { round.drawable is BitmapDrawable }
        // The pool's maximum is 5 * 1024 * 1024 = 5,242,880 bytes.
        assertEquals(5L * 1024 * 1024, com.bumptech.glide.Glide.get(app).bitmapPool.maxSize) // MyGlideModule
    }

    @Test
    fun bitmapServerUrlsAndBaseUrl() {
        // From here on, cdn.test is the only resize host.
        BitmapServerUtil.setResizeHosts(arrayOf("cdn.test"))
        // For width 300 on a listed host, the suffix _s50.webp is appended to the full URL and the
        // original extension is kept.
        assertEquals("http://cdn.test/p.jpg_s50.webp", BitmapServerUtil.getResizeBitmapUri("http://cdn.test/p.jpg", 300))
        // A URL already in webp comes back unchanged.
        assertEquals("http://cdn.test/p.webp", BitmapServerUtil.getResizeBitmapUri("http://cdn.test/p.webp", 720))
        // A host that is not listed comes back as given.
        assertEquals("http://other/p.jpg", BitmapServerUtil.getResizeBitmapUri("http://other/p.jpg", 300))
        // GIFs are not rewritten.
        assertEquals("http://cdn.test/a.gif", BitmapServerUtil.getResizeBitmapUri("http://cdn.test/a.gif", 300))
        // An explicit scale and type give the _c200x200.png suffix instead of the one derived from
        // the width.
        assertEquals("http://cdn.test/p.jpg_c200x200.png",
            BitmapServerUtil.getResizeBitmapUri("http://cdn.test/p.jpg", BitmapServerUtil.Scale.C_200_200, BitmapServerUtil.Type.PNG))
        assertTrue(BitmapServerUtil.isUriResized("http://cdn.test/p.jpg_s50.webp"))
        // getOriginalBitmapUri strips the appended suffix, giving back the URL that was rewritten
        // above.
        assertEquals("http://cdn.test/p.jpg", BitmapServerUtil.getOriginalBitmapUri("http://cdn.test/p.jpg_s50.webp"))

        // The base URL keeps the scheme and host with a trailing slash, and drops the path and
        // query.
        assertEquals("https://a.b/", UrlUtil.getBaseUrl("https://a.b/c/d?e=1"))
        // A relative path gives an empty string, while an empty input gives null.
        assertEquals("", UrlUtil.getBaseUrl("/relative"))
        assertNull(UrlUtil.getBaseUrl(""))
    }

    @Test
    fun notificationsAsTheManagerHoldsThem() {
        // Needed only for the big-picture notification below, which fetches its two images from
        // the server.
        serveImagesButResized()
        val manager = shadowOf(app.getSystemService(NotificationManager::class.java))
        val intent = PendingIntent.getActivity(app, 0, Intent(), PendingIntent.FLAG_IMMUTABLE)
        // The small icon is set once on NotificationUtil and is used by every notification posted
        // below.
        NotificationUtil.setSmallIcon(android.R.drawable.star_on)

        NotificationUtil.doNotify(app, intent, null, "Hello", "plain")
        // doNotify posts under id 1 with no tag.
        assertEquals("Hello", manager.getNotification(1).extras.getString(Notification.EXTRA_TITLE))

        val icon = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)
        NotificationUtil.doCustomNotify(app, intent, icon, "Custom", "", "tag", 7)
        // With a Bitmap icon, doCustomNotify posts a RemoteViews built from notify_normal under
        // the given tag and id.
        assertEquals(R.layout.notify_normal, manager.getNotification("tag", 7).contentView.layoutId)

        // Given URLs instead of a Bitmap, the icon and picture are fetched first. Posting under id
        // 8 therefore happens later, and the test waits for it.
        NotificationUtil.doCustomNotify(app, intent, server.url("/s.png").toString(), server.url("/b.png").toString(),
            "Big", "summary", null, 8)
        waitUntil { manager.getNotification(8) != null }
        val big = manager.getNotification(8).extras
        // The notification uses the big-picture style: it has the summary text and a picture
        // extra.
        assertEquals("summary", big.getCharSequence(Notification.EXTRA_SUMMARY_TEXT).toString())
        assertNotNull(big.get(Notification.EXTRA_PICTURE))
        NotificationUtil.cancelAll(app)
        // cancelAll removes every notification, including the tagged one.
        assertEquals(0, manager.size())
    }

    @Test
    fun unzipsZipAnd7zArchives() {
        val dir = app.cacheDir
        val zip = File(dir, "a.zip")
        // The entry lies inside a docs folder, so extraction must recreate subfolders.
        ZipOutputStream(zip.outputStream()).use { it.putNextEntry(ZipEntry("docs/readme.txt")); it.write("zip!".toByteArray()) }
        val sevenZ = File(dir, "b.7z")
        SevenZOutputFile(sevenZ).use { out ->
            val entry = out.createArchiveEntry(File(dir, "a.zip"), "data.txt")
            out.putArchiveEntry(entry); out.write("7z!".toByteArray()); out.closeArchiveEntry()
        }
        // Each listener result is recorded as ok or fail plus the archive's file name.
        val results = mutableListOf<String>()
        val listener = object : FileUtils.UnzipListener {
            override fun onSuccess(zipFile: String) { results.add("ok " + File(zipFile).name) }
            override fun onFail(zipFile: String, reason: String) { results.add("fail " + File(zipFile).name) }
        }
        SevenZUtils.unzipByAsyncTask(zip.path, File(dir, "outZip").path, listener)
        SevenZUtils.unzipByAsyncTask(sevenZ.path, File(dir, "out7z").path, listener)
        SevenZUtils.unzipByAsyncTask(File(dir, "missing.zip").path, File(dir, "none").path, listener)
        // The missing archive fails at once, before any task runs. It is already the only result
        // while the two real archives are still being extracted.
        assertEquals(listOf("fail missing.zip"), results)
        // The two tasks may finish in either order, hence containsAll.
        waitUntil { results.size == 3 }
        assertTrue(results.containsAll(listOf("ok a.zip", "ok b.7z")))
        assertEquals("zip!", File(dir, "outZip/docs/readme.txt").readText())
        assertEquals("7z!", File(dir, "out7z/data.txt").readText())
        // a broken archive fails, even into a folder that already holds files
        File(dir, "bad.zip").writeText("not an archive")
        // outZip already holds docs/readme.txt from the first extraction, yet the corrupt archive
        // still ends in fail.
        SevenZUtils.unzipByAsyncTask(File(dir, "bad.zip").path, File(dir, "outZip").path, listener)
        waitUntil { results.size == 4 }
        assertEquals("fail bad.zip", results.last())

        // In 7-Zip's command form, e extracts without folder paths, -o names the target and -y
        // answers yes to prompts. readme.txt therefore lands directly in flat.
        SevenZUtils.SevenZCommandBuilder("7z").append("e").append(zip.path).append("-o" + File(dir, "flat").path).append("-y").run()
        assertEquals("zip!", File(dir, "flat/readme.txt").readText())
    }

    @Test
    fun adtsHeaderCarriesTheFrameLength() {
        val packet = ByteArray(1000)
        // The 1000-byte packet's whole length, header included, must end up as the frame length.
        audio.AdtsHeaderWriter.writeAdtsHeader(packet, 2, 44100, 2)
        // The 13-bit frame length spans the low 2 bits of byte 3, all of byte 4 and the top 3 bits
        // of byte 5. For 1000: 1000 >> 11 = 0, 1000 >> 3 = 125 = 0x7D in byte 4, and 1000 & 7 = 0.
        val frameLength = ((packet[3].toInt() and 3) shl 11) or ((packet[4].toInt() and 0xFF) shl 3) or ((packet[5].toInt() and 0xFF) shr 5)
        assertEquals(1000, frameLength)
        // Byte 2 is profile minus one (2 bits), sampling index (4 bits), private bit, then the
        // channel count's high bit. 0x50 = 01 0100 0 0, which is profile 2 and index 4 for 44100
        // Hz.
        assertEquals(0x50, packet[2].toInt())
    }

    @Test
    fun windowSizesAndCutout() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val window = activity.window
        DensityUtils.fullscreenImplyHideState(window)
        // The window may lay out into the display cutout along the short edges.
        assertEquals(android.view.WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES,
            window.attributes.layoutInDisplayCutoutMode)
        DensityUtils.setWindowAttributesWithDialog(window)
        // The dialog window is set to the full screen width, and getRealWeight reports that same
        // value.
        assertEquals(UIUtils.getScreenWidth(activity), window.attributes.width)
        assertEquals(DensityUtils.getRealWeight(window), window.attributes.width)
        // isLongScreenDevice must agree with the window's height-to-width ratio exceeding 2. For
        // example, 2400/1080 ≈ 2.22 counts as long.
        assertEquals(window.attributes.height.toFloat() / window.attributes.width > 2.0f, DensityUtils.isLongScreenDevice(activity))
    }

    @Test
    fun toastMediaStoreAndUriViewer() {
        ToastUtils.showLongToast(app, "saved")
        assertEquals("saved", ShadowToast.getTextOfLatestToast())

        // The display name is only the file name from the path.
        val uri = VideoUtils.insertVideoToMediaStore("/sdcard/DCIM/clip.mp4", 1L, 90, 2048L, null, app.contentResolver)
        assertNotNull(uri)
        // The shadow resolver records every insert. The last one holds this video's values.
        val values = shadowOf(app.contentResolver).insertStatements.last().contentValues
        assertEquals("clip.mp4", values.getAsString(MediaStore.Video.Media.DISPLAY_NAME))
        assertEquals("video/mp4", values.getAsString(MediaStore.Video.Media.MIME_TYPE))

        // Installing the store package gives viewUri a target for market: URIs.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.android.vending" })
        ViewUriUtil.viewUri(app, Uri.parse("market://details?id=x"))
        // A market: URI is sent explicitly to com.android.vending.
        assertEquals("com.android.vending", shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.`package`)
        ViewUriUtil.viewUri(app, Uri.parse("https://example.org/page"))
        val web = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        // A web URI goes out as a plain ACTION_VIEW with no package set.
        assertEquals(Intent.ACTION_VIEW, web.action); assertNull(web.`package`)
        ViewUriUtil.viewUri(app, Uri.parse("example.org"))   // no scheme: left to the system
        // The string is passed through unchanged as the intent's data.
        assertEquals("example.org", shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.dataString)
    }
}
