package com.talsaria.common;

import java.util.regex.Pattern;

/**
 * 字符串校验
 */
public final class StringUtils {
	private static final Pattern HANDSET = Pattern.compile("^1[3-9]\\d{9}$");
	private static final Pattern NUMBER_AND_LETTER = Pattern.compile("^[A-Za-z0-9]{6,16}$");
	private static final Pattern CAR_NUM = Pattern.compile("^[\\u4E00-\\u9FA5][A-Z][A-Z0-9]{5}$");

	private StringUtils() {
	}

	/**
	 * @return true for null, "" or only whitespace
	 */
	public static boolean isBlank(String s) {
		return s == null || s.trim().length() == 0;
	}

	/**
	 * @return true for null or ""
	 */
	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	/**
	 * 手机号码: 11 digits, 1 then 3-9
	 */
	public static boolean isHandset(String s) {
		return s != null && HANDSET.matcher(s).matches();
	}

	/**
	 * 手机号码, optionally written with +86 or 86 before it
	 */
	public static boolean isPhoneNumberValid(String s) {
		return s != null && isHandset(s.replaceFirst("^\\+?86", ""));
	}

	/**
	 * 密码: 6 to 16 letters or digits
	 */
	public static boolean isNumberAndLetter(String s) {
		return s != null && NUMBER_AND_LETTER.matcher(s).matches();
	}

	/**
	 * 车牌号: a province character, a capital letter, then five capitals or digits
	 */
	public static boolean isRightCarNum(String s) {
		return s != null && CAR_NUM.matcher(s).matches();
	}
}
