/*
 * Converts StreamInfoEntity to and from a JSON object whose snake_case keys map to its ten
 * properties. fromJson reads the object once. It matches each key by its index in the options
 * table, holds each value in a local nullable variable, and then builds the entity. toJson writes
 * all ten keys in one fixed order. Both directions reuse the sub-adapters taken from the supplied
 * Moshi at construction. Only terminal_id_list may be null or absent; every other key must be
 * present and non-null, or reading fails.
 */
package com.garnenex.camerasetting.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class StreamInfoEntityJsonAdapter(
    moshi: Moshi
) : JsonAdapter<StreamInfoEntity>() {
    /**
     * selectName returns a position in this list, and the when branches in fromJson depend on that
     * position. Reordering or inserting a name shifts every branch. For example, "width" is index
     * 6 and goes to branch 6.
     */
    private val options: JsonReader.Options =
            JsonReader.Options.of("terminal_id_list", "task_id", "task_name", "stream_url_list",
            "thumb_url_list", "video_name", "width", "height", "fps", "sample_rate")

    /**
     * This is the only adapter that accepts null, and only terminal_id_list uses it. The last
     * argument is the property name, not the JSON key.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter<String?>(String::class.java, emptySet(), "terminalIdList")

    /**
     * Its type is non-null, but fromJson still checks every result with an elvis and throws
     * unexpectedNull when the value is null.
     */
    private val stringAdapter: JsonAdapter<String> =
            moshi.adapter<String>(String::class.java, emptySet(), "taskId")

    /**
     * stream_url_list and thumb_url_list share this adapter.
     */
    private val listOfStringAdapter: JsonAdapter<List<String>> =
            moshi.adapter<List<String>>(Types.newParameterizedType(List::class.java,
            String::class.java), emptySet(), "streamUrlList")

    /**
     * width, height and sample_rate share this adapter.
     */
    private val longAdapter: JsonAdapter<Long> =
            moshi.adapter<Long>(Long::class.java, emptySet(), "width")

    private val doubleAdapter: JsonAdapter<Double> =
            moshi.adapter<Double>(Double::class.java, emptySet(), "fps")

    /**
     * The reader must be at the start of an object. Keys may come in any order, a repeated key
     * keeps its last value, and unknown keys are skipped. A required key given as null fails as
     * soon as it is read, while a required key that is never seen fails when the entity is built.
     */
    override fun fromJson(reader: JsonReader): StreamInfoEntity {
        reader.beginObject()
        // All locals start as null, so after the loop a null required field means its key never
        // appeared. For terminalIdList, an absent key and an explicit null both give null.
        var terminalIdList: String? = null
        var taskId: String? = null
        var taskName: String? = null
        var streamUrlList: List<String>? = null
        var thumbUrlList: List<String>? = null
        var videoName: String? = null
        var width: Long? = null
        var height: Long? = null
        var fps: Double? = null
        var sampleRate: Long? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> terminalIdList = nullableStringAdapter.fromJson(reader)
                // For example, {"task_id": null} throws here at once. An object that omits task_id
                // instead throws later, from missingProperty.
                1 -> taskId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("taskId",
                        "task_id", reader)
                2 -> taskName = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("taskName", "task_name", reader)
                3 -> streamUrlList = listOfStringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("streamUrlList", "stream_url_list", reader)
                4 -> thumbUrlList = listOfStringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("thumbUrlList", "thumb_url_list", reader)
                5 -> videoName = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("videoName", "video_name", reader)
                6 -> width = longAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("width", "width", reader)
                7 -> height = longAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("height", "height", reader)
                8 -> fps = doubleAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("fps", "fps", reader)
                9 -> sampleRate = longAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("sampleRate", "sample_rate", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Both the name and the value must be consumed, so the next hasNext sees the
                    // following key.
                    reader.skipValue()
                }
            }
        }
        // This consumes the closing brace and leaves the caller's reader just after the object.
        reader.endObject()
        // The elvis checks run in argument order, so the first missing property in this list is
        // the one reported. If both task_id and width are absent, the error names taskId.
        return StreamInfoEntity(
                terminalIdList = terminalIdList,
                taskId = taskId ?: throw Util.missingProperty("taskId", "task_id", reader),
                taskName = taskName ?: throw Util.missingProperty("taskName", "task_name",
                        reader),
                streamUrlList = streamUrlList ?:
                        throw Util.missingProperty("streamUrlList", "stream_url_list", reader),
                thumbUrlList = thumbUrlList ?:
                        throw Util.missingProperty("thumbUrlList", "thumb_url_list", reader),
                videoName = videoName ?:
                        throw Util.missingProperty("videoName", "video_name", reader),
                width = width ?: throw Util.missingProperty("width", "width", reader),
                height = height ?: throw Util.missingProperty("height", "height", reader),
                fps = fps ?: throw Util.missingProperty("fps", "fps", reader),
                sampleRate = sampleRate ?:
                        throw Util.missingProperty("sampleRate", "sample_rate", reader)
        )
    }

    /**
     * A null entity throws; callers who need to write null must wrap the adapter with nullSafe.
     * terminal_id_list is always named, and when its value is null the writer's serializeNulls
     * setting decides whether the key appears.
     */
    override fun toJson(writer: JsonWriter, value_: StreamInfoEntity?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable " +
                    "values.")
        }
        // Keys are written in the same order as the options table.
        writer.beginObject()
        writer.name("terminal_id_list")
        nullableStringAdapter.toJson(writer, value_.terminalIdList)
        writer.name("task_id")
        stringAdapter.toJson(writer, value_.taskId)
        writer.name("task_name")
        stringAdapter.toJson(writer, value_.taskName)
        writer.name("stream_url_list")
        listOfStringAdapter.toJson(writer, value_.streamUrlList)
        writer.name("thumb_url_list")
        listOfStringAdapter.toJson(writer, value_.thumbUrlList)
        writer.name("video_name")
        stringAdapter.toJson(writer, value_.videoName)
        writer.name("width")
        longAdapter.toJson(writer, value_.width)
        writer.name("height")
        longAdapter.toJson(writer, value_.height)
        writer.name("fps")
        doubleAdapter.toJson(writer, value_.fps)
        writer.name("sample_rate")
        longAdapter.toJson(writer, value_.sampleRate)
        writer.endObject()
    }

    /**
     * Gives a fixed label that identifies this adapter in logs and debugging.
     */
    override fun toString(): String {
        return (38).let { capacity ->
            val sb = StringBuilder(capacity)
            sb.append("GeneratedJsonAdapter(").append("StreamInfoEntity").append(')')
            sb.toString()
        }
    }
}
