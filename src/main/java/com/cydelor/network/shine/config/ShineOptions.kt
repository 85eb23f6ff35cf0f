/*
 * Collects the kit's settings through a fluent Builder, then copies them into an immutable
 * snapshot. Each Builder setter returns the Builder through apply, so calls chain. The private
 * constructor makes build the only way to get an instance. Builder fields are internal, so only
 * this module can read them.
 */
package com.cydelor.network.shine.config

import com.cydelor.network.shine.cipher.ICipher
import com.cydelor.network.shine.exception.RequestException
import com.cydelor.network.shine.parser.DefaultParser
import com.cydelor.network.shine.parser.IParser
import kotlin.reflect.KClass

/** Global options of the kit: ShineKit.init stores them, every request reads them. */
class ShineOptions private constructor(builder: Builder) {
    val baseUrl = builder.baseUrl
    val packageName = builder.packageName
    /**
     * The only built option declared var, so logging can be switched after build without making a
     * new ShineOptions.
     */
    var logEnable = builder.logEnable
    val logTag = builder.logTag
    val headerBuilder = builder.headerBuilder
    val cipherCls = builder.cipherCls
    val parserCls = builder.parserCls

    /** Called with every RequestException that a SimpleShineKit request catches. */
    var onException: ((RequestException) -> Unit)? = null

    class Builder {
        internal var baseUrl: String? = null
        internal var packageName: String? = null
        internal var logEnable = false
        internal var logTag = "ShineKit"
        internal var headerBuilder: (() -> Map<String, Any>)? = null
        internal var cipherCls: KClass<out ICipher>? = null
        /**
         * Defaults to DefaultParser, so a Builder that never calls parserCls still parses the
         * envelope; cipherCls, by contrast, stays null unless set.
         */
        internal var parserCls: KClass<out IParser> = DefaultParser::class

        fun baseUrl(baseUrl: String?) = apply { this.baseUrl = baseUrl }
        fun packageName(packageName: String?) = apply { this.packageName = packageName }
        fun logEnable(logEnable: Boolean) = apply { this.logEnable = logEnable }
        fun logTag(logTag: String) = apply { this.logTag = logTag }
        fun headerBuilder(headerBuilder: (() -> Map<String, Any>)?) = apply { this.headerBuilder = headerBuilder }
        fun cipherCls(cipherCls: KClass<out ICipher>?) = apply { this.cipherCls = cipherCls }
        fun parserCls(parserCls: KClass<out IParser>) = apply { this.parserCls = parserCls }
        /**
         * Values are read from the Builder once, here; later Builder calls don't reach an already
         * built ShineOptions, though the header lambda is kept as a reference and not called.
         */
        fun build() = ShineOptions(this)
    }
}
