/*
 * Each collect subscribes to source again and forwards every Preferences emission, including
 * repeats, as one Long through LongPrefCollector.
 */
package app.util

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** 读取 Long 偏好值的 Flow 实现 */
internal class LongPrefFlow(
        private val source: Flow<Preferences>,
        private val key: String
) : Flow<Long> {
    override suspend fun collect(collector: FlowCollector<Long>) {
        source.collect(LongPrefCollector(collector, key))
    }
}
