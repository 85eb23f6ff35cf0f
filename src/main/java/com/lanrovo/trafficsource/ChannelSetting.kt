/*
 * Holds SDK switches for debug mode and for Adjust, Facebook and Google sources, built directly or
 * through a Builder.
 */
package com.lanrovo.trafficsource

data class ChannelSetting(
    val debug: Boolean = true,
    val enableAdjust: Boolean = true,
    val enableFacebook: Boolean = true,
    val enableGoogle: Boolean = true
) {
    companion object {
        /**
         * Applies the block to a fresh Builder, then builds.
         */
        inline fun build(block: Builder.() -> Unit) = Builder().apply(block).build()
    }

    class Builder {
        var debug: Boolean = true
        /**
         * Unlike the constructor, build{} leaves Adjust off unless the block enables it.
         */
        var enableAdjust: Boolean = false
        var enableFacebook: Boolean = true
        var enableGoogle: Boolean = true

        fun build() = ChannelSetting(debug, enableAdjust, enableFacebook, enableGoogle)
    }
}
