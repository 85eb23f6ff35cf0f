/*
 * Base for parsers that share one Gson instance, built on first access.
 */
package com.cydelor.network.shine.parser

import com.google.gson.Gson

abstract class AbstractParser : IParser {
    val gson by lazy {
        Gson()
    }
}
