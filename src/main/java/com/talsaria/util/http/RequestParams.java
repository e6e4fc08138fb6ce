/*
 * Keeps form fields in insertion order and encodes them as a UTF-8 form body for AsyncHttpClient.
 */
package com.talsaria.util.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求参数: form fields in the order they were put
 */
public class RequestParams {
	private LinkedHashMap<String, String> urlParams = new LinkedHashMap<String, String>();

	public void put(String key, String value) {
		// Putting an existing key again replaces its value but keeps its first position.
		urlParams.put(key, value);
	}

	public void clearUrlParams() {
		urlParams.clear();
	}

	/**
	 * @return the fields as a UTF-8 form body
	 */
	String encode() {
		StringBuilder body = new StringBuilder();
		try {
			for (Map.Entry<String, String> entry : urlParams.entrySet()) {
				if (body.length() > 0) {
					body.append('&');
				}
				// A null value is sent as empty, and the encoder turns "a b" into "a+b".
				body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			// Every JVM must support UTF-8, so this is not expected to run.
			throw new IllegalStateException(e);
		}
		return body.toString();
	}

	@Override
	public String toString() {
		// The text here is raw, not URL-encoded, and a null value appears as "null".
		StringBuilder s = new StringBuilder();
		for (Map.Entry<String, String> entry : urlParams.entrySet()) {
			if (s.length() > 0) {
				s.append('&');
			}
			s.append(entry.getKey()).append('=').append(entry.getValue());
		}
		return s.toString();
	}
}
