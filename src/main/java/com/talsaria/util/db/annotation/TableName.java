/*
 * Runtime annotation placed on a class to give the name of its table.
 */
package com.talsaria.util.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 用于指定属性表的名称
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface TableName {

    /**
     * Defaults to an empty string when no name is set.
     */
    String name() default "";

}
