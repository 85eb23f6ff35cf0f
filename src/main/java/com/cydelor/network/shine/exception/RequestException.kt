/*
 * Defines the one exception type requests raise, carrying optional HTTP details and the server's
 * error fields.
 */
package com.cydelor.network.shine.exception

/**
 * A failed request. NATIVE: it failed on this side; NETWORK: the HTTP exchange failed (rspCode,
 * errBodyStr); SERVER: the reply's envelope carried a code other than 200 (errCode, errMsg).
 * A request manager wraps a SERVER failure as NATIVE: errCode and errMsg then come from its cause.
 */
class RequestException(
    val type: Type,
    val url: String? = null,
    val headers: Map<String, String>? = null,
    val rspCode: Int? = null,
    override val message: String? = null,
    val errBodyStr: String? = null,
    override val cause: Throwable? = null,
    errCode: Int? = null,
    errMsg: String? = null,
) : Exception(message, cause) {
    /**
     * An explicit errCode wins; otherwise the cause's is used. For example, a NATIVE wrapper built
     * with errCode null around a SERVER cause with errCode 500 reports 500.
     */
    val errCode: Int? = errCode ?: (cause as? RequestException)?.errCode
    val errMsg: String? = errMsg ?: (cause as? RequestException)?.errMsg
    /**
     * Read from rspCode on each access; DefaultParser passes no rspCode, so its SERVER failures
     * report null here.
     */
    val statusCode: Int? get() = rspCode

    enum class Type {
        NATIVE, NETWORK, SERVER
    }
}
