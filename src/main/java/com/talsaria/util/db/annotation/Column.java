/*
 * Runtime field annotation for a non-key column, giving its name, SQL type, length and default
 * value, all as strings.
 */
package com.talsaria.util.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 非主键字段解析
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {

    String name() default "";

    String columnType() default "VARCHAR";

    /**
     * Length is a string, not a number, and defaults to "100".
     */
    String columnLength() default "100";

    String defaultValue() default "";
}
