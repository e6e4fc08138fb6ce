/*
 * Uses reflection to fill a screen's annotated fields, then wires the handler methods they name.
 * The two injectView entry points pass a root view and a base class to inject. inject walks the
 * target's own class chain, sets each @InjectView field from findViewById, and sets each
 * @InjectService field to a new instance. setListeners then resolves each named handler through
 * method and installs a listener that calls it through invoke.
 */
package com.talsaria.util;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.talsaria.BaseActivity;
import com.talsaria.BaseFragment;
import com.talsaria.annotation.InjectService;
import com.talsaria.annotation.InjectView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Sets the @InjectView fields of a screen to its views, with the handlers they name, and the
 * @InjectService fields to new services.
 */
public class Injector {
	/**
	 * One shared instance; the class keeps no per-screen state.
	 */
	private static final Injector INSTANCE = new Injector();

	public static Injector getInstance() {
		return INSTANCE;
	}

	public void injectView(Activity activity) {
		// The decor view is the search root, so a view not yet in the window is found as null and
		// the field is set to null.
		inject(activity, activity.getWindow().getDecorView(), BaseActivity.class);
	}

	public void injectView(Fragment fragment) {
		// Before the fragment has a view, the call does nothing.
		if (fragment.getView() != null) {
			inject(fragment, fragment.getView(), BaseFragment.class);
		}
	}

	private void inject(Object target, View root, Class<?> base) {
		// Stops before the base class, so fields declared in the base class or above it are never
		// injected.
		for (Class<?> clazz = target.getClass(); clazz != null && clazz != base; clazz = clazz.getSuperclass()) {
			for (Field field : clazz.getDeclaredFields()) {
				try {
					InjectView view = field.getAnnotation(InjectView.class);
					if (view != null) {
						field.setAccessible(true);
						View v = root.findViewById(view.id());
						// The field is set even when the id is not found, which overwrites any
						// earlier value with null.
						field.set(target, v);
						if (v != null) {
							// A handler name that cannot be resolved throws inside this try, so
							// the error is logged and the field keeps the view already set.
							setListeners(target, v, view);
						}
					} else if (field.getAnnotation(InjectService.class) != null) {
						field.setAccessible(true);
						// This needs a no-argument constructor; if creation fails, the error is
						// logged and the field is left unchanged.
						field.set(target, field.getType().newInstance());
					}
				} catch (Exception e) {
					LoggerUtil.e("Injector", field.getName() + ": " + e);
				}
			}
		}
	}

	private void setListeners(final Object target, View v, InjectView view) {
		// An empty name means no listener of that kind is installed.
		if (!view.click().equals("")) {
			final Method m = method(target, view.click(), View.class);
			v.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					invoke(target, m, v);
				}
			});
		}
		if (!view.longClick().equals("")) {
			final Method m = method(target, view.longClick(), View.class);
			v.setOnLongClickListener(new View.OnLongClickListener() {
				public boolean onLongClick(View v) {
					// The event counts as consumed only when the handler returns Boolean.TRUE; a
					// void handler returns null, which gives false.
					return Boolean.TRUE.equals(invoke(target, m, v));
				}
			});
		}
		if (!view.Touch().equals("")) {
			final Method m = method(target, view.Touch(), View.class, MotionEvent.class);
			v.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					return Boolean.TRUE.equals(invoke(target, m, v, event));
				}
			});
		}
		if (!view.key().equals("")) {
			// Key handlers must declare (View, int, KeyEvent) exactly, with a primitive int.
			final Method m = method(target, view.key(), View.class, int.class, KeyEvent.class);
			v.setOnKeyListener(new View.OnKeyListener() {
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					return Boolean.TRUE.equals(invoke(target, m, v, keyCode, event));
				}
			});
		}
		if (!view.focuschange().equals("")) {
			final Method m = method(target, view.focuschange(), View.class, boolean.class);
			v.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				public void onFocusChange(View v, boolean hasFocus) {
					invoke(target, m, v, hasFocus);
				}
			});
		}
	}

	private Method method(Object target, String name, Class<?>... types) {
		// Unlike inject, this search runs up to Object, so handlers declared in base classes are
		// found.
		for (Class<?> clazz = target.getClass(); clazz != null; clazz = clazz.getSuperclass()) {
			try {
				Method m = clazz.getDeclaredMethod(name, types);
				m.setAccessible(true);
				return m;
			} catch (NoSuchMethodException e) {
				// look in the superclass
			}
		}
		throw new IllegalArgumentException("No method " + name + " in " + target.getClass().getName());
	}

	private Object invoke(Object target, Method m, Object... args) {
		try {
			return m.invoke(target, args);
		} catch (Exception e) {
			// Exceptions from the handler are rethrown unchecked on the thread of the event.
			throw new RuntimeException(e);
		}
	}
}
