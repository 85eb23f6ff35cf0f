/*
 * Keeps a shared, process-wide record of deprecated app events and drops them from event lists.
 * loadDeprecatedEvents parses the JSON string in field m of the settings that
 * FetchedAppSettingsManager.k returns, and fills deprecatedEventNames and deprecatedEvents from
 * it. filterDeprecatedEvents then removes each d_2 whose e field is in deprecatedEventNames. It
 * does this only while enabled is true, so loading must happen first for filtering to remove
 * anything.
 */
package app.events.filter

import androidx.annotation.RestrictTo
import com.facebook.FacebookSdk
import com.facebook.appevents.d_2
import com.facebook.internal.FetchedAppSettingsManager
import com.facebook.internal.Utility
import org.json.JSONObject
import v3.ErrorGuard

@RestrictTo
object DeprecatedEventFilter {

    /**
     * Filtering does nothing while this is false; loading never reads it.
     */
    var enabled = false
    /**
     * Holds events that have only some parameters deprecated; it is cleared and refilled on each
     * load that finds a non-empty JSON string.
     */
    val deprecatedEvents = ArrayList<DeprecatedEvent>()
    val deprecatedEventNames = HashSet<String>()

    @JvmStatic
    fun filterDeprecatedEvents(events: MutableList<d_2>) {
        if (ErrorGuard.isDisabled(DeprecatedEventFilter::class.java)) {
            return
        }

        try {
            if (!enabled) {
                return
            }

            // Removal goes through the iterator so the list can shrink while it is walked;
            // removing from the list directly would throw ConcurrentModificationException.
            val iterator = events.iterator()
            while (iterator.hasNext()) {
                val event = iterator.next()
                if (deprecatedEventNames.contains(event.e)) {
                    iterator.remove()
                }
            }
        } catch (e: Throwable) {
            ErrorGuard.handleError(DeprecatedEventFilter::class.java, e)
        }
    }

    @Synchronized
    fun loadDeprecatedEvents() {
        if (ErrorGuard.isDisabled(this)) {
            return
        }

        try {
            val appId = FacebookSdk.b()
            val settings = FetchedAppSettingsManager.k(appId, false) ?: return

            val json = settings.m
            if (json != null && json.isNotEmpty()) {
                val rawDeprecatedEvents = JSONObject(json)
                deprecatedEvents.clear()

                // For example, {"A":{"is_deprecated_event":true},"B":{"deprecated_param":["p"]}}
                // puts A into deprecatedEventNames and adds a DeprecatedEvent for B. A key whose
                // value is not an object throws, which ends the loop.
                for (eventName in rawDeprecatedEvents.keys()) {
                    val event = rawDeprecatedEvents.getJSONObject(eventName)
                    if (event != null) {
                        // The whole event is deprecated
                        if (event.optBoolean("is_deprecated_event")) {
                            deprecatedEventNames.add(eventName)
                        } else {
                            val jsonParams = event.optJSONArray("deprecated_param")
                            val deprecatedEvent = DeprecatedEvent(eventName, mutableListOf())
                            if (jsonParams != null) {
                                deprecatedEvent.deprecateParams = Utility.g(jsonParams)
                            }
                            deprecatedEvents.add(deprecatedEvent)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // Ignore any exception
        } catch (e: Throwable) {
            // Only throwables that are not Exceptions reach this point; an ordinary Exception,
            // such as malformed JSON, is swallowed by the catch above.
            ErrorGuard.handleError(this, e)
        }
    }

    class DeprecatedEvent(
        val eventName: String,
        var deprecateParams: MutableList<String>
    )
}
