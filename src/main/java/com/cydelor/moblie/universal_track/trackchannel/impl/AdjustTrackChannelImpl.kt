/*
 * Adapts the Adjust SDK to the ITrackChannel contract. initChannel takes an AdjustTrackConfig from
 * the shared config map, then iniChannelInner builds the SDK config, attaches logging and
 * attribution listeners, starts the SDK and forwards activity resume and pause to it. Each
 * attribution update is copied into one cached AdjustAttributionBean and sent as a local
 * broadcast, and the "fetch_attribution" command re-sends that cached value. trackEvent maps an
 * EventData bundle onto an AdjustEvent and does not touch the lateinit fields.
 */
package com.cydelor.moblie.universal_track.trackchannel.impl

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.os.Process
import android.text.TextUtils

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustConfig
import com.adjust.sdk.AdjustEvent
import com.adjust.sdk.LogLevel
import com.cydelor.moblie.universal_track.UTLog
import com.cydelor.moblie.universal_track.UniversalConfig
import com.cydelor.moblie.universal_track.bean.AdjustAttributionBean
import com.cydelor.moblie.universal_track.bean.CommendData
import com.cydelor.moblie.universal_track.bean.EventData
import com.cydelor.moblie.universal_track.trackchannel.AdjustDeeplinkListener
import com.cydelor.moblie.universal_track.trackchannel.ITrackChannel
import com.cydelor.moblie.universal_track.trackchannel.config.AdjustTrackConfig

import java.security.InvalidParameterException

class AdjustTrackChannelImpl : ITrackChannel {

    private lateinit var application: Application
    private lateinit var config: AdjustTrackConfig
    private var adjustTrackListener: AdjustDeeplinkListener? = null
    /**
     * Stays null until the SDK first reports attribution; after that the same instance is updated
     * in place on each change.
     */
    private var adjustAttributionBean: AdjustAttributionBean? = null
    private var isDebug = false

    /**
     * A missing "adjust_config" entry, or one of another type, is logged and init stops without
     * error. A null channelInitConfig or application instead throws NullPointerException from the
     * !! operators.
     */
    override fun initChannel(universalConfig: UniversalConfig) {
        val tmpConfig = universalConfig.channelInitConfig!!["adjust_config"]
        if (tmpConfig == null) {
            UTLog.e("UniversalTracker", "AdjustTrackChannel init error : config is null")
            return
        }
        if (tmpConfig !is AdjustTrackConfig) {
            UTLog.e("UniversalTracker", "AdjustTrackChannel init error : config class is not match AdjustTrackConfig")
            return
        }
        this.config = tmpConfig
        this.application = universalConfig.application!!
        this.isDebug = universalConfig.isDebug
        iniChannelInner()
    }

    private fun iniChannelInner() {
        // isDebug selects both the sandbox environment and verbose SDK logging, while a release
        // build uses production with logging suppressed.
        val environment = if (isDebug) AdjustConfig.ENVIRONMENT_SANDBOX else AdjustConfig.ENVIRONMENT_PRODUCTION
        // A null or empty token throws InvalidParameterException out of initChannel, unlike the
        // logged early returns in initChannel.
        if (TextUtils.isEmpty(config.adjustToken)) {
            throw InvalidParameterException("Init AdjustTrackChannel with error : adjustToken is null")
        }
        val adjustConfig = AdjustConfig(application.applicationContext, config.adjustToken, environment)
        adjustConfig.setLogLevel(if (isDebug) LogLevel.VERBOSE else LogLevel.SUPPRESS)
        adjustConfig.setOnEventTrackingSucceededListener { eventSuccessResponseData ->
            UTLog.i("UniversalTracker", "Adjust: TrackingSucceeded: $eventSuccessResponseData")
        }

        adjustConfig.setOnEventTrackingFailedListener { eventFailureResponseData ->
            UTLog.i("UniversalTracker", "Adjust: TrackingFailed: $eventFailureResponseData")
        }
        adjustConfig.setOnSessionTrackingSucceededListener { sessionSuccessResponseData ->
            UTLog.i("UniversalTracker", "Adjust SessionTrackingSucceeded: $sessionSuccessResponseData")
        }
        adjustConfig.setOnSessionTrackingFailedListener { sessionFailureResponseData ->
            UTLog.i("UniversalTracker", "Adjust: SessionTrackingFailed: $sessionFailureResponseData")
        }
        // Creates the bean on the first callback and then overwrites its fields from each
        // attribution, with adid always set to an empty string. A null attribution leaves the
        // fields as they were, but the broadcast below still goes out with the current bean.
        adjustConfig.setOnAttributionChangedListener { attribution ->
            UTLog.i("UniversalTracker", "Adjust: OnAttributionChanged : $attribution")
            if (adjustAttributionBean == null) {
                adjustAttributionBean = AdjustAttributionBean()
            }
            attribution?.run {
                adjustAttributionBean?.adgroup = adgroup
                adjustAttributionBean?.adid = ""
                adjustAttributionBean?.campaign = campaign
                adjustAttributionBean?.clickLabel = clickLabel
                adjustAttributionBean?.creative = creative
                adjustAttributionBean?.network = network
                adjustAttributionBean?.trackerName = trackerName
                adjustAttributionBean?.trackerToken = trackerToken
            }
            sendAttributionBroadcast()
        }
        Adjust.initSdk(adjustConfig)
        registerLifecycle(application)
        UTLog.i("UniversalTracker", "Adjust: Channel init finish")
    }

