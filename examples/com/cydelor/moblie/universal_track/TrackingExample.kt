/*
 * Sets up the universal tracker under Robolectric with three channels, each configured under its
 * Constance key. It then sends one event on each channel and one user-property command to the
 * channel named by Constance.FIREBASE_CHANNEL_TAG. The global listener is added before
 * initUTTracker, so every event tracked afterwards is printed with its channel tag. The permission
 * is granted and the tracker is initialised before any event is sent.
 */
package com.cydelor.moblie.universal_track

import android.os.Bundle
import com.cydelor.moblie.universal_track.bean.CommendData
import com.cydelor.moblie.universal_track.bean.EventData
import com.cydelor.moblie.universal_track.bean.EventDataCreator
import com.cydelor.moblie.universal_track.trackchannel.config.AdjustTrackConfig
import com.cydelor.moblie.universal_track.trackchannel.config.FaceBookTrackConfig
import com.cydelor.moblie.universal_track.trackchannel.config.FireBaseTrackConfig
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A caller of the tracker: init with the three channels, one event each, one command. */
@RunWith(RobolectricTestRunner::class)
class TrackingExample {
    @Test
    fun run() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(android.Manifest.permission.INTERNET)   // as installing the app does
        val tracker = UniversalTracker.instance
        // The listener receives every event on every channel, with the channel's tag, which is how
        // the output shows where each event went.
        tracker.addGlobalTrackEventListener(object : UTGlobalEventTrackListener {
            override fun onEventTracked(eventChannelTag: String, eventData: EventData) {
                println("tracked on $eventChannelTag: $eventData")
            }
        })
        tracker.initUTTracker(UniversalConfig().apply {
            appId = "chat"; appName = "Chat"
            application = app
            channelInitConfig = mapOf(
                Constance.ADJUST_CONFIG_KEY to AdjustTrackConfig().apply { adjustToken = "abc123abc123" },
                Constance.FACEBOOK_CONFIG_KEY to FaceBookTrackConfig().apply { fbAppId = "1234567890" },
                Constance.FIREBASE_CONFIG_KEY to FireBaseTrackConfig().apply { language = "en"; version = "1.0" })
        })
        // Each event is built by EventDataCreator for its own channel and passed to that channel's
        // own track method; an event built for one channel is not sent on another.
        tracker.trackAdjustEvent(EventDataCreator.createAdjustEventData("abc123", 4.99, "USD", "GPA.1"))
        tracker.trackFaceBookEvent(EventDataCreator.createFaceBookEventData("fb_mobile_purchase", 4.99, "USD"))
        tracker.trackFirebaseEvent(EventDataCreator.createFireBaseEventData("open_chat", source = "home"))
        // A command is not an event: it is addressed by channel tag and carries its action in
        // exeCommend and its payload, here plan=vip, in a Bundle.
        tracker.exeCommendByChannelTag(Constance.FIREBASE_CHANNEL_TAG, CommendData().apply {
            exeCommend = Constance.FIREBASE_EXE_COMMEND_ADD_USER_PROPERTY
            commendData = Bundle().apply { putString("plan", "vip") }
        })
        println("command sent: add_user_property plan=vip")
    }
}
