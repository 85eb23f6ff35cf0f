/*
 * Lists the four HTTP verbs a request may use.
 */
package com.cydelor.network.shine.config

/** The HTTP verb of a request; the name is sent as the method. */
enum class RequestMethod {
    GET, POST, PUT, DELETE
}
