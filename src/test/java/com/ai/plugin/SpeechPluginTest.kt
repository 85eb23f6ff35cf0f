/*
 * Drives SpeechRecognitionPlugin over its "com.chat/stt" channel inside a Robolectric
 * MainActivity, with the shadowed AudioRecord feeding it a fixed byte pattern. Each call posts a
 * method through the Dart executor, then pumps the main looper until the reply completes, so the
 * replies the plugin posts there are delivered. The tests then read the plugin's speechConfig,
 * recognizer and audioSession directly.
 */
package com.ai.plugin

import android.media.AudioRecord
import android.os.Looper
import com.chat.MainActivity
import io.flutter.embedding.engine.dart.DartExecutor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAudioRecord
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SpeechPluginTest {
    /**
     * JUnit makes a new instance for each test, so every test gets a fresh activity, engine and
     * plugin.
     */
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private val dart = activity.flutterEngine!!.dartExecutor
    private val plugin = activity.flutterEngine!!.plugins.get(SpeechRecognitionPlugin::class.java) as SpeechRecognitionPlugin

    init {
        // the microphone: 10 ms of a tone per read, at the pace a real one gives
        ShadowAudioRecord.setSourceProvider { object : ShadowAudioRecord.AudioRecordSource {
            override fun readInByteArray(data: ByteArray, offset: Int, size: Int, blocking: Boolean): Int {
                Thread.sleep(10)
                // Each read yields at most 320 bytes, a ramp of 0 to 49 that repeats; a larger
                // buffer fills over several reads.
                val n = minOf(size, 320)
                for (i in 0 until n) data[offset + i] = (i % 50).toByte()
                return n
            }
        } }
    }

    private fun call(method: String, args: Map<String, String>? = null): DartExecutor.Reply {
        val reply = dart.dartCall("com.chat/stt", method, args)
        // The 20000 ms deadline ends the loop even when no reply comes; the unfinished reply then
        // makes map's cast fail.
        val end = System.currentTimeMillis() + 20000
        while (!reply.done && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10)
        }
        return reply
    }

    private fun map(reply: DartExecutor.Reply) = reply.value as Map<*, *>

    @Test
    fun startRecordsAndStopAnswersTheMap() {
        assertEquals("reco is not start", map(call("stopRecognition"))["error"])
        val save = File(activity.cacheDir, "voice.pcm")
        val started = map(call("startRecognition", mapOf("token" to "token-1", "savePath" to save.path, "language" to "de")))
        assertEquals(true, started["isSuccess"])
        // The two-letter "de" is expanded to "de-DE" in the recognizer config.
        assertEquals("de-DE", plugin.speechConfig!!.speechRecognitionLanguage)
        // With one 10 ms read per loop, 300 ms lets about 30 reads of 320 bytes reach the file,
        // which is why save.length() > 0 can hold.
        Thread.sleep(300)
        val stopped = map(call("stopRecognition"))
        assertEquals(setOf("isSuccess", "error", "resultText"), stopped.keys)
        assertEquals(false, stopped["isSuccess"])    // the service can't be reached: nothing recognized
        assertTrue(save.length() > 0)
    }

    @Test
    fun tokenLanguageAndSecondStart() {
        // An empty token fails at initialisation, before any recording starts.
        assertEquals("initSpeechRecognition failed", map(call("startRecognition", mapOf("token" to "", "savePath" to "")))["error"])
        // An unknown method gets the channel's notImplemented reply.
        assertTrue(call("pause").notImplemented)

        assertEquals(true, map(call("startRecognition", mapOf("token" to "t", "savePath" to "", "language" to "sv")))["isSuccess"])
        // "sv" is not mapped, so the language falls back to en-US.
        assertEquals("en-US", plugin.speechConfig!!.speechRecognitionLanguage)
        val first = plugin.recognizer
        val save = File(activity.cacheDir, "second.pcm")
        assertEquals(true, map(call("startRecognition", mapOf("token" to "t", "savePath" to save.path, "language" to "ja")))["isSuccess"])
        // A second start builds a new recognizer instead of reusing the running one.
        assertTrue(plugin.recognizer !== first)
        assertEquals("ja-JP", plugin.speechConfig!!.speechRecognitionLanguage)
        // The audio session is tagged with the savePath of the latest start.
        assertEquals(save.path, plugin.audioSession!!.tag)
        call("stopRecognition")
    }
}
