/*
 * Forwards tracked events to the Facebook app events logger as a purchase, an ad impression or a
 * plain named event. initChannel must run first. It takes the "facebook_config" entry from the
 * shared configuration and sets up the SDK with its app id. Only then does it create the logger.
 * Until the logger exists, trackEvent drops every event, and commands are accepted but do nothing.
 */
package com.cydelor.moblie.universal_track.trackchannel.impl

import android.app.Application
import android.os.Process
import android.text.TextUtils

import com.facebook.FacebookSdk
import com.facebook.appevents.AppEventsLogger
import com.cydelor.moblie.universal_track.UTLog
import com.cydelor.moblie.universal_track.UniversalConfig
import com.cydelor.moblie.universal_track.bean.CommendData
import com.cydelor.moblie.universal_track.bean.EventData
import com.cydelor.moblie.universal_track.trackchannel.ITrackChannel
import com.cydelor.moblie.universal_track.trackchannel.config.FaceBookTrackConfig

import java.math.BigDecimal
import java.security.InvalidParameterException
import java.util.Currency
import java.util.Locale

class FaceBookTrackChannelImpl : ITrackChannel {

    private lateinit var config: FaceBookTrackConfig
    private lateinit var application: Application
    private var isDebug: Boolean = false
    private var logger: AppEventsLogger? = null

    override fun initChannel(universalConfig: UniversalConfig) {
        // The !! throws if the shared config has no channel map at all. A missing or wrong-typed
        // entry only logs an error and leaves the logger null.
        val channelConfig = universalConfig.channelInitConfig!!["facebook_config"]
        if (channelConfig == null) {
            UTLog.e(
                "UniversalTracker",
                "FaceBookTrackChannel init error : config is null"
            )
            return
        }
        if (channelConfig is FaceBookTrackConfig) {
            this.config = channelConfig
        } else {
            UTLog.e(
                "UniversalTracker",
                "FaceBookTrackChannel init error : config class is not match FaceBookTrackConfig"
            )
            return
        }
        this.application = universalConfig.application!!
        this.isDebug = universalConfig.isDebug
        iniChannelInner()
        UTLog.i("UniversalTracker", "FaceBook: Channel init finish")
    }

    override fun trackEvent(eventData: EventData) {
        // Returns silently when init never ran or stopped early, so such events are not kept for
        // later.
        val oLogger: AppEventsLogger = logger ?: return
        val params = eventData.eventData
        var isStandardPurchaseEvent = false
        var isAdImpressionEvent = false
        if (params != null) {
            // Bundle.getDouble gives 0.0 for an absent key, so only a positive price with a
            // currency code that Currency accepts counts as a purchase. runCatching absorbs both a
            // missing currency and an unknown code. Example: price 4.99 with "usd" passes as USD,
            // while "XYZ" fails and the event falls through to the checks below.
            if (params.getDouble("price") > 0 &&
                runCatching { Currency.getInstance(params.getString("currency")!!.uppercase(Locale.ROOT)) }.isSuccess
            ) {
                // Events carrying facebook_no_purchase_tag are not logged as purchases
                if (!TextUtils.isEmpty(params.getString("facebook_no_purchase_tag"))) {
                    isStandardPurchaseEvent = false
                } else {
                    isStandardPurchaseEvent = true
                }
            }
            val adImpressionValueStr = params.getString("ad_Impression_Value")
            val adImpressionValue = adImpressionValueStr.parseDouble()
            // A positive ad_Impression_Value plus a non-empty fb_currency marks an ad impression.
            // If the event is also a purchase, the purchase branch runs first and returns.
            if(adImpressionValue > 0 && !TextUtils.isEmpty(params.getString("fb_currency"))) {
                isAdImpressionEvent = true
            }
        }
        if (isStandardPurchaseEvent) {
            // Building the BigDecimal from the double's string keeps 4.99 as exactly 4.99, not the
            // long binary expansion that BigDecimal(Double) would give.
            val purchaseBigDecimal =
                BigDecimal(params!!.getDouble("price").toString())
            // The code was checked above: an ISO 4217 code in any case, else a plain event.
            val currency = Currency.getInstance(params.getString("currency")!!.uppercase(Locale.ROOT))
            // Removed so that amount and currency reach the logger only through their own
            // arguments, not again as extra parameters.
            params.remove("price")
            params.remove("currency")
            oLogger.logPurchase(purchaseBigDecimal, currency, params)
            UTLog.i(
                "UniversalTracker",
                "FaceBookTrackChannel logPurchase--> purchaseAmount:" + purchaseBigDecimal + ",currency:" +
                        currency + " ---- pid : " + Process.myPid()
            )
            UTLog.i(
                "FaceBookState",
                "logPurchase--> purchaseAmount:" + purchaseBigDecimal + ",currency:" +
                        currency + " ---- pid : " + Process.myPid()
            )
            return
        }
        if (isAdImpressionEvent) {
            val adImpressionStr = params!!.getString("ad_Impression_Value")
            // Removed so the value is sent only as the AdImpression event's value to sum;
            // fb_currency stays among the parameters.
            params.remove("ad_Impression_Value");
            val adImpression: Double = adImpressionStr.parseDouble()
            oLogger.logEvent("AdImpression", adImpression, params)
            UTLog.i(
                "UniversalTracker",
                "FaceBookTrackChannel receive event :" + eventData + ",ad_Impression_Value:"
                        + adImpressionStr + "---- pid : " + Process.myPid()
            )
            UTLog.i(
                "FaceBookState",
                "receive event :" + eventData + ",ad_Impression_Value:"
                        + adImpressionStr + "---- pid : " + Process.myPid()
            )
            return
        }
        // Any event not routed above goes out under its own key, and eventData.eventData may be
        // null here.
        oLogger.logEvent(eventData.eventKey, eventData.eventData)
        UTLog.i(
            "UniversalTracker",
            "FaceBookTrackChannel receive event :" + eventData + "---- pid : " + Process.myPid()
        )
        UTLog.i(
            "FaceBookState",
            "receive event :" + eventData + "---- pid : " + Process.myPid()
        )
    }

    override fun exeCommend(commendData: CommendData) {
    }

    override val channelTag: String
        get() = "FaceBook"

    private fun iniChannelInner() {
        // An empty app id throws rather than logs, so unlike a missing config it propagates out of
        // initChannel.
        if (TextUtils.isEmpty(config.fbAppId)) {
            throw InvalidParameterException("Init FaceBookTrackChannel with error : fbAppId is null")
        }
        val fbAppId = config.fbAppId!!
        // The app id is set before sdkInitialize, and sdkInitialize is skipped when the SDK is
        // already initialized in this process.
        FacebookSdk.setApplicationId(fbAppId)
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(application.applicationContext)
        }
        AppEventsLogger.activateApp(application, null)
        FacebookSdk.fullyInitialize()
        // Assigned last, so trackEvent starts logging only after activation and full
        // initialization have run without throwing.
        logger = AppEventsLogger.newLogger(application)
    }
}
