/*
 * Reads a string set under key from each Preferences value passed to emit and forwards it
 * downstream, using a new empty mutable set when the key is absent.
 */
package app.util

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.stringSetPreferencesKey
import kotlinx.coroutines.flow.FlowCollector

/** [StringSetPrefFlow] 的收集器 */
internal class StringSetPrefCollector<T>(
        private val collector: FlowCollector<Set<String>>,
        private val key: String
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        collector.emit(
                (value as Preferences)[stringSetPreferencesKey(key)] ?: mutableSetOf()
        )
    }
}
