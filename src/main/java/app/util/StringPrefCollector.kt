/*
 * Reads a String under key from each Preferences value passed to emit and forwards it downstream,
 * using an empty string when the key is absent.
 */
package app.util

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.stringPreferencesKey
import kotlinx.coroutines.flow.FlowCollector

/** [StringPrefFlow] 的收集器 */
internal class StringPrefCollector<T>(
        private val collector: FlowCollector<String>,
        private val key: String
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        collector.emit((value as Preferences)[stringPreferencesKey(key)] ?: "")
    }
}
