/*
 * Checks 17-character VINs in one of two ways: fully, with a weighted check digit at the ninth
 * position, or loosely, by length and letters or digits only. Two static lookup maps, filled once
 * when the class loads, supply each character's value and each position's weight to validate.
 */
package com.talsaria.util;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VinValidator {

	/**
	 * Each allowed character's numeric value: digits keep their own value and letters map into 1
	 * to 9. I, O and Q have no entry, and the validate pattern also excludes them, so lookups
	 * there never return null.
	 */
	private static final Map<Character, Integer> CORRESPONDING_VALUE_MAPPING = new HashMap<Character, Integer>();
	/**
	 * Weight by 1-based position; position 9 weighs 0, so the check digit adds nothing to its own
	 * sum.
	 */
	private static final Map<Integer, Integer> WEIGHTED_VALUE_MAPPING;

	static {
		CORRESPONDING_VALUE_MAPPING.put('0', 0);
		CORRESPONDING_VALUE_MAPPING.put('1', 1);
		CORRESPONDING_VALUE_MAPPING.put('2', 2);
		CORRESPONDING_VALUE_MAPPING.put('3', 3);
		CORRESPONDING_VALUE_MAPPING.put('4', 4);
		CORRESPONDING_VALUE_MAPPING.put('5', 5);
		CORRESPONDING_VALUE_MAPPING.put('6', 6);
		CORRESPONDING_VALUE_MAPPING.put('7', 7);
		CORRESPONDING_VALUE_MAPPING.put('8', 8);
		CORRESPONDING_VALUE_MAPPING.put('9', 9);
		CORRESPONDING_VALUE_MAPPING.put('A', 1);
		CORRESPONDING_VALUE_MAPPING.put('B', 2);
		CORRESPONDING_VALUE_MAPPING.put('C', 3);
		CORRESPONDING_VALUE_MAPPING.put('D', 4);
		CORRESPONDING_VALUE_MAPPING.put('E', 5);
		CORRESPONDING_VALUE_MAPPING.put('F', 6);
		CORRESPONDING_VALUE_MAPPING.put('G', 7);
		CORRESPONDING_VALUE_MAPPING.put('H', 8);
		CORRESPONDING_VALUE_MAPPING.put('J', 1);
		CORRESPONDING_VALUE_MAPPING.put('K', 2);
		CORRESPONDING_VALUE_MAPPING.put('L', 3);
		CORRESPONDING_VALUE_MAPPING.put('M', 4);
		CORRESPONDING_VALUE_MAPPING.put('N', 5);
		CORRESPONDING_VALUE_MAPPING.put('P', 7);
		CORRESPONDING_VALUE_MAPPING.put('R', 9);
		CORRESPONDING_VALUE_MAPPING.put('S', 2);
		CORRESPONDING_VALUE_MAPPING.put('T', 3);
		CORRESPONDING_VALUE_MAPPING.put('U', 4);
		CORRESPONDING_VALUE_MAPPING.put('V', 5);
		CORRESPONDING_VALUE_MAPPING.put('W', 6);
		CORRESPONDING_VALUE_MAPPING.put('X', 7);
		CORRESPONDING_VALUE_MAPPING.put('Y', 8);
		CORRESPONDING_VALUE_MAPPING.put('Z', 9);
	}

	static {
		WEIGHTED_VALUE_MAPPING = new HashMap<Integer, Integer>();
		WEIGHTED_VALUE_MAPPING.put(1, 8);
		WEIGHTED_VALUE_MAPPING.put(2, 7);
		WEIGHTED_VALUE_MAPPING.put(3, 6);
		WEIGHTED_VALUE_MAPPING.put(4, 5);
		WEIGHTED_VALUE_MAPPING.put(5, 4);
		WEIGHTED_VALUE_MAPPING.put(6, 3);
		WEIGHTED_VALUE_MAPPING.put(7, 2);
		WEIGHTED_VALUE_MAPPING.put(8, 10);
		WEIGHTED_VALUE_MAPPING.put(9, 0);
		WEIGHTED_VALUE_MAPPING.put(10, 9);
		WEIGHTED_VALUE_MAPPING.put(11, 8);
		WEIGHTED_VALUE_MAPPING.put(12, 7);
		WEIGHTED_VALUE_MAPPING.put(13, 6);
		WEIGHTED_VALUE_MAPPING.put(14, 5);
		WEIGHTED_VALUE_MAPPING.put(15, 4);
		WEIGHTED_VALUE_MAPPING.put(16, 3);
		WEIGHTED_VALUE_MAPPING.put(17, 2);
	}

	// Checks the VIN format and the check digit at the ninth position
	public static boolean validate(String vin) {
		if (vin == null || vin.trim() == "")
			return false;
		// Exactly 17 upper-case letters or digits, with I, O and Q excluded; lower-case input
		// fails here.
		String vinRegEx = "^[0-9A-HJ-NPR-Z]{17}$";

		Pattern pat = Pattern.compile(vinRegEx);
		Matcher mat = pat.matcher(vin);
		boolean result = mat.matches();
		if (result) {
			int intValue;
			int sum = 0;
			for (int i = 0; i < 17; i++) {
				// Example: a first character 'A' is worth 1 and position 1 weighs 8, adding 8; an
				// 'M' at position 2 adds 4 × 7 = 28.
				intValue = CORRESPONDING_VALUE_MAPPING.get(vin.charAt(i));
				sum += WEIGHTED_VALUE_MAPPING.get(i + 1) * intValue;
			}

			// The ninth character must be the weighted sum mod 11. For example, a sum of 354 gives
			// 354 % 11 = 2, so it must be '2'. A remainder of 10 is written as 'X'.
			return sum % 11 == 10 ? vin.charAt(8) == 'X' : Character.isDigit(vin.charAt(8))
					&& sum % 11 == Integer.parseInt(String.valueOf(vin
							.charAt(8)));
		}
		// Reached on a wrong length or a disallowed character.
		return false;
	}
	/**
	 * 车架号验证,现在暂时验证英文和数字,长度为17位
	 * @param vin
	 * @return 验证通过返回true;否则返回false
	 */
	public static boolean validateWithoutCheckDigit(String vin) {
		boolean valid = false;
		if (vin != null && vin.trim() != ""){
			// Unlike validate, this accepts lower case and I, O and Q, and computes no check
			// digit.
			String reg="^[0-9A-Za-z]{17}$";
			Pattern pat = Pattern.compile(reg);
			Matcher mat = pat.matcher(vin);
			boolean result = mat.matches();
			if (result) {
				valid = true;
			}
		}
		return valid;
	}
}
