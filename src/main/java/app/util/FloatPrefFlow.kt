/*
 * Each collect subscribes to source again and forwards every Preferences emission, including
 * repeats, as one Float through FloatPrefCollector.
 */
package app.util

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** 读取 Float 偏好值的 Flow 实现 */
internal class FloatPrefFlow(
        private val source: Flow<Preferences>,
        private val key: String
) : Flow<Float> {
    override suspend fun collect(collector: FlowCollector<Float>) {
        source.collect(FloatPrefCollector(collector, key))
    }
}
