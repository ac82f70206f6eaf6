package app.util

import android.content.Context
import com.ky.shanbei.MyApplication

/**
 * Screen measures for ad requests and dp to pixel conversion.
 */
object AdConfig {
    /**
     * Rounds to the nearest pixel using the context's display density.
     */
    fun dpToPx(context: Context, dp: Float): Int {
        return (dp * context.resources.displayMetrics.density + 0.5f).toInt()
    }

    fun dpToPx(context: Context, dp: Int): Int = dpToPx(context, dp.toFloat())

    /**
     * Screen width in dp, the unit the splash ad's loadAd takes.
     */
    val width: Int
        get() {
            val metrics = MyApplication.context.resources.displayMetrics
            return (metrics.widthPixels / metrics.density).toInt()
        }

    /**
     * Screen height in dp.
     */
    val height: Int
        get() {
            val metrics = MyApplication.context.resources.displayMetrics
            return (metrics.heightPixels / metrics.density).toInt()
        }
}
