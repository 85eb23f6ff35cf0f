/*
 * Sends one "user_tracker" analytics event built from an attribution bean after a one-second
 * pause. A null bean sends nothing. Only non-null campaign, channel, adgroup and adid values
 * become parameters. A global flag chooses between UniversalTracker and FirebaseAnalytics.
 */
package channel.attribution

import android.os.Bundle
import appcontext.SdkGlobals
import com.google.firebase.analytics.FirebaseAnalytics
import com.lanrovo.trafficsource.ChannelAttributionBean
import com.lanrovo.trafficsource.TrafficSourceSdk
import com.cydelor.moblie.universal_track.UniversalTracker
import com.cydelor.moblie.universal_track.bean.EventDataCreator
import kotlinx.coroutines.delay
import logging.SdkLoggers
import logging.isDebug

private const val USER_TRACK_EVENT = "user_tracker"

internal suspend fun trackUserEvent(bean: ChannelAttributionBean?) {
    // This suspends the calling coroutine for 1000 ms without blocking a thread.
    delay(1000)
    bean?.let {
        // The map is keyed by event parameter names. For example, a bean with channel "fb" and all
        // other fields null gives {channel_id=fb}.
        val params = mutableMapOf<String, String>()
        it.campaign?.let { campaign ->
            params["campaign_id"] = campaign
        }
        it.channel?.let { channelId ->
            params["channel_id"] = channelId
        }
        it.adgroup?.let { adgroupId ->
            params["group_id"] = adgroupId
        }
        it.adid?.let { adId ->
            params["res_id"] = adId
        }
        (if (TrafficSourceSdk.isDebug()) SdkLoggers.debugLogger else SdkLoggers.releaseLogger)
            .log("OnEvent", "onEvent = $USER_TRACK_EVENT")
        // The flag is read at send time, after the delay, not when the coroutine was launched.
        if (SdkGlobals.universalTrackEnabled) {
            UniversalTracker.getInstance().trackFirebaseEvent(EventDataCreator.createFireBaseEventData(USER_TRACK_EVENT, 0.0, null, null, null, params))
        } else {
            val bundle = Bundle()
            // An empty bundle is still logged, so the event is sent even with no parameters.
            if (params.isNotEmpty()) {
                for (key in params.keys) {
                    bundle.putString(key, params[key])
                }
            }
            FirebaseAnalytics.getInstance(SdkGlobals.application).logEvent(USER_TRACK_EVENT, bundle)
        }
    }
}
