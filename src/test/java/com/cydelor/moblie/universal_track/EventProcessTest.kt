/*
 * Plays out the tracker's multi-process mode inside one Robolectric process. The FaceBook channel
 * belongs to a separate :event process, and the main side's events must reach it once that
 * process's EventService is running and bound. The test fakes the process list and pid, and lets
 * the main side buffer an event. It then acts as Android: it creates EventService from the start
 * intent the tracker sent, hands over the service's binder, and sends the process-start broadcast.
 * Finally it calls the service through the AIDL proxy and checks the receiver's unbind and destroy
 * actions. Each stage needs the binding made by the one before, so the order is fixed.
 */
package com.cydelor.moblie.universal_track

import android.app.ActivityManager
import com.chat.waitUntil
import android.content.ComponentName
import android.content.Intent
import com.cydelor.moblie.universal_track.bean.CommendData
import com.cydelor.moblie.universal_track.bean.EventData
import com.cydelor.moblie.universal_track.service.EventProcessEventReceiver
import com.cydelor.moblie.universal_track.service.EventService
import com.cydelor.moblie.universal_track.service.IEventInterface
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowProcess

@RunWith(RobolectricTestRunner::class)
class EventProcessTest {
    @Test
    fun eventsCrossToTheEventProcessChannels() {
        val app = RuntimeEnvironment.getApplication()
        // the event process is alive, as Android lists it
        ShadowProcess.setPid(4242)
        shadowOf(app.getSystemService(ActivityManager::class.java)).setProcesses(
            listOf(ActivityManager.RunningAppProcessInfo("${app.packageName}:event", 4242, null)))
        val tracker = UniversalTracker.instance
        val seen = mutableListOf<String>()
        // Events reach the listener from the tracker's pool, so it adds to the list under a lock.
        tracker.addGlobalTrackEventListener(object : UTGlobalEventTrackListener {
            override fun onEventTracked(eventChannelTag: String, eventData: EventData) { synchronized(seen) { seen.add("$eventChannelTag:${eventData.eventKey}") } }
        })
        tracker.initUTTracker(trackerConfig(multiProcess = true))
        assertFalse(UniversalTrackManager.instance.checkChannelByTag("FaceBook"))    // it lives in the event process
        tracker.trackFaceBookEvent(EventData().apply { eventKey = "buffered" })
        Thread.sleep(300)   // the buffer takes it on the tracker's pool

        // Android starts EventService in ":event" from the intent the main process sent; it
        // registers its channels, announces itself, and the main process binds it
        val start = shadowOf(app).nextStartedService
        // startCommand(0, 1) passes no flags and start id 1.
        val controller = Robolectric.buildService(EventService::class.java, start).create().startCommand(0, 1)
        assertTrue(UniversalTrackManager.instance.checkChannelByTag("FaceBook"))
        // The shadow is given this binder, so the main side's bindService connects to this very
        // service instance.
        val binder = controller.get().onBind(start)!!
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, EventService::class.java), binder)
        // The broadcast carries the event process's pid and is limited to this package.
        app.sendBroadcast(Intent(EventProcessEventReceiver.GX_ACTION_PROCESS_START).putExtra("pid", 4242).setPackage(app.packageName))
        waitUntil(10000) { EventProcessEventReceiver.IS_BIND_SERVICE }
        // The receiver keeps the pid from the broadcast.
        assertEquals(4242, EventProcessEventReceiver.EVENT_PROCESS_PID)
        tracker.trackFaceBookEvent(EventData().apply { eventKey = "after" })
        // The event buffered before binding arrives too, along with the one sent after. Comparing
        // as a set ignores both order and repeats.
        waitUntil(10000) { synchronized(seen) { seen.toSet() == setOf("FaceBook:buffered", "FaceBook:after") } }

        // across the binder: parcelled by IEventInterface's proxy, handled in the event process
        ShadowLog.clear()
        val remote = IEventInterface.Stub.Proxy(binder)
        remote.trackEvent("FaceBook", EventData().apply { eventKey = "remote" })
        remote.executeCommend("FaceBook", CommendData().apply { exeCommend = "noop" })
        remote.trackEvent("FaceBook", EventData())
        // Of the three calls, only the keyed event logs under FaceBookState. The command and the
        // keyless event add nothing there. Each message is cut at ---- so only its leading part is
        // compared.
        assertEquals(listOf("receive event :dataType : null, eventKey : remote,"),
            ShadowLog.getLogsForTag("FaceBookState").map { it.msg.substringBefore("----") })

        // the receiver's actions: unbind rebinds, destroy starts the service again
        app.sendBroadcast(Intent(EventProcessEventReceiver.GX_ACTION_PROCESS_UNBIND).setPackage(app.packageName))
        // After unbind, the receiver binds again, which makes a second recorded connection.
        waitUntil(10000) { shadowOf(app).boundServiceConnections.size >= 2 }
        app.sendBroadcast(Intent(EventProcessEventReceiver.GX_ACTION_PROCESS_DESTROY).setPackage(app.packageName))
        // Destroy makes the main side start EventService again, seen as the next started service.
        waitUntil(10000) { shadowOf(app).peekNextStartedService()?.component?.className == EventService::class.java.name }
    }
}
