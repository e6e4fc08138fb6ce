package com.talsaria.mvc.common;

import java.io.Serializable;

/**
 * 命令的应答
 */
public class Response implements Serializable {
	private static final long serialVersionUID = 1L;
}
