/*
 * Fills annotated fields with views and wires annotated methods as click handlers, finding both by
 * id under a root view. inject(Object) picks the root from the target's type, then inject(target,
 * root) walks the target's class chain, subclass first, and stops at the first class whose name
 * starts with android. or java.
 */
package com.normetec.library.viewinject;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 注入工具：给 @FindViewById 字段赋值，把 @OnClick 方法绑定到对应View的点击上。
 * 字段和方法可以是私有的，也会处理target的父类（直到android/java的类为止）。
 */
public class ViewInjecter {

    /**
     * target是Activity、Dialog或View时，从它自己的视图中查找
     */
    public static void inject(Object target) {
        View root;
        if (target instanceof Activity) {
            root = ((Activity) target).getWindow().getDecorView();
        } else if (target instanceof Dialog) {
            root = ((Dialog) target).getWindow().getDecorView();
        } else if (target instanceof View) {
            root = (View) target;
        } else {
            throw new IllegalArgumentException("no view root for " + target.getClass().getName());
        }
        inject(target, root);
    }

    public static void injectView(Object target) {
        inject(target);
    }

    /**
     * 从root中按id查找View，注入到target（Fragment、ViewHolder、自定义View……）
     */
    public static void inject(Object target, View root) {
        // Superclasses are handled after the subclass, so a superclass @OnClick on the same id
        // sets the final listener.
        for (Class<?> c = target.getClass(); c != null && !isFrameworkClass(c); c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                FindViewById findViewById = field.getAnnotation(FindViewById.class);
                if (findViewById != null) {
                    // An id that is not found gives null, and null is stored in the field.
                    View view = root.findViewById(findViewById.value());
                    try {
                        field.setAccessible(true);
                        field.set(target, view);
                    } catch (IllegalAccessException | IllegalArgumentException e) {
                        throw new IllegalStateException("cannot inject " + c.getName() + "." + field.getName(), e);
                    }
                }
            }
            for (Method method : c.getDeclaredMethods()) {
                OnClick onClick = method.getAnnotation(OnClick.class);
                if (onClick != null) {
                    for (int id : onClick.value()) {
                        View view = root.findViewById(id);
                        // Ids absent from root are skipped without error.
                        if (view != null) {
                            view.setOnClickListener(new InjectOnClickListener(method, target));
                        }
                    }
                }
            }
        }
    }

    private static boolean isFrameworkClass(Class<?> c) {
        String name = c.getName();
        return name.startsWith("android.") || name.startsWith("java.");
    }
}
