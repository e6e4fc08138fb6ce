package com.talsaria.util;

import java.util.regex.Pattern;

/**
 * 邮箱校验
 */
public class EmailUtils {
	private static final Pattern EMAIL = Pattern
			.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

	public static boolean isEmail(String s) {
		return s != null && EMAIL.matcher(s).matches();
	}
}
