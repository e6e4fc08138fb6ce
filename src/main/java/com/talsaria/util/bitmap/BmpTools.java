package com.talsaria.util.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Movie;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.talsaria.util.LoggerUtil;
import com.talsaria.util.http.HttpInterface;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * 图片工具: the server's images kept in a local folder, read as bitmaps or GIF movies
 */
public class BmpTools {
	/**
	 * 广告页数
	 */
	public static final int AD_LENGTH = 3;
	/**
	 * 服务器图片文件夹
	 */
	public static String imageUrl = HttpInterface.initUploadImageUrl();

	/**
	 * @return the local image folder, ending in "/"; made when missing
	 */
	public static String getBitmapPath() {
		// mkdirs returns false when the folder already exists; that result is ignored.
		File dir = new File(Environment.getExternalStorageDirectory(), "ci/img");
		dir.mkdirs();
		return dir.getPath() + "/";
	}

	/**
	 * @return true when every named image is in the local folder
	 */
	public static boolean checkImageExist(String[] names) {
		for (String name : names) {
			// An empty array counts as all present and gives true.
			if (!new File(getBitmapPath() + name).exists()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * @return the animated GIF at path, or null when it is missing or no GIF
	 */
	public static Movie loadGifImage(String path) {
		try {
			InputStream in = new FileInputStream(path);
			try {
				byte[] head = new byte[4];
				// Both GIF87a and GIF89a files start with "GIF8"; a file shorter than four bytes
				// is no GIF either.
				if (in.read(head) != 4 || !new String(head, "ISO-8859-1").equals("GIF8")) {
					return null;
				}
			} finally {
				in.close();
			}
			Movie movie = Movie.decodeFile(path);
			// A still GIF, or one Movie cannot decode, gives a duration of 0 and is returned as
			// null.
			return movie != null && movie.duration() > 0 ? movie : null;
		} catch (IOException e) {
			return null;
		}
	}

	public static Bitmap loadBitmap(String path) {
		return BitmapFactory.decodeFile(path);
	}

	/**
	 * Downloads url into the local folder as fileName in the background, then sends 99 to the
	 * handler, also when the download fails.
	 */
	public static void downloadGifImage(final String url, final String fileName, final Handler handler) {
		new Thread() {
			@Override
			public void run() {
				download(url, fileName);
				// Sent whatever the outcome; the receiver must check the file itself.
				handler.sendEmptyMessage(99);
			}
		}.start();
	}

	/**
	 * Loads each named image, from the local folder or else from the server, in the background;
	 * image i reaches the handler as message what = i, obj = the bitmap.
	 */
	public static void getBitmap(Context context, final String[] names, final Handler handler) {
		new Thread() {
			@Override
			public void run() {
				for (int i = 0; i < names.length; i++) {
					// Only missing files are downloaded; a file already in the folder is reused as
					// it is.
					if (!checkImageExist(new String[] { names[i] })) {
						download(imageUrl + names[i], names[i]);
					}
					// obj is null when the download or decoding failed, yet the message is still
					// sent; messages go out in the order of names.
					handler.sendMessage(handler.obtainMessage(i, loadBitmap(getBitmapPath() + names[i])));
				}
			}
		}.start();
	}

	private static void download(String url, String fileName) {
		File file = new File(getBitmapPath() + fileName);
		try {
			InputStream in = new URL(url).openStream();
			OutputStream out = new FileOutputStream(file);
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
			// Drops a partly written file, so checkImageExist will not take it as present later.
			file.delete();
			LoggerUtil.e("BmpTools", url + ": " + e);
		}
	}
}
