/*
 * DataStore edit block that stores value under a float key. The cast throws when invoked if value
 * is null or not a Float, such as the Double 1.5.
 */
package app.util

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.floatPreferencesKey

class PutFloatPreference(key: String, private val value: Any?) :
    suspend (MutablePreferences) -> Unit {
    private val key = floatPreferencesKey(key)

    override suspend fun invoke(preferences: MutablePreferences) {
        preferences[key] = value as Float
    }
}
