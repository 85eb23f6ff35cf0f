/*
 * Result of a social media channel lookup, made Parcelable so it can be written to and rebuilt
 * from a Parcel.
 */
package com.lanrovo.trafficsource.net

import android.os.Parcel
import android.os.Parcelable

internal data class SocialMediaInfo(
    var hasRecord: Boolean,
    var channelId: String?,
    var kolName: String?,
) : Parcelable {
    /**
     * Fields must be read in the order writeToParcel writes them: first a byte for hasRecord,
     * where any nonzero value is true, then channelId, then kolName.
     */
    constructor(parcel: Parcel) : this(
        parcel.readByte() != 0.toByte(),
        parcel.readString(),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeByte(if (hasRecord) 1 else 0)
        parcel.writeString(channelId)
        parcel.writeString(kolName)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SocialMediaInfo> {
        override fun createFromParcel(parcel: Parcel): SocialMediaInfo {
            return SocialMediaInfo(parcel)
        }

        override fun newArray(size: Int): Array<SocialMediaInfo?> {
            return arrayOfNulls(size)
        }
    }


}
