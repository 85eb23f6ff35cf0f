/*
 * Runs one of four unrelated actions on the untyped target, chosen by kind, so one Runnable type
 * serves several callers. The target must match the type its branch casts to, or the cast throws
 * ClassCastException.
 */
package androidx.media3.exoplayer.video

import androidx.core.util.Consumer
import com.applovin.impl.v1_2
import io.flutter.plugin.common.MethodChannel
import layout.LayoutInfo
import plugin.PluginState

class d_2(@JvmField val target: Any?, @JvmField val kind: Int) : Runnable {
    override fun run() {
        // Any kind other than 0, 1 or 2 falls through to the MethodChannel reply.
        when (kind) {
            0 -> {
                (target as PlaybackVideoGraphWrapper).o--
            }
            1 -> {
                (target as Consumer<LayoutInfo>).accept(LayoutInfo(emptyList()))
            }
            2 -> {
                v1_2.L(target as v1_2)
            }
            else -> {
                val result = target as MethodChannel.Result
                // Reading the static field makes sure PluginState is loaded.
                val random = PluginState.RANDOM
                // The reply is an empty map, not null.
                result.success(HashMap<String, Any>())
            }
        }
    }
}
