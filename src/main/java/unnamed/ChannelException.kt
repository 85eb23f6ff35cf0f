/*
 * Throwable that exposes the given message and details for channel failures.
 */
package unnamed

public class ChannelException(code: String, override val message: String?, details: String?) : Throwable() {
    val details: Any? = details
}
