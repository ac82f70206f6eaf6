/*
 * When invoked, stores value under a String key in the given MutablePreferences, in the shape
 * DataStore's edit accepts; a null or non-String value makes the cast throw.
 */
package app.util

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.stringPreferencesKey

/** 将 String 值写入 [MutablePreferences] */
class PutStringPref(private val key: String, private val value: Any?) :
    suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(preferences: MutablePreferences) {
        preferences[stringPreferencesKey(key)] = value as String
    }
}
