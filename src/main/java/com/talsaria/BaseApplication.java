package com.talsaria;

import android.app.Application;
import android.os.Handler;

import com.alibaba.sdk.android.oss.OSSService;
import com.talsaria.util.Injector;
import com.talsaria.util.Register;
import com.talsaria.util.config.PreferenceConfig;
import com.talsaria.util.db.SQLiteDatabasePool;
import com.talsaria.util.layoutloader.ILayoutLoader;
import com.talsaria.util.layoutloader.LayoutLoader;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Application base: stored values, the injector, the layout loader, the database pool and the
 * app-wide handler that passes a pick back to the screen that asked for it.
 */
public class BaseApplication extends Application {
	/**
	 * getConfig types: the stored values of the screens, and the app's own settings
	 */
	public static final int PREFERENCECONFIG = 0;
	/**
	 * getConfig returns the preference store for any type other than this one.
	 */
	public static final int PROPERTIESCONFIG = 1;
	/**
	 * 行驶证照片的存储服务和空间
	 */
	public OSSService ossService;
	public String bucketName = "drivinglicense";
	private PreferenceConfig preferenceConfig;
	private PreferenceConfig propertiesConfig;
	private SQLiteDatabasePool sqliteDatabasePool;
	private ILayoutLoader layoutLoader;
	private Handler handler;
	/**
	 * Makes sure registration runs once per process.
	 */
	private boolean registered;

	@Override
	public void onCreate() {
		super.onCreate();
		// Two separate stores, so removing a screen value never touches an app setting.
		preferenceConfig = new PreferenceConfig(this, "preference");
		propertiesConfig = new PreferenceConfig(this, "properties");
		layoutLoader = new LayoutLoader(this);
		ossService = new OSSService();
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	/**
	 * The first screen's creation registers the activities and tables that res/xml lists.
	 */
	public void onActivityCreating(BaseActivity activity) {
		// Only the first screen created in the process triggers Register.
		if (!registered) {
			registered = true;
			Register.registerActivity(activity, this);
		}
	}

	public PreferenceConfig getPropertiesConfig() {
		return propertiesConfig;
	}

	public PreferenceConfig getConfig(int type) {
		// Any type other than PROPERTIESCONFIG, including unknown ones, gives the preference
		// store.
		return type == PROPERTIESCONFIG ? propertiesConfig : preferenceConfig;
	}

	public Injector getInjector() {
		return Injector.getInstance();
	}

	public ILayoutLoader getLayoutLoader() {
		return layoutLoader;
	}

	public SQLiteDatabasePool getSQLiteDatabasePool() {
		// The pool is created on first request, not at start-up.
		if (sqliteDatabasePool == null) {
			sqliteDatabasePool = new SQLiteDatabasePool(this);
		}
		return sqliteDatabasePool;
	}

	public void setHandler(Handler handler) {
		// The screen that wants a result sets this. PhotoActivity posts what = 2 with a JqbjInfo
		// to whichever handler is set.
		this.handler = handler;
	}

	public Handler getHandler() {
		return handler;
	}
}
