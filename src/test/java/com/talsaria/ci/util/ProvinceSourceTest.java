/*
 * Checks that ProvinceSource.cityToCode maps each of three city names to its plate letter.
 */
package com.talsaria.ci.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ProvinceSourceTest {

	@Test
	public void eachCityGetsItsOwnPlateLetter() throws Exception {
		assertEquals("C", ProvinceSource.cityToCode.getString("吴忠"));
		assertEquals("E", ProvinceSource.cityToCode.getString("中卫"));
		assertEquals("D", ProvinceSource.cityToCode.getString("金坛"));
	}
}
