/*
 * Downloads files by url into local paths through one lazily built Retrofit/OkHttp client and a
 * bounded thread pool shared with DownloadCallback. downloadFile resolves the target path, stops
 * if the file exists, registers an optional progress listener, records the Call in callMap by url
 * and enqueues it; DownloadCallback then writes the file on THREAD_POOL_EXECUTOR. Requests the
 * pool rejects wait in mDownloadCacheQueue, and startCacheTask, called as each download ends,
 * resubmits one at a time. The pool size, queue capacity and timeout setters only shape the client
 * and pool if called before the first download, because initRetrofit builds them once.
 */
package com.cydelor.common.network.download

import com.google.gson.GsonBuilder
import com.cydelor.common.utils.FileUtils
import com.cydelor.common.utils.LogUtils
import java.io.File
import java.util.concurrent.BlockingQueue
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.Executor
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitUtils {
    const val TAG = "RetrofitUtils"
    private val CPU_COUNT = Runtime.getRuntime().availableProcessors()
    /**
     * With 4 CPUs this gives 4 * 2 + 1 = 9 threads at most.
     */
    private val MAXIMUM_POOL_SIZE = CPU_COUNT * 2 + 1

    // 核心线程数量
    private var mCorePoolSize = Math.max(2, Math.min(CPU_COUNT - 1, 4))

    /**
     * Stays null until the first downloadFile call reaches initRetrofit.
     */
    internal var THREAD_POOL_EXECUTOR: Executor? = null
    private var sPoolWorkQueue: BlockingQueue<Runnable>? = null

    // 队列容量
    private var mSizeOfBlockingQueue = 128
    private var mRetrofit: Retrofit? = null
    private var mSecondsOfConnectTimeout = 60
    private var mSecondsOfReadTimeout = 60
    /**
     * Holds requests the pool rejected, in arrival order, until startCacheTask polls them.
     */
    internal val mDownloadCacheQueue = ConcurrentLinkedQueue<DownloadModel>()

    /**
     * 设置CorePoolSize 默认为 max(2, min(cpu_count - 1, 4))
     *
     * @param size
     */
    fun setCorePoolSize(size: Int) {
        // Read only when the pool is built, so later calls do not resize it.
        mCorePoolSize = size
    }

    /**
     * 设置线程请求队列容量 默认为128
     *
     * @param size
     */
    fun setSizeOfBlockingQueue(size: Int) {
        // Also read by startCacheTask to judge whether the pool queue has room.
        mSizeOfBlockingQueue = size
    }

    /**
     * 设置超时时间 单位：秒
     *
     * @param timeout
     */
    fun setReadTimeout(timeout: Int) {
        // Read only when the client is built by the first download.
        mSecondsOfReadTimeout = timeout
    }

    /**
     * 设置连接超时时间 单位：秒
     *
     * @param timeout
     */
    fun setConnectTimeout(timeout: Int) {
        mSecondsOfConnectTimeout = timeout
    }

    /**
     * 等待下载队列
     *
     * @return 返回下载队列数量，如果未初始化则返回0
     */
    fun getWaitTaskCount(): Int {
        // Counts tasks waiting in the pool queue, not running ones; before the first download this
        // is 0.
        return if (THREAD_POOL_EXECUTOR != null && sPoolWorkQueue != null) {
            sPoolWorkQueue!!.size
        } else {
            0
        }
    }

    private val sThreadFactory: ThreadFactory = object : ThreadFactory {
        private val mCount = AtomicInteger(1)
        override fun newThread(runnable: Runnable): Thread {
            // Threads are numbered from 1 upward, one per thread the pool creates.
            return Thread(runnable, "AsyncTask #" + mCount.getAndIncrement())
        }
    }

    private fun initRetrofit(
        url: String,
        progressListener: DownloadProgressListener?
    ): Retrofit {
        // Double-checked lazy init: the fast path skips the lock, and the value is checked again
        // inside it so only one client is built.
        val retrofit = mRetrofit
        if (null != retrofit) return retrofit
        synchronized(Retrofit::class.java) {
            mRetrofit?.let { return it }
            val httpClient = OkHttpClient().newBuilder()
                .retryOnConnectionFailure(true)
                .readTimeout(mSecondsOfReadTimeout.toLong(), TimeUnit.SECONDS)
                .connectTimeout(mSecondsOfConnectTimeout.toLong(), TimeUnit.SECONDS)
                .addInterceptor(ProgressInterceptor.getInstance())
                .build()
            val gson = GsonBuilder()
                .setLenient()
                .create()
            mRetrofit = Retrofit.Builder()
                .baseUrl("http://res.example/")
                .client(httpClient)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()
            if (THREAD_POOL_EXECUTOR == null) {
                synchronized(ThreadPoolExecutor::class.java) {
                    sPoolWorkQueue = LinkedBlockingQueue(mSizeOfBlockingQueue)
                    LogUtils.d(TAG, "init Linked Blocking Queue : $mSizeOfBlockingQueue")
                    // With 8 CPUs: core = max(2, min(7, 4)) = 4 and max = 17. Tasks beyond 4 busy
                    // threads wait in the queue of 128; extra threads up to 17 start only when it
                    // is full, and beyond that execute throws RejectedExecutionException. Idle
                    // extra threads end after 1 second.
                    THREAD_POOL_EXECUTOR = ThreadPoolExecutor(
                        mCorePoolSize,
                        MAXIMUM_POOL_SIZE,
                        1, TimeUnit.SECONDS,
                        sPoolWorkQueue, sThreadFactory
                    )
                    LogUtils.d(
                        TAG,
                        "init Thread Pool Executor core :  $mCorePoolSize max : $MAXIMUM_POOL_SIZE"
                    )
                }
            }
        }
        return mRetrofit!!
    }


    /**
     * Queued pool tasks are dropped and tracked calls forgotten; mDownloadCacheQueue is left as it
     * is.
     */
    fun clearDownloadTask() {
        if (sPoolWorkQueue != null) {
            sPoolWorkQueue!!.clear()
        }
        callMap.clear()
        LogUtils.d(TAG, "clear download task")
    }

    fun downloadFile(url: String?, fileSavePath: String?) {
        downloadFile(url, fileSavePath, null)
    }

    fun downloadFile(url: String?, fileSavePath: String?, downloadListener: FileDownloadListener?) {
        downloadFile(url, fileSavePath, downloadListener, null)
    }

    internal fun startCacheTask() {
        // Needs at least one free queue slot: with capacity 128, 127 waiting tasks still allows a
        // resubmit, 128 does not.
        if (!mDownloadCacheQueue.isEmpty() && getWaitTaskCount() <= mSizeOfBlockingQueue - 1) {
            val model = mDownloadCacheQueue.poll()
            downloadFile(
                model.url,
                model.fileSavePath,
                model.downloadListener,
                model.progressListener
            )
            LogUtils.d(TAG, "run task from cache :" + model.url)
        } else {
            LogUtils.d(
                TAG,
                "cache queue size : " + mDownloadCacheQueue.size + "  waitTaskCount : " + getWaitTaskCount()
            )
        }
    }

    fun stopTask(url: String) {
        if (callMap.containsKey(url)) {
            // The call is cancelled before it is removed, so the lookup must come first.
            callMap[url]?.cancel()
            callMap.remove(url)
        }
        ProgressInterceptor.getInstance()
            .removeListener(url)

        LogUtils.d(TAG, "stop download task : $url")
    }

    /**
     * Keyed by url, so a second download of the same url replaces the earlier call in the map.
     */
    internal val callMap: MutableMap<String?, Call<ResponseBody?>?> = ConcurrentHashMap()

    /**
     * 下载文件
     *
     * @param url       路径
     * @param fileSavePath 需要保存的目录+完整文件名
     *
     * @see FileDownloadListener 下载监听
     */
    fun downloadFile(
        url: String?,
        fileSavePath: String?,
        downloadListener: FileDownloadListener?,
        progressListener: DownloadProgressListener?
    ) {
        LogUtils.startLogTime("file")
        val fileName = FileUtils.getFileName(url)
        // A path ending in "/" is treated as a directory and gets the name FileUtils.getFileName
        // derives from the url; e.g. "/data/dl/" plus that name, while "/data/dl/x.bin" is used
        // unchanged.
        val downloadFile = if (fileSavePath!!.endsWith("/")) {
            File(fileSavePath + fileName)
        } else {
            File(fileSavePath)
        }
        // Code 101 is reported on the caller's thread, not through postToMain.
        if (downloadFile.exists()) {
            LogUtils.d(TAG, "file is exist , stop download")
            downloadListener?.onFail(url, 101, "file  is exist")
            return
        }
        val newName = downloadFile.path
        if (progressListener != null) {
            // Registered before the request starts so the interceptor can report progress from the
            // first byte.
            ProgressInterceptor.getInstance()
                .addListener(url, progressListener)
        }
        val retrofit = initRetrofit(url!!, progressListener)
        try {
            val downloadService = retrofit.create(
                BaseService::class.java
            )
            val call = downloadService.downloadFile(url)
            // Stored before enqueue so stopTask can cancel the call while it runs.
            callMap[url] = call
            call.enqueue(
                DownloadCallback(
                    url,
                    downloadListener,
                    newName,
                    fileSavePath,
                    progressListener
                )
            )
        } catch (e: OutOfMemoryError) {
            e.printStackTrace()
            // On OutOfMemoryError, code 302 is reported and all waiting tasks and tracked calls
            // are cleared.
            downloadListener?.onFail(url, 302, "out of memory")
            callMap.remove(url)
            clearDownloadTask()
        }
    }
}
