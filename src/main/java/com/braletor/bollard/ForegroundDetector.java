/*
 * Registers itself for lifecycle callbacks when constructed and keeps a count of activities that
 * are started but not yet stopped. Only the start and stop callbacks act; the other callbacks are
 * empty. Listeners are notified in the order they were added. unregisterCallbacks stops further
 * counting but keeps the listeners and the current count.
 */
package com.braletor.bollard;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Follows the app's activities and tells its listeners when the first one starts (foreground) and
 * when the last one stops (background).
 */
public class ForegroundDetector implements Application.ActivityLifecycleCallbacks {

    public interface Listener {
        void onBecameForeground();

        void onBecameBackground();
    }

    private final Application application;
    private final List<Listener> listeners = new ArrayList<>();
    /**
     * Example: A starts (0→1, foreground fires), B starts (2), A stops (1, nothing fires), B stops
     * (0, background fires).
     */
    private int startedActivities;

    public ForegroundDetector(Application application) {
        this.application = application;
        application.registerActivityLifecycleCallbacks(this);
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void unregisterCallbacks() {
        application.unregisterActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Post-increment compares the old value, so only the start that lifts the count from 0 to
        // 1 notifies.
        if (startedActivities++ == 0) {
            for (Listener listener : listeners) {
                listener.onBecameForeground();
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Pre-decrement compares the new value, so only the stop that brings the count back to 0
        // notifies.
        if (--startedActivities == 0) {
            for (Listener listener : listeners) {
                listener.onBecameBackground();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
