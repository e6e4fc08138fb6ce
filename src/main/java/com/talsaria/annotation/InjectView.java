/*
 * Runtime-readable field annotation carrying a view id, -1 when omitted, and string members Touch,
 * click, longClick, key and focuschange, each empty by default.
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
@Target({ ElementType.FIELD })
public @interface InjectView {
    int id() default -1; // View id

	String Touch() default "";

	String click() default "";

	String longClick() default "";

	String key() default "";

	String focuschange() default "";

}
