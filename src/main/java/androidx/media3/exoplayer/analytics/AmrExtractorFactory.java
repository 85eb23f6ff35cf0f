/*
 * Supplies extractors to a media source as an extractors factory that yields exactly one AMR
 * extractor per call; it also fills the listener event role with an empty invoke.
 */
package androidx.media3.exoplayer.analytics;

import androidx.media3.common.util.ListenerSet;
import androidx.media3.extractor.Extractor;
import androidx.media3.extractor.ExtractorsFactory;
import androidx.media3.extractor.amr.AmrExtractor;

public final class AmrExtractorFactory implements ListenerSet.Event, ExtractorsFactory {
    public AmrExtractorFactory(AnalyticsListener.EventTime eventTime, float f) {
    }

    @Override
    public Extractor[] createExtractors() {
        // A new array and a new extractor are built on each call, so callers never share extractor
        // state; flags value 0 turns on no extractor options.
        return new Extractor[]{new AmrExtractor(0)};
    }

    @Override
    public final void invoke(Object obj) {
        // Nothing is delivered to the listener.
    }
}
