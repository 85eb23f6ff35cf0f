/*
 * Hosts the Flutter UI and adds three native plugins after super has registered the default ones;
 * the speech plugin is also handed the engine itself.
 */
package com.chat

import com.ai.plugin.SpeechRecognitionPlugin
import com.telvifen.sdk.Live2DPlatformViewPlugin
import exif.NativeExifPlugin
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine

class MainActivity : FlutterActivity() {
    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)
        flutterEngine.plugins.add(NativeExifPlugin())
        flutterEngine.plugins.add(Live2DPlatformViewPlugin())
        flutterEngine.plugins.add(SpeechRecognitionPlugin(flutterEngine))
    }
}
