/*
 * Runtime class annotation; BaseDBHelper reads name() of every model class to match existing
 * tables, so each model needs it.
 */
package com.dalrizo.sqllibrary.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface Table {
    String name() default "";

    Class combine() default Object.class;

    boolean createTable() default true;
}
