/*
 * Abstract activity base giving subclasses HTTP clients, one shared request-parameter object, a
 * database handle from the application's pool and image display options. The database handle and
 * options are assigned in afterInitActivity, so they stay null until that hook runs. It also holds
 * string constants for a method parameter and result flags, and can launch another installed app
 * by package name.
 */
package com.talsaria;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.talsaria.ci.R;
import com.talsaria.util.db.BaseSQLiteDatabase;
import com.talsaria.util.http.AsyncHttpClient;
import com.talsaria.util.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

@SuppressLint("NewApi")
public abstract class SuperActivity extends BaseActivity {
	/**
	 * 参数标示method 值分insert,delete,update,query
	 */
	public static final String METHOD = "method";
	/**
	 * Possible values for the METHOD parameter.
	 */
	public static final String DELETE = "delete";
	public static final String INSERT = "insert";
	public static final String UPDATE = "update";
	public static final String QUERY = "query";
	public static final String SUCCESS = "true";
	public static final String FAILED = "false";
	public static final String ISSEARCH="isSearch";
	
	/**
	 * 网络连接
	 */
	public SyncHttpClient syncHttpClient = new SyncHttpClient();
	public AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
	/**
	 * One RequestParams instance is kept for the activity's lifetime and reused by every request a
	 * subclass builds.
	 */
	public RequestParams params = new RequestParams();

	/**
	 * 从ApplicationPool取得数据库管理类实例
	 */
	private BaseSQLiteDatabase sQLiteDatabase;
	
	@Override
	protected void afterInitActivity() {
		sQLiteDatabase=getBaseApplication().getSQLiteDatabasePool().getSQLiteDatabase();
		// Field initializers have already run here, so simpleBitmapDisplayer is set even though it
		// is declared further down. Failed or empty image URIs show banner_notfound.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.showImageOnFail(R.drawable.banner_notfound)
				.showImageForEmptyUri(R.drawable.banner_notfound)
				.displayer(simpleBitmapDisplayer).build();
	}

	public BaseSQLiteDatabase getSqLiteDatabase() {
		return sQLiteDatabase;
	}
	
	public DisplayImageOptions options;
	// 渐显动画
	public FadeInBitmapDisplayer fadeInBitmapDisplayer = new FadeInBitmapDisplayer(
			100);
	public SimpleBitmapDisplayer simpleBitmapDisplayer = new SimpleBitmapDisplayer();

	/**
	 * The launch intent is null when the package is missing or has no launcher entry; then nothing
	 * is started.
	 */
	public void openOtherApp(String packageName) {
        PackageManager packageManager = getPackageManager();
        Intent intent = packageManager.getLaunchIntentForPackage(packageName);
        if (intent != null) {
            startActivity(intent);
        }
        
    }
	
}
