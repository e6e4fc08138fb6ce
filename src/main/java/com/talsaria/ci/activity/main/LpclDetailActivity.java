/*
 * Shows the detail list for one material topic: the title passed in the "itemIndex" extra is both
 * the header text and the key whose stored value, a JSON array, supplies the rows.
 * beforeInitActivity reads the extra and fills contentList before the adapter is built, and
 * onAfterOnCreate then attaches the listeners, the adapter and the title. Each row shows a 1-based
 * number and the "val" field of the JSON object held as a string at that position.
 */
package com.talsaria.ci.activity.main;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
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
import org.json.JSONObject;

/**
 * 材料详情列表
 *
 */
public class LpclDetailActivity extends BaseActivity{

	//按钮
	@InjectView(id = R.id.button_back)
	Button button_back;
	@InjectView(id = R.id.rl_home)
	RelativeLayout rl_home;
	@InjectView(id = R.id.container)
	RelativeLayout container;

	//标题
	@InjectView(id = R.id.title)
	TextView title;

	//列表
	@InjectView(id = R.id.content)
	ListView listView;

	//定义service
	@InjectService
	MenuService menuService;

	//数据处理初始化
	private ListViewAdapter listViewAdapter;

	/**
	 * Shared by rl_home, container and button_back; only button_back and rl_home have a case in
	 * its switch.
	 */
	View.OnClickListener onClickListener;

	//数据展示列表
	private List<String> contentList = new ArrayList<String>();

	//传值
	private String itemIndex;

	PopupWindow menuMorePopWin = null;

	@Override
	protected void onAfterOnCreate(Bundle savedInstanceState) {
		super.onAfterOnCreate(savedInstanceState);

		rl_home.setOnClickListener(onClickListener);
		container.setOnClickListener(onClickListener);
		button_back.setOnClickListener(onClickListener);

		listView.setAdapter(listViewAdapter);
		listView.setEnabled(true);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
			}
		});
		//设置标题
		title.setText(itemIndex);
	}

	@Override
	protected void beforeInitActivity() {
		initValue();
		listViewAdapter = new ListViewAdapter(this);
		onClickListener = new View.OnClickListener() {
            @Override
			public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.button_back:
                        animateClickView(v, new ClickAnimation() {
							public void onClick(View v) {
								// Back removes this screen through activityManager rather than by
								// calling finish directly.
								activityManager.popActivity(LpclDetailActivity.this);
							}
						});
                        break;
					case R.id.rl_home:
						animateClickView(v, new ClickAnimation() {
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

	/**
	 * 初始化业务数据
	 */
	private void initValue() {
		Bundle b = LpclDetailActivity.this.getIntent().getExtras();
		// LpclActivity puts the tapped row's title under this key before the screen opens.
		itemIndex = b.getString("itemIndex");
		// The stored value is parsed as a JSON array; if parsing fails, contentList stays empty
		// and no rows appear.
		String values = getValue(itemIndex);

		try {
			//处理内容文字
			JSONArray arrayDepart = new JSONArray(values);
			for (int i=0;i<arrayDepart.length();i++){
				// optString stores each element as its string form, so an object element becomes
				// JSON text that getView parses again.
				contentList.add(arrayDepart.optString(i));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	/**
	 * 内容项适配器
	 *
	 */
	class ListViewAdapter extends BaseAdapter {

		private Context context;
		private LayoutInflater listContainer;

		public ListViewAdapter(Context context) {
			super();
			this.context = context;
			listContainer = LayoutInflater.from(context);
		}

		public int getCount() {
			return contentList.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			final ListItemView listItemView;
			if (convertView == null) {
				listItemView = new ListItemView();
				// 获取list_item布局文件的视图
				convertView = listContainer.inflate(R.layout.list_item_text,
						null);
				// 获取控件对象
				listItemView.index = (TextView) convertView
						.findViewById(R.id.idx);
				listItemView.content = (TextView) convertView
						.findViewById(R.id.content);
				convertView.setTag(listItemView);

			} else {
				listItemView = (ListItemView) convertView.getTag();
			}
			// Numbers are 1-based; position 0 shows "1、".
			listItemView.index.setText(String.valueOf((position + 1))
					+ "、");
			try {
				// If the element is not an object with a "val" field, the exception is printed and
				// the content text is left unchanged.
				JSONObject valueJSON = new JSONObject(contentList.get(position));
				listItemView.content.setText(valueJSON.getString("val"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return convertView;
		}

		public final class ListItemView {
			//序号
			public TextView index;
			//内容
			public TextView content;
		}
	}
}
