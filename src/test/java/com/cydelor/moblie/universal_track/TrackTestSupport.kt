/*
 * Fixtures for the tracking tests. RecordingChannel records what reaches a channel the test
 * registers itself. trackerConfig builds the config that initialises the tracker with Adjust,
 * FaceBook and FireBase settings. Both tracking tests build their config here and choose only
 * whether the event process is used.
 */
package com.cydelor.moblie.universal_track

import com.cydelor.moblie.universal_track.bean.CommendData
import com.cydelor.moblie.universal_track.bean.EventData
import com.cydelor.moblie.universal_track.trackchannel.ITrackChannel
import com.cydelor.moblie.universal_track.trackchannel.config.AdjustTrackConfig
import com.cydelor.moblie.universal_track.trackchannel.config.FaceBookTrackConfig
import com.cydelor.moblie.universal_track.trackchannel.config.FireBaseTrackConfig
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A channel of the test's own, registered as a caller registers one. Buffered events are replayed
 *  on the tracker's pool while the test reads the lists, so they are synchronized. */
class RecordingChannel(override val channelTag: String) : ITrackChannel {
    val events: MutableList<String> = java.util.Collections.synchronizedList(mutableListOf())
    val commands: MutableList<String> = java.util.Collections.synchronizedList(mutableListOf())
    override fun initChannel(universalConfig: UniversalConfig) {}
    /**
     * The key and the command text are assumed non-null here. Tests send keyless events and empty
     * commands and expect neither to be recorded.
     */
    override fun trackEvent(eventData: EventData) { events.add(eventData.eventKey!!) }
    override fun exeCommend(commendData: CommendData) { commands.add(commendData.exeCommend!!) }
}

/** The app's config; INTERNET is granted as installing the app grants it (Adjust drops events without it). */
fun trackerConfig(multiProcess: Boolean) = UniversalConfig().apply {
    appId = "app"; appName = "chat"; isDebug = true
    application = RuntimeEnvironment.getApplication().also { shadowOf(it).grantPermissions(android.Manifest.permission.INTERNET) }
    // true puts the FaceBook channel in the :event process, which EventProcessTest relies on.
    isMultiProcessEnable = multiProcess
    // Holds one config object per built-in channel, each under that channel's Constance key.
    channelInitConfig = mapOf(
        Constance.ADJUST_CONFIG_KEY to AdjustTrackConfig().apply { adjustToken = "abc123abc123" },
        Constance.FACEBOOK_CONFIG_KEY to FaceBookTrackConfig().apply { fbAppId = "1234567890" },
        Constance.FIREBASE_CONFIG_KEY to FireBaseTrackConfig().apply { language = "en" })
}
