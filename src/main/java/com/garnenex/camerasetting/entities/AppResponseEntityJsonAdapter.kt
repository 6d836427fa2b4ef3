/*
 * Converts AppResponseEntity to and from JSON with Moshi. Each element of the data array is handed
 * to the AppInfoEntity adapter through a parameterized List adapter. All three fields are optional
 * on read, so {} gives an entity with every field null.
 */
package com.garnenex.camerasetting.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

@Suppress("NullableProblems", "DeprecatedCallableAddReplaceWith")
public class AppResponseEntityJsonAdapter(moshi: Moshi) : JsonAdapter<AppResponseEntity>() {
    /**
     * Indices 0 to 2 match the branches in fromJson, and the key data fills appInfoList.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("errorCode", "errorMessage", "data")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "errorCode")

    /**
     * Builds the type List<AppInfoEntity> so Moshi supplies a list adapter that parses every
     * element with the entity adapter. One element lacking verNumber therefore fails the whole
     * response.
     */
    private val nullableListOfAppInfoEntityAdapter: JsonAdapter<List<AppInfoEntity>?> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                AppInfoEntity::class.java
            ), emptySet(),
            "appInfoList"
        )

    override fun toString(): String =
        StringBuilder(39).append("GeneratedJsonAdapter(").append("AppResponseEntity").append(")")
            .toString()

    override fun fromJson(reader: JsonReader): AppResponseEntity {
        reader.beginObject()
        var errorCode: String? = null
        var errorMessage: String? = null
        var appInfoList: List<AppInfoEntity>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> errorCode = nullableStringAdapter.fromJson(reader)
                1 -> errorMessage = nullableStringAdapter.fromJson(reader)
                2 -> appInfoList = nullableListOfAppInfoEntityAdapter.fromJson(reader)

                -1 -> {
                    // Unrecognised keys are discarded together with their values.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return AppResponseEntity(
            errorCode = errorCode,
            errorMessage = errorMessage,
            appInfoList = appInfoList
        )
    }

    override fun toJson(writer: JsonWriter, value_: AppResponseEntity?) {
        if (value_ == null) {
            // A null response throws; callers that need null must use the nullSafe wrapper.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("errorCode")
        nullableStringAdapter.toJson(writer, value_.errorCode)
        writer.name("errorMessage")
        nullableStringAdapter.toJson(writer, value_.errorMessage)
        // appInfoList goes out under the key data, matching what fromJson reads.
        writer.name("data")
        nullableListOfAppInfoEntityAdapter.toJson(writer, value_.appInfoList)
        writer.endObject()
    }
}
