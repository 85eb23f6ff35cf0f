/*
 * The call order is start(), then startRecording() once the listener hears prepared, then
 * stopRecording() or close(). The capture thread and the SDK's reading thread share the pool's two
 * queues and the volatile recording flag. Free buffers go to capture, filled ones go to read(),
 * and each buffer sits in exactly one place at a time: a queue, the capture loop, or current.
 */
package audio;

import android.annotation.SuppressLint;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import com.ai.record.Recorder;
import com.ai.record.StateListener;
import com.microsoft.cognitiveservices.speech.audio.PullAudioInputStreamCallback;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * The microphone as the speech SDK's audio stream: a capture thread reads AudioRecord (16 kHz mono
 * PCM 16) into the buffer pool and writes the same audio to the output path; read() hands the
 * pooled audio to the SDK and answers 0 (end of stream) once recording has stopped and all is read.
 */
public final class PushAudioStream extends PullAudioInputStreamCallback implements Recorder {
    /**
     * Samples per second; with mono 16-bit PCM that is 32000 bytes of audio per second.
     */
    public static final int SAMPLE_RATE = 16000;

    private StateListener listener;
    private String outputPath;
    private AudioRecord audioRecord;
    private BufferPool pool;
    private Thread captureThread;
    /**
     * Written by startRecording and stopRecording and read by the capture loop and read() on other
     * threads, hence volatile.
     */
    private volatile boolean recording;
    /**
     * The filled buffer read() is partway through, with offset the next byte to copy from it; both
     * are touched only inside read().
     */
    private BufferPool.PooledBuffer current;
    private int offset;

    /** Opens the microphone and reports prepared; the listener then starts the recording. */
    @SuppressLint("MissingPermission")
    public void start(String savePath) {
        setOutputPath(savePath);
        // The platform's minimum buffer for this format: AudioRecord gets twice this size, and
        // BufferPool is given the minimum itself.
        int size = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, size * 2);
        // On failure no pool is created, so a later read() returns 0 at once and the SDK sees an
        // ended stream.
        if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            if (listener != null) listener.onRecordingError();
            return;
        }
        pool = new BufferPool(size);
        if (listener != null) listener.onRecordingPrepared();
    }

    @Override
    public StateListener getListener() {
        return listener;
    }

    @Override
    public void setListener(StateListener listener) {
        this.listener = listener;
    }

    @Override
    public void setOutputPath(String path) {
        outputPath = path;
    }

    @Override
    public void startRecording() {
        // The recorder is started before the flag is set and the thread launched, so capture's
        // first read already has a running recorder.
        audioRecord.startRecording();
        recording = true;
        captureThread = new Thread(this::capture, "PushAudioStream");
        captureThread.start();
        if (listener != null) listener.onRecordingStarted();
    }

    private void capture() {
        // A null or empty path means no file, so out is null and only the pool receives audio.
        // Try-with-resources closes the file once the loop ends.
        try (FileOutputStream out = outputPath == null || outputPath.isEmpty() ? null : new FileOutputStream(outputPath)) {
            while (recording) {
                BufferPool.PooledBuffer buffer = pool.freeBuffers.poll();
                if (buffer == null) {
                    // The SDK reads slower than the microphone: its oldest audio is dropped.
                    buffer = pool.filledBuffers.poll();
                    if (buffer == null) continue;
                }
                // read() blocks until audio arrives. A count of zero or below, which includes
                // error codes, sends the buffer back to the free queue instead of passing it on.
                buffer.length = audioRecord.read(buffer.data, 0, buffer.data.length);
                if (buffer.length > 0) {
                    if (out != null) out.write(buffer.data, 0, buffer.length);
                    pool.filledBuffers.offer(buffer);
                } else {
                    pool.freeBuffers.offer(buffer);
                }
            }
        } catch (IOException e) {
            Log.e("PushAudioStream", "recording to " + outputPath + " failed", e);
        }
    }

    @Override
    public int read(byte[] dataBuffer) {
        try {
            // Loops until a filled buffer is in hand; each poll waits at most 100 ms, so a stop is
            // noticed between waits.
            while (current == null) {
                // Also returns 0 when start() never created a pool, not only after recording has
                // stopped and every buffer has been read.
                if (pool == null || (!recording && pool.filledBuffers.isEmpty())) return 0;
                current = pool.filledBuffers.poll(100, TimeUnit.MILLISECONDS);
                offset = 0;
            }
        } catch (InterruptedException e) {
            // An interrupt while waiting is treated as the end of the stream.
            return 0;
        }
        // Copies at most what the SDK asked for. For example, a 3200-byte chunk read through a
        // 1000-byte array takes four calls: 1000, 1000, 1000 and then 200, after which the buffer
        // returns to the free queue.
        int n = Math.min(dataBuffer.length, current.length - offset);
        System.arraycopy(current.data, offset, dataBuffer, 0, n);
        offset += n;
        if (offset >= current.length) {
            pool.freeBuffers.offer(current);
            current = null;
        }
        return n;
    }

    @Override
    public void close() {
        // Closing the stream stops the recording exactly as stopRecording() does.
        stopRecording();
    }

    @Override
    public void stopRecording() {
        // Only the first stop acts; later stops, and a stop before startRecording, return at once.
        if (!recording) return;
        recording = false;
        try {
            // Waits for the capture loop to finish its last read before the recorder is stopped
            // and released, so capture never reads from a released AudioRecord.
            captureThread.join();
        } catch (InterruptedException ignored) {
        }
        audioRecord.stop();
        audioRecord.release();
        if (listener != null) listener.onRecordingStopped();
    }
}