    /**
     * Each activity resume and pause is forwarded to Adjust.onResume and Adjust.onPause; the other
     * lifecycle callbacks do nothing.
     */
    private fun registerLifecycle(context: Application) {
        context.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            }

            override fun onActivityStarted(activity: Activity) {
            }

            override fun onActivityResumed(activity: Activity) {
                Adjust.onResume()
            }

            override fun onActivityPaused(activity: Activity) {
                Adjust.onPause()
            }

            override fun onActivityStopped(activity: Activity) {
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            }

            override fun onActivityDestroyed(activity: Activity) {
            }
        })
    }

    /**
     * Replaces any earlier listener, and passing null clears it.
     */
    fun registerAdjustDeeplinkTrackListener(block: AdjustDeeplinkListener?) {
        adjustTrackListener = block
    }

    /**
     * getDouble returns 0.0 when "price" is absent or not a double, so revenue is skipped in that
     * case. For example, {price=9.99, currency="USD", order_Id="A1", level="3"} gives revenue 9.99
     * USD, order and deduplication id A1, and one partner parameter level=3.
     */
    override fun trackEvent(eventData: EventData) {
        val event = AdjustEvent(eventData.eventKey)
        eventData.eventData?.run {
            if (!isEmpty) {
                if (getDouble("price") > 0.0) {
                    event.setRevenue(getDouble("price"), getString("currency"));
                }
                // The key must be spelled "order_Id" with this exact case; its value sets both the
                // order id and the deduplication id.
                if (!getString("order_Id").isNullOrEmpty()) {
                    event.setOrderId(getString("order_Id"))
                    event.setDeduplicationId(getString("order_Id"))
                }
                // Every key except the three used above becomes a partner parameter read with
                // getString, which yields null for entries that are not strings.
                keySet().forEach {
                    if (!it.equals("price") && !it.equals("currency") && !it.equals("order_Id")) {
                        event.addPartnerParameter(it, getString(it))
                    }
                }
            }
        }
        Adjust.trackEvent(event)
        UTLog.i("UniversalTracker", "AdjustTrackChannel receive event :" + eventData + " -- pid : " + Process.myPid())
        UTLog.i("AdjustState", "receive event :" + eventData + " -- pid : " + Process.myPid())
    }

    /**
     * Sends the cached bean under action "gx.action.adjust_attribution_changed" with extra
     * "adjustAttribution" through LocalBroadcastManager, so only receivers registered in this
     * process get it.
     */
    private fun sendAttributionBroadcast() {
        val intent = Intent()
        intent.action = "gx.action.adjust_attribution_changed"
        intent.putExtra("adjustAttribution", adjustAttributionBean)
        intent.setPackage(application.packageName)
        LocalBroadcastManager.getInstance(application).sendBroadcast(intent)
    }

    /**
     * Only "fetch_attribution" does any work: it re-broadcasts the cached attribution, or logs
     * that none has arrived yet. Every other command is only logged, and exceptions thrown in the
     * body are caught and logged rather than passed to the caller.
     */
    override fun exeCommend(commendData: CommendData) {
        try {
            if (commendData.exeCommend == "fetch_attribution") {
                adjustAttributionBean?.apply {
                    sendAttributionBroadcast()
                } ?: UTLog.i("UniversalTracker", "receive commend fetch_attribution but attribution is null")
            }
            UTLog.i("UniversalTracker", "AdjustTrackChannelImpl execute commend  :" + commendData + "---- pid : " + Process.myPid())
            UTLog.i("AdjustState", "execute commend :" + commendData + "---- pid : " + Process.myPid())
        } catch (e: Exception) {
            UTLog.e("UniversalTracker", "AdjustTrackChannelImpl  " + e.message)
        }
    }

    override val channelTag: String
        get() = "Adjust"
}
