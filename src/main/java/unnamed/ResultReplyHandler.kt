/*
 * Works as a reply handler for a Flutter basic message channel, passing the outcome to the stored
 * callback as a Kotlin Result. It also works as a track info factory that builds g_2 entries from
 * the same callback and channel name.
 */
package unnamed

import androidx.media3.common.TrackGroup
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector
import com.google.common.collect.ImmutableList
import io.flutter.plugin.common.BasicMessageChannel

class ResultReplyHandler(val callback: Any, val channelName: String) :
    BasicMessageChannel.Reply<Any?>, DefaultTrackSelector.TrackInfo.Factory<DefaultTrackSelector.g_2> {

    override fun reply(reply: Any?) {
        val resultCallback = this.callback as ((Result<Any>) -> Unit)

        if (reply is List<*>) {

            // A list of more than one element is read as code, message and details and reported as
            // a ChannelException; a shorter list counts as success with Unit.
            if (reply.size > 1) {
                val code: String = reply[0] as String
                val message: String = reply[1] as String
                val details: String? = reply[2] as String?

                resultCallback(Result.failure(ChannelException(code, message, details)))

            } else {

                resultCallback(Result.success(Unit))
            }

        } else {

            // Any reply that is not a list, including null, is reported as a failed connection.
            val error: ChannelException = ChannelException(
                    "channel-error",
                    "Unable to establish connection on channel: '${this.channelName}'.", "")
            resultCallback(Result.failure(error))
        }
    }

    override fun create(
        rendererIndex: Int,
        trackGroup: TrackGroup,
        formatSupports: IntArray
    ): ImmutableList<DefaultTrackSelector.g_2> {
        val parameters = callback as DefaultTrackSelector.Parameters
        val channelName = this.channelName
        val trackInfos = ImmutableList.builder<DefaultTrackSelector.g_2>()
        // Adds one entry per track index in the group, each with that track's format support
        // value.
        repeat(trackGroup.length) {
            trackInfos.add(
                DefaultTrackSelector.g_2(rendererIndex, trackGroup, it, parameters, formatSupports[it], channelName)
            )
        }
        return trackInfos.build()
    }
}
