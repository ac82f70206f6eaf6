package app.base

import android.app.Activity
import android.app.Application
import android.os.Bundle
import java.util.LinkedList

/**
 * Follows the app's activities through the lifecycle callbacks MyApplication registers:
 * currentActivity is the one last resumed, getTopActivity the newest one not yet destroyed.
 */
class ActivityHolder private constructor() : Application.ActivityLifecycleCallbacks {
    private val activities = LinkedList<Activity>()

    var currentActivity: Activity? = null
        private set

    fun getTopActivity(): Activity? = activities.peekLast()

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        activities.add(activity)
        currentActivity = activity
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {
        currentActivity = activity
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
        activities.remove(activity)
        if (currentActivity === activity) {
            currentActivity = activities.peekLast()
        }
    }

    companion object {
        private var holder: ActivityHolder? = null

        /**
         * Starts following the activities of this application; getInstance returns the holder
         * registered last.
         */
        fun register(application: Application) {
            val activityHolder = ActivityHolder()
            application.registerActivityLifecycleCallbacks(activityHolder)
            holder = activityHolder
        }

        /**
         * Null until register has run.
         */
        fun getInstance(): ActivityHolder? = holder
    }
}
