/*
 * Wraps a Recorder with a StateListener that logs each recording state and starts recording on the
 * held recorder once preparation completes; it keeps the application context rather than the one
 * passed in.
 */
package audio;

import android.content.Context;
import android.util.Log;

import com.ai.record.Recorder;
import com.ai.record.StateListener;

public final class RecorderController {

    public Recorder recorder;
    public final Context appContext;
    public final RecorderListener listener;
    public String tag;

    public RecorderController(Context context) {
        appContext = context.getApplicationContext();
        listener = new RecorderListener();
    }

    private final class RecorderListener implements StateListener {

        @Override
        public final void onRecordingStarted() {
            Log.e("d", "录音已开始");
        }

        @Override
        public final void onRecordingPrepared() {
            Log.e("d", "录音准备完成，即将开始录音");
            // The recorder field must be assigned before this callback arrives, since preparation
            // is what triggers the start.
            recorder.startRecording();
        }

        @Override
        public final void onRecordingError() {
            Log.e("d", "录音发生错误: AudioRecord初始化失败");
        }

        @Override
        public final void onRecordingStopped() {
            Log.e("d", "录音已停止");
        }
    }

}
