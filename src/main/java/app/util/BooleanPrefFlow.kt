/*
 * Each collect subscribes to source again and forwards every Preferences emission, including
 * repeats, as one Boolean through BooleanPrefCollector.
 */
package app.util

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** 读取 Boolean 偏好值的 Flow 实现 */
internal class BooleanPrefFlow(
        private val source: Flow<Preferences>,
        private val key: String
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        source.collect(BooleanPrefCollector(collector, key))
    }
}
