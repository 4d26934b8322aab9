/*
 * Marks a field as a table column, kept at run time; BaseDBHelper reads name() to match fields
 * against existing columns and build ALTER statements.
 */
package com.dalrizo.sqllibrary.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface Column {
    String name() default "";

    String type() default "";

    int length() default 0;

    boolean isUnique() default false;

    boolean uniQue() default false;

    boolean notNull() default false;
}
