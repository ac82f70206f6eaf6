/*
 * Each collect subscribes to source again and forwards every Preferences emission, including
 * repeats, as one string set through StringSetPrefCollector.
 */
package app.util

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** 读取 String 集合偏好值的 Flow 实现 */
internal class StringSetPrefFlow(
        private val source: Flow<Preferences>,
        private val key: String
) : Flow<Set<String>> {
    override suspend fun collect(collector: FlowCollector<Set<String>>) {
        source.collect(StringSetPrefCollector(collector, key))
    }
}
