/*
 * Runs one queued job chosen by kind. For kind 0 it reads file-compression arguments from a
 * CompressCall and can read the source's EXIF rotation. The selected format handler then writes
 * straight to a file at the target path, and the task replies with that path, or null when the
 * format is unsupported or writing fails. Any other kind asks Firebase Crashlytics whether the
 * previous run crashed. It then completes the given TaskCompletionSource with that answer or with
 * the exception.
 */
package app.imagecompress.channel

import android.content.Context
import androidx.exifinterface.media.ExifInterface
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.crashlytics.FirebaseCrashlytics
import c4.DebugConfig
import g4.FormatHandlers
import j4.Logger2
import o6.CrashReportTask
import o6.CrashStatusResult
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStream

class ImageFileTask(val kind: Int, val first: Any?, val second: Any?) : Runnable {


    override fun run() {
        when (kind) {
            0 -> {
                val compressCall = first as CompressCall
                val context = second as Context
                val call = compressCall.call
                val param = call.arguments as List<Any>
                val sourcePath = param[0] as String
                val minWidth = param[1] as Int
                val minHeight = param[2] as Int
                val quality = param[3] as Int
                // Index 4 is the output path here, which shifts every later argument one place
                // compared with ImageCompressTask.
                val targetPath = param[4] as String
                val rotate = param[5] as Int
                val autoCorrectionAngle = param[6] as Boolean
                val orientation: Int = if (autoCorrectionAngle) {
                    try {
                        // ExifInterface reads the file by path; an unreadable file falls back to 0
                        // degrees, and so does a missing tag.
                        val exif = ExifInterface(File(sourcePath).absolutePath)
                        exif.rotationDegrees
                    } catch (e: Exception) {
                        0
                    }
                } else 0
                val formatCode = param[7] as Int
                val keepExif = param[8] as Boolean
                val inSampleSize = param[9] as Int
                val numberOfRetries = param[10] as Int
                val handler = FormatHandlers.handlers.get(formatCode)
                if (handler == null) {
                    Logger2.log("No support format.")
                    compressCall.reply(null)
                    return
                }
                // A 90 or 270 degree orientation swaps the minimums. For example, 800x600 with
                // orientation 270 becomes 600 wide by 800 high, and realRotate becomes 270 plus
                // the requested rotate.
                val isRatio = orientation == 90 || orientation == 270
                val tempMinWidth = if (isRatio) minHeight else minWidth
                val tempMinHeight = if (isRatio) minWidth else minHeight
                val realRotate = orientation + rotate
                var outputStream: OutputStream? = null
                try {
                    // The stream is opened inside try, so a bad target path, such as a missing
                    // directory, becomes a null reply instead of being thrown.
                    outputStream = FileOutputStream(File(targetPath))
                    handler.b(
                        context,
                        sourcePath,
                        outputStream,
                        tempMinWidth,
                        tempMinHeight,
                        quality,
                        realRotate,
                        keepExif,
                        inSampleSize,
                        numberOfRetries
                    )
                    compressCall.reply(targetPath)
                } catch (e: Exception) {
                    if (DebugConfig.debug) {
                        e.printStackTrace()
                    }
                    compressCall.reply(null)
                } finally {
                    // The null check covers the case where FileOutputStream itself failed, which
                    // leaves nothing to close.
                    if (outputStream != null) {
                        outputStream.close()
                    }
                }
            }
            else -> {
                val result = first as CrashReportTask
                val taskSource = second as TaskCompletionSource<Any>
                try {
                    val crashlytics = FirebaseCrashlytics.getInstance()
                    val executionStatus = crashlytics.didCrashOnPreviousExecution()
                    taskSource.setResult(CrashStatusResult(executionStatus))
                } catch (e: Exception) {
                    taskSource.setException(e)
                }
            }
        }
    }


}
