/*
 * Builds and toggles the overflow menu popup shown below a caller's ImageView. dealMoreMenu
 * creates the PopupWindow only when it is passed null and always returns it. Callers must keep the
 * returned instance and pass it back on the next call for the toggle to work.
 */
package com.talsaria.ci.service.main;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talsaria.BaseActivity;
import com.talsaria.ci.R;
import com.talsaria.ci.activity.main.MainActivity;

public class MenuService {

	/**
	 * 处理popupWindow类型的菜单
	 * @param instance
	 * @param menuMorePopWin
	 * @param more
	 * @param isHidden
	 * @return
	 */
	public PopupWindow dealMoreMenu(final BaseActivity instance,PopupWindow menuMorePopWin,ImageView more,boolean isHidden){
		if(menuMorePopWin == null){
			View menuView = instance.getLayoutInflater().inflate(R.layout.layout_menu_more, null);
			TextView menuToIndex = (TextView) menuView.findViewById(R.id.menuToIndex);
			TextView menuToSetting = (TextView) menuView.findViewById(R.id.menuToSetting);
			menuToIndex.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					instance.doStartActivity(MainActivity.class);
					instance.activityManager.popAllActivityExceptOne(null);
				}
			});
			menuToSetting.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
				}
			});
			// Sized to its content, so the inflated layout decides the menu's width and height.
			menuMorePopWin = new PopupWindow(menuView,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// A showing popup is dismissed regardless of isHidden; isHidden only prevents opening it.
		if (menuMorePopWin.isShowing()) {
			menuMorePopWin.dismiss();
		}else{
			if(!isHidden){
				menuMorePopWin.showAsDropDown(more, 0, 0);
			}
		}
		return menuMorePopWin;
	}
	
	
}
