/*
 * Keeps the event service running and bound from the app's main process, and holds the remote
 * IEventInterface in mainProcessImpl for callers. init stores the application and listeners and
 * starts the service. It then watches app-wide start and stop events and each activity creation,
 * restarting the service whenever checkEventProcessAlive reports it dead. serviceConnection turns
 * a delivered binder into the proxy, tells the listener and sets
 * EventProcessEventReceiver.IS_BIND_SERVICE; on any error it calls the downgrade listener, unbinds
 * and stops the service, which also switches multi-process mode off. The pid and the bind flag
 * live in EventProcessEventReceiver and are shared with it.
 */
package com.cydelor.moblie.universal_track.service

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.os.Process
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import com.cydelor.moblie.universal_track.UTLog
import com.cydelor.moblie.universal_track.UniversalTrackManager
import com.cydelor.moblie.universal_track.bean.MultiProcessUniversalConfig

/**
 * One shared instance is created through Holder, and the private constructor keeps other code from
 * making more.
 */
internal class EventServiceManager private constructor() : LifecycleEventObserver {
    private var downGradeListener: ((err: Throwable) -> Unit)? = null
    private var application: Application? = null
    private object Holder {
        val instance = EventServiceManager()
    }

    companion object {
        val instance: EventServiceManager = Holder.instance
    }

    /**
     * Set only after a successful connection and cleared on disconnect; while it is null, events
     * cannot reach the service.
     */
    var mainProcessImpl: IEventInterface? = null
    /**
     * Sent as the config extra of every start intent; while it is null, the service starts without
     * one and registers no channels.
     */
    var multiProcessConfig: MultiProcessUniversalConfig? = null
    private var mEventListener: IEventListener? = null

    /**
     * Must run before the no-argument bindEventService and startEventService, which read
     * application with !!.
     */
    fun init(
        application: Application,
        eventListener: IEventListener,
        downGradeListener: ((err: Throwable) -> Unit)?
    ) {
        this.mEventListener = eventListener
        this.application = application
        this.downGradeListener = downGradeListener
        UTLog.i("UniversalTracker", "Call start event Process method in EventServiceManager init")
        startEventService(application.applicationContext)
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks{
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                // Does nothing once multi-process mode is off, for example after stopService has
                // cleared it.
                if (!UniversalTrackManager.instance.isMultiProcessEnable) return
                if (!checkEventProcessAlive()) {
                    UTLog.i("UniversalTracker", "Call start event Process method in onActivityCreated")
                    startEventService(application.applicationContext!!)
                }
            }

            override fun onActivityStarted(activity: Activity) {

            }

            override fun onActivityResumed(activity: Activity) {

            }

            override fun onActivityPaused(activity: Activity) {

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
     * The same object is used for both binding and unbinding, since unbindService needs the
     * connection that was bound.
     */
    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(componentName: ComponentName?, service: IBinder?) {
            // Ignores a late connection that arrives after multi-process mode was switched off.
            if (!UniversalTrackManager.instance.isMultiProcessEnable) {
                UTLog.d("UniversalTracker", "MultiProcess mode has been close interrupt connect")
                return
            }
            try {
                // For a null binder, the service is started again if its process is still alive,
                // and otherwise a fresh bind is requested; either way nothing is stored.
                if (service == null) {
                    UTLog.e("UniversalTracker", "onServiceConnected called but service IBinder is null")
                    if (checkEventProcessAlive()) {
                        UTLog.i(
                            "UniversalTracker",
                            "Call start event Process method in onServiceConnected"
                        )
                        startEventService()
                    } else {
                        bindEventService(application!!)
                    }
                    return
                }
                // A repeated callback with the same binder while the bound flag is set is ignored,
                // so the listener is not told twice.
                if (instance.mainProcessImpl != null && instance.mainProcessImpl?.asBinder() == service && EventProcessEventReceiver.IS_BIND_SERVICE) {
                    UTLog.i("UniversalTracker", "already bind eventService return")
                    return
                }
                instance.mainProcessImpl = IEventInterface.Stub.asInterface(service)
                UTLog.i(
                    "UniversalTracker",
                    "mainProcessImpl object ----> " + instance + ".mainProcessImpl"
                )
                if (instance.mainProcessImpl == null) {
                    if (checkEventProcessAlive()) {
                        UTLog.i(
                            "UniversalTracker", "Call start event process method in service asInterface is null"
                        )
                        startEventService()
                    } else {
                        UTLog.i(
                            "UniversalTracker", "Call bind event process method in service asInterface is null"
                        )
                        bindEventService(application!!)
                    }
                    return
                }
                instance.mEventListener?.onServiceConnected()
                // The flag is cleared again on disconnect, in stopService and whenever
                // checkEventProcessAlive finds the process dead.
                EventProcessEventReceiver.IS_BIND_SERVICE = true
                UTLog.e("UniversalTracker", "Connected to Event Process")
            } catch (e: Throwable) {
                UTLog.e("UniversalTracker", "occur error is onService Connect Method msg ----> ${e.message}")
                downGradeListener?.invoke(e)
                UTLog.e("UniversalTracker", "downGradeListener has been called")
                unBindEventService()
                stopService()
            }
        }

        // Android calls this when the connection is lost, such as when the service's process dies.
        // It clears the proxy and the bound flag and broadcasts an unbind action within this
        // package.
        override fun onServiceDisconnected(componentName: ComponentName?) {
            EventProcessEventReceiver.IS_BIND_SERVICE = false
            instance.mainProcessImpl = null
            val intent = Intent()
            intent.action = "gx.action.process.event.unbind"
            intent.setPackage(application?.packageName)
            application?.sendBroadcast(intent)
        }

    }

    private fun unBindEventService() {
        application?.unbindService(serviceConnection)
    }

    fun bindEventService() {
        bindEventService(application!!)
    }

    /**
     * Alive means the stored pid is nonzero and a running process with that pid is named as the
     * package plus ":event". For example, pid 4321 named com.example:event counts as alive for
     * package com.example; a pid match under any other name counts as dead.
     */
    fun checkEventProcessAlive(): Boolean {
        UTLog.i("UniversalTracker", "Call check event Process is alive method")
        if (EventProcessEventReceiver.EVENT_PROCESS_PID == 0) {
            EventProcessEventReceiver.IS_BIND_SERVICE = false
            UTLog.i("UniversalTracker", "Check result : event Process is dead")
            return false
        }
        val activityManager = application?.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // If the system returns no process list, the answer is dead, but unlike the other dead
        // paths, the bound flag is left as it was.
        val processList = activityManager.runningAppProcesses ?: return false
        processList.forEach {
            if (it.pid == EventProcessEventReceiver.EVENT_PROCESS_PID) {
                if ("${application?.applicationContext?.packageName}:event" == it.processName) {
                    UTLog.i("UniversalTracker", "Check result : event Process is alive with pid : ${it.pid}")
                    return true
                }
            }
        }
        EventProcessEventReceiver.IS_BIND_SERVICE = false
        UTLog.i("UniversalTracker", "Check result : event Process is dead")
        return false
    }


    /**
     * Moving to the foreground and moving to the background both restart the service if its
     * process is found dead.
     */
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (!UniversalTrackManager.instance.isMultiProcessEnable) return
        if (event == Lifecycle.Event.ON_START) {
            if (!checkEventProcessAlive()) {
                UTLog.i("UniversalTracker", "Check event Process when app onStart and Result is : event process is dead")
                UTLog.i("UniversalTracker", "Call start event Process method in App ON_START")
                startEventService(application?.applicationContext!!)
            }
        } else if (event == Lifecycle.Event.ON_STOP) {
            if (!checkEventProcessAlive()) {
                UTLog.i("UniversalTracker", "Check event Process when app onStop and Result is : event process is dead")
                UTLog.i("UniversalTracker", "Call start event Process method in App ON_STOP")
                startEventService(application?.applicationContext!!)
            }
        }
    }

