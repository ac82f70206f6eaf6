/*
 * DataStore edit block that stores value under a long key. Invoking it throws for null or non-Long
 * values, including an Int like 5, because the cast does not convert.
 */
package app.util

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.longPreferencesKey

class PutLongPreference(key: String, private val value: Any?) :
    suspend (MutablePreferences) -> Unit {
    private val key = longPreferencesKey(key)

    override suspend fun invoke(preferences: MutablePreferences) {
        preferences[key] = value as Long
    }
}
