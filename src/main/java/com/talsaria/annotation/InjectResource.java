/*
 * Runtime-readable annotation for fields, parameters or methods holding a single int id that
 * defaults to -1.
 */
package com.talsaria.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 资源文件注解
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD, ElementType.PARAMETER,
		ElementType.METHOD })
public @interface InjectResource {
    int id() default -1; // Object id
}
