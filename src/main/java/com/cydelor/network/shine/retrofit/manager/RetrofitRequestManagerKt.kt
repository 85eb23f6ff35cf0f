/*
 * Treats options as a download only when the method is GET and downloadSavedPath is non-empty.
 */
@file:JvmName("RetrofitRequestManagerKt")

package com.cydelor.network.shine.retrofit.manager

import com.cydelor.network.shine.config.RequestMethod
import com.cydelor.network.shine.config.RequestOptions

fun RequestOptions.isDownloadType(): Boolean {
    return requestMethod == RequestMethod.GET && !downloadSavedPath.isNullOrEmpty()
}
