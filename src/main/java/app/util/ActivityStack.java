/*
 * Tracks activities in one static list that every instance shares, so callers can finish one
 * tracked activity, every activity of a class, or all of them. Activities join the list through
 * addActivity and leave it only through removeActivity; the finish methods call finish() without
 * changing the list. The shared instance is built lazily by holder and reached through
 * companion.getInstance().
 */
package app.util;

import android.app.Activity;

import java.util.ArrayList;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;

public final class ActivityStack {

    public static final Companion companion = new Companion();

    public static final ArrayList<Activity> activities;

    public static final Lazy<ActivityStack> holder;


    static {
        activities = new ArrayList<>();
        holder = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, InstanceFactory.instance);
    }

    public ActivityStack() {
    }

    public final void addActivity(Activity activity) {
        activities.add(activity);
    }

    public final void finishActivity(Activity activity) {
        // Only an activity already in the list is finished; a null argument does nothing.
        if (activities.contains(activity) && activity != null) {
            activity.finish();
        }
    }

    public final void finishActivityByClass(Class<?> activity) {
        for (Activity currentActivity : activities) {
            // Matches on the fully qualified class name, so subclasses of the given class are not
            // finished.
            if (currentActivity.getClass().getName().equals(activity.getName())) {
                currentActivity.finish();
            }
        }
    }

    public final void finishAll() {
        for (Activity activity : activities) {
            activity.finish();
        }
    }

    public final void removeActivity(Activity activity) {
        activities.remove(activity);
    }


    public static final class Companion {

        public Companion() {
        }

        public final ActivityStack getInstance() {
            return holder.getValue();
        }
    }
}
