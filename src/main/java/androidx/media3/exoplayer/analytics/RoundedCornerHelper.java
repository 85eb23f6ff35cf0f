/*
 * Wraps two platform calls: fetching a display's rounded corner at a given position, and writing a
 * video width into a track change event builder.
 */
package androidx.media3.exoplayer.analytics;

import android.media.metrics.TrackChangeEvent;
import android.view.Display;
import android.view.RoundedCorner;

public final class RoundedCornerHelper {
    public static RoundedCorner getRoundedCorner(int which, Display display) {
        // The platform returns null when the display has no rounded corner at that position.
        return display.getRoundedCorner(which);
    }

    public static void applyWidth(TrackChangeEvent.Builder builder, int width) {
        builder.setWidth(width);
    }
}
