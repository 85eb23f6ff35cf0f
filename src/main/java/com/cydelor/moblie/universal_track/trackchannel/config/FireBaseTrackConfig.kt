/*
 * Parcelable set of Firebase tracking properties: country code, language, version, channel, device
 * id and an open Bundle of extra properties. The parcel constructor reads the five strings and
 * then the Bundle in exactly the order writeToParcel writes them. Any field added later must keep
 * the two in step, or each value after the change would be read into the wrong field.
 */
package com.cydelor.moblie.universal_track.trackchannel.config

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Size

class FireBaseTrackConfig() :ITrackConfig, Parcelable{
    constructor(parcel: Parcel) : this() {
        countryCode = parcel.readString()
        language = parcel.readString()
        version = parcel.readString()
        channel = parcel.readString()
        deviceId = parcel.readString()
        // The Bundle is read last with the framework class loader, matching writeBundle as the
        // final write.
        extProperty = parcel.readBundle(Bundle::class.java.classLoader)
    }

    @Size
    var countryCode: String? = null
    @Size
    var language: String? = null
    @Size
    var version: String? = null
    @Size
    var channel: String? = null
    @Size
    var deviceId: String? = null
    /**
     * Free-form extra properties, which may be null and are carried through the parcel as a whole
     * Bundle.
     */
    var extProperty: Bundle?= null

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(countryCode)
        parcel.writeString(language)
        parcel.writeString(version)
        parcel.writeString(channel)
        parcel.writeString(deviceId)
        parcel.writeBundle(extProperty)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FireBaseTrackConfig> {
        override fun createFromParcel(parcel: Parcel): FireBaseTrackConfig {
            return FireBaseTrackConfig(parcel)
        }

        override fun newArray(size: Int): Array<FireBaseTrackConfig?> {
            return arrayOfNulls(size)
        }
    }
}
