/*
 * Keeps a process-wide list of activities in a lazily created singleton, using double-checked
 * locking on a volatile field. Activities are appended in order and removed by identity, and the
 * list is copy-on-write.
 */
package com.valvozo.gamesdk.tools;

import android.app.Activity;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Function: activity管理类
 */
public class ActivityStack {
    private ActivityStack() {
    }

    private static volatile ActivityStack instance;

    public static ActivityStack getInstance() {
        if (instance == null) {
            synchronized (ActivityStack.class) {
                if (instance == null) {
                    instance = new ActivityStack();
                }
            }
        }
        return instance;
    }

    private final CopyOnWriteArrayList<Activity> activities = new CopyOnWriteArrayList<Activity>();

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    /**
     * Compares by reference and removes every occurrence. i and size step back after each removal,
     * so the element shifted into index i is still checked.
     */
    public synchronized void removeActivity(Activity activity) {
        for (int i = 0, size = activities.size(); i < size; i++) {
            if (activities.get(i) == activity) {
                activities.remove(i);
                i--;
                size--;
            }
        }
    }



}
