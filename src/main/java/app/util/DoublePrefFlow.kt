/*
 * Each collect subscribes to source again and forwards every Preferences emission, including
 * repeats, as one Double through DoublePrefCollector.
 */
package app.util

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** 读取 Double 偏好值的 Flow 实现 */
internal class DoublePrefFlow(
        private val source: Flow<Preferences>,
        private val key: String
) : Flow<Double> {
    override suspend fun collect(collector: FlowCollector<Double>) {
        source.collect(DoublePrefCollector(collector, key))
    }
}
