/*
 * Reflection-based binder. For the target's own class, and each superclass below BasicActivity,
 * BasicFragment or Object, it sets every @ViewInject field to the view found by id under root. It
 * also attaches one shared click listener, which calls the @OnClick method, to each listed id
 * found there. Subclass declarations are handled before their parents', and the base classes' own
 * members are never scanned.
 */
package com.android.baseline.framework.ui.activity;

import android.view.View;

import com.android.baseline.framework.ui.activity.annotations.ViewInject;
import com.android.baseline.framework.ui.activity.annotations.event.OnClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 处理 @ViewInject 字段与 @OnClick 方法：控件在 root 中按 id 查找
 */
final class ViewInjector {

    private ViewInjector() {
    }

    static void inject(Object target, View root) {
        // The walk stops at the framework base classes so their fields and methods are not
        // examined; a class extending neither goes up to Object.
        for (Class<?> c = target.getClass(); c != null && c != BasicActivity.class && c != BasicFragment.class
                && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                ViewInject viewInject = field.getAnnotation(ViewInject.class);
                if (viewInject != null) {
                    injectView(target, root, field, viewInject.value());
                }
            }
            for (Method method : c.getDeclaredMethods()) {
                OnClick onClick = method.getAnnotation(OnClick.class);
                if (onClick != null) {
                    injectClick(target, root, method, onClick.value());
                }
            }
        }
    }

    private static void injectView(Object target, View root, Field field, int id) {
        try {
            field.setAccessible(true);
            // A missing id stores null rather than failing; a view of the wrong type raises
            // IllegalArgumentException, reported with class, field and hex id.
            field.set(target, root.findViewById(id));
        } catch (IllegalAccessException | IllegalArgumentException e) {
            throw new IllegalStateException("@ViewInject " + target.getClass().getName() + "." + field.getName()
                    + " (id 0x" + Integer.toHexString(id) + ")", e);
        }
    }

    private static void injectClick(final Object target, View root, final Method method, int[] ids) {
        // Lets private handler methods be invoked.
        method.setAccessible(true);
        // A one-parameter handler receives the clicked view; any other handler is called with no
        // arguments.
        final boolean withView = method.getParameterTypes().length == 1;
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (withView) {
                        method.invoke(target, v);
                    } else {
                        method.invoke(target);
                    }
                } catch (InvocationTargetException e) {
                    Throwable cause = e.getCause();
                    // Unwrapping keeps a handler's own RuntimeException visible with its original
                    // type; checked exceptions are wrapped instead.
                    if (cause instanceof RuntimeException) {
                        throw (RuntimeException) cause;
                    }
                    throw new IllegalStateException(cause);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        };
        for (int id : ids) {
            View view = root.findViewById(id);
            // Ids absent from this root are skipped without error, so one handler may list views
            // that exist in only some layouts.
            if (view != null) {
                view.setOnClickListener(listener);
            }
        }
    }
}
