/*
 * No-op NetShineEvent that ignores every event, for subclasses to extend.
 */
package com.cydelor.network.shine.config

open class EmptyNetShineEvent : NetShineEvent {
    override fun onEvent(eventName: String, eventMap: Map<String, String>?) {}
}
