/*
 * Runtime-readable field annotation with a view id defaulting to -1, plus click, longClick and
 * layoutName strings that default to empty.
 */
package com.talsaria.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 页面控件注解
 */ 
@Retention(RetentionPolicy.RUNTIME)
@Target(value={ElementType.FIELD})
public @interface InjectExternalLayoutView {
	int id() default -1; // View id 
	String click() default "";
	String longClick() default "";
	String layoutName() default "";
}
