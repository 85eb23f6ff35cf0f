/*
 * Callback contract that takes one AdjustAttributionBean; the Adjust channel stores an instance
 * through registerAdjustDeeplinkTrackListener.
 */
package com.cydelor.moblie.universal_track.trackchannel

import com.cydelor.moblie.universal_track.bean.AdjustAttributionBean

interface AdjustDeeplinkListener {
    fun onDeeplinkReceived(deeplinkBean: AdjustAttributionBean)
}
