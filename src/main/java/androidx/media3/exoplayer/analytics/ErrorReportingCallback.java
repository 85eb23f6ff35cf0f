/*
 * Groups separate helpers: logging an error message under a tag, appending two ints with text
 * around them to a builder, turning a messaging event extension into bytes for a transport, and
 * registering three report features when a feature check completes enabled. Its listener event
 * role is empty.
 */
package androidx.media3.exoplayer.analytics;

import androidx.media3.common.util.ListenerSet;

import com.facebook.internal.FeatureManager;
import com.google.android.datatransport.Transformer;
import com.google.android.gms.internal.ads.zzea;
import com.google.firebase.messaging.reporting.MessagingClientEventExtension;

public final class ErrorReportingCallback implements ListenerSet.Event, FeatureManager.Callback, Transformer {
    public ErrorReportingCallback(AnalyticsListener.EventTime eventTime, int value) {
    }

    public static void reportError(String detail, String prefix, String tag) {
        // The detail follows the prefix, so reportError("x", "err: ", tag) logs "err: x"; a null
        // detail appears as the text null.
        zzea.zzf(tag, prefix.concat(String.valueOf(detail)));
    }

    public static void appendParts(StringBuilder sb, int first, String separator, int second, String suffix) {
        // For example, first 3, separator "x", second 4 and suffix ")" append "3x4)" to the
        // builder.
        sb.append(first);
        sb.append(separator);
        sb.append(second);
        sb.append(suffix);
    }

    @Override
    public Object apply(Object obj) {
        return ((MessagingClientEventExtension) obj).toByteArray();
    }

    @Override
    public void onCompleted(boolean enabled) {
        if (enabled) {
            // Registration happens only when the callback reports enabled and this further static
            // check also passes; otherwise no feature is registered.
            if (com.facebook.x_2.c()) {
                FeatureManager.a(new androidx.media3.extractor.metadata.id3.a_2(2), FeatureManager.Feature.CrashReport);
                FeatureManager.a(new com.facebook.appevents.s_2(1), FeatureManager.Feature.ErrorReport);
                FeatureManager.a(new com.facebook.appevents.t_2(1), FeatureManager.Feature.AnrReport);
            }
        }
    }

    @Override
    public final void invoke(Object obj) {
        // Nothing is delivered to the listener.
    }
}
