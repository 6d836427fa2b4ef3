/*
 * Keeps the endpoint id, key and license in memory and persists them, along with stream info and
 * app update fields, in the single STREAM_CONTROLLER store through DataStorePreferencesHelper.
 * init loads the three cached values from the store, so it must run before the properties or
 * hasHistoryData reflect saved state. Each setter updates memory first and then writes only
 * non-null values, so passing null clears the memory copy but leaves the stored one for the next
 * init to reload. Stream info and update data are not cached, and each get reads the store again.
 */
package com.garnenex.camerasetting.repo

import android.content.Context
import android.util.Log

object DataRepo {
    @Volatile
    var endpointId: String? = null
        private set

    @Volatile
    var AESKey: String? = null
        private set

    @Volatile
    var liveLicense: String? = null
        private set

    private const val TAG = "DataRepo"

    /**
     * Name of the one preference store that holds every key declared below.
     */
    private const val STREAM_CONTROLLER = "STREAM_CONTROLLER"
    private const val POINT_ID = "POINT_ID"
    private const val POINT_KEY = "POINT_KEY"
    private const val POINT_LICENSE = "POINT_LICENSE"
    private const val POINT_STREAM_INFO = "POINT_STREAM_INFO"

    /**
     * Keys for the six AppUpdateData fields, which saveAppUpdateInfo and getAppUpdateInfo write
     * and read as a group.
     */
    private const val APP_NAME = "APP_NAME"
    private const val APP_VERSION_NAME = "APP_VERSION_NAME"
    private const val APP_VERSION_CODE = "APP_VERSION_CODE"
    private const val APP_URL = "APP_URL"
    private const val APP_PATH = "APP_PATH"
    private const val APP_MD5 = "APP_MD5"

    suspend fun init(context: Context) {
        endpointId =
            DataStorePreferencesHelper.getInstance(STREAM_CONTROLLER).getStringValue(
                context,
                POINT_ID
            )
        AESKey =
            DataStorePreferencesHelper.getInstance(STREAM_CONTROLLER)
                .getStringValue(context, POINT_KEY)
        liveLicense =
            DataStorePreferencesHelper.getInstance(STREAM_CONTROLLER)
                .getStringValue(context, POINT_LICENSE)

        Log.i(TAG, "current endpointId : $endpointId")
    }

    suspend fun setLicense(context: Context, license: String?) {
        // Memory takes the new value even when it is null, but only a non-null value reaches the
        // store.
        liveLicense = license

        liveLicense?.apply {
            Log.d(TAG, "current liveLicense set")
            DataStorePreferencesHelper.getInstance(STREAM_CONTROLLER)
                .saveStringValue(context, POINT_LICENSE, this)
        }
    }

    /**
     * id and key are handled independently. For example, id "a" with key null sets AESKey to null
     * in memory and saves only POINT_ID, so the earlier POINT_KEY stays stored.
     */
    suspend fun setVerifyInfo(context: Context, id: String?, key: String?) {
        endpointId = id
        AESKey = key

        Log.d(TAG, "current endpointId : $endpointId")
        id?.apply {
            Log.d(TAG, "current endpointId : $this")
            DataStorePreferencesHelper.getInstance(STREAM_CONTROLLER)
                .saveStringValue(context, POINT_ID, this)
        }

        key?.apply {
            Log.d(TAG, "current key set")
            DataStorePreferencesHelper.getInstance(STREAM_CONTROLLER)
                .saveStringValue(context, POINT_KEY, this)
        }
    }

    suspend fun saveStreamInfo(context: Context, streamInfo: String?) {
        Log.d(TAG, "save streamInfo : $streamInfo")
        // A null streamInfo is only logged and leaves the stored value unchanged.
        streamInfo?.apply {
            DataStorePreferencesHelper.getInstance(STREAM_CONTROLLER)
                .saveStringValue(context, POINT_STREAM_INFO, this)
        }
    }

    suspend fun getStreamInfo(context: Context): String {
        return DataStorePreferencesHelper.getInstance(STREAM_CONTROLLER)
            .getStringValue(context, POINT_STREAM_INFO)
    }

    /**
     * Each field is written by its own call, in declaration order, with the version code stored as
     * an int.
     */
    suspend fun saveAppUpdateInfo(context: Context, data: AppUpdateData) {
        DataStorePreferencesHelper.getInstance(STREAM_CONTROLLER)
            .saveStringValue(context, APP_NAME, data.appName)
        DataStorePreferencesHelper.getInstance(STREAM_CONTROLLER)
            .saveStringValue(context, APP_VERSION_NAME, data.appVersionName)
        DataStorePreferencesHelper.getInstance(STREAM_CONTROLLER)
            .saveIntValue(context, APP_VERSION_CODE, data.appVersionCode)
        DataStorePreferencesHelper.getInstance(STREAM_CONTROLLER)
            .saveStringValue(context, APP_URL, data.url)
        DataStorePreferencesHelper.getInstance(STREAM_CONTROLLER)
            .saveStringValue(context, APP_PATH, data.path)
        DataStorePreferencesHelper.getInstance(STREAM_CONTROLLER)
            .saveStringValue(context, APP_MD5, data.md5)
    }

    /**
     * Fields are read in constructor order with no check that they were ever saved, so each one is
     * whatever the helper returns for its key.
     */
    suspend fun getAppUpdateInfo(context: Context): AppUpdateData {
        return AppUpdateData(
            DataStorePreferencesHelper.getInstance(STREAM_CONTROLLER)
                .getStringValue(context, APP_NAME),
            DataStorePreferencesHelper.getInstance(STREAM_CONTROLLER)
                .getStringValue(context, APP_VERSION_NAME),
            DataStorePreferencesHelper.getInstance(STREAM_CONTROLLER)
                .getIntValue(context, APP_VERSION_CODE),
            DataStorePreferencesHelper.getInstance(STREAM_CONTROLLER)
                .getStringValue(context, APP_URL),
            DataStorePreferencesHelper.getInstance(STREAM_CONTROLLER)
                .getStringValue(context, APP_PATH),
            DataStorePreferencesHelper.getInstance(STREAM_CONTROLLER)
                .getStringValue(context, APP_MD5)
        )
    }

    /**
     * Checks only the in-memory values, so it reflects stored data only after init or
     * setVerifyInfo. For example, endpointId "x" with AESKey "" gives false.
     */
    fun hasHistoryData(): Boolean {
        return (!endpointId.isNullOrEmpty() && !AESKey.isNullOrEmpty())
    }
}
