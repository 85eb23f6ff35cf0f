package net.norrorel.cm_sdk_android_v3

import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

import o7.f_2
import o7.y_2

object FlexibleIdSerializer : y_2<FlexibleId>(
    FlexibleId.serializer()
) {
    // Wraps a raw string or integer ID into a {"type", "value"} object.
    override fun e(element: JsonElement): JsonElement {
        // Objects and arrays are never primitives, so they always fail with
        // SerializationException.
        val (type, value) = when {
            element is JsonPrimitive && element.b() ->
                "string" to element
            element is JsonPrimitive && f_2.h(element) != null ->
                "int" to element
            else -> throw SerializationException("Invalid ID format")
        }

        // The incoming element becomes "value" unchanged; only the type tag is added.
        return JsonObject(mapOf(
            "type" to f_2.b(type),
            "value" to value
        ))
    }
}
