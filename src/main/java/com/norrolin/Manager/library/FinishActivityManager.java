/*
 * Keeps one shared list of activities. The single instance is made when the class loads and is
 * returned by getManager. addActivity appends to the list, and ChooseActivity and MainActivity add
 * themselves in onCreate.
 */
package com.norrolin.Manager.library;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the app's open activities in one place.
 */
public class FinishActivityManager {

    private static final FinishActivityManager manager = new FinishActivityManager();
    private final List<Activity> activities = new ArrayList<>();

    public static FinishActivityManager getManager() {
        return manager;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }
}
