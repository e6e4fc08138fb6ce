/*
 * System-level result codes as eight-character string constants: one success code, request-side
 * errors, response-side errors and general exception codes. Callers compare them as plain strings.
 */
package com.talsaria.exception;

/**
 * 
 * 系统级别错误码定义
 *
 */
public interface ApplicationErrorCode {

	/**
	 * 业务成功代码
	 */
	public static final String SUCCESS = "A0000000";

	
	/**
	 * General exception code, distinct from APP_CONTEXT_EXCEPTION, which has its own value.
	 */
	public static final String EXCEPTION = "A00E0001";
	
	/**
	 * 请求参数错误
	 */
	public static final String REQUEST_ERROR = "A00R0000";
	
	/**
	 * 请求被拒绝
	 */
	public static final String REQUEST_REFUSED = "A00R0001";

	/**
	 * 请求对象为null
	 */
	public static final String REQUEST_IS_NULL = "A00R0002";

	/**
	 * 请求对象体为null
	 */
	public static final String REQUEST_BODY_IS_NULL = "A00R0003";
	
	/**
	 * 应答对象为null
	 */
	public static final String RESPONSE_IS_NULL = "A00E0010";
	
	/**
	 * 应答对象体为null
	 */
	public static final String RESPONSE_BODY_IS_NULL = "A00E0020";
	
	/**
	 * 系统未知异常
	 */
	public static final String APP_CONTEXT_EXCEPTION = "C00E0001";

}
