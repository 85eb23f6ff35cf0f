/*
 * Pairs a ListenerSet event that only casts each listener to AnalyticsListener with a static
 * helper that sets three options on a RequestOptions.Builder in one chained call.
 */
package androidx.media3.exoplayer.analytics;

import androidx.media3.common.TrackSelectionParameters;
import androidx.media3.common.util.ListenerSet;

import com.cydelor.network.shine.config.RequestOptions;
import com.cydelor.network.shine.interf.IDownloadListener;

public final class a_2 implements ListenerSet.Event {
    /**
     * Both arguments are discarded and no state is kept, so every instance behaves the same.
     */
    public a_2(AnalyticsListener.EventTime eventTime, TrackSelectionParameters parameters) {}

    /** Applies the write timeout, download listener and retry count to the builder. */
    public static RequestOptions.Builder a(RequestOptions.Builder builder, long timeout, IDownloadListener listener,
            int maxRetries) {
        // The value returned is whatever the last setter in the chain, retryCount, returns.
        return builder.writeTimeout(timeout).downloadListener(listener).retryCount(maxRetries);
    }

    /**
     * The cast plus getClass fails on a null listener or a non-AnalyticsListener; nothing else
     * happens.
     */
    @Override
    public void invoke(Object listener) {
        ((AnalyticsListener) listener).getClass();
    }
}
