/*
 * Converts between JSON objects with "type" and "data" keys and CommandEntity values, where the
 * shape of data is fixed by the single Type passed in at construction. The constructor gets an Int
 * adapter and an adapter for that Type from the given Moshi, and fromJson and toJson hand each
 * field's value to them. Reading requires a non-null "type", lets "data" be absent or null, and
 * skips any other key.
 */
package com.garnenex.camerasetting.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Type

class CommandEntityJsonAdapter<T>(
        moshi: Moshi,
        types: Array<Type>
) : JsonAdapter<CommandEntity<T>>() {
  init {
    // Exactly one Type is needed because CommandEntity has the single type variable T, and
    // types[0] is read below to build the data adapter.
    require(types.size == 1) {
      "TypeVariable mismatch: Expecting 1 type for generic type variables [T], but received ${types.size}"
    }
  }

  private val options: JsonReader.Options = JsonReader.Options.of("type", "data")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "type")

  private val nullableTNullableAnyAdapter: JsonAdapter<T> =
      moshi.adapter(types[0], emptySet(), "data")

  public override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("CommandEntity").append(')') }

  public override fun fromJson(reader: JsonReader): CommandEntity<T> {
    var type: Int? = null
    var data: T? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> type = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type",
            reader)
        // A JSON null, or no "data" key at all, leaves data null, and it is still passed to the
        // constructor as T.
        1 -> data = nullableTNullableAnyAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return CommandEntity(
        type = type ?: throw Util.missingProperty("type", "type", reader),
        data = data as T
    )
  }

  public override fun toJson(writer: JsonWriter, value: CommandEntity<T>?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("type")
    intAdapter.toJson(writer, value.type)
    writer.name("data")
    nullableTNullableAnyAdapter.toJson(writer, value.data)
    writer.endObject()
  }
}
