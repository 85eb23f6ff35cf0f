/*
 * Pairs an EventData with a channel tag, both optional, compared by value.
 */
package com.cydelor.moblie.universal_track.bean

data class TempStoreEvent(
    var eventChannelTag: String? = null,
    var eventData: EventData? = null
)
