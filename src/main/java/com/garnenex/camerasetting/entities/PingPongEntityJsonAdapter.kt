/*
 * Converts a PingPongEntity to and from a JSON object with an integer "type" and a long "data".
 * Moshi supplies both value adapters once, at construction. fromJson accepts the keys in any order
 * and builds the entity only after the object closes. toJson always writes "type" first, then
 * "data".
 */
package com.garnenex.camerasetting.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PingPongEntityJsonAdapter(moshi: Moshi) : JsonAdapter<PingPongEntity>() {
    private val options: JsonReader.Options = JsonReader.Options.of("type", "data")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "type")
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "data")

    override fun toString() = buildString(36) {
        append("GeneratedJsonAdapter(").append("PingPongEntity").append(')')
    }

    override fun fromJson(reader: JsonReader): PingPongEntity {
        reader.beginObject()
        var type: Int? = null
        var data: Long? = null
        while (reader.hasNext()) {
            // selectName returns 0 for "type", 1 for "data" and -1 for any other key, which is
            // skipped along with its value; a repeated key overwrites the earlier value.
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> type = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
                1 -> data = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("data_", "data", reader)
            }
        }
        reader.endObject()
        // A key that never appeared leaves its local null and throws missingProperty here; an
        // explicit JSON null already threw unexpectedNull inside the loop.
        return PingPongEntity(type ?: throw Util.missingProperty("type", "type", reader),
                data ?: throw Util.missingProperty("data_", "data", reader))
    }

    override fun toJson(writer: JsonWriter, value_: PingPongEntity?) {
        if (value_ == null)
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("type")
        this.intAdapter.toJson(writer, value_.type)
        writer.name("data")
        this.longAdapter.toJson(writer, value_.data)
        writer.endObject()
    }
}
