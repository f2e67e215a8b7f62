/*
 * An annotation kept at runtime that gives a class or method an alias, which BizIntent reads from
 * classes to build refer paths.
 */
package com.sohu.focus.apartment.refer;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 页面启动及页面内功能触发refer上报注解
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.TYPE})
public @interface BizAlias {
    String value();
}
