/*
 * Checks the UniversalTracker singleton within one process. Events sent before init are buffered
 * and replayed, events are routed to channels by tag, commands reach channels, and the built-in
 * channels log or queue what they receive. Tracker and manager are singletons that keep state
 * between methods. The methods therefore run in name order, t1 before t2, and t2 initialises only
 * when t1 did not. Replayed events arrive on the tracker's pool, so checks on them wait, while
 * calls made after init are checked right away.
 */
package com.cydelor.moblie.universal_track

import android.os.Bundle
import android.os.Parcel
import com.chat.waitUntil
import com.cydelor.moblie.universal_track.bean.AdjustAttributionBean
import com.cydelor.moblie.universal_track.bean.CommendData
import com.cydelor.moblie.universal_track.bean.EventData
import com.cydelor.moblie.universal_track.bean.EventDataCreator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runners.MethodSorters
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
class TrackingTest {
    private val tracker = UniversalTracker.instance
    private fun event(key: String) = EventData().apply { eventKey = key }

    @Test
    fun t1_eventsAreBufferedUntilInitThenRoutedByTag() {
        // Synchronized because replayed events reach the listener from the tracker's pool.
        val seen = java.util.Collections.synchronizedList(mutableListOf<String>())
        tracker.addGlobalTrackEventListener(object : UTGlobalEventTrackListener {
            override fun onEventTracked(eventChannelTag: String, eventData: EventData) { seen.add("$eventChannelTag:${eventData.eventKey}") }
        })
        val custom = RecordingChannel("Custom")
        UniversalTrackManager.instance.registerTrackChannel(custom)

        tracker.trackEventByChannelTag("Custom", event("early"))
        Thread.sleep(200)
        // Before init the event is held back: after 200 ms the channel has still received nothing.
        assertTrue(custom.events.isEmpty())

        tracker.initUTTracker(UniversalConfig().apply { appId = "app" })   // refused: no name, no channels
        assertTrue(!tracker.isReady())
        tracker.initUTTracker(trackerConfig(multiProcess = false))
        // Init with a full config replays the buffered event to both the channel and the global
        // listener.
        waitUntil(10000) { custom.events == listOf("early") && seen == listOf("Custom:early") }

        tracker.trackEventByChannelTag("Custom", event("late"))
        tracker.trackAdjustEvent(EventDataCreator.createAdjustEventData("tok1", 1.99, "USD", "order-1", mapOf("plan" to "vip")))
        tracker.trackFirebaseEvent(EventDataCreator.createFireBaseEventData("purchase", 1.99, "USD", source = "store"))
        tracker.trackFaceBookEvent(EventDataCreator.createFaceBookEventData("fb_purchase", 1.99, "USD"))
        tracker.trackEventByChannelTag("", event("no-tag"))
        tracker.trackEventByChannelTag("Unknown", event("lost"))
        tracker.trackEventByChannelTag("Custom", EventData())
        // After init, calls are checked at once, without waiting. The empty tag, the unknown tag
        // and the keyless event reach neither the channel nor the listener.
        assertEquals(listOf("early", "late"), custom.events)
        // The listener reports each channel's tag with the event key. For built-in channels, the
        // key is the creator's first argument: tok1, purchase and fb_purchase.
        assertEquals(listOf("Custom:early", "Custom:late", "Adjust:tok1", "FireBase:purchase", "FaceBook:fb_purchase"), seen)
        assertTrue(ShadowLog.getLogsForTag("FaceBookState").any { it.msg.startsWith("logPurchase--> purchaseAmount:1.99") })
        tracker.trackFaceBookEvent(EventDataCreator.createFaceBookEventData("fb_purchase", 2.5, "usd"))   // a lowercase code
        // The lowercase code usd is logged as USD.
        assertTrue(ShadowLog.getLogsForTag("FaceBookState").any { it.msg.startsWith("logPurchase--> purchaseAmount:2.5,currency:USD") })
        // the Adjust SDK itself queued the event with what was sent
        fun adjustEvent() = ShadowLog.getLogsForTag("Adjust").firstOrNull { it.msg.startsWith("Path:      /event") }?.msg
        // The SDK logs from its own thread, so the test waits for the entry.
        waitUntil(10000) { adjustEvent() != null }
        // Revenue 1.99 is written with five decimals as 1.99000. deduplication_id is the order id,
        // and partner_params holds the map as JSON.
        listOf("event_token\\s+tok1\n", "revenue\\s+1.99000\n", "currency\\s+USD\n", "deduplication_id\\s+order-1\n", "partner_params\\s+.*\"plan\":\"vip\"")
            .forEach { assertTrue(it, Regex(it).containsMatchIn(adjustEvent()!!)) }
    }

    @Test
    fun t2_commandsAndChannelRegistration() {
        // Initialises only when this method runs alone. After t1, the tracker is already ready.
        if (!tracker.isReady()) tracker.initUTTracker(trackerConfig(multiProcess = false))
        val custom = RecordingChannel("Custom2")
        UniversalTrackManager.instance.registerTrackChannel(custom)
        // Only the first channel registered under a tag is used. The second one's lists stay
        // empty.
        UniversalTrackManager.instance.registerTrackChannel(RecordingChannel("Custom2"))   // same tag: ignored

        tracker.exeCommendByChannelTag("Custom2", CommendData().apply { exeCommend = "refresh" })
        tracker.exeCommendByChannelTag("Custom2", CommendData())
        tracker.trackEventByChannelTag("Custom2", event("e"))
        // The command with no text is not passed on, so only refresh is recorded.
        assertEquals(listOf("refresh"), custom.commands)
        assertEquals(listOf("e"), custom.events)

        tracker.exeCommendByChannelTag(Constance.ADJUST_CHANNEL_TAG, CommendData().apply { exeCommend = Constance.ADJUST_EXE_COMMEND_FETCH_ATTRIBUTION })
        // With no attribution fetched yet, Adjust's fetch command only logs that it has none.
        assertTrue(ShadowLog.getLogsForTag("UniversalTracker").any { it.msg == "receive commend fetch_attribution but attribution is null" })
        tracker.exeCommendByChannelTag(Constance.FIREBASE_CHANNEL_TAG, CommendData().apply {
            exeCommend = Constance.FIREBASE_EXE_COMMEND_ADD_USER_PROPERTY
            // The FireBase user property comes from the Bundle in commendData.
            commendData = Bundle().apply { putString("tier", "gold") }
        })
        assertTrue(ShadowLog.getLogsForTag("FireBaseState").any { it.msg.contains("add_user_property") && it.msg.contains("tier : gold") })

        // the attribution bean crosses a parcel with its params
        val bean = AdjustAttributionBean().apply { network = "fb"; paramsMap = mutableMapOf("k" to "v") }
        // Rewinding to position 0 makes reading start where writing began.
        val parcel = Parcel.obtain().apply { bean.writeToParcel(this, 0); setDataPosition(0) }
        val copy = AdjustAttributionBean.createFromParcel(parcel)
        assertEquals("fb", copy.network); assertEquals(mapOf("k" to "v"), copy.paramsMap)
    }
}
