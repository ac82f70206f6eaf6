package app.util

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.booleanKey

class BooleanPrefWriter(private val key: String, private val value: Boolean) {
    fun write(preferences: MutablePreferences) {
        // Overwrites any value already held under this key name.
        preferences[booleanKey(key)] = value
    }

}
