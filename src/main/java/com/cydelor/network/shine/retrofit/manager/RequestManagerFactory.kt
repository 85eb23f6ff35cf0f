/*
 * Gives callers the single RetrofitRequestManager instance as an IRequest.
 */
package com.cydelor.network.shine.retrofit.manager

import com.cydelor.network.shine.interf.IRequest

internal object RequestManagerFactory {

    val requestManager: IRequest
        get() = RetrofitRequestManager.INSTANCE
}
