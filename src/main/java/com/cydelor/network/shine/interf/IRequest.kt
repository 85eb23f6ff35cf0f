/*
 * Declares a network client contract in which implementers supply the blocking syncDownload and
 * syncRequest, and the suspend download and request defaults wrap them. With no callback, errors
 * from the blocking call propagate to the caller. With a callback, any Throwable is printed, and a
 * non-RequestException is wrapped as a NATIVE RequestException keeping its message and cause. The
 * result is then handed to the callback instead of being thrown.
 */
package com.cydelor.network.shine.interf

import androidx.annotation.WorkerThread
import com.cydelor.network.shine.config.RequestOptions
import com.cydelor.network.shine.exception.RequestException
import java.lang.reflect.Type

interface IRequest {

    @WorkerThread
    suspend fun download(options: RequestOptions, exception: ((RequestException) -> Unit)? = null){
        if(exception == null){
            syncDownload(options)
        }else{
            try {
                syncDownload(options)
            }catch (ex: Throwable){
                ex.printStackTrace()
                exception.invoke(ex as? RequestException ?: RequestException(RequestException.Type.NATIVE, message = ex.message, cause = ex))
            }
        }
    }

    @WorkerThread
    suspend fun <T> request(options: RequestOptions, type: Type, exception: ((RequestException) -> Unit)? = null) : T?{
        return if(exception == null){
            syncRequest<T>(options, type)
        }else{
            // Stays null if syncRequest throws, so the caller gets null after the callback has
            // run.
            var value: T? = null
            try {
                value = syncRequest<T>(options, type)
            }catch (ex: Throwable){
                ex.printStackTrace()
                exception.invoke(ex as? RequestException ?: RequestException(RequestException.Type.NATIVE, message = ex.message, cause = ex))
            }
            value
        }
    }
    @Throws(RequestException::class)
    @WorkerThread
    fun syncDownload(options: RequestOptions)

    @Throws(RequestException::class)
    @WorkerThread
    fun <T> syncRequest(options: RequestOptions, type: Type) : T
}
