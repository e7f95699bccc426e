/*
 * Tracks live activities in creation order, so that swipe-back code can reach the one beneath the
 * top. An entry is added when a creation is reported and removed when that activity is destroyed.
 */
package com.ixsatix.focoplatform.widgets.swipeback.core;

import android.app.Activity;
import android.os.Bundle;

import java.util.Stack;

public class ActivityStack extends SimpleActivityLifecycleCallbacks {
    private static final ActivityStack instance = new ActivityStack();
    private Stack<Activity> activities = new Stack<>();

    private ActivityStack() {
    }

    public static ActivityStack getInstance() {
        return instance;
    }

    public Activity getPreviousActivity() {
        // The second-newest entry is the previous activity. For example, with A, B and C tracked
        // it returns B; with fewer than two entries it returns null.
        return activities.size() >= 2 ? activities.get(activities.size() - 2) : null;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }
}
