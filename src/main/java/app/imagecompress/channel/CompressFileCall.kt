package app.imagecompress.channel

import i6.d_2
import io.flutter.plugin.common.b_2

/**
 * Holds a channel call and its one-shot result, in the same shape as CompressCall.
 */
class CompressFileCall(val call: d_2, result: b_2) : ReplyOnceCall(result)
