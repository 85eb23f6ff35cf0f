/*
 * Pairs a Flutter method call with a result that is answered at most once.
 */
package app.imagecompress.channel

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class CompressCall(val call: MethodCall, result: MethodChannel.Result) : ReplyOnceCall(result)
