package app.imagecompress.channel

import i6.d_2
import io.flutter.plugin.common.b_2

/**
 * Pairs the channel call with its one-shot result. Both tasks below read it.
 */
class CompressCall(val call: d_2, result: b_2) : ReplyOnceCall(result)
