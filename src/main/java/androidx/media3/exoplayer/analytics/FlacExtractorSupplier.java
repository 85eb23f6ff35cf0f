/*
 * Supplies, by reflection, the constructor of the FLAC extractor only when the native FLAC library
 * reports itself available, so an extractors factory can add it with no compile-time link to that
 * module. The class also builds report requests from a string and joins a long between two
 * strings. When a feature callback completes enabled, it loads a filter manager and records
 * whether it holds any entries. Its listener event side is empty.
 */
package androidx.media3.exoplayer.analytics;

import androidx.media3.common.Format;
import androidx.media3.common.util.ListenerSet;
import androidx.media3.exoplayer.DecoderReuseEvaluation;
import androidx.media3.extractor.DefaultExtractorsFactory;
import androidx.media3.extractor.Extractor;

import com.facebook.internal.FeatureManager;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import filters.FilterManager;
import guard.ErrorGuard;

public final class FlacExtractorSupplier implements ListenerSet.Event, DefaultExtractorsFactory.ExtensionLoader.ConstructorSupplier, FeatureManager.Callback {
    public FlacExtractorSupplier(AnalyticsListener.EventTime eventTime, Format format, DecoderReuseEvaluation decoderReuseEvaluation) {
    }

    public static com.mbridge.msdk.foundation.same.report.l_2 buildRequest(String string) {
        com.mbridge.msdk.foundation.same.report.l_2.b_2 builder = new com.mbridge.msdk.foundation.same.report.l_2.b_2(string);
        return builder.a();
    }

    public static String concatWithLong(String prefix, long value, String suffix) {
        // For example, prefix "t=", value 42 and suffix "ms" give "t=42ms".
        StringBuilder sb = new StringBuilder(prefix);
        sb.append(value);
        sb.append(suffix);
        return sb.toString();
    }

    @Override
    public Constructor getConstructor() throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // A missing class reaches the caller as ClassNotFoundException; nothing here catches it.
        Class<?> decoderClass = Class.forName("androidx.media3.decoder.flac.FlacLibrary");
        Method isFlacLibraryAvailableMethod = decoderClass.getMethod("isAvailable");
        // isAvailable is static, so it is invoked with a null receiver.
        Object isFlacAvailable = isFlacLibraryAvailableMethod.invoke(null);
        // Boolean.TRUE.equals treats a null or non-Boolean result as unavailable instead of
        // throwing.
        if (Boolean.TRUE.equals(isFlacAvailable)) {
            Class<?> extractorClass = Class.forName("androidx.media3.decoder.flac.FlacExtractor");
            // The constructor taking one int is returned, matching the flags argument the
            // extractor is built with.
            return extractorClass.asSubclass(Extractor.class).getConstructor(Integer.TYPE);
        }
        // A null return tells the caller that no FLAC extractor can be made.
        return null;
    }

    @Override
    public void onCompleted(boolean enabled) {
        if (enabled) {
            FilterManager manager = FilterManager.INSTANCE;
            // Loading is skipped entirely while the guard reports the manager class as suppressed.
            if (!ErrorGuard.isSuppressed(FilterManager.class)) {
                try {
                    FilterManager.INSTANCE.load();
                    boolean hasFirstEntries = !FilterManager.firstEntries.isEmpty();
                    // Enabled becomes true if either entry collection is non-empty after loading;
                    // with both empty it is false.
                    FilterManager.enabled = hasFirstEntries || !FilterManager.secondEntries.isEmpty();
                } catch (Throwable th) {
                    // Any throwable from loading, errors included, is handed to the guard instead
                    // of leaving the callback.
                    ErrorGuard.handleThrowable(FilterManager.class, th);
                }
            }
        }
    }

    @Override
    public final void invoke(Object obj) {
        // Nothing is delivered to the listener.
    }
}
