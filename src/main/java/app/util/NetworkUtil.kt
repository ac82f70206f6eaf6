/*
 * Checks connectivity through the deprecated activeNetworkInfo API, with the deprecation warning
 * suppressed.
 */
package app.util

import android.content.Context
import android.net.ConnectivityManager

object NetworkUtil {
    /**
     * True when the active network is connected.
     */
    @Suppress("DEPRECATION")
    fun isNetworkAvailable(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val info = manager.activeNetworkInfo
        // No active network gives null, which counts as unavailable.
        return info != null && info.isConnected
    }
}
