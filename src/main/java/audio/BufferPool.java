/*
 * Preallocates five byte buffers of one size in a free queue and pairs it with a filled queue,
 * both capped at five.
 */
package audio;

import java.util.concurrent.LinkedBlockingQueue;

public final class BufferPool {

    public LinkedBlockingQueue<PooledBuffer> freeBuffers = new LinkedBlockingQueue<>(5);
    public LinkedBlockingQueue<PooledBuffer> filledBuffers;

    public BufferPool(int bufferSize) {
        for (int i = 0; i < 5; i++) {
            // Exactly fills the free queue's capacity of five; add would throw
            // IllegalStateException on a sixth.
            freeBuffers.add(new PooledBuffer(bufferSize));
        }
        filledBuffers = new LinkedBlockingQueue<>(5);
    }

    public final class PooledBuffer {
        public final byte[] data;
        public int length;

        public PooledBuffer(int dataSize) {
            data = new byte[dataSize];
        }
    }
}
