/*
 * Keeps one helper per name and one DataStore per file, so every caller reading or writing the
 * same name shares a single store. Reads take the first value of the data flow, a current
 * snapshot, and fall back to an empty string or zero for a missing key. Writes suspend until edit
 * has applied the change.
 */
package com.garnenex.camerasetting.repo

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStoreFile
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.flow.first

/**
 * One DataStore Preferences file per name. Reads give "" and 0 when nothing is stored.
 */
class DataStorePreferencesHelper private constructor(private val name: String) {

    companion object {
        private val helpers = ConcurrentHashMap<String, DataStorePreferencesHelper>()

        // One store per file, as DataStore allows a single active instance for each file.
        private val stores = ConcurrentHashMap<String, DataStore<Preferences>>()

        fun getInstance(name: String): DataStorePreferencesHelper {
            // Repeated calls with one name return the same helper.
            return helpers.getOrPut(name) { DataStorePreferencesHelper(name) }
        }
    }

    private fun dataStore(context: Context): DataStore<Preferences> {
        // The application context gives every caller the same file path, which keys the store map.
        val file = context.applicationContext.preferencesDataStoreFile(name)
        return stores.getOrPut(file.absolutePath) {
            PreferenceDataStoreFactory.create { file }
        }
    }

    suspend fun getStringValue(context: Context, key: String): String {
        return dataStore(context).data.first()[stringPreferencesKey(key)] ?: ""
    }

    suspend fun saveStringValue(context: Context, key: String, value: String) {
        dataStore(context).edit { it[stringPreferencesKey(key)] = value }
    }

    suspend fun getIntValue(context: Context, key: String): Int {
        // A missing key and a stored 0 both read as 0.
        return dataStore(context).data.first()[intPreferencesKey(key)] ?: 0
    }

    suspend fun saveIntValue(context: Context, key: String, value: Int) {
        dataStore(context).edit { it[intPreferencesKey(key)] = value }
    }
}
