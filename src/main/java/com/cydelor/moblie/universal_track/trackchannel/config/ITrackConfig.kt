package com.cydelor.moblie.universal_track.trackchannel.config

import android.os.Parcelable

/** A channel's init config; Parcelable, so that it crosses to the event process in a Bundle. */
interface ITrackConfig : Parcelable
