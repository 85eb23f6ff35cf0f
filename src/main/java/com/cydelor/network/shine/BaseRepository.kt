/*
 * Gives subclasses an IRequest extension that either parses a typed response or downloads a file.
 */
package com.cydelor.network.shine

import com.google.gson.reflect.TypeToken
import com.cydelor.network.shine.config.RequestOptions
import com.cydelor.network.shine.interf.IRequest

open class BaseRepository {

    suspend inline fun <reified T> IRequest.request(options: RequestOptions): T {
        return if (options.downloadSavedPath.isNullOrEmpty()) {
            // The anonymous TypeToken keeps T's generic type.
            syncRequest(options, object : TypeToken<T>() {}.type)
        } else {
            syncDownload(options)
            Unit as T
        }
    }
}
