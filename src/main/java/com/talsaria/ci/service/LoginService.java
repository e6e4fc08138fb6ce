/*
 * Test hook that logs one fixed error-level message; main does nothing.
 */
package com.talsaria.ci.service;

import com.talsaria.util.LoggerUtil;

public class LoginService {

	public static void main(String[] args) {
	}

	public void test(){
		LoggerUtil.e("AAAA", "TESTTESTTTTTTTTTTTTTT");
	}
	
}
