/*
 * Same pairing as CompressCall: a Flutter method call plus a reply that is sent only once.
 */
package app.imagecompress.channel

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class CompressFileCall(val call: MethodCall, result: MethodChannel.Result) : ReplyOnceCall(result)
