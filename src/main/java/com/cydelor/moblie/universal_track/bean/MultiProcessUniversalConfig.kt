/*
 * Bundles an app id, app name, a per-channel init Bundle and a debug flag into one Parcelable so
 * the whole set can cross a process boundary. Fields are written and read in the same fixed order.
 */
package com.cydelor.moblie.universal_track.bean

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable

class MultiProcessUniversalConfig() : Parcelable {
    var appId: String? = null
    var appName: String? = null
    var channelInitConfig: Bundle? = null
    var isDebug: Boolean = false

    constructor(parcel: Parcel) : this() {
        appId = parcel.readString()
        appName = parcel.readString()
        channelInitConfig = parcel.readBundle(Bundle::class.java.classLoader)
        // The flag travels as a byte. writeToParcel writes 1 or 0, and any nonzero byte reads back
        // as true.
        isDebug = parcel.readByte() != 0.toByte()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(appId)
        parcel.writeString(appName)
        parcel.writeBundle(channelInitConfig)
        parcel.writeByte(if (isDebug) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<MultiProcessUniversalConfig> {
        override fun createFromParcel(parcel: Parcel): MultiProcessUniversalConfig {
            return MultiProcessUniversalConfig(parcel)
        }

        override fun newArray(size: Int): Array<MultiProcessUniversalConfig?> {
            return arrayOfNulls(size)
        }
    }
}
