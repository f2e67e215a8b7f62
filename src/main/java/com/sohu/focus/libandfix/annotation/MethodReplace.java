/*
 * Runtime-retained method annotation that names a class and a method by the strings clazz and
 * method.
 */
package com.sohu.focus.libandfix.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface MethodReplace {
    String clazz();
    String method();
}
