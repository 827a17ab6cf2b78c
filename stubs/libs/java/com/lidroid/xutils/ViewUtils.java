// Stand-in for xUtils 2's ViewUtils (com.lidroid.xutils), which is not served here: view and click injection.
package com.lidroid.xutils;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Sets the {@link ViewInject} fields and wires the {@link OnClick} methods of a target by reflection. The
 * target's runtime class and its superclasses are scanned up to the first framework class (android.*, java.*).
 */
public class ViewUtils {
    private static final String TAG = "ViewUtils";

    private ViewUtils() {
    }

    /**
     * Injects into the activity, looking views up with {@link Activity#findViewById(int)}; call it after
     * setContentView.
     */
    public static void inject(final Activity activity) {
        injectObject(activity, new ViewFinder() {
            @Override
            public View findViewById(int id) {
                return activity.findViewById(id);
            }
        });
    }

    /**
     * Injects into the view itself, looking views up below it. For a framework view class nothing is annotated,
     * so nothing happens.
     */
    public static void inject(final View view) {
        injectObject(view, new ViewFinder() {
            @Override
            public View findViewById(int id) {
                return view.findViewById(id);
            }
        });
    }

    private interface ViewFinder {
        View findViewById(int id);
    }

    private static void injectObject(Object target, ViewFinder finder) {
        for (Class<?> cls = target.getClass(); cls != null && !isFrameworkClass(cls); cls = cls.getSuperclass()) {
            injectFields(target, cls, finder);
            injectClickMethods(target, cls, finder);
        }
    }

    private static boolean isFrameworkClass(Class<?> cls) {
        String name = cls.getName();
        return name.startsWith("android.") || name.startsWith("java.") || name.startsWith("javax.");
    }

    private static void injectFields(Object target, Class<?> cls, ViewFinder finder) {
        for (Field field : cls.getDeclaredFields()) {
            ViewInject viewInject = field.getAnnotation(ViewInject.class);
            if (viewInject == null) {
                continue;
            }
            View view = finder.findViewById(viewInject.value());
            if (view == null) {
                // A view missing from the layout leaves the field untouched.
                Log.w(TAG, "no view with id 0x" + Integer.toHexString(viewInject.value()) + " for field "
                        + cls.getName() + "." + field.getName());
                continue;
            }
            try {
                field.setAccessible(true);
                field.set(target, view);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException("cannot set field " + cls.getName() + "." + field.getName(), e);
            }
        }
    }

    private static void injectClickMethods(final Object target, Class<?> cls, ViewFinder finder) {
        for (final Method method : cls.getDeclaredMethods()) {
            OnClick onClick = method.getAnnotation(OnClick.class);
            if (onClick == null) {
                continue;
            }
            method.setAccessible(true);
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    invokeClick(target, method, v);
                }
            };
            for (int id : onClick.value()) {
                View view = finder.findViewById(id);
                if (view == null) {
                    Log.w(TAG, "no view with id 0x" + Integer.toHexString(id) + " for @OnClick method "
                            + cls.getName() + "." + method.getName());
                    continue;
                }
                view.setOnClickListener(listener);
            }
        }
    }

    private static void invokeClick(Object target, Method method, View v) {
        try {
            method.invoke(target, v);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException("cannot call " + method, e);
        } catch (InvocationTargetException e) {
            // The handler's own exception goes on as if the handler had been called directly.
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new RuntimeException(cause);
        }
    }
}
