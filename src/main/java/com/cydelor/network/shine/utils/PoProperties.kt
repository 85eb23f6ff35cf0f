/*
 * Reads Android system properties through the hidden SystemProperties.get method, which is looked
 * up once by reflection when the object is first used.
 */
package com.cydelor.network.shine.utils

import android.annotation.SuppressLint
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method

/**
 * 反射获取
 */
@SuppressLint("PrivateApi")
object PoProperties {
    private val getMethod: Method =
        Class.forName("android.os.SystemProperties").getMethod("get", String::class.java)

    @Throws(IllegalAccessException::class, InvocationTargetException::class)
    operator fun get(key: String): String {
        // The method is static, so the receiver is null.
        return getMethod.invoke(null, key) as String
    }
}
