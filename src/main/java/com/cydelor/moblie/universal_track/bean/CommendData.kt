/*
 * Carries a command string and a Bundle of its parameters through a Parcel, written and read in
 * the same order: string first, then bundle. toString flattens both into one line for logging.
 */
package com.cydelor.moblie.universal_track.bean

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable

open class CommendData() : Parcelable {
    var exeCommend: String? = null
    var commendData: Bundle? = null

    constructor(parcel: Parcel) : this() {
        exeCommend = parcel.readString()
        // The Bundle's own class loader is passed so the bundle can be unparcelled.
        commendData = parcel.readBundle(Bundle::class.java.classLoader)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * For exeCommend "x" and a bundle holding a=1 the result is "commend : x, params :  a : 1,". A
     * null command prints "null", and a null bundle drops the params part.
     */
    override fun toString(): String {
        val buffer: StringBuilder = StringBuilder()
        buffer.append("commend : ")
        buffer.append(exeCommend)
        buffer.append(",")
        if (commendData != null) {
            buffer.append(" params : ")
            val keySet = commendData!!.keySet()
            for (key in keySet) {
                buffer.append(" $key : ")
                buffer.append(commendData!![key])
                buffer.append(",")
            }
        }
        return buffer.toString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(exeCommend)
        parcel.writeBundle(commendData)
    }

    companion object CREATOR : Parcelable.Creator<CommendData> {
        override fun createFromParcel(parcel: Parcel): CommendData {
            return CommendData(parcel)
        }

        override fun newArray(size: Int): Array<CommendData?> {
            return arrayOfNulls(size)
        }
    }
}
