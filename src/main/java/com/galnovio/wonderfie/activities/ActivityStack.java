package com.galnovio.wonderfie.activities;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The open activities of the app, oldest first. The app's screens (gui.BaseActivity, a
 * FragmentActivity) and the torrodor camera activities (plain Activities) push themselves when
 * created and leave when finished or destroyed. All members are static, so they work whether
 * called on the class or on {@link #getInstance()}; the stack is read from worker threads too.
 */
public final class ActivityStack {

    private static final ActivityStack instance = new ActivityStack();

    private static final List<Activity> activities = new ArrayList<Activity>();

    private ActivityStack() {
    }

    public static ActivityStack getInstance() {
        return instance;
    }

    /**
     * Pushes the activity on top; one already on the stack is not added twice.
     */
    public static void addActivity(Activity activity) {
        synchronized (activities) {
            if (!activities.contains(activity)) {
                activities.add(activity);
            }
        }
    }

    /**
     * Takes the activity off the stack without finishing it; nothing happens if it is not there.
     */
    public static void removeActivity(Activity activity) {
        synchronized (activities) {
            activities.remove(activity);
        }
    }

    /**
     * The topmost app screen, or null when none is open. Only FragmentActivity instances count
     * (every gui.BaseActivity is one); the torrodor camera activities, plain Activities, are
     * skipped, so a caller that stores the result as a BaseActivity gets the screen under a
     * camera activity rather than a ClassCastException. T is inferred from the assignment.
     */
    @SuppressWarnings("unchecked")
    public static <T extends FragmentActivity> T getTopActivity() {
        synchronized (activities) {
            for (int i = activities.size() - 1; i >= 0; i--) {
                Activity activity = activities.get(i);
                if (activity instanceof FragmentActivity) {
                    return (T) activity;
                }
            }
        }
        return null;
    }

    /**
     * True when an activity of exactly this class name is on the stack.
     */
    public static boolean containsActivity(String className) {
        synchronized (activities) {
            for (Activity activity : activities) {
                if (activity.getClass().getName().equals(className)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean containsActivity(Class<?> cls) {
        return containsActivity(cls.getName());
    }

    /**
     * Finishes every activity above the topmost one of this class name, which stays open. When
     * no such activity is on the stack, nothing is finished.
     */
    public static void finishActivitiesAbove(String className) {
        List<Activity> above = new ArrayList<Activity>();
        synchronized (activities) {
            int index = -1;
            for (int i = activities.size() - 1; i >= 0; i--) {
                if (activities.get(i).getClass().getName().equals(className)) {
                    index = i;
                    break;
                }
            }
            if (index >= 0) {
                above.addAll(activities.subList(index + 1, activities.size()));
            }
        }
        finish(above);
    }

    public static void finishActivitiesAbove(Class<?> cls) {
        finishActivitiesAbove(cls.getName());
    }

    /**
     * Finishes every activity of exactly this class name.
     */
    public static void finishByName(String className) {
        List<Activity> matching = new ArrayList<Activity>();
        synchronized (activities) {
            for (Activity activity : activities) {
                if (activity.getClass().getName().equals(className)) {
                    matching.add(activity);
                }
            }
        }
        finish(matching);
    }

    public static void finishByClass(Class<?> cls) {
        finishByName(cls.getName());
    }

    /**
     * Takes the activities (listed oldest first) off the stack, then finishes them top down
     * outside the lock: the torrodor activities call {@link #removeActivity} from their own
     * finish().
     */
    private static void finish(List<Activity> toFinish) {
        synchronized (activities) {
            activities.removeAll(toFinish);
        }
        for (int i = toFinish.size() - 1; i >= 0; i--) {
            toFinish.get(i).finish();
        }
    }
}
