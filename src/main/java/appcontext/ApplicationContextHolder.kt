package appcontext

import android.app.Application

/**
 * Keeps the application in a thread-local for the current thread until this holder is closed.
 */
public class ApplicationContextHolder(context: Application) : AutoCloseable {
    public companion object {
        public val contextHolder: ThreadLocal<Application> = ThreadLocal()
    }

    init {
        // Only the constructing thread sees this value; other threads read null.
        contextHolder.set(context)
    }

    override fun close() {
        // Call close on the same thread that created the holder, or the value stays set there.
        contextHolder.remove()
    }
}
