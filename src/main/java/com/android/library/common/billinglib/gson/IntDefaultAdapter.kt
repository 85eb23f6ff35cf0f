/*
 * Turns a JSON element into an int for Gson by first reading its text: true and false in any
 * letter case give 1 and 0, and other values are read as a number.
 */
package com.android.library.common.billinglib.gson

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

/**
 * Int反序列化: "true" 转为 1, "false" 转为 0, 无法解析的数字转为 0.
 */
class IntDefaultAdapter : JsonDeserializer<Int> {

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): Int {
        return if (json?.asString?.equals("true", true)==true){
            1
        }else if (json?.asString?.equals("false", true)==true){
            0
        }else{
            try {
                // "12" gives 12, while "abc" throws and falls back to 0.
                json!!.asInt
            }catch (e: NumberFormatException){
                0
            }
        }
    }
}
