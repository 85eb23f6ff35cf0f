/*
 * Runs one queued job chosen by kind. For kind 0 it reads compression arguments from a
 * CompressCall and picks a format handler. It can correct for the source image's EXIF rotation,
 * then has the handler write into an in-memory buffer. It replies with the bytes, or with null for
 * an unsupported format or a failure. Any other kind passes first and second to ImageDownload.a.
 */
package app.imagecompress.channel

import android.content.Context
import androidx.exifinterface.media.ExifInterface
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.messaging.ImageDownload
import c4.DebugConfig
import g4.FormatHandlers
import j4.Logger2
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File

class ImageCompressTask(val kind: Int, val first: Any?, val second: Any?) : Runnable {


    override fun run() {
        when (kind) {
            0 -> {
                val compressCall = first as CompressCall
                val context = second as Context
                val call = compressCall.call
                // Arguments are positional: path, min width, min height, quality, rotate,
                // auto-correct flag, format code, keep-EXIF flag, sample size and retries. A
                // missing entry or a wrong type throws here, before any reply is sent.
                val param = call.arguments as List<Any>
                val sourcePath = param[0] as String
                val minWidth = param[1] as Int
                val minHeight = param[2] as Int
                val quality = param[3] as Int
                val rotate = param[4] as Int
                val autoCorrectionAngle = param[5] as Boolean
                val formatCode = param[6] as Int
                val keepExif = param[7] as Boolean
                val inSampleSize = param[8] as Int
                val numberOfRetries = param[9] as Int

                val handler = FormatHandlers.handlers.get(formatCode)
                if (handler == null) {
                    Logger2.log("No support format.")
                    compressCall.reply(null)
                    return
                }

                val exif: Int = if (autoCorrectionAngle) {
                    // The file is read into memory and ExifInterface parses those bytes. An
                    // unreadable file or EXIF data counts as 0 degrees.
                    try {
                        val sourceBytes = File(sourcePath).readBytes()
                        val localExif = ExifInterface(ByteArrayInputStream(sourceBytes))
                        localExif.rotationDegrees
                    } catch (e: Exception) {
                        0
                    }
                } else 0
                val results = ByteArrayOutputStream()
                // A 90 or 270 degree source is stored sideways, so the minimum width and height
                // are swapped. For example, exif 90 with 1920x1080 gives the handler 1080 wide and
                // 1920 high, and the angle is 90 plus rotate.
                val isRatio = exif == 90 || exif == 270
                val tempMinWidth = if (isRatio) minHeight else minWidth
                val tempMinHeight = if (isRatio) minWidth else minHeight
                val angle = exif + rotate
                try {
                    handler.b(
                        context,
                        sourcePath,
                        results,
                        tempMinWidth,
                        tempMinHeight,
                        quality,
                        angle,
                        keepExif,
                        inSampleSize,
                        numberOfRetries
                    )
                    val r = results.toByteArray()
                    compressCall.reply(r)
                } catch (e: Exception) {
                    if (DebugConfig.debug) {
                        e.printStackTrace()
                    }
                    // An Exception from the handler still produces a reply (null), so the Flutter
                    // side is not left waiting.
                    compressCall.reply(null)
                } finally {
                    results.close()
                }
            }
            else -> {
                ImageDownload.a(first as ImageDownload, second as TaskCompletionSource<Any>)
            }
        }
    }

}
