/*
 * Maps between rotation constants 1 to 4 and the degrees 0, 90, 180 and 270 in both directions;
 * the reverse lookup tests each constant through the forward mapping. Its listener event side is
 * empty.
 */
package androidx.media3.exoplayer.analytics;

import androidx.media3.common.Metadata;
import androidx.media3.common.util.ListenerSet;

import enums.Ordinals;

public final class RotationDegreesConverter implements ListenerSet.Event {
    public RotationDegreesConverter(AnalyticsListener.EventTime eventTime, Metadata metadata) {
    }

    public static int toRotationConstant(int degrees) {
        // Degrees outside 0, 90, 180 and 270, such as 45, can match no constant, so the loop ends
        // and IllegalArgumentException follows.
        for (int rotation : Ordinals.values(4)) {
            if (toRotationDegrees(rotation) == degrees) {
                return rotation;
            }
        }
        throw new IllegalArgumentException(androidx.appcompat.widget.a0_2.b("Invalid rotation degrees specified: ", degrees));
    }

    public static int toRotationDegrees(int rotation) {
        // The constants run from 1 to 4 in steps of 90 degrees: 2 maps to 90 and 3 to 180.
        if (rotation == 1) {
            return 0;
        }
        if (rotation == 2) {
            return 90;
        }
        if (rotation == 3) {
            return 180;
        }
        if (rotation != 4) {
            // Any other constant, such as 0 or 5, throws NullPointerException.
            throw null;
        }
        return 270;
    }

    @Override
    public final void invoke(Object obj) {
        // Nothing is delivered to the listener.
    }
}
