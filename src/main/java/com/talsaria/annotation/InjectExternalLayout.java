/*
 * Runtime-readable field annotation with two int members, a layout id and a ViewGroup id, both -1
 * when omitted.
 */
package com.talsaria.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * XML注解
 */ 
@Retention(RetentionPolicy.RUNTIME)
@Target(value={ElementType.FIELD})
public @interface InjectExternalLayout {
	int id() default -1; // Layout id 
	int viewGroupId() default -1; // ViewGroup id 
}
