/*
 * Fills each @InjectByName field declared on the activity's own class, not on its superclasses,
 * with the view whose id matches the field name. Call it after setContentView.
 */
package com.zenbefen.android.main.util;

import android.app.Activity;

import java.lang.reflect.Field;

public class Injection {
    public static void init(Activity activity) {
        for (Field field : activity.getClass().getDeclaredFields()) {
            if (field.isAnnotationPresent(InjectByName.class)) {
                // getIdentifier returns 0 for an unknown name, and findViewById then stores null
                // in the field.
                int id = activity.getResources().getIdentifier(field.getName(), "id", activity.getPackageName());
                field.setAccessible(true);
                try {
                    field.set(activity, activity.findViewById(id));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }
}
