/*
 * Converts ServiceEnableEntity to and from a JSON object holding an integer type and a boolean
 * data, using Int and Boolean adapters from the supplied Moshi instance. Both keys are required:
 * fromJson rejects an explicit null inside the loop and a missing key after it, and it skips any
 * other keys. toJson writes type, then data.
 */
package com.garnenex.camerasetting.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ServiceEnableEntityJsonAdapter(moshi: Moshi) : JsonAdapter<ServiceEnableEntity>() {
    private val options: JsonReader.Options = JsonReader.Options.of("type", "data")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java, emptySet(), "type")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.java,
            emptySet(), "data")

    /**
     * Capacity 41 is the length of GeneratedJsonAdapter(ServiceEnableEntity): 21 + 19 + 1
     * characters.
     */
    override fun toString(): String = buildString(41) {
            append("GeneratedJsonAdapter(").append("ServiceEnableEntity")
        .append(')') }

    override fun fromJson(reader: JsonReader): ServiceEnableEntity {
        reader.beginObject()
        var type: Int? = null
        var data: Boolean? = null
        // If a key repeats, the last value read wins.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> type = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type",
                        reader)
                // Error messages name the property data_ alongside the JSON key data, both here
                // and in the missing-property check below.
                1 -> data = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("data_",
                        "data", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ServiceEnableEntity(
            type = type ?: throw Util.missingProperty("type", "type", reader),
            data = data ?: throw Util.missingProperty("data_", "data", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: ServiceEnableEntity?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("type")
        intAdapter.toJson(writer, value_.type)
        writer.name("data")
        booleanAdapter.toJson(writer, value_.data)
        writer.endObject()
    }
}
