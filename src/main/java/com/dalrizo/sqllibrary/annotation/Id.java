/*
 * Runtime field marker whose one flag, autoincrement, is true unless a use sets it false.
 */
package com.dalrizo.sqllibrary.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface Id {
    boolean autoincrement() default true;
}
