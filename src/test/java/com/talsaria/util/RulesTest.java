/*
 * JUnit checks of the string, ID card, email and VIN rules, each given inputs that must pass and
 * inputs that must fail.
 */
package com.talsaria.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.talsaria.common.StringUtils;

import org.junit.Test;

public class RulesTest {

	@Test
	public void stringRules() {
		assertTrue(StringUtils.isBlank(" \t"));
		assertFalse(StringUtils.isBlank(" a"));
		// Handset numbers: 11 digits starting 13 pass, while one starting 12 and one with 10
		// digits fail.
		assertTrue(StringUtils.isHandset("13812345678"));
		assertFalse(StringUtils.isHandset("12812345678"));
		assertFalse(StringUtils.isHandset("1381234567"));
		assertTrue(StringUtils.isPhoneNumberValid("+8613812345678"));
		assertFalse(StringUtils.isPhoneNumberValid("021-12345678"));
		// "abc123" passes, but the five-character "abc12" and one holding "#" fail.
		assertTrue(StringUtils.isNumberAndLetter("abc123"));
		assertFalse(StringUtils.isNumberAndLetter("abc12"));
		assertFalse(StringUtils.isNumberAndLetter("abc12#"));
		assertTrue(StringUtils.isRightCarNum("沪A12345"));
		assertFalse(StringUtils.isRightCarNum("沪a12345"));
		assertFalse(StringUtils.isRightCarNum("AA12345"));
	}

	@Test
	public void idCardRules() {
		// ID cards: both the 18-character form with an X check character and the 15-digit form
		// pass, while a wrong check character, month 13 and a 14-digit number fail.
		assertTrue(IdCardUtils.validateCard("11010519491231002X"));
		assertTrue(IdCardUtils.validateCard("110105491231002"));
		assertFalse(IdCardUtils.validateCard("110105194912310021"));
		assertFalse(IdCardUtils.validateCard("110105194913310021"));
		assertFalse(IdCardUtils.validateCard("11010549123100"));
	}

	@Test
	public void emailRules() {
		assertTrue(EmailUtils.isEmail("li.ming@example.com.cn"));
		assertFalse(EmailUtils.isEmail("li.ming@example"));
		assertFalse(EmailUtils.isEmail("li ming@example.com"));
	}

	@Test
	public void vinRules() {
		// VINs: the ninth character is the check digit, so replacing the X with 0 must fail.
		assertTrue(VinValidator.validate("11111111111111111"));
		assertTrue(VinValidator.validate("1M8GDM9AXKP042788"));
		assertFalse(VinValidator.validate("1M8GDM9A0KP042788"));
	}
}
