/*
 * Parcelable holder for the Adjust app token, so it can be carried in an Intent or Bundle. The
 * token is the only field written and read back, and the Adjust channel reads it from the shared
 * config map.
 */
package com.cydelor.moblie.universal_track.trackchannel.config

import android.os.Parcel
import android.os.Parcelable

class AdjustTrackConfig() :ITrackConfig, Parcelable{

    /**
     * Reads fields in the same order that writeToParcel writes them, so any new field must be
     * added to both.
     */
    constructor(parcel: Parcel) : this() {
        adjustToken = parcel.readString()
    }

    var adjustToken: String? = null


    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(adjustToken)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AdjustTrackConfig> {
        override fun createFromParcel(parcel: Parcel): AdjustTrackConfig {
            return AdjustTrackConfig(parcel)
        }

        override fun newArray(size: Int): Array<AdjustTrackConfig?> {
            return arrayOfNulls(size)
        }
    }
}
