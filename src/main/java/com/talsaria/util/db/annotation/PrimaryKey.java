/*
 * Runtime annotation that marks a primary key on a field or a method, with an optional default
 * value, auto-increment flag and name.
 */
package com.talsaria.util.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 主键解析
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(value = {ElementType.METHOD, ElementType.FIELD})
public @interface PrimaryKey {

    public String defaultValue() default "";

    // Auto-increment is off unless set to true.
    public boolean autoIncrement() default false;

    public String name() default "";

}
