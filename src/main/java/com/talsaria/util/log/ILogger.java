/*
 * Logging contract: open and close bracket use, five per-level methods take a tag and text, and
 * println takes an explicit level.
 */
package com.talsaria.util.log;

/**
 * Android系统log接口
 */
public interface ILogger {
	
	void open();
	
	void close();
	
	void v(String tag, String content);
	
	void d(String tag, String content);
	
	void i(String tag, String content);
	
	void w(String tag, String content);
	
	void e(String tag, String content);

	void println(int level, String tag, String content);
}
