/*
 * Sends tracked events and user-property commands to Firebase Analytics. initChannel reads the
 * "firebase_config" entry, obtains the FirebaseAnalytics instance and seeds user properties from
 * that config. trackEvent and exeCommend then reuse that instance. Both wrap their work in a
 * catch-all, so a call made before a successful init, while the lateinit instance is unset, is
 * logged as an error instead of crashing.
 */
package com.cydelor.moblie.universal_track.trackchannel.impl

import android.app.Application
import android.os.Bundle
import android.os.Process
import android.text.TextUtils

import com.google.firebase.analytics.FirebaseAnalytics
import com.cydelor.moblie.universal_track.UTLog
import com.cydelor.moblie.universal_track.UniversalConfig
import com.cydelor.moblie.universal_track.bean.CommendData
import com.cydelor.moblie.universal_track.bean.EventData
import com.cydelor.moblie.universal_track.trackchannel.ITrackChannel
import com.cydelor.moblie.universal_track.trackchannel.config.FireBaseTrackConfig

class FirebaseTrackChannelImpl : ITrackChannel {
    private lateinit var mFireBaseAnalytics: FirebaseAnalytics
    private lateinit var application: Application
    private lateinit var config: FireBaseTrackConfig
    private var isDebug: Boolean = false

    override fun initChannel(universalConfig: UniversalConfig) {
        // The !! throws when no channel map exists. A missing or wrong-typed entry only logs and
        // returns, leaving the analytics instance unset.
        val channelConfig =
            universalConfig.channelInitConfig!!["firebase_config"]
        if (channelConfig == null) {
            UTLog.e(
                "UniversalTracker",
                "FirebaseTrackChannel init error : config is null"
            )
            return
        }
        if (channelConfig is FireBaseTrackConfig) {
            this.config = channelConfig
        } else {
            UTLog.e(
                "UniversalTracker",
                "FirebaseTrackChannel init error : config class is not match FireBaseTrackConfig"
            )
            return
        }
        this.application = universalConfig.application!!
        this.isDebug = universalConfig.isDebug
        iniChannelInner()
        UTLog.i("UniversalTracker", "Firebase: Channel init finish")
    }

    override fun trackEvent(eventData: EventData) {
        try {
            // A null eventKey makes the !! throw into the catch below, while a null bundle is
            // replaced by an empty one.
            mFireBaseAnalytics.logEvent(
                eventData.eventKey!!,
                eventData.eventData ?: Bundle()
            )
            UTLog.i(
                "UniversalTracker",
                "FirebaseTrackChannel receive event :" + eventData + "---- pid : " + Process.myPid()
            )
            UTLog.i(
                "FireBaseState",
                "receive event :" + eventData + "---- pid : " + Process.myPid()
            )
        } catch (e: Exception) {
            UTLog.e("UniversalTracker", "FirebaseTrackChannel  " + e.message)
        }
    }

    override fun exeCommend(commendData: CommendData) {
        try {
            // Only add_user_property has an effect, and any other command is just logged. Each key
            // in the bundle becomes a user property. Bundle.getString yields null for a value that
            // is not a String.
            if ("add_user_property" == commendData.exeCommend) {
                val props = commendData.commendData
                if (props != null && props.size() > 0) {
                    for (key in props.keySet()) {
                        mFireBaseAnalytics.setUserProperty(key, props.getString(key))
                    }
                }
            }
            UTLog.i(
                "UniversalTracker",
                "FirebaseTrackChannel execute commend  :" + commendData + "---- pid : " + Process.myPid()
            )
            UTLog.i(
                "FireBaseState",
                "execute commend :" + commendData + "---- pid : " + Process.myPid()
            )
        } catch (e: Exception) {
            UTLog.e("UniversalTracker", "FirebaseTrackChannel  " + e.message)
        }
    }

    override val channelTag: String
        get() = "FireBase"

    private fun iniChannelInner() {
        mFireBaseAnalytics = FirebaseAnalytics.getInstance(
            application.applicationContext
        )
        // Each fixed property is set only when its config value is non-empty, so an empty field
        // leaves that property untouched.
        if (!TextUtils.isEmpty(config.countryCode)) {
            mFireBaseAnalytics.setUserProperty(
                "country",
                config.countryCode
            )
        }
        if (!TextUtils.isEmpty(config.language)) {
            mFireBaseAnalytics.setUserProperty(
                "language",
                config.language
            )
        }
        if (!TextUtils.isEmpty(config.version)) {
            mFireBaseAnalytics.setUserProperty(
                "version",
                config.version
            )
        }
        if (!TextUtils.isEmpty(config.channel)) {
            mFireBaseAnalytics.setUserProperty(
                "channel",
                config.channel
            )
        }
        if (!TextUtils.isEmpty(config.deviceId)) {
            mFireBaseAnalytics.setUserProperty(
                "deviceId",
                config.deviceId
            )
        }
        // Extra properties are set after the fixed ones, so a key such as "country" in extProperty
        // replaces the value set above.
        if (config.extProperty != null && !config.extProperty!!.isEmpty) {
            val properties = config.extProperty!!
            for (s in properties.keySet()) {
                mFireBaseAnalytics.setUserProperty(s, properties.getString(s))
            }
        }
    }
}
