package unnamed

import messaging.MessageCodec

public interface FSAChatBottomContainerHostApi {
    public companion object {
        /**
         * Created on first access and then shared by every caller.
         */
        public val codec: Lazy<MessageCodec<Any?>> = lazy { ChannelCodecFactory.instance }
    }
}
