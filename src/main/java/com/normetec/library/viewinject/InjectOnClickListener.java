/*
 * Click listener that calls a method on target by reflection, passing either the clicked view or
 * nothing. A Method given to the constructor is used as is; a name alone is resolved on the first
 * click by searching up the class chain, and the result is cached.
 */
package com.normetec.library.viewinject;

import android.view.View;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 点击时按方法名调用target上的方法：先找 name(View)，再找 name()，
 * 在target的类及其父类中查找（非public方法也可以）。
 */
public class InjectOnClickListener implements View.OnClickListener {
    private final String methodName;
    private final Object target;
    private Method method;

    public InjectOnClickListener(String methodName, Object target) {
        this.methodName = methodName;
        this.target = target;
    }

    InjectOnClickListener(Method method, Object target) {
        this(method.getName(), target);
        // ViewInjecter passes the annotated method here, so a parameter typed as a View subclass
        // works even though lookup by name only matches View itself.
        method.setAccessible(true);
        this.method = method;
    }

    @Override
    public void onClick(View v) {
        if (method == null) {
            method = findMethod(target.getClass(), methodName);
        }
        try {
            // The parameter count picks the call form: zero means no argument, and otherwise the
            // view is passed.
            if (method.getParameterTypes().length == 0) {
                method.invoke(target);
            } else {
                method.invoke(target, v);
            }
        } catch (InvocationTargetException e) {
            // The reflective wrapper is removed so the handler's own exception reaches the caller;
            // only checked exceptions are wrapped again.
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new RuntimeException(cause);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * For each class, from the target's own upward, name(View) is tried before name(); if no class
     * matches, the click fails with IllegalStateException.
     */
    private static Method findMethod(Class<?> cls, String name) {
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            Method m;
            try {
                m = c.getDeclaredMethod(name, View.class);
            } catch (NoSuchMethodException e) {
                try {
                    m = c.getDeclaredMethod(name);
                } catch (NoSuchMethodException e2) {
                    continue;
                }
            }
            m.setAccessible(true);
            return m;
        }
        throw new IllegalStateException(cls.getName() + " has no click method " + name + "(View)");
    }
}
