/*
 * Contract for a callback that gets each tracked event with its channel tag.
 */
package com.cydelor.moblie.universal_track

import com.cydelor.moblie.universal_track.bean.EventData

interface UTGlobalEventTrackListener {
  fun onEventTracked(eventChannelTag: String, eventData: EventData)
}
