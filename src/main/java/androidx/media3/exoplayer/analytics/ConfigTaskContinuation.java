/*
 * Bridges a task continuation to a static helper on the realtime config HTTP client: the client
 * and a pending task are captured at construction, and when the continued task completes, all
 * three are passed on together.
 */
package androidx.media3.exoplayer.analytics;

import androidx.concurrent.futures.CallbackToFutureAdapter$Resolver;
import androidx.media3.common.util.ListenerSet;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.internal.ConfigRealtimeHttpClient;

public final class ConfigTaskContinuation implements ListenerSet.Event, CallbackToFutureAdapter$Resolver, Continuation {
    public final Object client;
    public final Object pendingTask;

    @Override
    public final void invoke(Object obj) {
        // Nothing is delivered to the listener.
    }

    @Override
    public final Object then(Task task) {
        // Both fields are cast on each call, so a client of another type or a pending value that
        // is not a Task fails here with ClassCastException.
        return ConfigRealtimeHttpClient.a((ConfigRealtimeHttpClient) client, (Task) pendingTask, task);
    }

    public ConfigTaskContinuation(Object obj, Object obj2) {
        client = obj;
        pendingTask = obj2;
    }
}
