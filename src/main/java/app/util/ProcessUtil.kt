/*
 * Checks whether a named process appears among the running app processes, and starts an activity
 * of another activity's class.
 */
package app.util

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.Intent

object ProcessUtil {
    fun isProcessRunning(context: Context, processName: String): Boolean {
        val activityManager =
            context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // A null process list counts as not running.
        val runningProcesses = activityManager.runningAppProcesses ?: return false
        for (processInfo in runningProcesses) {
            if (processInfo.processName == processName) {
                return true
            }
        }
        return false
    }

    fun relaunchActivity(currentActivity: Activity,newActivity: Activity) {
        // Only the class of newActivity is used, and the instance itself is never started.
        val intent = Intent(currentActivity, newActivity::class.java)
        currentActivity.startActivity(intent)
    }
}
