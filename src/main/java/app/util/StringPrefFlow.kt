/*
 * Each collect subscribes to source again and forwards every Preferences emission, including
 * repeats, as one String through StringPrefCollector.
 */
package app.util

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** 读取 String 偏好值的 Flow 实现 */
internal class StringPrefFlow(
        private val source: Flow<Preferences>,
        private val key: String
) : Flow<String> {
    override suspend fun collect(collector: FlowCollector<String>) {
        source.collect(StringPrefCollector(collector, key))
    }
}
