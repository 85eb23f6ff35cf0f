/*
 * Serves two callbacks and a static layout helper. As an extractor constructor supplier, it looks
 * up a MIDI extractor class by name and returns its no-argument constructor. As a feature callback
 * called with true, it builds a GET graph request to a path made from FacebookSdk.b() and
 * "/cloudbridge_settings", logs it, and calls d() on it. A JSONException is logged instead of
 * thrown. The helper adds a RelativeLayout rule whose anchor id is a string hash.
 */
package androidx.media3.extractor

import android.widget.RelativeLayout
import bridge.BridgeSettings
import bridge.SettingsCallback
import com.facebook.FacebookSdk
import com.facebook.GraphRequest
import com.facebook.internal.FeatureManager
import java.lang.reflect.Constructor
import org.json.JSONException

class g_2 : DefaultExtractorsFactory.ExtensionLoader.ConstructorSupplier, FeatureManager.Callback {
    companion object {
        // Anchors to the view whose id is the hash of text from start on.
        @JvmStatic
        fun addRuleByHash(text: String, start: Int, params: RelativeLayout.LayoutParams, verb: Int) {
            // For example, text "abc" with start 1 hashes "bc" to 98*31+99 = 3137, so the rule
            // anchors to view id 3137. A start greater than the length throws.
            params.addRule(verb, text.substring(start).hashCode())
        }
    }

    @Throws(ClassNotFoundException::class, NoSuchMethodException::class)
    override fun a(): Constructor<out Extractor> {
        // This throws ClassNotFoundException when the class is absent, and ClassCastException when
        // it is not an Extractor.
        return Class.forName("androidx.media3.decoder.midi.MidiExtractor").asSubclass(Extractor::class.java).getConstructor()
    }

    override fun c(z: Boolean) {
        // A false argument does nothing.
        if (z) {
            val tag = BridgeSettings.TAG
            val behavior = com.facebook.o_2.APP_EVENTS
            try {
                val request = GraphRequest(
                    null, FacebookSdk.b() + "/cloudbridge_settings", null,
                    com.facebook.n_2.GET, SettingsCallback(), 32
                )
                com.facebook.internal.s_2.e.c(
                    behavior, tag as String,
                    " \n\nCreating Graph Request: \n=============\n%s\n\n ", request
                )
                request.d()
            } catch (e: JSONException) {
                com.facebook.internal.s_2.e.c(
                    behavior, tag as String,
                    " \n\nGraph Request Exception: \n=============\n%s\n\n ", e.stackTraceToString()
                )
            }
        }
    }
}
