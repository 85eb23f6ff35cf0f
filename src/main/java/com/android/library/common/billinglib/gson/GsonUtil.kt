/*
 * Keeps one shared Gson, built once with IntDefaultAdapter for primitive int fields, and uses it
 * to turn JSON into objects or lists and objects back into JSON. Both parse methods return null
 * for null text or for text Gson rejects, and print the stack trace first.
 */
package com.android.library.common.billinglib.gson

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonParseException
import java.lang.reflect.Type

/**
 * GSON转换工具.
 */
object GsonUtil {

    private val GSON: Gson = GsonBuilder()
        .registerTypeAdapter(Int::class.javaPrimitiveType, IntDefaultAdapter())
        .create()

    fun <T> parseArray(string: String?, clazz: Class<T>): List<T>? {
        if (string == null) return null
        // Putting the element class inside a List type lets Gson build clazz items rather than
        // generic maps.
        val type = ParameterizedTypeImpl(
            MutableList::class.java, arrayOf<Type>(clazz)
        )
        return try {
            GSON.fromJson<List<T>>(string, type)
        } catch (e: JsonParseException) {
            e.printStackTrace()
            null
        }
    }

    fun <T> parseObject(string: String?, clazz: Class<T>): T? {
        if (string == null) return null
        return try {
            GSON.fromJson(string, clazz)
        } catch (e: JsonParseException) {
            e.printStackTrace()
            null
        }
    }

    fun toJsonString(data: Any): String {
        return GSON.toJson(data)
    }
}
