/*
 * Wraps a binary messenger and exposes a lazily created standard message codec shared by all
 * instances.
 */
package unnamed

import io.flutter.plugin.common.MessageCodec
import io.flutter.plugin.common.StandardMessageCodec
import io.flutter.plugin.common.BinaryMessenger

public class MessengerHolder(val messenger: BinaryMessenger) {
    public companion object {
        public val codec: MessageCodec<Any?> by lazy { StandardMessageCodec.INSTANCE }
    }
}
