/*
 * Converts ReportEntity to and from a JSON object with the keys endpoint_id, os_version,
 * app_version and lan_ip_list. Each value goes through either a nullable String adapter or a
 * nullable list-of-String adapter, both obtained from the Moshi instance at construction. fromJson
 * matches keys by their index in options, skips unknown keys, and builds the entity once the
 * object ends. toJson writes the four keys in the same fixed order.
 */
package com.garnenex.camerasetting.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class ReportEntityJsonAdapter(moshi: Moshi) : JsonAdapter<ReportEntity>() {
    /**
     * The order here is what fromJson's when branches depend on: selectName returns 0 for
     * endpoint_id through 3 for lan_ip_list, and -1 for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("endpoint_id", "os_version",
            "app_version", "lan_ip_list")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
            emptySet(), "endpointId")

    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
            moshi.adapter<List<String>?>(Types.newParameterizedType(MutableList::class.java,
            String::class.java), emptySet(), "lanIpList")

    /**
     * The capacity 34 is the exact length of GeneratedJsonAdapter(ReportEntity): 21 + 12 + 1
     * characters.
     */
    override fun toString(): String = buildString(34) {
            append("GeneratedJsonAdapter(").append("ReportEntity").append(')') }

    override fun fromJson(reader: JsonReader): ReportEntity {
        reader.beginObject()
        var endpointId: String? = null
        var osVersion: String? = null
        var appVersion: String? = null
        // Every field starts null, and a key absent from the input leaves it null; if a key
        // repeats, the later value overwrites the earlier one.
        var lanIpList: List<String>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> endpointId = nullableStringAdapter.fromJson(reader)
                1 -> osVersion = nullableStringAdapter.fromJson(reader)
                2 -> appVersion = nullableStringAdapter.fromJson(reader)
                3 -> lanIpList = nullableListOfStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ReportEntity(
            endpointId = endpointId,
            osVersion = osVersion,
            appVersion = appVersion,
            lanIpList = lanIpList
        )
    }

    override fun toJson(writer: JsonWriter, value_: ReportEntity?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("endpoint_id")
        nullableStringAdapter.toJson(writer, value_.endpointId)
        writer.name("os_version")
        nullableStringAdapter.toJson(writer, value_.osVersion)
        writer.name("app_version")
        nullableStringAdapter.toJson(writer, value_.appVersion)
        writer.name("lan_ip_list")
        nullableListOfStringAdapter.toJson(writer, value_.lanIpList)
        writer.endObject()
    }
}
