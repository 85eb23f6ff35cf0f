/*
 * Declares the callbacks of one download: start, progress, finish with a local path, and failure.
 */
package com.cydelor.network.shine.interf

/** Download callbacks, delivered on the main thread. */
interface IDownloadListener {
    fun onStart()
    fun onProgress(progress: Int)
    fun onFinish(localPath: String?)
    fun onDownloadFailure(code: Int, errorMsg: String?)
}
