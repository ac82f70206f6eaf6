/*
 * Reads a Boolean under key from each Preferences value passed to emit and forwards it downstream,
 * using false when the key is absent.
 */
package app.util

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import kotlinx.coroutines.flow.FlowCollector

/** [BooleanPrefFlow] 的收集器 */
internal class BooleanPrefCollector<T>(
        private val collector: FlowCollector<Boolean>,
        private val key: String
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        collector.emit((value as Preferences)[booleanPreferencesKey(key)] ?: false)
    }
}
