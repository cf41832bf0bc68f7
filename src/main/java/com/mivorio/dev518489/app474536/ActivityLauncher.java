/*
 * Starts a screen for a caller activity, either from a ready Intent or from a class name under the
 * app's package name. Activity launches go through ActivityLifecycleHelper.prepare and then launch
 * with a LaunchRequest. A named class that is not an Activity is instantiated instead, and its
 * runIntent methods are called with the owner.
 */
package com.mivorio.dev518489.app474536;

import android.app.Activity;
import android.content.Intent;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class ActivityLauncher {
    public static void launchIntent(Activity owner, Intent intent) {

        ActivityLifecycleHelper.prepare();
		ActivityLifecycleHelper.launch(owner, new LaunchRequest(owner, intent));
    }
    public static void launchActivityByName(Activity owner, String className, String title) {
        // A name such as "ui.Settings" with package name "com.example" becomes
        // "com.example.ui.Settings".
        String packageClass = owner.getPackageName() + "." + className;

        try {
            Class<?> cls = Class.forName(packageClass);
            if (Activity.class.isAssignableFrom(cls)) {
                Intent launchIntent = new Intent(owner, cls);
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                ActivityLifecycleHelper.prepare();
				ActivityLifecycleHelper.launch(owner, new LaunchRequest(owner, launchIntent));
            } else {
                // Needs an accessible no-argument constructor; a class that cannot be found or
                // instantiated ends the call with nothing started.
                Object instance = cls.newInstance();
                Method [] methods = cls.getDeclaredMethods();
                for (Method method : methods) {
                    if (method.getName().equals("runIntent")) {
                        try {
                            method.invoke(instance, owner);
                        } catch (InvocationTargetException ignored) {
                        }
                    }
                }
            }
        } catch (ClassNotFoundException e) {
        } catch (InstantiationException | IllegalAccessException e) {
        }
    }
}
