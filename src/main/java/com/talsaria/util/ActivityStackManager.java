package com.talsaria.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 页面栈管理: the open screens, oldest first
 */
public class ActivityStackManager {
	private static final ActivityStackManager INSTANCE = new ActivityStackManager();
	private final List<Activity> stack = new ArrayList<Activity>();

	public static ActivityStackManager getInstance() {
		return INSTANCE;
	}

	public void pushActivity(Activity activity) {
		stack.add(activity);
	}

	/**
	 * Removes a screen that has been destroyed, without finishing it.
	 */
	public void removeActivity(Activity activity) {
		stack.remove(activity);
	}

	/**
	 * 关闭页面
	 */
	public void popActivity(Activity activity) {
		if (activity != null) {
			activity.finish();
			stack.remove(activity);
		}
	}

	/**
	 * 关闭其他页面（传null全部关闭）
	 */
	public void popAllActivityExceptOne(Class<?> cls) {
		for (Activity activity : new ArrayList<Activity>(stack)) {
			if (cls == null || !activity.getClass().equals(cls)) {
				popActivity(activity);
			}
		}
	}
}
