// Stand-in for the Alibaba OSS 1.x SDK's OSSFile: an upload copies the local file to <oss.root>/<bucket>/<objectKey>,
// where the system property oss.root defaults to the folder oss under java.io.tmpdir.
package com.alibaba.sdk.android.oss.storage;

import com.alibaba.sdk.android.oss.callback.SaveCallback;
import com.alibaba.sdk.android.oss.model.OSSException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class OSSFile {
	private final OSSBucket bucket;
	private final String objectKey;
	private File uploadFile;

	public OSSFile(OSSBucket bucket, String objectKey) {
		this.bucket = bucket;
		this.objectKey = objectKey;
	}

	/**
	 * @throws FileNotFoundException if there is no such file
	 */
	public void setUploadFilePath(String path, String contentType) throws FileNotFoundException {
		// contentType is ignored here; the real SDK sends it as the uploaded object's content
		// type.
		uploadFile = new File(path);
		if (!uploadFile.isFile()) {
			throw new FileNotFoundException(path);
		}
	}

	/**
	 * Copies the file on a new thread, which then calls the callback: onProgress with the whole size and
	 * onSuccess, or onFailure if the copy fails.
	 */
	public void uploadInBackground(final SaveCallback callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				File target = new File(System.getProperty("oss.root", new File(System.getProperty("java.io.tmpdir"), "oss").getPath()),
						bucket.name + "/" + objectKey);
				try {
					target.getParentFile().mkdirs();
					Files.copy(uploadFile.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
				} catch (IOException e) {
					callback.onFailure(objectKey, new OSSException(e));
					return;
				}
				callback.onProgress(objectKey, (int) target.length(), (int) target.length());
				callback.onSuccess(objectKey);
			}
		}).start();
	}
}
