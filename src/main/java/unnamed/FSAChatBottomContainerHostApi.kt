/*
 * Exposes one lazily initialized shared codec, the standard Flutter message codec.
 */
package unnamed

import io.flutter.plugin.common.MessageCodec
import io.flutter.plugin.common.StandardMessageCodec

public interface FSAChatBottomContainerHostApi {
    public companion object {
        public val codec: MessageCodec<Any?> by lazy { StandardMessageCodec.INSTANCE }
    }
}
