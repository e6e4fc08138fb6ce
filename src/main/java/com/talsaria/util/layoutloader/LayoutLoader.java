/*
 * Resolves a layout name such as "activity_main" to its resource id in the app's package.
 */
package com.talsaria.util.layoutloader;

import android.content.Context;

import com.talsaria.exception.NoSuchNameLayoutException;

/**
 * Finds a layout's id by its name among the app's resources.
 */
public class LayoutLoader implements ILayoutLoader {
	private final Context context;

	public LayoutLoader(Context context) {
		this.context = context;
	}

	@Override
	public int getLayoutID(String layoutStr) throws NoSuchNameLayoutException {
		int id = context.getResources().getIdentifier(layoutStr, "layout", context.getPackageName());
		// getIdentifier returns 0 when no layout has that name.
		if (id == 0) {
			throw new NoSuchNameLayoutException("No layout named " + layoutStr);
		}
		return id;
	}
}
