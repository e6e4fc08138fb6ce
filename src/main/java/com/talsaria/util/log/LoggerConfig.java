package com.talsaria.util.log;

/**
 * log开关
 */
public class LoggerConfig {
	// 是否记录Log
	public static final boolean DEBUG = true;
}
