/*
 * Names the three forms a request's result can take.
 */
package com.cydelor.network.shine.config

/** What a request returns: the parsed `d` of the reply, the raw body string, or the OkHttp Response. */
enum class ReturnType {
    ParseType, RawStringType, RawResponseType
}
