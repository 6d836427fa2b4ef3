/*
 * Reads and writes CommandTypeEntity as a JSON object holding only an integer "type". fromJson
 * walks every key once, skips keys other than "type", and throws when "type" is missing or null.
 * toJson writes back just that key, so any other keys in the input are lost on a round trip.
 */
package com.garnenex.camerasetting.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CommandTypeEntityJsonAdapter(
        moshi: Moshi
) : JsonAdapter<CommandTypeEntity>() {
  private val options: JsonReader.Options = JsonReader.Options.of("type")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "type")

  public override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("CommandTypeEntity").append(')') }

  public override fun fromJson(reader: JsonReader): CommandTypeEntity {
    var type: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the index of the matched name in options (0 for "type") or -1 for any
      // other name; that name and its value must both be skipped to keep the reader in step.
      when (reader.selectName(options)) {
        0 -> type = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return CommandTypeEntity(
        type = type ?: throw Util.missingProperty("type", "type", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value: CommandTypeEntity?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("type")
    intAdapter.toJson(writer, value.type)
    writer.endObject()
  }
}
