package unnamed

import messaging.MessageCodec
import io.flutter.plugin.common.BinaryMessenger

public class MessengerHolder(val messenger: BinaryMessenger) {
    public companion object {
        /**
         * Created on first access and then shared by all holders.
         */
        public val codec: Lazy<MessageCodec<Any?>> = lazy { ChannelSourceBase }
    }
}