    fun startEventService() {
        startEventService(application!!)
    }

    /**
     * Multi-process mode is switched off before the kill, so later lifecycle and connection
     * callbacks return early; errors from killProcess are ignored.
     */
    fun stopService() {
        application?.stopService(Intent(application, EventService::class.java))
        UniversalTrackManager.instance.isMultiProcessEnable = false
        EventProcessEventReceiver.IS_BIND_SERVICE = false
        if (checkEventProcessAlive()) {
            try {
                UTLog.e("UniversalTracker", "kill event process with pid : ${EventProcessEventReceiver.EVENT_PROCESS_PID}")
                Process.killProcess(EventProcessEventReceiver.EVENT_PROCESS_PID)
            } catch (e: Throwable) {
            }

        }
    }

    /**
     * Bind failures are only logged; no downgrade or retry follows.
     */
    private fun bindEventService(context: Context) {
        UTLog.e("UniversalTracker", "Bind event process method has been called")
        try {
            // BIND_ABOVE_CLIENT marks the service as more important than this app, so under memory
            // pressure the system prefers to kill the app first.
            context.bindService(Intent(context, EventService::class.java), serviceConnection, Context.BIND_ABOVE_CLIENT)
        } catch (e: Exception) {
            UTLog.e("UniversalTracker", "bind event Process with exception  -->${e.message}")
        }
    }

    private fun startEventService(context: Context) {
        try {
            UTLog.e("UniversalTracker", "start event Process method has been called")
            // Each start sends the current multiProcessConfig, which the service reads in
            // onStartCommand to register its channels.
            context.startService(Intent(context, EventService::class.java).putExtra("config", multiProcessConfig))
        } catch (e: Exception) {
            UTLog.e("UniversalTracker", "start event Process with exception  -->${e.message}")
        }
    }

}
