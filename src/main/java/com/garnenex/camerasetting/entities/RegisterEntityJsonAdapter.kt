/*
 * Reads and writes a RegisterEntity as a JSON object with eight fields: seven strings and the
 * integer device_type. Moshi supplies one shared string adapter and one int adapter at
 * construction. fromJson collects each field into a nullable local while it walks the object, then
 * passes all eight to the constructor once endObject succeeds. toJson writes them back under the
 * same keys in a fixed order.
 */
package com.garnenex.camerasetting.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class RegisterEntityJsonAdapter(moshi: Moshi) : JsonAdapter<RegisterEntity>() {
    /**
     * The order of these names sets the indices that selectName returns, so the when branches 0 to
     * 7 in fromJson must stay aligned with it. Adding a field means appending its name here and
     * adding a matching branch.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("license", "device_id", "device_type",
            "os_version", "app_version", "device_brand", "device_model", "device_manu_facturer")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "license")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "deviceType")

    override fun toString() = buildString(36) {
        append("GeneratedJsonAdapter(").append("RegisterEntity").append(')')
    }

    override fun fromJson(reader: JsonReader): RegisterEntity {
        reader.beginObject()
        var license: String? = null
        var deviceId: String? = null
        var deviceType: Int? = null
        var osVersion: String? = null
        var appVersion: String? = null
        var deviceBrand: String? = null
        var deviceModel: String? = null
        var deviceManuFacturer: String? = null
        while (reader.hasNext()) {
            // Unknown keys return -1 and are skipped along with their values. For example,
            // {"license":"a","x":1} consumes x without error, but it still fails after the loop
            // because device_id and the other keys never appeared.
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // Each branch rejects an explicit JSON null at once with unexpectedNull, which
                // names both the Kotlin property and the JSON key. A duplicate key replaces the
                // earlier value.
                0 -> license = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("license", "license", reader)
                1 -> deviceId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("deviceId", "device_id", reader)
                2 -> deviceType = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("deviceType", "device_type", reader)
                3 -> osVersion = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("osVersion", "os_version", reader)
                4 -> appVersion = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("appVersion", "app_version", reader)
                5 -> deviceBrand = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("deviceBrand", "device_brand", reader)
                6 -> deviceModel = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("deviceModel", "device_model", reader)
                7 -> deviceManuFacturer = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("deviceManuFacturer", "device_manu_facturer", reader)
            }
        }
        reader.endObject()
        // Named arguments are evaluated in the order written, so if several fields are absent,
        // missingProperty reports the first one in this list.
        return RegisterEntity(license = license ?: throw Util.missingProperty("license", "license", reader),
                deviceId = deviceId ?: throw Util.missingProperty("deviceId", "device_id", reader),
                deviceType = deviceType ?: throw Util.missingProperty("deviceType", "device_type", reader),
                osVersion = osVersion ?: throw Util.missingProperty("osVersion", "os_version", reader),
                appVersion = appVersion ?: throw Util.missingProperty("appVersion", "app_version", reader),
                deviceBrand = deviceBrand ?: throw Util.missingProperty("deviceBrand", "device_brand", reader),
                deviceModel = deviceModel ?: throw Util.missingProperty("deviceModel", "device_model", reader),
                deviceManuFacturer = deviceManuFacturer ?: throw Util.missingProperty("deviceManuFacturer", "device_manu_facturer", reader))
    }

    override fun toJson(writer: JsonWriter, value_: RegisterEntity?) {
        // Only non-null values can be written. A caller that writes a nullable RegisterEntity must
        // go through the adapter's nullSafe() wrapper.
        if (value_ == null)
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("license")
        stringAdapter.toJson(writer, value_.license)
        writer.name("device_id")
        stringAdapter.toJson(writer, value_.deviceId)
        writer.name("device_type")
        intAdapter.toJson(writer, value_.deviceType)
        writer.name("os_version")
        stringAdapter.toJson(writer, value_.osVersion)
        writer.name("app_version")
        stringAdapter.toJson(writer, value_.appVersion)
        writer.name("device_brand")
        stringAdapter.toJson(writer, value_.deviceBrand)
        writer.name("device_model")
        stringAdapter.toJson(writer, value_.deviceModel)
        writer.name("device_manu_facturer")
        stringAdapter.toJson(writer, value_.deviceManuFacturer)
        writer.endObject()
    }
}
