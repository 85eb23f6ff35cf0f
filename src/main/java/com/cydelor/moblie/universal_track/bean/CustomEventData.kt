package com.cydelor.moblie.universal_track.bean

/** The event that EventDataCreator builds for a channel. */
class CustomEventData : EventData()
