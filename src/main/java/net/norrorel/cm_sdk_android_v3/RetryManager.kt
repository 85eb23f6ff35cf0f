/*
 * Retries an operation on WebViewManager with exponential backoff, up to maxRetryCount attempts,
 * and reports the result through a completion callback. After each failed attempt, the next one is
 * scheduled from inside the callback. A success resets the counter.
 */
package net.norrorel.cm_sdk_android_v3

import androidx.annotation.Keep
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Keep
class RetryManager(
    private val maxRetryCount: Int = 3,
    private val baseDelay: Long = 2000L,
    internal val retryable: WebViewManager,
    private val coroutineScope: CoroutineScope = CoroutineScope(Dispatchers.Main)
) {

    private var retryCount: Int = 0

    private fun canRetry(): Boolean = retryCount < maxRetryCount

    fun reset() {
        retryCount = 0
    }

    fun retry(completion: (Boolean) -> Unit) {
        if (!canRetry()) {
            println("Max retry count reached.")
            // The counter stays at the limit, so later calls fail at once until reset is called.
            completion(false)
            return
        }

        // Exponential backoff based on the number of attempts so far
        val delay = (1 shl retryCount) * baseDelay
        // With the defaults, the waits before each attempt are 2000, 4000 and 8000 ms.
        retryCount++
        coroutineScope.launch {
            delay(delay)
            retryable.performRetry { success ->
                if (success) {
                    reset()
                    completion(true)
                } else {
                    retry(completion)
                }
            }
        }
    }
}
