/*
 * When invoked, stores value under an Int key in the given MutablePreferences, in the shape
 * DataStore's edit accepts; a null or non-Int value makes the cast throw.
 */
package app.util

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.intPreferencesKey

/** 将 Int 值写入 [MutablePreferences] */
class PutIntPref(private val key: String, private val value: Any?) :
    suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(preferences: MutablePreferences) {
        preferences[intPreferencesKey(key)] = value as Int
    }
}
