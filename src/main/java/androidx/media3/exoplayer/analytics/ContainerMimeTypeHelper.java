/*
 * Writes the container MIME type string into a platform track change event builder, changing that
 * builder in place.
 */
package androidx.media3.exoplayer.analytics;

import android.media.metrics.TrackChangeEvent;

public final class ContainerMimeTypeHelper {
    public static void applyContainerMimeType(TrackChangeEvent.Builder builder, String containerMimeType) {
        builder.setContainerMimeType(containerMimeType);
    }
}
