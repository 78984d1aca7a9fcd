/*
 * Keeps one process-wide stack of open activities and uses its newest unfinished entry as the
 * starting point for opening or finishing screens. Activities enter and leave through addActivity
 * and removeActivity. currentActivity scans from the top of the stack, skipping any activity that
 * is already finishing.
 */
package com.torrilor.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.Stack;

/**
 * 打开着的 Activity 栈（BaseActivity 在 onCreate 时加入、onDestroy 时移除），从当前 Activity 打开下一个或结束它。
 */
public class AppManager {

    private static AppManager instance;
    private final Stack<Activity> activityStack = new Stack<>();

    private AppManager() {
    }

    /**
     * Lazily creates the single instance on the first call and returns it afterwards.
     */
    public static AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    /** 当前 Activity：最后打开、还没有结束的那个 */
    public Activity currentActivity() {
        // For example, with the stack [A, B, C] and C finishing, this returns B; an empty stack,
        // or one where all are finishing, gives null.
        for (int i = activityStack.size() - 1; i >= 0; i--) {
            if (!activityStack.get(i).isFinishing()) {
                return activityStack.get(i);
            }
        }
        return null;
    }

    /** 结束当前 Activity */
    public void finishActivity() {
        Activity activity = currentActivity();
        if (activity != null) {
            // Removing here as well as in onDestroy does no harm, since Stack.remove of an absent
            // element just returns false.
            activityStack.remove(activity);
            activity.finish();
        }
    }

    /** 从当前 Activity 打开 cls */
    public void startNextActivity(Class<?> cls) {
        Activity activity = currentActivity();
        // Uses the result of currentActivity directly, so at least one unfinished activity must be
        // on the stack.
        activity.startActivity(new Intent(activity, cls));
    }

    /** 从当前 Activity 以 intent（带着它的 extras）打开 cls */
    public void startNextActivity(Class<?> cls, Intent intent) {
        Activity activity = currentActivity();
        intent.setClass(activity, cls);
        activity.startActivity(intent);
    }

    /** 从 context 打开 cls */
    public void startNextActivity(Context context, Class<?> cls) {
        Intent intent = new Intent(context, cls);
        // A non-Activity context such as the Application has no task of its own, so
        // FLAG_ACTIVITY_NEW_TASK is needed to start from it.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** 从当前 Activity 打开 cls 并等它的结果 */
    public void startActivityForResult(Class<?> cls, int requestCode) {
        Activity activity = currentActivity();
        activity.startActivityForResult(new Intent(activity, cls), requestCode);
    }
}
