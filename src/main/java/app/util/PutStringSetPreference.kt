/*
 * DataStore edit block that stores value under a string-set key. The element type is not checked
 * by the cast, so only null or a non-Set value throws here.
 */
package app.util

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.stringSetPreferencesKey

class PutStringSetPreference(key: String, private val value: Any?) :
    suspend (MutablePreferences) -> Unit {
    private val key = stringSetPreferencesKey(key)

    override suspend fun invoke(preferences: MutablePreferences) {
        preferences[key] = value as Set<String>
    }
}
