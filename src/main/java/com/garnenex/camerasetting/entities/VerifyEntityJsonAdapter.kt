/*
 * Reads and writes VerifyEntity as a JSON object with the keys endpoint_id and key. One nullable
 * string adapter, taken from Moshi at construction, serves both fields. Neither key is required,
 * either may be null, and unknown keys are skipped.
 */
package com.garnenex.camerasetting.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class VerifyEntityJsonAdapter(
  moshi: Moshi
) : JsonAdapter<VerifyEntity>() {
  /**
   * Index 0 goes to endpointId and index 1 to key in fromJson's when branches, so this order must
   * match them.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("endpoint_id", "key")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter<String?>(String::class.java, emptySet(), "endpointId")

  /**
   * An absent key and an explicit null both leave the field null, and a repeated key keeps its
   * last value. Reading never fails for a missing field.
   */
  override fun fromJson(reader: JsonReader): VerifyEntity {
    reader.beginObject()
    var endpointId: String? = null
    var key: String? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> endpointId = nullableStringAdapter.fromJson(reader)
        1 -> key = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return VerifyEntity(
        endpointId = endpointId,
        key = key
    )
  }

  /**
   * A null entity throws. Both names are always written, in a fixed order.
   */
  override fun toJson(writer: JsonWriter, value_: VerifyEntity?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("endpoint_id")
    nullableStringAdapter.toJson(writer, value_.endpointId)
    writer.name("key")
    nullableStringAdapter.toJson(writer, value_.key)
    writer.endObject()
  }

  override fun toString(): String {
    return (34).let { capacity ->
      val sb = StringBuilder(capacity)
      sb.append("GeneratedJsonAdapter(").append("VerifyEntity").append(')')
      sb.toString()
    }
  }
}
