/*
 * Runtime-readable annotation for fields, parameters or methods whose single int sortFlag defaults
 * to 0 when omitted.
 */
package com.talsaria.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 比较时候的注解
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD, ElementType.PARAMETER,
		ElementType.METHOD })
public @interface CompareAnnotation {
    int sortFlag() default 0; // 排序标记
}
