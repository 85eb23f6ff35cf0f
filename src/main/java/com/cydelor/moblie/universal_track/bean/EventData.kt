/*
 * Describes one event as a nullable type code, a Bundle of parameters and a key, and parcels them
 * in the order type, bundle, key. The Parcel constructor must read in that same order. toString
 * renders all three, bundle entries included, for logging.
 */
package com.cydelor.moblie.universal_track.bean

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable

open class EventData() : Parcelable {

    /**
     * Written with writeValue rather than writeInt, so a null code survives the round trip as
     * null.
     */
    var dataType: Int? = null

    var eventData: Bundle? = null

    var eventKey: String? = null

    constructor(parcel: Parcel) : this() {
        // readValue yields Any?, and the safe cast turns anything that is not an Int into null
        // instead of throwing.
        dataType = parcel.readValue(Int::class.java.classLoader) as? Int
        eventData = parcel.readBundle(Bundle::class.java.classLoader)
        eventKey = parcel.readString()
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * With dataType null, eventKey "k" and an empty bundle the result is "dataType : null,
     * eventKey : k,". Each bundle entry then adds " key : value,".
     */
    override fun toString(): String {
        val builder = StringBuilder()
        builder.append("dataType : ")
        builder.append(dataType.toString())
        builder.append(", eventKey : ")
        builder.append(eventKey)
        builder.append(",")

        if (null != eventData) {
            val keySet = eventData?.keySet()
            if (null != keySet) {
                val iterator = keySet.iterator()
                while (iterator.hasNext()) {
                    val next = iterator.next()
                    builder.append(" $next : ")
                    builder.append(eventData?.get(next))
                    builder.append(",")
                }
            }
        }
        return builder.toString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(dataType)
        parcel.writeBundle(eventData)
        parcel.writeString(eventKey)
    }

    companion object CREATOR : Parcelable.Creator<EventData> {
        override fun createFromParcel(parcel: Parcel): EventData {
            return EventData(parcel)
        }

        override fun newArray(size: Int): Array<EventData?> {
            return arrayOfNulls(size)
        }
    }
}
