package androidx.media3.exoplayer.analytics;

import android.view.RoundedCorner;
import android.view.WindowInsets;

/**
 * Helper class for getting top left corner insets.
 */
public final class a1_2 {
    /**
     * Reads the display's top-left rounded corner; null when that corner is not rounded.
     */
    public static RoundedCorner b(WindowInsets insets) {
        return insets.getRoundedCorner(RoundedCorner.POSITION_TOP_LEFT);
    }
}
