/*
 * Lists the current user's registered vehicles and hands the tapped one back to the caller.
 * refreshData posts a T1010 request with the user id read from the stored CURRENTUSER JSON. A
 * successful reply's responseBody array becomes carArray, and a new adapter is set on it. Each row
 * shows the plate and owner name. Tapping a row copies the vehicle's fields into a JqbjInfo,
 * stores it as JSON under JQBJObject, sends what 1 to the application's handler, and finishes.
 */
package com.talsaria.ci.activity.main;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.talsaria.BaseActivity;
import com.talsaria.SuperActivity;
import com.talsaria.annotation.InjectView;
import com.talsaria.ci.R;
import com.talsaria.ci.entity.JqbjInfo;
import com.talsaria.util.http.HttpInterface;
import com.talsaria.util.http.JsonHttpResponseHandler;
import com.talsaria.util.netstate.NetWorkUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CllbActivity extends SuperActivity {

	public static int REQUEST_MYCAR_ADD = 1;
	public static int REQUEST_MYCAR_EDIT = 3;

	@InjectView(id = R.id.button_back)
	Button btnBack;

	@InjectView(id = R.id.listview)
	ListView listView;

	View.OnClickListener onClickListener;
	private ListViewAdapter listViewAdapter;
	/**
	 * Set by a successful reply just before the adapter that reads it is created, so getCount only
	 * runs once it is filled.
	 */
	private JSONArray carArray;
	private String userInfo;
	private String userId;
	private Handler handler = null;

	@Override
	protected void onAfterOnCreate(Bundle savedInstanceState) {
		super.onAfterOnCreate(savedInstanceState);
		btnBack.setOnClickListener(onClickListener);

		refreshData();
	}

	@Override
	protected void beforeInitActivity() {
		onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.button_back:
					animateClickView(v, new BaseActivity.ClickAnimation() {
						@Override
						public void onClick(View v) {
							activityManager.popActivity(CllbActivity.this);
						}
					});
					break;
				default:
					break;
				}
			}
		};
	}

	public void refreshData() {
		String userInfoStr = getValue("CURRENTUSER");
		// The id stays empty when CURRENTUSER is not valid JSON, and the request is still sent.
		String userId = "";
		try {
			JSONObject jo = new JSONObject(userInfoStr);
			userId = jo.getString("userId");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		params.put("transCode", "T1010");
		params.put("requestNo", getRequestNo());
		int flag = 0;
		// Example: a user id of 42 gives {"flag": "0","userId":"42"}. The flag is always 0 here.
		params.put("requestBodyJson", "{\"flag\": \"" + flag
				+ "\",\"userId\":\"" + userId + "\"}");
		if (NetWorkUtil.isNetworkConnected(this)) {
			showProgress();
			asyncHttpClient.post(HttpInterface.initRequestUrl(""), params,
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(JSONObject response) {
							super.onSuccess(response);
							hideProgress();
							try {
								if (response.getString("errorCode").equals(
										"A0000000")) {
									carArray = response
											.getJSONArray("responseBody");
									// A new adapter is made for each successful reply and reads
									// carArray directly, so the list shows the latest reply.
									listViewAdapter = new ListViewAdapter(
											CllbActivity.this);
									listView.setAdapter(listViewAdapter);
									listViewAdapter.notifyDataSetChanged();
								} else {
									String errorMsg = response.getString("errorMsg");
									showText(errorMsg);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(Throwable error, String content) {
							super.onFailure(error, content);
							hideProgress();
							onServerDisConnect();
						}
					});
		} else {
			showText("未连接到互联网，请检查网络配置。");
		}

	}

	/**
	 * Sizes a list so every row shows at once: it adds up the row heights, plus one divider
	 * between each pair of rows. Example: three rows 100 px tall with 2 px dividers give 300 + 2 ×
	 * 2 = 304 px. Nothing changes if no adapter is set.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter

		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			// measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural height
			// rather than one limited by the parent.
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}

	class ListViewAdapter extends BaseAdapter {

		private LayoutInflater listContainer;
		private Context context;

		public ListViewAdapter(Context context) {
			this.context = context;
			this.listContainer = LayoutInflater.from(this.context);
		}

		@Override
		public int getCount() {
			return carArray.length();
		}

		@Override
		public Object getItem(int position) {
			// Rows handle their own clicks through the item layout, so getItem and getItemId play
			// no part in selection.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ListItemView listItemView;
			// Rows are reused. A new view's child views are looked up once and kept in its tag,
			// and a recycled view gets them back from that tag.
			if (convertView == null) {
				listItemView = new ListItemView();
				convertView = listContainer.inflate(R.layout.list_item_carlist,
						null);
				listItemView.item = (LinearLayout) convertView
						.findViewById(R.id.item);
				listItemView.carNo = (TextView) convertView
						.findViewById(R.id.carNo);
				listItemView.name = (TextView) convertView
						.findViewById(R.id.name);
				convertView.setTag(listItemView);
			} else {
				listItemView = (ListItemView) convertView.getTag();
			}
			try {
				final JSONObject jo = carArray.getJSONObject(position);

				listItemView.carNo.setText(jo.getString("autoLicense"));
				listItemView.name.setText(jo.getString("realName"));

				// The listener is set again on every bind, so a recycled row captures the JSON
				// object for its current position, not the one it showed before.
				listItemView.item
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// If any field is missing from the row's object, the code throws
								// before anything is stored, so nothing is saved or sent.
								JqbjInfo obj = new JqbjInfo();
								try {
									obj.licenseNo = jo.getString("autoLicense");
									obj.frameNo = jo.getString("vinCode");
									obj.engineNo = jo.getString("engineCode");
									obj.enrollDate = jo.getString("registrationDate");
									obj.carModel = jo.getString("autoModel");
									obj.moldName = jo.getString("autoBrand");
									obj.owner = jo.getString("realName");
									obj.spName = "";
									Gson gson = new Gson();
									setValue("JQBJObject", gson.toJson(obj));
									// 通知主Activity已选好车辆
									handler = getBaseApplication().getHandler();
									Message message = Message.obtain();
									// what 1 tells the receiver a vehicle was chosen. The details
									// themselves are passed through JQBJObject, not through the
									// message.
									message.what = 1;
									handler.sendMessage(message);
									finish();
								} catch (JSONException e) {
									e.printStackTrace();
								}

							}
						});

			} catch (JSONException e) {
				e.printStackTrace();
			}
			return convertView;
		}

		/**
		 * Holds a row's child views and is stored as the row view's tag.
		 */
		public final class ListItemView {
			public LinearLayout item;
			public TextView carNo;
			public TextView name;
			public TextView right;
		}

	}
}
