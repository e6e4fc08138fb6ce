/*
 * Shows a titled, numbered list of texts chosen by the "itemIndex" intent extra. initValue looks
 * that key up through getValue, parses the result as a JSON array and keeps each element as a
 * string, and the adapter parses each string again as a JSON object to show its "val".
 * beforeInitActivity must run before onAfterOnCreate, because it fills contentList and builds the
 * adapter and click listener that onAfterOnCreate attaches. The back button removes this screen,
 * and the home area starts MainActivity and then calls popAllActivityExceptOne.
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

public class CyfkkfActivity extends BaseActivity {
	@InjectView(id = R.id.button_back)
	Button			button_back;
	
	@InjectView(id = R.id.title)
	TextView 		title;
	
	@InjectView(id = R.id.content)
	ListView 			listView;
	
	@InjectView(id = R.id.rl_home)
	RelativeLayout  	rl_home;
	
	// 处理listview所需要的变量
	private ListViewAdapter 			listViewAdapter;
	/**
	 * Raw JSON text of each row, filled once by initValue; getCount and getView read it directly,
	 * so it holds the row data for the adapter's whole life.
	 */
	private List<String> 				contentList      = new ArrayList<String>();
	
	/**
	 * Intent value used both as the lookup key for the list data and as the screen title.
	 */
	private String itemIndex;
	
	View.OnClickListener 			onClickListener;
	PopupWindow 					menuMorePopWin	 = null;
	
	@InjectService
	MenuService menuService;
	
	@Override
	protected void onAfterOnCreate(Bundle savedInstanceState) {
		super.onAfterOnCreate(savedInstanceState);
		// Both listeners come from beforeInitActivity; had it not run yet, null would be passed
		// here and taps would do nothing.
		rl_home.setOnClickListener(onClickListener);
		button_back.setOnClickListener(onClickListener);
		listView.setAdapter(listViewAdapter);
		listView.setEnabled(true);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
			}
		});
		title.setText(this.itemIndex);
	}

	@Override
	protected void beforeInitActivity() {
		this.initValue();
		this.listViewAdapter = new ListViewAdapter(this);
		onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.button_back:
					animateClickView(v, new ClickAnimation() {
						@Override
						public void onClick(View v) {
							activityManager.popActivity(CyfkkfActivity.this);
						}
					});
					break;
				case R.id.rl_home:
					animateClickView(v, new ClickAnimation() {
						@Override
						public void onClick(View v) {
								doStartActivity(MainActivity.class);
								activityManager
										.popAllActivityExceptOne(null);
						}
					});
					break;
				default:
					break;
				}
			}
		};
	}
	
	private void initValue(){
		// Requires an intent with extras; getExtras() returns null otherwise, and this line throws
		// before any list data is read.
		this.itemIndex=this.getIntent().getExtras().getString("itemIndex");
		String values=this.getValue(this.itemIndex);
		// If the stored text is not a valid JSON array the constructor throws, the trace is
		// printed and the list stays empty, since nothing is added before parsing succeeds.
		try {
			JSONArray ja=new JSONArray(values);
			for(int i=0;i<ja.length();i++){
				// optString turns a nested object into its JSON text, which getView parses again.
				this.contentList.add(ja.optString(i));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	class ListViewAdapter extends BaseAdapter {
		private Context mContext;
		// 定义Inflater,加载我们自定义的布局。
		private LayoutInflater mInflater;

		public ListViewAdapter(Context context) {
			mContext = context;
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return CyfkkfActivity.this.contentList.size();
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
			// convertView为null的时候初始化convertView。
			ListItemView itemView = null;
			// A null convertView means there is no row to recycle: inflate one and cache its two
			// TextViews in the tag so later recycles skip findViewById.
			if (convertView == null) {
				// 获得convertView
				itemView = new ListItemView();
				// 获得自定义的布局
				convertView = mInflater.inflate(R.layout.list_item_text, null);
				itemView.index = (TextView) convertView
						.findViewById(R.id.idx);
				itemView.content = (TextView) convertView
						.findViewById(R.id.content);
				convertView.setTag(itemView);
			} else {
				itemView = (ListItemView) convertView.getTag();
			}
			// Addition runs before concatenation, so position 0 shows "1、" and position 4 shows
			// "5、".
			itemView.index.setText(position + 1 + "、");
			try {
				// If an element is not an object or lacks "val", the exception is printed and the
				// content text keeps whatever a recycled row last showed.
				JSONObject jo=new JSONObject(contentList.get(position));
				itemView.content.setText(jo.getString("val"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return convertView;
		}

		public final class ListItemView {
			public TextView index;
			public TextView content;
		}
	}
}
