/*
 * Runtime-readable annotation for fields or methods giving a name and a default value, both empty
 * strings unless set.
 */
package com.talsaria.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 类的属性注解
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.METHOD, ElementType.FIELD })
public @interface BaseField {
	String name() default "";// 参数名

	String defaultValue() default "";// 默认值
}
