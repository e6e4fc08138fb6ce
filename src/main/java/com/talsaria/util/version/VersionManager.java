/*
 * Offers a new version in a dialog. When the user accepts, it downloads the package on a
 * background thread into the external cache. It then returns to the main thread to close the
 * progress dialog and either open the installer or show a failure toast.
 */
package com.talsaria.util.version;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.talsaria.util.http.HttpInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * 版本更新: offers the new version, downloads its package and opens the installer
 */
public class VersionManager {
	private final Context context;
	private final String apkUrl;
	private final String newVersion;

	/**
	 * @param apkUrl the package's path on the server, relative to the project root
	 */
	public VersionManager(Context context, String apkUrl, String newVersion) {
		this.context = context;
		this.apkUrl = apkUrl;
		this.newVersion = newVersion;
	}

	public void checkUpdateInfo(String updateContent) {
		new AlertDialog.Builder(context).setTitle("发现新版本 " + newVersion).setMessage(updateContent)
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						download();
					}
				}).setNegativeButton("以后再说", null).show();
	}

	private void download() {
		final ProgressDialog progress = ProgressDialog.show(context, null, "正在下载...");
		// This handler is bound to the main looper, so the posted result touches the UI on the
		// main thread.
		final Handler handler = new Handler(Looper.getMainLooper());
		// Every download writes to the same file name, so it replaces the package from an earlier
		// download.
		final File apk = new File(context.getExternalCacheDir(), "ci.apk");
		new Thread() {
			@Override
			public void run() {
				IOException error = null;
				try {
					InputStream in = new URL(HttpInterface.initDownLoadUrl(apkUrl)).openStream();
					OutputStream out = new FileOutputStream(apk);
					try {
						byte[] buffer = new byte[8192];
						for (int n; (n = in.read(buffer)) > 0;) {
							out.write(buffer, 0, n);
						}
					} finally {
						in.close();
						out.close();
					}
				} catch (IOException e) {
					error = e;
				}
				// The result is copied to a final local so the posted Runnable can read it.
				final boolean ok = error == null;
				handler.post(new Runnable() {
					@Override
					public void run() {
						progress.dismiss();
						if (ok) {
							Intent intent = new Intent(Intent.ACTION_VIEW);
							// This MIME type routes the intent to the system package installer.
							intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
							context.startActivity(intent);
						} else {
							Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		}.start();
	}
}
