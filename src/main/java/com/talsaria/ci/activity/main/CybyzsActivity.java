/*
 * Shows a numbered list of entries read from a stored JSON array. The itemIndex intent extra is
 * both the storage key and the screen title. beforeInitActivity loads the data and builds the
 * adapter and the listener, and onAfterOnCreate attaches them, so it relies on that order. Each
 * array element is held as text and parsed per row, and its "val" field is shown.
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

public class CybyzsActivity extends BaseActivity {

	//菜单
	@InjectService
	MenuService menuService;

	/**
	 * Home button; it returns to MainActivity and closes the other screens.
	 */
	@InjectView(id = R.id.rl_home)
	RelativeLayout rl_home;
	
	@InjectView(id = R.id.button_back)
	Button button_back;
	@InjectView(id = R.id.title)
	TextView title;
	@InjectView(id = R.id.content)
	ListView listView;

	/**
	 * Serves both as the key passed to getValue and as the title text.
	 */
	private String itemIndex;
	//继承baseadapter的类
	private ListViewAdapter listViewAdapter;
	/**
	 * One string per array element, parsed again in getView each time a row is drawn.
	 */
	private List<String> contentList=new ArrayList<String>();

	View.OnClickListener onClickListener;
	//定义全局menu对象
	PopupWindow menuMorePopWin = null;
	
	@Override
	protected void onAfterOnCreate(Bundle savedInstanceState) {
		super.onAfterOnCreate(savedInstanceState);
		rl_home.setOnClickListener(onClickListener);
		button_back.setOnClickListener(onClickListener);
		// listViewAdapter is created in beforeInitActivity, so it is non-null here only if that
		// method ran first.
		listView.setAdapter(listViewAdapter);
		listView.setEnabled(true);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int itemIndex,
					long id) {
				
			}
		});
		//这里设置了itemindex为标题
		title.setText(itemIndex);
	}

	@Override
	protected void beforeInitActivity() {
		//初始化数据
		initValue();
		//新建对象
		listViewAdapter=new ListViewAdapter(this);
		//点击事件
		onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.button_back:
					//返回按钮添加点击动画
					animateClickView(v, new ClickAnimation() {
						@Override
						public void onClick(View v) {
							activityManager.popActivity(CybyzsActivity.this);
						}
					});
					break;
				case R.id.rl_home:
					//首页按钮添加点击动画
					animateClickView(v, new ClickAnimation() {
						// Starts MainActivity first, then closes every other screen by passing
						// null.
						@Override
						public void onClick(View v) {
							//跳到首页MainActivity
							doStartActivity(MainActivity.class);
							//关闭其他页面（传null全部关闭）
							activityManager.popAllActivityExceptOne(null);
						}
					});
					break;
				}
			}
		};
	}

	/**
	 * 初始化数据
	 */
	private void initValue() {
		//获取传入的itemIndex
		itemIndex = this.getIntent().getExtras().getString("itemIndex");
		//根据相应的名字拿到值
		String values = getValue(itemIndex);
		// If parsing fails, contentList stays empty and the list shows no rows.
		try {
			JSONArray array = new JSONArray(values);
			for (int i = 0; i < array.length(); i++) {
				// optString turns an object element into its JSON text, which getView parses back.
				contentList.add( array.optString(i));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	
	//继承baseadapter的类，重新布局
	class ListViewAdapter extends BaseAdapter {
		private LayoutInflater listContainer; // 视图容器
		private Context context; // 上下文

		public ListViewAdapter(Context context) {
			this.context = context;
			listContainer = LayoutInflater.from(context); // 创建视图容器并设置上下文
		}

		@Override
		public int getCount() {
			// Row count follows contentList, which is filled once in initValue.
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ListItemView listItemView;
			// Inflates a row only when there is no view to reuse, keeping its TextViews in the tag
			// so that reused rows skip findViewById.
			if (convertView == null) {
				listItemView = new ListItemView(); // 自定义内部类ListItemView
				convertView = listContainer.inflate(R.layout.list_item_text, null); // 获取布局文件的视图
				listItemView.index = (TextView) convertView.findViewById(R.id.idx);
				listItemView.content = (TextView) convertView.findViewById(R.id.content);
				convertView.setTag(listItemView); // 存储listItemView
			} else {
				listItemView = (ListItemView) convertView.getTag();
			}
			// 设置序号和内容
			listItemView.index.setText((position + 1) + "、");
			JSONObject o;
			try {
				o = new JSONObject(contentList.get(position));
				// If the element isn't an object or has no "val", the exception skips setText, so
				// a reused row keeps its earlier content.
				listItemView.content.setText(o.getString("val"));
			} catch (JSONException e) {
				
				e.printStackTrace();
			}
			return convertView;
			
		}
		
		//内部类，定义组件
		public final class ListItemView { // 自定义控件集合
			public TextView index;
			public TextView content;
		}
	}
}
