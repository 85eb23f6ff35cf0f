/*
 * Looks up social-media attribution for the app's package name through NetWorkRequestManager. When
 * the response has a record, it stores the channel id and kol name, builds a bean from them and
 * sets state to 1. When there is no record or the request fails, state becomes 0 and the bean
 * stays null. The callback runs after state is updated in every outcome, so the manager can treat
 * a state other than -1 as finished.
 */
package channel.attribution

import android.app.Application
import com.lanrovo.trafficsource.ChannelAttributionBean
import com.lanrovo.trafficsource.TrafficSourceSdk
import com.lanrovo.trafficsource.net.NetWorkCallback
import com.lanrovo.trafficsource.net.NetWorkRequestManager
import com.lanrovo.trafficsource.net.SocialMediaInfo
import logging.SdkLoggers
import logging.isDebug

class SocialMediaSource : ChannelSourceBase() {
    /**
     * It starts as "" rather than null. The manager counts social attribution only when this field
     * or kolName is non-empty.
     */
    var channelName: String? = ""

    var kolName: String? = ""

    // -1 until the request has finished, then 1 if the user has a record, else 0
    var state = -1

    var channelBean: ChannelAttributionBean? = null

    override fun sourceName(): String = "SocialMediaSource"

    fun fetchChannel(block: (ChannelAttributionBean?) -> Unit, application: Application) {
        (if (TrafficSourceSdk.isDebug()) SdkLoggers.debugLogger else SdkLoggers.releaseLogger)
            .log("SocialMediaSource", "init")
        NetWorkRequestManager.getInstance().requestSocialMediaChannel(application.packageName, object : NetWorkCallback<SocialMediaInfo> {
            override fun onSuccess(response: SocialMediaInfo) {
                (if (TrafficSourceSdk.isDebug()) SdkLoggers.debugLogger else SdkLoggers.releaseLogger)
                    .log("NaturalUserConfig", "SocialMediaSource onSuccess response: ${response.hasRecord},  ${response.kolName}" +
                        " ,${response.channelId}")
                (if (TrafficSourceSdk.getInstance().setting.debug) SdkLoggers.debugLogger else SdkLoggers.releaseLogger)
                    .log("NaturalUserConfig", "response  hasRecord: ${response.hasRecord}")
                if (response.hasRecord) {
                    state = 1
                    channelName = response.channelId
                    kolName = response.kolName
                    // Positional arguments: the channel id, then the kol name, then three empty
                    // strings.
                    channelBean = ChannelAttributionBean(channelName, kolName, "", "", "")
                    (if (TrafficSourceSdk.isDebug()) SdkLoggers.debugLogger else SdkLoggers.releaseLogger)
                        .log("NaturalUserConfig", "SocialMediaSource user channelName: $channelName, kolName: $kolName")
                } else {
                    state = 0
                    (if (TrafficSourceSdk.isDebug()) SdkLoggers.debugLogger else SdkLoggers.releaseLogger)
                        .log("NaturalUserConfig", " not SocialMediaSource user")

                }
                // It runs after state has been set, so tryComplete sees this source as finished.
                block(channelBean)
            }

            override fun onFail(code: Int, message: String?, e: Throwable?) {
                (if (TrafficSourceSdk.isDebug()) SdkLoggers.debugLogger else SdkLoggers.releaseLogger)
                    .error("NaturalUserConfig", "requestSocialMediaChannel error : $message}")
                // A failed request still counts as finished, so it does not block completion. The
                // bean stays as it was, null unless an earlier success set it.
                state = 0
                block(channelBean)
            }
        })
    }
}
