/*
 * Lets a JSON ID field hold either a bare string or a bare integer by rewriting it into a
 * type-tagged object before FlexibleId's own serializer decodes it. Encoding is not overridden, so
 * output keeps FlexibleId's default shape.
 */
package net.norrorel.cm_sdk_android_v3

import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.JsonTransformingSerializer
import kotlinx.serialization.json.intOrNull

object FlexibleIdSerializer : JsonTransformingSerializer<FlexibleId>(
    FlexibleId.serializer()
) {
    // Wraps a raw string or integer ID into a {"type", "value"} object.
    override fun transformDeserialize(element: JsonElement): JsonElement {
        val (type, value) = when {
            // Checked before the integer case, so a quoted "42" stays a string, while an unquoted
            // 42 becomes {"type":"int","value":42}.
            element is JsonPrimitive && element.isString ->
                "string" to element
            element is JsonPrimitive && element.intOrNull != null ->
                "int" to element
            else -> throw SerializationException("Invalid ID format")
        }

        return JsonObject(mapOf(
            "type" to JsonPrimitive(type),
            "value" to value
        ))
    }
}
