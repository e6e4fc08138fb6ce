/*
 * Empty class whose only constructor takes no arguments and does nothing.
 */
package com.talsaria.ci.service.login;

public class LoginService {

	public LoginService() {
	}
}
