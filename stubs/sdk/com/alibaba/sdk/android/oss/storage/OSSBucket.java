// Stand-in for the Alibaba OSS 1.x SDK's OSSBucket: a bucket name.
package com.alibaba.sdk.android.oss.storage;

public class OSSBucket {
	final String name;

	public OSSBucket(String name) {
		this.name = name;
	}
}
