// Stand-in for the Alibaba OSS 1.x SDK's SaveCallback: the outcome of an upload, called from the upload thread.
package com.alibaba.sdk.android.oss.callback;

import com.alibaba.sdk.android.oss.model.OSSException;

public interface SaveCallback {
	void onSuccess(String objectKey);

	void onFailure(String objectKey, OSSException ossException);

	void onProgress(String objectKey, int byteCount, int totalSize);
}
