/*
 * Converts AppInfoEntity to and from JSON objects with Moshi. fromJson reads keys in any order. It
 * matches each key against the options table and hands the value to the string or int adapter. It
 * builds the entity once the object closes. toJson writes the nine keys in a fixed order, and both
 * adapters are obtained once, at construction.
 */
package com.garnenex.camerasetting.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("NullableProblems", "DeprecatedCallableAddReplaceWith")
public class AppInfoEntityJsonAdapter(moshi: Moshi) : JsonAdapter<AppInfoEntity>() {
    /**
     * The positions here must match the branches in fromJson: selectName gives 0 for appCode up to
     * 8 for packageSig, and -1 for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("appCode", "verStage",
            "verName", "verNumber", "description", "packageType", "packageInfo", "packageUrl",
            "packageSig")

    /**
     * One adapter serves all eight string properties and yields Kotlin null for a JSON null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "appCode")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
            "verNumber")

    override fun toString(): String = StringBuilder(35).append("GeneratedJsonAdapter(").append("AppInfoEntity").append(")").toString()

    override fun fromJson(reader: JsonReader): AppInfoEntity {
        reader.beginObject()
        var appCode: String? = null
        var verStage: String? = null
        var verName: String? = null
        // Nullable, unlike the entity field, so a missing verNumber can still be detected after
        // the loop.
        var verNumber: Int? = null
        var description: String? = null
        var packageType: String? = null
        var packageInfo: String? = null
        var packageUrl: String? = null
        var packageSig: String? = null
        while (reader.hasNext()) {
            // A repeated key overwrites the earlier value, so the last occurrence wins.
            when (reader.selectName(options)) {
                0 -> appCode = nullableStringAdapter.fromJson(reader)
                1 -> verStage = nullableStringAdapter.fromJson(reader)
                2 -> verName = nullableStringAdapter.fromJson(reader)
                // An explicit JSON null fails here at once, while a missing key fails only when
                // the entity is built.
                3 -> verNumber = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("verNumber", "verNumber", reader)
                4 -> description = nullableStringAdapter.fromJson(reader)
                5 -> packageType = nullableStringAdapter.fromJson(reader)
                6 -> packageInfo = nullableStringAdapter.fromJson(reader)
                7 -> packageUrl = nullableStringAdapter.fromJson(reader)
                8 -> packageSig = nullableStringAdapter.fromJson(reader)

                -1 -> {
                    // Unknown keys such as {"extra":1} are dropped together with their value, so
                    // extra fields do not break parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, {"appCode":"x"} leaves verNumber null and throws missingProperty, while
        // {"verNumber":3} gives an entity with 3 and every string null.
        return AppInfoEntity(appCode = appCode,
                verStage = verStage,
                verName = verName,
                verNumber = verNumber ?: throw Util.missingProperty("verNumber", "verNumber", reader),
                description = description,
                packageType = packageType,
                packageInfo = packageInfo,
                packageUrl = packageUrl,
                packageSig = packageSig)
    }

    /**
     * A null value throws instead of being written as JSON null.
     */
    override fun toJson(writer: JsonWriter, value_: AppInfoEntity?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Whether null strings are written as null or left out depends on the writer's
        // serializeNulls setting.
        writer.beginObject()
        writer.name("appCode")
        nullableStringAdapter.toJson(writer, value_.appCode)
        writer.name("verStage")
        nullableStringAdapter.toJson(writer, value_.verStage)
        writer.name("verName")
        nullableStringAdapter.toJson(writer, value_.verName)
        writer.name("verNumber")
        intAdapter.toJson(writer, value_.verNumber)
        writer.name("description")
        nullableStringAdapter.toJson(writer, value_.description)
        writer.name("packageType")
        nullableStringAdapter.toJson(writer, value_.packageType)
        writer.name("packageInfo")
        nullableStringAdapter.toJson(writer, value_.packageInfo)
        writer.name("packageUrl")
        nullableStringAdapter.toJson(writer, value_.packageUrl)
        writer.name("packageSig")
        nullableStringAdapter.toJson(writer, value_.packageSig)
        writer.endObject()
    }
}
