/*
 * Writes one fixed boolean under a named key and, as a suspend function on MutablePreferences, can
 * be passed to DataStore's edit.
 */
package app.util

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.booleanPreferencesKey

class BooleanPrefWriter(private val key: String, private val value: Boolean) :
    suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(preferences: MutablePreferences) {
        preferences[booleanPreferencesKey(key)] = value
    }

}
