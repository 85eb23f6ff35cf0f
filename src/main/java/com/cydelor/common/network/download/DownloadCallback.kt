/*
 * Handles the outcome of one enqueued download call. A network failure is reported as code 201. A
 * response is handed to RetrofitUtils' thread pool, which records the server Date header through
 * ServerTime, streams the body into the target file and reports success or an error code to the
 * listener on the main thread. Every path unregisters the url's progress listener and removes the
 * url from RetrofitUtils.callMap, and every path except a rejected execution calls startCacheTask
 * so a queued download can start. If the pool rejects the work, the request is rebuilt as a
 * DownloadModel and added to the cache queue.
 */
package com.cydelor.common.network.download

import com.cydelor.common.network.ServerTime
import com.cydelor.common.utils.FileUtils
import com.cydelor.common.utils.LogUtils
import com.cydelor.common.utils.UIUtils
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.util.concurrent.RejectedExecutionException
import okhttp3.ResponseBody
import okio.BufferedSink
import okio.buffer
import okio.sink
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * newName is the full target file path; fileSavePath and progressListener are kept only to rebuild
 * the request if the pool rejects it.
 */
internal class DownloadCallback(private val url: String, private val downloadListener: FileDownloadListener?, private val newName: String,
                       private val fileSavePath: String, private val progressListener: DownloadProgressListener?) : Callback<ResponseBody?> {
    override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
        // No more bytes will arrive for this url, so its progress listener is dropped before
        // anything else.
        ProgressInterceptor.getInstance().removeListener(url)
        LogUtils.d(RetrofitUtils.TAG, "download file fail , network error : $t")
        LogUtils.d(RetrofitUtils.TAG, t.message)
        if (downloadListener != null) {
            // The listener is always invoked through postToMain, so callers receive results on the
            // main thread.
            UIUtils.postToMain { downloadListener.onFail(url, 201, t.message) }
        }
        RetrofitUtils.callMap.remove(url)
        // A finished download frees pool capacity, so one cached request is resubmitted.
        RetrofitUtils.startCacheTask()
    }

    override fun onResponse(call: Call<ResponseBody?>, response: Response<ResponseBody?>) {
        ProgressInterceptor.getInstance().removeListener(url)
        try {
            // Reading and writing the body happens off the callback thread; the executor exists
            // because downloadFile calls initRetrofit before enqueuing any call.
            RetrofitUtils.THREAD_POOL_EXECUTOR!!.execute {
                var file: File
                var sink: BufferedSink? = null
                if (null != response && null != response.headers()) {
                    // The server clock is taken from any response, successful or not; getDate
                    // returns null when the header is missing or unparsable.
                    val timeGMT = response.headers().getDate("Date")
                    if (null != timeGMT) {
                        ServerTime.setTime(timeGMT.time)
                    }
                }
                if (response.isSuccessful) {
                    LogUtils.d(RetrofitUtils.TAG, "download : $url")
                    // A body with a source is written; without one the download fails.
                    if (response.body() != null && response.body()!!.source() != null) {
                        try {
                            file = FileUtils.createNewFile(newName)
                            sink = file.sink().buffer()
                            // The file is fully written and the sink closed before success is
                            // reported, so onSuccess never sees a partial file.
                            sink.writeAll(response.body()!!.source())
                            sink.close()
                            LogUtils.d(RetrofitUtils.TAG, "download success : $url")
                            if (downloadListener != null) {
                                UIUtils.postToMain { downloadListener.onSuccess(url) }
                            }
                            RetrofitUtils.callMap.remove(url)
                        } catch (e: FileNotFoundException) {
                            LogUtils.d(RetrofitUtils.TAG, "cannot  find file: $newName , stop download")
                            // The partial file is deleted so a later downloadFile for the same
                            // path does not stop early with code 101.
                            FileUtils.deleteFile(newName)
                            RetrofitUtils.callMap.remove(url)
                            if (downloadListener != null) {
                                UIUtils.postToMain { downloadListener.onFail(url, 102, "create file fail!!!") }
                                RetrofitUtils.startCacheTask()
                                return@execute
                            }
                        } catch (e: IOException) {
                            e.printStackTrace()
                            LogUtils.d(RetrofitUtils.TAG, "write file fail , stop download")
                            FileUtils.deleteFile(newName)
                            RetrofitUtils.callMap.remove(url)
                            if (downloadListener != null) {
                                UIUtils.postToMain { downloadListener.onFail(url, 103, "write file fail!!!") }
                            }
                            RetrofitUtils.startCacheTask()
                            return@execute
                        } finally {
                            // Runs on success and after both catch blocks, including after
                            // return@execute, so the body and sink are released on every write
                            // path.
                            response.body()?.close()
                            if (sink != null) {
                                try {
                                    sink.close()
                                } catch (e: IOException) {
                                    e.printStackTrace()
                                }
                            }
                        }
                    } else {
                        // A successful status without a readable body is reported with the same
                        // code 103 as a write failure.
                        RetrofitUtils.callMap.remove(url)
                        if (downloadListener != null) {
                            UIUtils.postToMain { downloadListener.onFail(url, 103, "write file fail!!!") }
                        }
                    }
                    RetrofitUtils.startCacheTask()
                } else {
                    LogUtils.d(RetrofitUtils.TAG, "download file fail , reason :" + response.message())
                    // Any file at the target path is deleted, then the HTTP status code and
                    // message are passed through as the failure.
                    FileUtils.deleteFile(newName)
                    RetrofitUtils.callMap.remove(url)
                    if (downloadListener != null) {
                        UIUtils.postToMain { downloadListener.onFail(url, response.code(), response.message()) }
                    }
                    RetrofitUtils.startCacheTask()
                }
            }
        } catch (e: RejectedExecutionException) {
            // ThreadPoolExecutor throws this when all threads are busy and its bounded queue is
            // full; the listener is not notified, and the request waits in mDownloadCacheQueue
            // until startCacheTask resubmits it.
            LogUtils.d(RetrofitUtils.TAG, "download file fail , reason : RejectedExecutionException")
            response.body()?.close()
            RetrofitUtils.callMap.remove(url)
            UIUtils.postToMain(Runnable {
                val model = DownloadModel()
                model.url = url
                model.fileSavePath = fileSavePath
                model.downloadListener = downloadListener
                model.progressListener = progressListener
                // The model carries everything downloadFile needs to retry later.
                RetrofitUtils.mDownloadCacheQueue.add(model)
                LogUtils.d(RetrofitUtils.TAG, "add to cache :$url")
            })
        }
    }
}
