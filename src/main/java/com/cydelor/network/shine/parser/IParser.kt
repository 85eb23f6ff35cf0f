/*
 * Turns a reply body into a value of the requested type.
 */
package com.cydelor.network.shine.parser

import java.lang.reflect.Type

interface IParser {
    fun <T> parse(url: String, data: String, type: Type): T
}
