/*
 * Contract that each tracking channel implements. A channel is set up through initChannel with the
 * shared UniversalConfig, then receives events through trackEvent and commands through exeCommend,
 * and channelTag names it. Implementers also inherit parseDouble as an extension on nullable
 * strings.
 */
package com.cydelor.moblie.universal_track.trackchannel

import com.cydelor.moblie.universal_track.UniversalConfig
import com.cydelor.moblie.universal_track.bean.CommendData
import com.cydelor.moblie.universal_track.bean.EventData

/**
 * 打点渠道接口定义类
 */
interface ITrackChannel {
    /**
     * 渠道简单描述
     */
    val channelTag :String

    /**
     * 初始化各个打点渠道
     */
    fun initChannel(universalConfig: UniversalConfig)

    /**
     * 打点事件数据，由对应数据封装类[EventData] 指定传入类型
     */
    fun trackEvent(eventData: EventData)

    /**
     *  渠道打点指令执行，由对应数据封装类[CommendData] 指定传入类型
     */
    fun exeCommend(commendData :CommendData)


    /**
     * parse double value from string
     */
    fun String?.parseDouble(defaultValue: Double = 0.0): Double {
        // A null or empty string returns defaultValue without any parse attempt.
        if (this.isNullOrEmpty()) return defaultValue
        return try {
            // Any parse failure, such as "abc", falls back to defaultValue, while "1.5" gives 1.5.
            toDouble()
        } catch (e: Exception) {
            defaultValue
        }
    }
}
