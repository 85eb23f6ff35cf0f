/*
 * Response envelope with status c, message m and payload d, which succeeds only when c is 200.
 */
package com.cydelor.network.shine.model

internal data class DefaultResponseModel<T>(
    // status code; 200 means success
    var c: Int?,
    var m: String?,
    val d: T?
) : IResponseModel {
    override fun isSuccessful(): Boolean {
        return c == 200
    }
}
