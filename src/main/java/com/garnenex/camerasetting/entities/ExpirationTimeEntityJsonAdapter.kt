/*
 * Maps ExpirationTimeEntity to and from a JSON object with one "expiration_time" key holding a
 * number. fromJson reads that key through a Long adapter, ignores other keys, and fails if the key
 * is absent or null. toJson writes the key back from expirationTime.
 */
package com.garnenex.camerasetting.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ExpirationTimeEntityJsonAdapter(
        moshi: Moshi
) : JsonAdapter<ExpirationTimeEntity>() {
  private val options: JsonReader.Options = JsonReader.Options.of("expiration_time")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
      "expirationTime")

  public override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("ExpirationTimeEntity").append(')') }

  public override fun fromJson(reader: JsonReader): ExpirationTimeEntity {
    var expirationTime: Long? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // If the key appears twice, the later value wins, because each read overwrites
        // expirationTime.
        0 -> expirationTime = longAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("expirationTime", "expiration_time", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Both the Kotlin property name and the JSON key are passed to the error, so a missing field
    // can be matched to either side.
    return ExpirationTimeEntity(
        expirationTime = expirationTime ?: throw Util.missingProperty("expirationTime",
            "expiration_time", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value: ExpirationTimeEntity?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("expiration_time")
    longAdapter.toJson(writer, value.expirationTime)
    writer.endObject()
  }
}
