package com.talsaria.mvc.common;

import java.io.Serializable;

/**
 * 命令的请求
 */
public class Request implements Serializable {
	private static final long serialVersionUID = 1L;
}
