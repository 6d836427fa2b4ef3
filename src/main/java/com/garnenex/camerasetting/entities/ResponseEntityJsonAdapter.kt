/*
 * Reads and writes a generic ResponseEntity as a JSON object with the keys type, code, msg and
 * data. The data value is handled by an adapter looked up for the single concrete type argument
 * passed in types. fromJson collects the four values in one pass, then requires type, code and msg
 * to be present and non-null, while data may be absent or null. toJson writes the keys in that
 * fixed order.
 */
package com.garnenex.camerasetting.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Type

class ResponseEntityJsonAdapter<T>(
    moshi: Moshi,
    types: Array<Type>
) : JsonAdapter<ResponseEntity<T>>() {
    /**
     * types carries the concrete argument for T, so a ResponseEntity<ServiceEnableEntity> arrives
     * with exactly one element; any other count fails construction with IllegalArgumentException.
     */
    init {
        require(types.size == 1) { "TypeVariable mismatch: Expecting 1 type for generic type variables [T], but received ${types.size}" }
    }

    private val options: JsonReader.Options = JsonReader.Options.of("type", "code", "msg", "data")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java, emptySet(), "type")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(), "msg")

    private val nullableTNullableAnyAdapter: JsonAdapter<T?> = moshi.adapter<T?>(types[0], emptySet(), "data")

    /**
     * Capacity 36 equals the length of GeneratedJsonAdapter(ResponseEntity): 21 + 14 + 1
     * characters.
     */
    override fun toString(): String = buildString(36) {
            append("GeneratedJsonAdapter(").append("ResponseEntity").append(')') }

    override fun fromJson(reader: JsonReader): ResponseEntity<T> {
        reader.beginObject()
        var type: Int? = null
        var code: Int? = null
        var msg: String? = null
        var data: T? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null for type, code or msg throws here, whereas a key that
                // never appears is caught after the loop by missingProperty.
                0 -> type = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type",
                        reader)
                1 -> code = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("code", "code",
                        reader)
                2 -> msg = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("msg", "msg",
                        reader)
                3 -> data = nullableTNullableAnyAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // data is cast unchecked to T, so a missing or null data key passes null through as the
        // entity's data value.
        return ResponseEntity<T>(
            type = type ?: throw Util.missingProperty("type", "type", reader),
            code = code ?: throw Util.missingProperty("code", "code", reader),
            msg = msg ?: throw Util.missingProperty("msg", "msg", reader),
            data = data as T
        )
    }

    override fun toJson(writer: JsonWriter, value_: ResponseEntity<T>?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("type")
        intAdapter.toJson(writer, value_.type)
        writer.name("code")
        intAdapter.toJson(writer, value_.code)
        writer.name("msg")
        stringAdapter.toJson(writer, value_.msg)
        writer.name("data")
        nullableTNullableAnyAdapter.toJson(writer, value_.data)
        writer.endObject()
    }
}
