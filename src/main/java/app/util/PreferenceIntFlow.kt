/*
 * Turns a stream of Preferences snapshots into a stream of one integer setting. Each snapshot
 * passes through PreferenceIntCollector, which emits the key's stored value or 0 when the key is
 * absent. Nothing is read until the flow is collected.
 */
package app.util

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.intPreferencesKey
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class PreferenceIntFlow(private val preferences: Flow<Preferences>, private val key: String) :
    Flow<Int> {
    override suspend fun collect(collector: FlowCollector<Int>) =
        preferences.collect(PreferenceIntCollector(collector, key))

    class PreferenceIntCollector(
        private val collector: FlowCollector<Int>,
        private val key: String
    ) : FlowCollector<Preferences> {
        override suspend fun emit(value: Preferences) =
            collector.emit(value[intPreferencesKey(key)] ?: 0)
    }
}
