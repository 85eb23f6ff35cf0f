/*
 * Runs the tracking side of a multi-process setup as a bound service. Its binder checks each
 * incoming event or command and hands the valid ones to UniversalTracker's isolate-process
 * methods. onCreate builds the binder before onBind hands it out, and it announces the service's
 * start, with its pid, and later its destruction through broadcasts limited to this package. A
 * start intent may carry a parcelable config, from which onStartCommand builds a UniversalConfig
 * and registers this process's own track channels.
 */
package com.cydelor.moblie.universal_track.service

import android.app.Service
import android.content.Intent
import android.os.IBinder
import android.os.Process
import android.text.TextUtils
import com.cydelor.moblie.universal_track.UTLog
import com.cydelor.moblie.universal_track.UniversalConfig
import com.cydelor.moblie.universal_track.UniversalTracker
import com.cydelor.moblie.universal_track.bean.MultiProcessUniversalConfig
import com.cydelor.moblie.universal_track.trackchannel.config.ITrackConfig
import com.cydelor.moblie.universal_track.bean.CommendData
import com.cydelor.moblie.universal_track.bean.EventData

internal class EventService : Service() {

    /**
     * Stays null until onCreate runs; Android calls onCreate before onBind, so binding clients
     * receive the created binder.
     */
    private var serviceImpl: IEventInterface.Stub? = null

    inner class EventBinder : IEventInterface.Stub() {
        override fun trackEvent(eventChannelTag: String?, eventData: EventData?) {
            // Calls with an empty tag, no data or an empty eventKey are logged and dropped; the
            // caller gets no error back.
            if (TextUtils.isEmpty(eventChannelTag) || eventData == null || TextUtils.isEmpty(eventData.eventKey)) {
                UTLog.e("UniversalTracker", "Invalid params eventChannelTag or eventData or eventKey is null")
                return
            }
            // The isEmpty check above has already ruled out a null tag, so the !! cannot throw
            // here.
            UniversalTracker.instance.trackEventInIsolateProcess(eventChannelTag!!, eventData)
        }

        override fun executeCommend(commendChannelTag: String?, commendData: CommendData?) {
            if (TextUtils.isEmpty(commendChannelTag) || commendData == null || TextUtils.isEmpty(commendData.exeCommend)) {
                UTLog.e("UniversalTracker", "Invalid params commendChannelTag or commendData or exeCommend is null")
                return
            }
            UniversalTracker.instance.executeCommendInIsolateProcess(
                commendChannelTag!!,
                commendData
            )
        }
    }

    override fun onBind(intent: Intent): IBinder? {
        UTLog.e("UniversalTracker", "EventService onBind  return Binder $serviceImpl")
        return serviceImpl
    }

    override fun onCreate() {
        super.onCreate()
        UTLog.e("UniversalTracker", "EventService Now created")
        serviceImpl = EventBinder()
        val intent = Intent()
        intent.action = "gx.action.process.event.start"
        // The pid lets receivers of this broadcast tell which process hosts the service.
        intent.putExtra("pid", Process.myPid())
        intent.setPackage(packageName)
        sendBroadcast(intent)
    }

    override fun onDestroy() {
        super.onDestroy()
        UTLog.e("UniversalTracker", "EventService Destroyed")
        val intent = Intent()
        intent.action = "gx.action.process.event.destroy"
        intent.setPackage(packageName)
        sendBroadcast(intent)
    }

    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)
        // The main process's config comes with the start intent: the event process registers its
        // own channels from it.
        intent.setExtrasClassLoader(javaClass.classLoader)
        // With no config extra, registration is skipped and only the log and return below run.
        intent.getParcelableExtra<MultiProcessUniversalConfig>("config")?.let { config ->
            val channels = config.channelInitConfig?.apply { classLoader = javaClass.classLoader }
            UniversalTracker.instance.registerIsolateProcessTrackChannel(UniversalConfig().apply {
                appId = config.appId
                appName = config.appName
                isDebug = config.isDebug
                application = this@EventService.application
                // Turns the Bundle into a map from each key to its parcelable ITrackConfig; a key
                // whose value cannot be read that way makes the !! throw.
                channelInitConfig = channels?.keySet()?.associateWith { channels.getParcelable<ITrackConfig>(it)!! }
            })
        }
        UTLog.i("UniversalTracker", "onStartCommand EventService onStartCommand")
        // If the process is killed, the system restarts the service and redelivers the last start
        // intent, so the config extra arrives again and the channels are registered anew.
        return START_REDELIVER_INTENT
    }

}
