/*
 * Receives a named event with an optional map of string values.
 */
package com.cydelor.network.shine.config

interface NetShineEvent {
    fun onEvent(eventName: String, eventMap: Map<String, String>?)
}
