/*
 * Reads the top-left entry of the window insets' rounded corners. The result is nullable, so a
 * caller has to handle null before reading its radius or center.
 */
package androidx.media3.exoplayer.analytics;

import android.view.RoundedCorner;
import android.view.WindowInsets;

/**
 * Helper class for getting top left corner insets.
 */
public final class TopLeftCornerHelper {
    /**
     * Reads the display's top-left rounded corner; null when that corner is not rounded.
     */
    public static RoundedCorner getTopLeftRoundedCorner(WindowInsets insets) {
        return insets.getRoundedCorner(RoundedCorner.POSITION_TOP_LEFT);
    }
}
