/*
 * One pair of fields serves two unrelated roles. As a DefaultTrackSelector.TrackInfo.Factory, b
 * reads a selector parameter object and an int array to build one track info per format, flagging
 * formats that fit within a viewport-derived pixel limit. As a Task Continuation, then passes a
 * ConfigFetchHandler, a Date and the finished task to ConfigFetchHandler.d. Each path casts a and
 * b differently, so an instance works only for the role that matches what its constructor got.
 */
package androidx.media3.exoplayer.analytics;

import android.graphics.Point;

import androidx.media3.common.Format;
import androidx.media3.common.util.ListenerSet;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Ordering;
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler;

import java.io.Serializable;
import java.util.Date;

public final class g0_2 implements ListenerSet.Event, DefaultTrackSelector.TrackInfo.Factory, Continuation {
    public final Object a;
    public final Serializable b;

    /**
     * The caller must pass the matching pair: parameters and an int[] for b, or a
     * ConfigFetchHandler and a Date for then; any other pair fails with ClassCastException.
     */
    public g0_2(Object ownerState, Serializable indices) {
        this.a = ownerState;
        this.b = indices;
    }

    /** Builds the track infos of a group, marking the formats that fit within the viewport size. */
    @Override
    public final ImmutableList b(int rendererIndex, androidx.media3.common.s_2 trackGroup,
                                                  int[] supportedFormats) {
        DefaultTrackSelector.d_2 params = (DefaultTrackSelector.d_2) this.a;
        int[] preferredIndices = (int[]) this.b;
        
        Ordering<Integer> bitrateOrdering = DefaultTrackSelector.j;
        // The int at rendererIndex is passed unchanged into every track info built for this group.
        int preferredCount = preferredIndices[rendererIndex];
        int viewportWidth = params.i;
        int viewportHeight = params.j;
        
        int maxPixelCount = Integer.MAX_VALUE;
        // If either viewport side is Integer.MAX_VALUE, no limit is computed and every format is
        // marked as within constraints.
        if (viewportWidth != Integer.MAX_VALUE && viewportHeight != Integer.MAX_VALUE) {
            for (int formatIndex = 0; formatIndex < trackGroup.a; formatIndex++) {
                Format format = trackGroup.d[formatIndex];
                if (format.v > 0 && format.w > 0) {
                    int targetWidth;
                    int targetHeight;
                    // When params.k is set and format.v > format.w disagrees with viewportWidth >
                    // viewportHeight, the viewport sides are swapped, e.g. v=1920, w=1080 against
                    // a 1080x1920 viewport targets 1920x1080.
                    if (params.k && (format.v > format.w) != (viewportWidth > viewportHeight)) {
                        targetWidth = viewportHeight;
                        targetHeight = viewportWidth;
                    } else {
                        targetWidth = viewportWidth;
                        targetHeight = viewportHeight;
                    }
                    
                    Point optimalSize;
                    // Fits the target to the format's v:w ratio with ceiling division, e.g.
                    // v=1280, w=720 and target 1920x1080: 1280*1080 >= 720*1920 (both 1382400), so
                    // the size is (1920, (1382400+1279)/1280) = (1920, 1080).
                    if (format.v * targetHeight >= format.w * targetWidth) {
                        optimalSize = new Point(targetWidth, (targetWidth * format.w + format.v - 1) / format.v);
                    } else {
                        optimalSize = new Point((targetHeight * format.v + format.w - 1) / format.w, targetHeight);
                    }
                    
                    int pixelCount = format.v * format.w;
                    // A format qualifies when both sides reach 98% of its fitted size, and
                    // maxPixelCount keeps the smallest v*w among qualifying formats, e.g. for
                    // (1920, 1080) the floors are 1881 and 1058, so 1920x1080 qualifies but
                    // 1280x720 does not.
                    if (format.v >= (int) (optimalSize.x * 0.98f) &&
                        format.w >= (int) (optimalSize.y * 0.98f) &&
                        pixelCount < maxPixelCount) {
                        maxPixelCount = pixelCount;
                    }
                }
            }
        }
        
        ImmutableList.Builder builder = ImmutableList.builder();
        for (int i = 0; i < trackGroup.a; i++) {
            int pixelCount = trackGroup.d[i].b();
            // If no format qualified, maxPixelCount stays MAX_VALUE and all formats pass;
            // otherwise a format passes only when b() is not -1 and does not exceed that smallest
            // count.
            boolean isWithinConstraints = maxPixelCount == Integer.MAX_VALUE || 
                (pixelCount != -1 && pixelCount <= maxPixelCount);
            // Track infos are added in group order, each with that format's entry from
            // supportedFormats.
            builder.add(new DefaultTrackSelector.h_2(
                rendererIndex, trackGroup, i, params, supportedFormats[i],
                preferredCount, isWithinConstraints));
        }
        return builder.build();
    }

    @Override
    public final void invoke(Object obj) {
        AnalyticsListener analyticsListener = (AnalyticsListener) obj;
        analyticsListener.getClass();
    }

    @Override
    public final Object then(Task task) {
        // Both casts assume the constructor got a ConfigFetchHandler and a Date, and the
        // continuation's result is whatever ConfigFetchHandler.d returns.
        ConfigFetchHandler configFetchHandler = (ConfigFetchHandler) this.a;
        return ConfigFetchHandler.d(configFetchHandler, (Date) this.b, task);
    }
}
