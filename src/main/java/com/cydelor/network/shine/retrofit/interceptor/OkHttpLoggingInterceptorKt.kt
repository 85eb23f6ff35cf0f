/*
 * Top-level functions that set and read an HTTP proxy through JVM system properties, feeding the
 * logging interceptor's decision. ensureSettingSystemProxy decrypts a property name, looks up its
 * value via PoProperties and hands it to setProxy, which stores host, port and package name.
 * getProxy builds a Proxy from those properties, and isUsingProxy checks them and may turn logging
 * on.
 */
@file:JvmName("OkHttpLoggingInterceptorKt")

package com.cydelor.network.shine.retrofit.interceptor

import com.cydelor.network.shine.ShineKit
import com.cydelor.network.shine.cipher.symmetric.AESUtil
import com.cydelor.network.shine.utils.PoProperties
import com.cydelor.network.shine.utils.ShineLog
import java.net.InetSocketAddress
import java.net.Proxy

fun ensureSettingSystemProxy() {
    try {
        val VALUE = "JAJI8wBdlWXc5il2K3TrVz6hOnqtaCH3scBMyzv4kurBNLWlHCmg/Zz+yuu9ftGSt24J6ETYwOzxxdrG9DWxUMttGZTxqmZnQ60vHInwsvk="
        val KEY = "5dPfq#wL1tT3Gx67"
        val IDX = 3

        // Any failure in decryption or lookup is caught below, leaving the system properties as
        // they were.
        val propertyKey = AESUtil.aesDec(VALUE, KEY, IDX)
        val valueProperty = PoProperties.get(propertyKey)
        setProxy(valueProperty)

        ShineLog.i(msg = "RetrofitManager#ensureSettingSystemProxy() \npropertyKey = $propertyKey\nvalueProperty = $valueProperty")
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

/**
 * 获取代理对象
 */
fun getProxy(): Proxy? {
    val proxyHost = System.getProperty("http.proxyHost")
    val proxyPort = System.getProperty("http.proxyPort")
    ShineLog.i(msg = "proxyHost = $proxyHost, proxyPort = $proxyPort")
    // toInt throws NumberFormatException for a non-numeric port; it is not caught here.
    return if (proxyHost.isNullOrEmpty() || proxyPort.isNullOrEmpty()) null
    else Proxy(Proxy.Type.HTTP, InetSocketAddress(proxyHost, proxyPort.toInt()))
}

fun isUsingProxy(): Boolean {
    val proxyHost = System.getProperty("http.proxyHost")
    val proxyPort = System.getProperty("http.proxyPort")
    // While logEnable is true the configured package is used, so the package comparison below
    // always matches; otherwise nw_package_name decides.
    val usefulPackage = ShineKit.options.packageName.takeIf {
        ShineKit.options.logEnable
    } ?: System.getProperty("nw_package_name")

    ShineLog.i(msg = "proxyHost = $proxyHost, proxyPort = $proxyPort, usefulPackage = $usefulPackage")
    // True only when both host and port are set and the package matches; the apply block then sets
    // logEnable for good.
    return (proxyHost != null && proxyPort != null && usefulPackage == ShineKit.options.packageName).apply {
        if (this) ShineKit.options.logEnable = true
    }
}

fun setProxy(proxy: String) {
    // Only the package name is cleared; any host and port set earlier remain.
    if (proxy.isEmpty()) {
        System.clearProperty("nw_package_name")
    } else {
        val split = proxy.split(":")
        if (split.size != 3) {
            System.clearProperty("nw_package_name")
        } else {
            System.setProperty("http.proxyHost", split[0])
            System.setProperty("http.proxyPort", split[1])
            System.setProperty("nw_package_name", split[2])
        }
    }
}
