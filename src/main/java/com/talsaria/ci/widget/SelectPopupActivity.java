/*
 * Popup activity that lists names and reports the value mapped to the tapped name.
 * beforeInitActivity reads two stored strings: a comma-separated list of names that becomes the
 * rows, and a JSON object keyed by those names. A tap looks the name up in the JSON and posts the
 * value to the application's handler with what = 0, then closes the popup. A close button or any
 * touch the views leave unhandled also closes it.
 */
package com.talsaria.ci.widget;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talsaria.SuperActivity;
import com.talsaria.annotation.InjectView;
import com.talsaria.ci.R;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectPopupActivity extends SuperActivity {
	@InjectView(id = R.id.cartype)
	ListView listView;
	@InjectView(id = R.id.close)
	Button close;
	@InjectView(id = R.id.pop_layout)
	LinearLayout layout;
	
	private Handler handler = null;
	private ListViewAdapter listViewAdapter;
	private String cartypes;
	private String sortKs;
	private String[] carName;

	View.OnClickListener onClickListener;

	@Override
	protected void beforeInitActivity() {
		cartypes = getValue("CARTYPEOBTMP");
		sortKs = getValue("SORTDATATMP");
		// String.split drops trailing empty strings, so a list ending in a comma yields no blank
		// last row. carName drives both the row count and the lookup keys.
		carName = sortKs.split(",");
		listViewAdapter = new ListViewAdapter(this);
		onClickListener = new View.OnClickListener() {
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.close:
					finish();
					break;
				}
			}
		};
	}

	@Override
	protected void onAfterOnCreate(Bundle onSavedInstanceState) {
		super.onAfterOnCreate(onSavedInstanceState);
		close.setOnClickListener(onClickListener);
		listView.setAdapter(listViewAdapter);
		LinearLayout.LayoutParams params = null;
		// With six or more rows, the list height is capped at a third of the screen; for example,
		// a 1920-pixel-tall display gives 640. Shorter lists wrap their content.
		if (carName.length >= 6) {
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			final int height = dm.heightPixels / 3;
			params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					height);
		} else {
			params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
		}
		listView.setLayoutParams(params);
		// 设置item点击的响应事件
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int itemIndex,
					long id) {
				// The row index is used directly as the name index, because the adapter's getItem
				// and getItemId return placeholders.
				String cartypeStr = carName[itemIndex];
				JSONObject json;
				try {
					json = new JSONObject(cartypes);
					// The JSON is reparsed on every tap. A missing key throws JSONException, which
					// is only logged, so nothing is sent and the popup stays open. A non-string
					// value fails the cast.
					String value = (String) json.get(cartypeStr);
					handler = SelectPopupActivity.this.getBaseApplication()
							.getHandler();
					Message message = Message.obtain();
					message.what = 0;
					message.obj = value;
					handler.sendMessage(message);
					// finish() runs only after the message is sent, so a failed lookup leaves the
					// activity visible.
					finish();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * listview适配器
	 * 
	 */
	class ListViewAdapter extends BaseAdapter {

		private LayoutInflater listContainer;

		private Context context;

		public ListViewAdapter(Context context) {
			this.context = context;
			listContainer = LayoutInflater.from(context);
		}

		public int getCount() {
			return carName.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ListItemView listItemView;
			// Recycled rows reuse the holder stored in the view tag instead of searching the
			// layout again.
			if (convertView == null) {
				listItemView = new ListItemView();
				// 获取list_item布局文件的视图
				convertView = listContainer.inflate(
						R.layout.list_item_simpletext, null);
				// 获取控件对象
					listItemView.carname = (TextView) convertView
							.findViewById(R.id.content);
				// 设置控件集到convertView
				convertView.setTag(listItemView);
			} else {
				listItemView = (ListItemView) convertView.getTag();
			}

			// 设置文字
					listItemView.carname.setText(carName[position]);
			return convertView;
		}

		public final class ListItemView { // 自定义控件集合
			public TextView carname;
		}
	}
	
	/**
	 * Activity.onTouchEvent only receives events that no view consumed, such as touches outside
	 * the list and buttons. Every such event closes the popup.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return true;
	}
}
