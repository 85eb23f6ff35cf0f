/*
 * Deserializes a reply body with Gson into DefaultResponseModel, then unwraps it or raises the
 * server's error.
 */
package com.cydelor.network.shine.parser

import com.cydelor.network.shine.exception.RequestException
import com.cydelor.network.shine.model.DefaultResponseModel
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

/** Parses the `{c, m, d}` envelope: returns `d` when c is 200, else throws a SERVER RequestException. */
class DefaultParser : AbstractParser() {
    override fun <T> parse(url: String, data: String, type: Type): T {
        // getParameterized builds DefaultResponseModel<type>, so Gson reads d as the caller's type
        // (for example List<String>) rather than as generic maps.
        val modelType = TypeToken.getParameterized(DefaultResponseModel::class.java, type).type
        val model: DefaultResponseModel<T> = gson.fromJson(data, modelType)
        if (!model.isSuccessful()) {
            throw RequestException(
                RequestException.Type.SERVER, url = url, message = model.m, errCode = model.c, errMsg = model.m
            )
        }
        // T is erased, so this cast never throws here; d already has the class Gson built from
        // type.
        @Suppress("UNCHECKED_CAST")
        return model.d as T
    }
}
