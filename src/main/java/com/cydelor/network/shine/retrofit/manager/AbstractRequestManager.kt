/*
 * Base for request managers: it turns response text into typed results through cached parser
 * instances and streams a download body to a file. writeFile2Disk runs on a worker thread and
 * copies the body in 4 KB chunks. It posts every listener callback (start, progress, finish,
 * failure) to the main thread through handler. A Timer sets a shared flag once the timeout has
 * passed, and the read loop checks that flag after each read. The timer is cancelled on finish and
 * again during cleanup.
 */
package com.cydelor.network.shine.retrofit.manager

import android.os.Handler
import android.os.Looper
import androidx.annotation.WorkerThread
import com.google.gson.Gson
import com.cydelor.network.shine.ShineKit
import com.cydelor.network.shine.exception.RequestException
import com.cydelor.network.shine.interf.IDownloadListener
import com.cydelor.network.shine.interf.IRequest
import com.cydelor.network.shine.parser.IParser
import com.cydelor.network.shine.utils.ShineLog
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.lang.reflect.Type
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.ConcurrentHashMap
import kotlin.reflect.KClass
import okhttp3.ResponseBody

abstract class AbstractRequestManager : IRequest {

    /**
     * Holds one parser per parser class, so each class is built by reflection only once and then
     * reused.
     */
    private val parserMap by lazy { ConcurrentHashMap<KClass<*>, IParser>() }
    /**
     * Bound to the main looper, so every download callback runs on the main thread.
     */
    val handler by lazy { Handler(Looper.getMainLooper()) }
    val gson by lazy { Gson() }

    private fun getParser(parserCls: KClass<out IParser>?): IParser {
        return try {
            // A null class falls back to the globally configured parser class.
            val cls = parserCls ?: ShineKit.options.parserCls
            val parser = parserMap.getOrPut(cls) {
                // Needs a public no-arg constructor; any reflection failure is caught below.
                Class.forName(cls.java.name).newInstance() as IParser
            }
            ShineLog.i(msg = "${javaClass.simpleName}#getParser() parser = $parser")
            parser
        } catch (e: Exception) {
            e.printStackTrace()
            // Any failure, including a failure inside getOrPut, reaches callers as a NATIVE
            // RequestException.
            throw RequestException(
                RequestException.Type.NATIVE,
                message = "${javaClass.simpleName}#parse() parser为空",
                cause = e
            )
        }
    }

    fun <T> parse(url: String, data: String, type: Type, parserCls: KClass<out IParser>): T {
        return getParser(parserCls).parse(url, data, type)
    }

    /**
     * Returns false for a null path, for example a save path with no parent directory. Otherwise
     * it returns true if the folder exists or was created.
     */
    private fun mkdirs(path: String?): Boolean {
        if (path == null) {
            return false
        }
        val folder = File(path)
        return if (!folder.exists()) {
            folder.mkdirs()
        } else {
            true
        }
    }

    @WorkerThread
    fun writeFile2Disk(
        response: ResponseBody,
        savePath: String,
        downloadTimeout: Long,
        downloadListener: IDownloadListener
    ) {

        // Posted before the directory check, so the listener always gets onStart, even when a
        // failure follows at once.
        handler.post { downloadListener.onStart() }

        val file = File(savePath)
        if (!mkdirs(file.parent)) {
            handler.post { notifyDirNotFound(downloadListener, savePath) }
            // The body stream was never opened, so the response is closed here directly.
            response.close()
            return
        }

        var sum = 0L
        var outputStream: OutputStream? = null
        val byteStream = response.byteStream()
        // Is -1 when the length is unknown, which switches off progress reporting below.
        val total = response.contentLength()
        val timer = Timer()
        var isDownloadTimeout = false

        try {
            // Flags the download as timed out once downloadTimeout has elapsed
            val task = object : TimerTask() {
                override fun run() {
                    isDownloadTimeout = true
                    timer.cancel()
                }
            }
            // Fires once after downloadTimeout milliseconds. The loop only notices at its next
            // successful read, then breaks, and the finally block reports the timeout.
            timer.schedule(task, downloadTimeout)

            val fos = FileOutputStream(file)
            outputStream = fos

            val data = ByteArray(4096)
            var count: Int
            while (byteStream.read(data).also { count = it } != -1) {
                if (isDownloadTimeout) {
                    break
                }

                fos.write(data, 0, count)
                sum += count

                // Each task reports the count it was posted with. Without a content length (-1) no
                // percentage is made, and the finish is posted after the last byte below.
                if (total > 0) handler.post(DownloadProgressTask(downloadListener, sum, total, timer, savePath))
            }
            if (total <= 0 && !isDownloadTimeout) {
                handler.post { timer.cancel(); downloadListener.onFinish(savePath) }
            }
        } catch (e: FileNotFoundException) {
            handler.post { notifyFileNotFound(downloadListener) }
            e.printStackTrace()
            // The error is rethrown after the post, so the caller sees it as well as the listener.
            throw e
        } catch (e: IOException) {
            handler.post { notifyIoError(downloadListener) }
            e.printStackTrace()
            throw e
        } catch (e: Exception) {
            handler.post { notifyDownloadError(downloadListener, e) }
            e.printStackTrace()
            throw e
        } finally {
            try {
                outputStream?.flush()
                outputStream?.close()
                byteStream.close()
                timer.cancel()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Reported after the streams are closed, so a timed-out partial file is no longer held
            // open.
            if (isDownloadTimeout) {
                handler.post { notifyTimeout(downloadListener) }
            }
        }
    }

    /**
     * The timer is passed in so that the finishing call can cancel it on the main thread.
     */
    private class DownloadProgressTask(
        private val downloadListener: IDownloadListener,
        private val sum: Long,
        private val total: Long,
        private val timer: Timer,
        private val savePath: String
    ) : Runnable {
        override fun run() {
            notifyProgress(downloadListener, sum, total, timer, savePath)
        }
    }

    companion object {

        /**
         * Codes used: 1002 for a missing file or directory, 1003 for IO errors, 1004 for the
         * timeout and for any other error.
         */
        private fun notifyTimeout(downloadListener: IDownloadListener) {
            downloadListener.onDownloadFailure(1004, "timeout")
        }

        private fun notifyFileNotFound(downloadListener: IDownloadListener) {
            downloadListener.onDownloadFailure(1002, "File not found exception")
        }

        private fun notifyIoError(downloadListener: IDownloadListener) {
            downloadListener.onDownloadFailure(1003, "IO exception")
        }

        private fun notifyDownloadError(downloadListener: IDownloadListener, e: Exception) {
            downloadListener.onDownloadFailure(1004, e.message)
        }

        private fun notifyDirNotFound(downloadListener: IDownloadListener, savePath: String) {
            downloadListener.onDownloadFailure(1002, "Dir not found exception: $savePath")
        }

        private fun notifyProgress(
            downloadListener: IDownloadListener, sum: Long, total: Long, timer: Timer,
            savePath: String
        ) {
            // Computed in Long before narrowing, for example sum 2048 and total 4096 gives 50.
            val progress = (sum * 100 / total).toInt()
            downloadListener.onProgress(progress)
            // Only the task posted with the last byte reaches the total, so this runs once.
            if (sum >= total) {
                timer.cancel()
                downloadListener.onFinish(savePath)
            }
        }
    }

}
