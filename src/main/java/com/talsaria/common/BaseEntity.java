/*
 * Serializable base type with no persistent fields. Its only member is the serial version ID.
 */
package com.talsaria.common;

import com.talsaria.util.db.annotation.BaseTransient;

import java.io.Serializable;

/**
 * 
 * BaseEntity没有任何属性，但包含了一个序列化ID(通过注解方式忽略在数据库映射看个过程)
 * 
 */
public class BaseEntity implements Serializable{
	
	@BaseTransient
	private static final long serialVersionUID = 1L;
	

}
