/*
 * Holds attribution fields as nullable strings plus an optional string map, and moves them through
 * an Android Parcel. writeToParcel writes the nine strings and then the map, and the Parcel
 * constructor reads them back in exactly that order. Adding, removing or reordering a field on one
 * side alone shifts every later value.
 */
package com.cydelor.moblie.universal_track.bean

import android.os.Parcel
import android.os.Parcelable

class AdjustAttributionBean() : Parcelable {
    var trackerToken: String? = null
    var trackerName: String? = null
    var network: String? = null
    var campaign: String? = null
    var adgroup: String? = null
    var creative: String? = null
    var clickLabel: String? = null
    var adid: String? = null
    var function: String? = null
    var paramsMap: MutableMap<String, String>? = null

    constructor(parcel: Parcel) : this() {
        trackerToken = parcel.readString()
        trackerName = parcel.readString()
        network = parcel.readString()
        campaign = parcel.readString()
        adgroup = parcel.readString()
        creative = parcel.readString()
        clickLabel = parcel.readString()
        adid = parcel.readString()
        function = parcel.readString()
        // The cast is unchecked, so a parcel holding non-string map entries is accepted here and
        // only fails later, when an entry is used as a String.
        @Suppress("UNCHECKED_CAST", "DEPRECATION")
        paramsMap = parcel.readHashMap(String::class.java.classLoader) as MutableMap<String, String>?
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(trackerToken)
        parcel.writeString(trackerName)
        parcel.writeString(network)
        parcel.writeString(campaign)
        parcel.writeString(adgroup)
        parcel.writeString(creative)
        parcel.writeString(clickLabel)
        parcel.writeString(adid)
        parcel.writeString(function)
        parcel.writeMap(paramsMap)
    }

    /**
     * Naming the companion CREATOR exposes it as the static field Android looks up to rebuild
     * instances.
     */
    companion object CREATOR : Parcelable.Creator<AdjustAttributionBean> {
        override fun createFromParcel(parcel: Parcel): AdjustAttributionBean {
            return AdjustAttributionBean(parcel)
        }

        override fun newArray(size: Int): Array<AdjustAttributionBean?> {
            return arrayOfNulls(size)
        }
    }
}
