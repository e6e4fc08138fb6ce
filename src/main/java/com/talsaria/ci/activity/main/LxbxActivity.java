/*
 * Lists contact entries, each with a logo, a name, a phone number and a call button that dials
 * that number. beforeInitActivity first loads the entries from the stored LXBXTITLE value and
 * builds the adapter. onAfterOnCreate then attaches the adapter and the shared click listener, so
 * that order must hold. Entries are strings of the form name;phone and are matched to logos only
 * by list position.
 */
package com.talsaria.ci.activity.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talsaria.BaseActivity;
import com.talsaria.annotation.InjectService;
import com.talsaria.annotation.InjectView;
import com.talsaria.ci.R;
import com.talsaria.ci.service.main.MenuService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 联系保险
 * 
 */
@SuppressLint("NewApi")
public class LxbxActivity extends BaseActivity {

	/**
	 * Built in beforeInitActivity and set on listView in onAfterOnCreate.
	 */
	private ListViewAdapter listViewAdapter;
	@InjectView(id = R.id.content)
	ListView listView;

	@InjectView(id = R.id.button_back)
	Button button_back;

	@InjectView(id = R.id.rl_home)
	RelativeLayout rl_home;

	@InjectService
	MenuService menuService;

	/**
	 * Drawable names looked up by row position, so the nth entry in contentList gets the nth logo.
	 * There are seven names, and every row position needs one here.
	 */
	private String[] images = { "phonelogo_taibao", "phonelogo_pingan",
			"phonelogo_renbao", "phonelogo_yangguang", "phonelogo_dadi",
			"phonelogo_sanxing", "phonelogo_taiping", };

	/**
	 * Raw entries in name;phone form, filled once by initValue; getCount reports its size.
	 */
	private List<String> contentList = new ArrayList<String>();

	View.OnClickListener onClickListener;

	@Override
	protected void onAfterOnCreate(Bundle savedInstanceState) {
		super.onAfterOnCreate(savedInstanceState);
		rl_home.setOnClickListener(onClickListener);
		button_back.setOnClickListener(onClickListener);
		listView.setAdapter(listViewAdapter);
	}

	@Override
	protected void beforeInitActivity() {
		initValue();
		listViewAdapter = new ListViewAdapter(this);
		// 创建一个匿名内部类
		onClickListener = new View.OnClickListener() {
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.button_back:
					animateClickView(v, new ClickAnimation() {
						@Override
						public void onClick(View v) {
							activityManager.popActivity(LxbxActivity.this);
						}
					});
					break;
				case R.id.rl_home:
					animateClickView(v, new ClickAnimation() {
						@Override
						public void onClick(View v) {
							doStartActivity(MainActivity.class);
							activityManager.popAllActivityExceptOne(null);
						}
					});
					break;
				}
			}
		};
	}

	private void initValue() {
		// Expects a JSON array of strings. If parsing fails nothing is added, so the list shows no
		// rows.
		String response = getValue("LXBXTITLE");
		try {
			JSONArray jsonArray = new JSONArray(response);
			for (int i = 0; i < jsonArray.length(); i++) {
				contentList.add(jsonArray.optString(i));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Row adapter that works only by position. getItem and getItemId return null and 0, so nothing
	 * should rely on them to find an entry.
	 */
	class ListViewAdapter extends BaseAdapter {
		private LayoutInflater listContainer;
		private Context context;

		public ListViewAdapter(Context context) {
			this.context = context;
			listContainer = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return contentList.size();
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
			// Rows are recycled: a new view is inflated and its child views are cached in a
			// ListItemView tag only once. Reused rows read that tag instead of calling
			// findViewById again.
			if (convertView == null) {
				listItemView = new ListItemView();
				// 获取list_item布局文件的视图
				convertView = listContainer.inflate(R.layout.list_item_lxbx,
						null);
				// 获取控件对象
				listItemView.image = (ImageView) convertView
						.findViewById(R.id.image);
				listItemView.content = (TextView) convertView
						.findViewById(R.id.content);
				listItemView.phone = (TextView) convertView
						.findViewById(R.id.phone);
				listItemView.callButton = (Button) convertView
						.findViewById(R.id.callButton);
				// 设置控件集到convertView
				convertView.setTag(listItemView);
			} else {
				listItemView = (ListItemView) convertView.getTag();
			}
			// Resolves the logo by name at runtime; getIdentifier returns 0 if no drawable has
			// that name.
			int imageResourceId = context.getResources().getIdentifier(
					images[position], "drawable", context.getPackageName());
			listItemView.image.setImageResource(imageResourceId);
			// Splits the entry at semicolons; for example, "A;123" gives name A and phone 123. An
			// entry needs at least one semicolon to have a second part.
			final String[] value = contentList.get(position).split(";");
			listItemView.content.setText(value[0]);
			listItemView.phone.setText(value[1]);
			// The listener is replaced on every bind, so a recycled row dials its current entry's
			// number, captured in the final value array.
			listItemView.callButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intentCall = new Intent(Intent.ACTION_CALL,
							Uri.parse("tel:" + value[1]));
					doStartActivity(intentCall);
				}
			});
			return convertView;
		}

		/**
		 * Holder for one row's child views, stored as the row's tag.
		 */
		public final class ListItemView {
			public ImageView image;
			public TextView content;
			public TextView phone;
			public Button callButton;
		}
	}

	PopupWindow menuMorePopWin = null;
}
