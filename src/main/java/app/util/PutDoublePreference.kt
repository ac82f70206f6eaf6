/*
 * DataStore edit block that stores value under a double key. The cast throws when invoked if value
 * is null or not a Double, such as the Float 1.5f.
 */
package app.util

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.doublePreferencesKey

class PutDoublePreference(key: String, private val value: Any?) :
    suspend (MutablePreferences) -> Unit {
    private val key = doublePreferencesKey(key)

    override suspend fun invoke(preferences: MutablePreferences) {
        preferences[key] = value as Double
    }
}
