/*
 * Offers one process-wide entry point that forwards attribution work to a
 * ChannelAttributionManager. initialize must run first: it sets the network host, keeps the
 * setting, and initializes storage, the attribution source and context globals. The other methods
 * delegate to that source.
 */
package com.lanrovo.trafficsource

import android.app.Activity
import android.app.Application
import android.content.Context
import appcontext.SdkGlobals
import channel.ChannelSource
import channel.attribution.ChannelAttributionManager
import com.lanrovo.trafficsource.net.NetWorkRequestManager
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.LazyThreadSafetyMode
import storage.MmkvInitializer

class TrafficSourceSdk {
    companion object {

        /**
         * Created on first access; synchronized, so all threads share one instance.
         */
        val instance: TrafficSourceSdk by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { TrafficSourceSdk() }
    }

    fun cacheBean() = naturalUserConfig.getChannelBean()

    fun initDeepLink(activity: Activity) {
        naturalUserConfig.handleActivityDeepLink(activity)
    }

    private var naturalUserConfig: ChannelSource = ChannelAttributionManager()

    /**
     * Keeps the constructor defaults until initialize replaces it.
     */
    var setting: ChannelSetting = ChannelSetting()

    fun initialize(context: Application, setting: ChannelSetting, host: String, userUT: Boolean = true) {
        // Only the first call has effect; later calls return without applying their arguments.
        if (isInit.get()) {
            return
        }
        isInit.set(true)
        NetWorkRequestManager.instance.host = host
        this.setting = setting
        MmkvInitializer.instance.init(context)
        naturalUserConfig.init(context)
        SdkGlobals.context = context
        SdkGlobals.userUT = userUT
    }

    fun isComplete() = naturalUserConfig.isComplete()

    fun registerChannelListener(listener: ChannelListener) {
        naturalUserConfig.registerListener(listener)
    }

    fun registerOnSharedPreferenceChangeListener(context: Context) {
        naturalUserConfig.registerPrefsListener(context)
    }

    fun unregisterOnSharedPreferenceChangeListener(context: Context) {
        naturalUserConfig.unregisterPrefsListener(context)
    }

    private val isInit = AtomicBoolean(false)
}
