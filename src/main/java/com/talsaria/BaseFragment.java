/*
 * Base fragment that derives a layout name from its own class name, inflates that layout, and
 * later hands itself to the application's injector. onCreateView fills moduleName, then
 * layoutName, then inflates. onActivityCreated follows once the host activity exists. A subclass
 * can preset either name to a non-empty value to skip its derivation.
 */
package com.talsaria;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talsaria.util.Injector;

public class BaseFragment extends Fragment {
	/**
	 * 未连接到互联网提示
	 */
	protected final static String UNCONNECTING = "未连接到互联网，请检查网络配置。";
	/**
	 * 模块名
	 */
	protected String moduleName = "";
	/**
	 * 布局名
	 */
	protected String layoutName = "";
	/**
	 * 默认布局前缀
	 */
	protected final static String FRAGMENT = "fragment_";
	/**
	 * 布局
	 */
	protected View mView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Must run before getLayoutName, which builds the layout name from moduleName.
		getModuleName();// 设置模块名称
		getLayoutName();
		mView =  loadDefautLayout(inflater, container);
		return mView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Requires the host activity to be a BaseActivity; any other host fails this cast.
		Injector injector = ((BaseActivity) getActivity()).getBaseApplication()
				.getInjector();
		injector.injectView(this);
		
	}

	/**
	 * @return String
	 * @Description :获取当前模块名小写
	 */
	@SuppressWarnings("rawtypes")
	private String getModuleName() {
		if (moduleName == null || moduleName.equalsIgnoreCase("")) {
			// Cuts the last eight characters (the length of "Fragment") and keeps the last dotted
			// segment, lowercased. For example, com.talsaria.ci.HomeFragment gives "home", so the
			// layout name becomes "fragment_home".
			String[] arrays = getClass().getName()
					.substring(
							0,
							getClass().getName().length()
									- "Fragment".length())
					.split("\\.");
			moduleName = arrays[arrays.length - 1].toLowerCase();
		}
		return moduleName;
	}

	/**
	 * @return String
	 * @Description :获取Layout布局文件名地址
	 */
	private String getLayoutName() {
		if (layoutName == null || layoutName.equalsIgnoreCase("")) {
			layoutName = FRAGMENT + moduleName;
		}
		return layoutName;
	}

	/**
	 * @param inflater
	 * @param container
	 * @return View
	 * @Description :加载默认layout布局文件
	 */
	protected View loadDefautLayout(LayoutInflater inflater, ViewGroup container) {
		View layoutView = null;
		try {
			Resources resources = getResources();
			// getIdentifier gives 0 for an unknown name. Inflating 0 throws, the catch handles it,
			// and the method then returns null.
			int layoutId = resources.getIdentifier(layoutName, "layout",
					getActivity().getPackageName());
			layoutView = inflater.inflate(layoutId, container,false);
			
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return layoutView;
	}

	@Override
	public View getView() {
		return mView;
	}

}
