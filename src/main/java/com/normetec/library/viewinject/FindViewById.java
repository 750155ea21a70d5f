/*
 * Field annotation holding a view id; runtime retention lets ViewInjecter read it by reflection.
 */
package com.normetec.library.viewinject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记一个View字段，ViewInjecter按id找到View后赋值
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface FindViewById {
    int value();
}
