/*
 * Marks a field with a target string, kept at run time so reflection can read it.
 */
package com.dalrizo.sqllibrary.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface Combine {
    String target() default "";
}
