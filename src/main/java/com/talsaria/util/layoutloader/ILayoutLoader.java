/*
 * Maps a layout name given as a string to its integer layout resource id; implementations report a
 * failed lookup through the declared exceptions.
 */
package com.talsaria.util.layoutloader;

import android.content.pm.PackageManager;

import com.talsaria.exception.NoSuchNameLayoutException;

/**
 * 根据R.layout的 string加载布局文件<br>
 * Layout文件获取接口<br>
 * 
 *
 */
public interface ILayoutLoader {

	public int getLayoutID(String layoutStr) throws ClassNotFoundException, IllegalArgumentException, IllegalAccessException, PackageManager.NameNotFoundException, NoSuchNameLayoutException ;

}
