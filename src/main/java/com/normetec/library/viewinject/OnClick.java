/*
 * Method annotation listing view ids; one method can serve several views, and ids that are not
 * found are skipped.
 */
package com.normetec.library.viewinject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记一个点击方法，ViewInjecter把它绑定到这些id的View上。
 * 方法可以带一个View（或其子类）参数，也可以不带参数。
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OnClick {
    int[] value();
}
