/*
 * Treats a call as a fast click when it comes less than 1000 ms after the last accepted click.
 * Only accepted calls update the shared static timestamp, and a zero or negative gap counts as
 * accepted.
 */
package com.talsaria.ci.util;

public class FastClickUtil {

	public static long lastClickTime = 0;
	
	public static boolean isFastClick() {    
	   long time = System.currentTimeMillis();    
	   long timeD = time - lastClickTime;    
	   if (0 < timeD && timeD < 1000) {    
	       return true;    
	   }    
	   lastClickTime = time;    
	   return false;    
	}	
}
