/*
 * Reads a Double under key from each Preferences value passed to emit and forwards it downstream,
 * using 0.0 when the key is absent.
 */
package app.util

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.doublePreferencesKey
import kotlinx.coroutines.flow.FlowCollector

/** [DoublePrefFlow] 的收集器 */
internal class DoublePrefCollector<T>(
        private val collector: FlowCollector<Double>,
        private val key: String
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        collector.emit((value as Preferences)[doublePreferencesKey(key)] ?: 0.0)
    }
}
