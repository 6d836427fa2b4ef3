/*
 * Converts LanIPEntity to and from a JSON object with "lan_ip_list", "http_port" and "rtmp_port".
 * fromJson collects each field into a nullable local as its key is met, in any order. It builds
 * the entity only after the object ends, and throws if any of the three keys is missing or was
 * null. toJson always writes the keys in the same fixed order.
 */
package com.garnenex.camerasetting.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class LanIPEntityJsonAdapter(
        moshi: Moshi
) : JsonAdapter<LanIPEntity>() {
  private val options: JsonReader.Options = JsonReader.Options.of("lan_ip_list", "http_port",
      "rtmp_port")

  /**
   * The adapter is built from List<String> through Types.newParameterizedType, so Moshi sees the
   * element type that List::class.java alone does not carry.
   */
  private val listOfStringAdapter: JsonAdapter<List<String>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "lanIpList")

  /**
   * Shared by http_port and rtmp_port, since both are plain Ints.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "httpPort")

  public override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("LanIPEntity").append(')') }

  public override fun fromJson(reader: JsonReader): LanIPEntity {
    var lanIpList: List<String>? = null
    var httpPort: Int? = null
    var rtmpPort: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> lanIpList = listOfStringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("lanIpList", "lan_ip_list", reader)
        1 -> httpPort = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("httpPort",
            "http_port", reader)
        2 -> rtmpPort = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("rtmpPort",
            "rtmp_port", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Fields are checked in declaration order, so when several are missing the error reports
    // lan_ip_list first; for example, {"http_port":80} fails on lan_ip_list.
    return LanIPEntity(
        lanIpList = lanIpList ?: throw Util.missingProperty("lanIpList", "lan_ip_list", reader),
        httpPort = httpPort ?: throw Util.missingProperty("httpPort", "http_port", reader),
        rtmpPort = rtmpPort ?: throw Util.missingProperty("rtmpPort", "rtmp_port", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value: LanIPEntity?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("lan_ip_list")
    listOfStringAdapter.toJson(writer, value.lanIpList)
    writer.name("http_port")
    intAdapter.toJson(writer, value.httpPort)
    writer.name("rtmp_port")
    intAdapter.toJson(writer, value.rtmpPort)
    writer.endObject()
  }
}
