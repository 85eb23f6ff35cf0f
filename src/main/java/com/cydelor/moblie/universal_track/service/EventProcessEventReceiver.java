/*
 * Reacts to three lifecycle broadcasts from the event process, and does so only while
 * multi-process mode is enabled. A start broadcast records the sender's pid and asks
 * EventServiceManager to bind. An unbind broadcast clears the bind flag and binds again. A destroy
 * broadcast clears the flag and asks for the service to be started. The two static volatile fields
 * hold this shared state so that other threads see the latest writes.
 */
package com.cydelor.moblie.universal_track.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cydelor.moblie.universal_track.UTLog;
import com.cydelor.moblie.universal_track.UniversalTrackManager;

public class EventProcessEventReceiver extends BroadcastReceiver {

    public static final String GX_ACTION_PROCESS_START = "gx.action.process.event.start";
    public static final String GX_ACTION_PROCESS_UNBIND = "gx.action.process.event.unbind";
    public static final String GX_ACTION_PROCESS_DESTROY = "gx.action.process.event.destroy";
    /**
     * Volatile so a write from this receiver is seen by other threads that read it; the receiver
     * itself only ever sets it to false.
     */
    public static volatile boolean IS_BIND_SERVICE = false;
    /**
     * Holds the pid sent with the last start broadcast; it stays 0 until one arrives, and is also
     * 0 if that broadcast carried no "pid" extra.
     */
    public static volatile int EVENT_PROCESS_PID = 0;

    @Override
    public void onReceive(Context context, Intent intent) {
        // With multi-process mode off, every broadcast is ignored and neither static field
        // changes.
        if (!UniversalTrackManager.Companion.getInstance().isMultiProcessEnable()) {
            return;
        }
        if (GX_ACTION_PROCESS_START.equals(intent.getAction())) {
            EVENT_PROCESS_PID = intent.getIntExtra("pid", 0);
            UTLog.INSTANCE.i("UniversalTracker", "receive event Process message   ---> process started  with pid :" + EVENT_PROCESS_PID);
            EventServiceManager.Companion.getInstance().bindEventService();
        } else if (GX_ACTION_PROCESS_UNBIND.equals(intent.getAction())) {
            IS_BIND_SERVICE = false;
            UTLog.INSTANCE.i("UniversalTracker", "receive event Process message  ---> process unBind");
            EventServiceManager.Companion.getInstance().bindEventService();
        } else if (GX_ACTION_PROCESS_DESTROY.equals(intent.getAction())) {
            IS_BIND_SERVICE = false;
            UTLog.INSTANCE.i("UniversalTracker", "receive event Process message  ---> process destroy");
            EventServiceManager.Companion.getInstance().startEventService();
        }

    }
}
