// Stand-in for the Alibaba OSS 1.x SDK's OSSException: a failed upload, wrapping the exception that caused it.
package com.alibaba.sdk.android.oss.model;

public class OSSException extends Exception {
	public OSSException(Exception cause) {
		super(cause);
	}

	public Exception getException() {
		return (Exception) getCause();
	}
}
