/*
 * Reads a Float under key from each Preferences value passed to emit and forwards it downstream,
 * using 0f when the key is absent.
 */
package app.util

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.floatPreferencesKey
import kotlinx.coroutines.flow.FlowCollector

/** [FloatPrefFlow] 的收集器 */
internal class FloatPrefCollector<T>(
        private val collector: FlowCollector<Float>,
        private val key: String
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        collector.emit((value as Preferences)[floatPreferencesKey(key)] ?: 0f)
    }
}
