/*
 * Wraps Android runtime permissions for a host that must be an Activity or a support Fragment; any
 * other host makes the private helpers throw IllegalArgumentException. requestPermissions either
 * asks the system at once or first shows a rationale dialog. The host's own
 * onRequestPermissionsResult must pass the system's answer to onRequestPermissionsResult here.
 * That method splits the permissions into granted and denied lists for PermissionCallbacks and,
 * when all were granted, runs the host's @AfterPermissionGranted methods for that code.
 * checkDeniedPermissionsNeverAskAgain sends the user to the app's settings page when the system
 * will no longer ask.
 */
package com.torrilor.utils.permission;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.annotation.StringRes;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限：检查、申请（Activity 或 support Fragment），把系统的结果分给 PermissionCallbacks
 * 和标了 {@link AfterPermissionGranted} 的方法。
 */
public class EasyPermissions {

    /**
     * Implemented by the host to receive the results. From onRequestPermissionsResult each method
     * gets only a non-empty list, while a cancel in the rationale dialog passes every requested
     * permission as denied.
     */
    public interface PermissionCallbacks {
        void onPermissionsGranted(int requestCode, List<String> perms);

        void onPermissionsDenied(int requestCode, List<String> perms);
    }

    /**
     * True only if every permission is granted. With no permissions passed the loop does not run,
     * and the result is true.
     */
    public static boolean hasPermissions(Context context, String... perms) {
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 申请权限。用户之前拒绝过时先用 rationale 说明，确定后再申请，取消则按拒绝回调。
     */
    public static void requestPermissions(final Object object, String rationale, final int requestCode,
                                          final String... perms) {
        // Once one permission needs a rationale, the short-circuit skips checking the rest. The
        // system reports true after an earlier denial without never-ask-again.
        boolean showRationale = false;
        for (String perm : perms) {
            showRationale = showRationale || shouldShowRationale(object, perm);
        }
        // First-time requests and never-ask-again denials both report false, so they go straight
        // to the system.
        if (!showRationale) {
            executeRequest(object, requestCode, perms);
            return;
        }
        // The dialog cannot be cancelled, so it closes only through one of its two buttons.
        new AlertDialog.Builder(getActivity(object))
                .setMessage(rationale)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        executeRequest(object, requestCode, perms);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A host that does not implement PermissionCallbacks gets no notice of the
                        // cancel.
                        if (object instanceof PermissionCallbacks) {
                            // Every requested permission goes into the list, including any already
                            // granted.
                            List<String> denied = new ArrayList<>();
                            for (String perm : perms) {
                                denied.add(perm);
                            }
                            ((PermissionCallbacks) object).onPermissionsDenied(requestCode, denied);
                        }
                    }
                })
                .show();
    }

    /**
     * 被拒绝的权限里有"不再询问"的（系统不会再弹框），就用 rationale 说明并提供去设置页；返回 true。
     */
    public static boolean checkDeniedPermissionsNeverAskAgain(Object object, String rationale,
                                                              @StringRes int positiveButton,
                                                              @StringRes int negativeButton,
                                                              DialogInterface.OnClickListener negativeButtonOnClickListener,
                                                              List<String> deniedPerms) {
        // Stops at the first denied permission for which the system would no longer show a
        // rationale, shows one dialog and returns true. False means every denied permission can
        // still be asked for again.
        for (String perm : deniedPerms) {
            if (!shouldShowRationale(object, perm)) {
                final Activity activity = getActivity(object);
                new AlertDialog.Builder(activity)
                        .setMessage(rationale)
                        .setPositiveButton(positiveButton, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Opens this app's details page in system settings, where the user
                                // can turn permissions on by hand.
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                        Uri.fromParts("package", activity.getPackageName(), null));
                                activity.startActivity(intent);
                            }
                        })
                        .setNegativeButton(negativeButton, negativeButtonOnClickListener)
                        .show();
                return true;
            }
        }
        return false;
    }

    /**
     * 由 Activity/Fragment 的 onRequestPermissionsResult 调用。
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults,
                                                  Object receiver) {
        // A permission without a matching entry in grantResults counts as denied. With empty
        // arrays, no callback and no annotated method runs.
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        // Granted is reported before denied, and a mixed result calls both.
        if (receiver instanceof PermissionCallbacks) {
            if (!granted.isEmpty()) {
                ((PermissionCallbacks) receiver).onPermissionsGranted(requestCode, granted);
            }
            if (!denied.isEmpty()) {
                ((PermissionCallbacks) receiver).onPermissionsDenied(requestCode, denied);
            }
        }
        // Annotated methods run only when no permission was denied, after the callbacks above.
        // Example: CAMERA granted and RECORD_AUDIO denied calls both callbacks but no annotated
        // method.
        if (!granted.isEmpty() && denied.isEmpty()) {
            runAnnotatedMethods(receiver, requestCode);
        }
    }

    /**
     * Activities go through ActivityCompat, which also handles platform levels before runtime
     * permissions. Fragments request for themselves, so the result comes back to the Fragment's
     * own onRequestPermissionsResult.
     */
    private static void executeRequest(Object object, int requestCode, String... perms) {
        if (object instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) object, perms, requestCode);
        } else if (object instanceof Fragment) {
            ((Fragment) object).requestPermissions(perms, requestCode);
        } else {
            throw new IllegalArgumentException("Not an Activity or support Fragment: " + object);
        }
    }

    private static boolean shouldShowRationale(Object object, String perm) {
        if (object instanceof Activity) {
            return ActivityCompat.shouldShowRequestPermissionRationale((Activity) object, perm);
        } else if (object instanceof Fragment) {
            return ((Fragment) object).shouldShowRequestPermissionRationale(perm);
        }
        throw new IllegalArgumentException("Not an Activity or support Fragment: " + object);
    }

    private static Activity getActivity(Object object) {
        if (object instanceof Activity) {
            return (Activity) object;
        } else if (object instanceof Fragment) {
            return ((Fragment) object).getActivity();
        }
        throw new IllegalArgumentException("Not an Activity or support Fragment: " + object);
    }

    /** 调用 receiver 类（及父类）里标了 @AfterPermissionGranted(requestCode) 的方法，可以是 private。 */
    private static void runAnnotatedMethods(Object receiver, int requestCode) {
        // Walks the class and each superclass up to Object, so private annotated methods declared
        // in a base host are found too.
        for (Class<?> clazz = receiver.getClass(); clazz != null; clazz = clazz.getSuperclass()) {
            for (Method method : clazz.getDeclaredMethods()) {
                AfterPermissionGranted ann = method.getAnnotation(AfterPermissionGranted.class);
                if (ann != null && ann.value() == requestCode) {
                    // A method with parameters throws before it is invoked, but methods already
                    // run earlier in the loop stay run.
                    if (method.getParameterTypes().length > 0) {
                        throw new RuntimeException("@AfterPermissionGranted method must take no arguments: " + method);
                    }
                    try {
                        // Needed so that private methods can be invoked.
                        method.setAccessible(true);
                        method.invoke(receiver);
                    } catch (IllegalAccessException e) {
                        throw new RuntimeException(e);
                    } catch (InvocationTargetException e) {
                        // Rethrows the method's own exception, wrapped as an unchecked one.
                        throw new RuntimeException(e.getCause());
                    }
                }
            }
        }
    }
}
