/*
 * Reads a Long under key from each Preferences value passed to emit and forwards it downstream,
 * using 0L when the key is absent.
 */
package app.util

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.longPreferencesKey
import kotlinx.coroutines.flow.FlowCollector

/** [LongPrefFlow] 的收集器 */
internal class LongPrefCollector<T>(
        private val collector: FlowCollector<Long>,
        private val key: String
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        collector.emit((value as Preferences)[longPreferencesKey(key)] ?: 0L)
    }
}
