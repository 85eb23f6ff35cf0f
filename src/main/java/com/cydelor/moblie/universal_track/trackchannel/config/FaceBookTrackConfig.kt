/*
 * Parcelable holder for the Facebook app id, so it can be carried in an Intent or Bundle. The id
 * is the only field written to the parcel and restored from it.
 */
package com.cydelor.moblie.universal_track.trackchannel.config

import android.os.Parcel
import android.os.Parcelable

class FaceBookTrackConfig() :ITrackConfig, Parcelable{


    /**
     * Reads fields in the same order that writeToParcel writes them, so any new field must be
     * added to both.
     */
    constructor(parcel: Parcel) : this() {
        fbAppId = parcel.readString()
    }

    var fbAppId:String? = null

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(fbAppId)
    }

    companion object CREATOR : Parcelable.Creator<FaceBookTrackConfig> {
        override fun createFromParcel(parcel: Parcel): FaceBookTrackConfig {
            return FaceBookTrackConfig(parcel)
        }

        override fun newArray(size: Int): Array<FaceBookTrackConfig?> {
            return arrayOfNulls(size)
        }
    }
}
