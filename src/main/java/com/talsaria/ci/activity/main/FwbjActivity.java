/*
 * Compares two chosen car-insurance companies. The header shows each company's name and premium
 * from the stored comma-separated "SELECTEDCOMPANY" and "SELECTEDPREMIUM" values, then getFwbj
 * posts a T1034 request naming both companies by short name. On an "A0000000" reply the returned
 * array, minus entries without a "described" text, becomes fwbjArray and is listed with two
 * yes-or-no icons per row taken from "score" and "score1". Any other reply shows its "errorMsg",
 * and a transport failure hides the progress and calls onServerDisConnect.
 */
package com.talsaria.ci.activity.main;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talsaria.SuperActivity;
import com.talsaria.annotation.InjectView;
import com.talsaria.ci.R;
import com.talsaria.util.LoggerUtil;
import com.talsaria.util.http.HttpInterface;
import com.talsaria.util.http.JsonHttpResponseHandler;
import com.talsaria.util.netstate.NetWorkUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FwbjActivity extends SuperActivity{
	@InjectView(id = R.id.button_back)
	Button 			btnBack;
	@InjectView(id = R.id.gsmc1)
	TextView 		gsmc1;
	@InjectView(id = R.id.gsmc2)
	TextView 		gsmc2;
	@InjectView(id = R.id.bfzj1)
	TextView 		bfzj1;
	@InjectView(id = R.id.bfzj2)
	TextView 		bfzj2;
	@InjectView(id = R.id.mfjy1)
	ImageView 		mfjy1;
	@InjectView(id = R.id.mfjy2)
	ImageView 		mfjy2;
	@InjectView(id = R.id.lv_fwbj)
	ListView 		lv_fwbj;
	
	/**
	 * Null until the first successful reply; the adapter is only created after this is set,
	 * because getCount reads it directly.
	 */
	JSONArray		fwbjArray;
	
	View.OnClickListener 			onClickListener;
	FwbjListViewAdapter				fwbjListViewAdapter;
	@Override
	protected void onAfterOnCreate(Bundle savedInstanceState) {
		super.onAfterOnCreate(savedInstanceState);
		btnBack.setOnClickListener(onClickListener);
		// Both values are split on commas and aligned by index, so premium must have an entry for
		// every matched name in the first two positions.
		String[] name=getValue("SELECTEDCOMPANY").split(",");
		String[] premium=getValue("SELECTEDPREMIUM").split(",");
		for (int i = 0; i < name.length; i++) {
			// Only names found in cName fill the header, and only positions 0 and 1 have slots.
			// Example: companies "平安车险,人保车险" with premiums "3000,暂无报价" give slot 1 "平安车险" and
			// "3000元", and slot 2 "人保车险" and "暂无报价".
			for (int j = 0; j < cName.length; j++) {
				if (name[i].equals(cName[j])) {//对应的车险公司名称
					if(i==0){
						gsmc1.setText(name[i]);
						// The no-quote text is shown as is; any other premium gets the yuan
						// suffix.
						if(premium[i].equals("暂无报价")){
							bfzj1.setText(premium[i]);
						}else{
							bfzj1.setText(premium[i]+"元");
						}
						
					}else if(i==1){
						gsmc2.setText(name[i]);
						if(premium[i].equals("暂无报价")){
							bfzj2.setText(premium[i]);
						}else{
							bfzj2.setText(premium[i]+"元");
						}
					}
				}
			}
		}
		// Runs after the header is filled, since it reads the same stored company list.
		getFwbj();
	}

	@Override
	protected void beforeInitActivity() {
		onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.button_back:
					animateClickView(v, new ClickAnimation() {
						@Override
						public void onClick(View v) {
							activityManager.popActivity(FwbjActivity.this);
						}
					});
					break;
				default:
					break;
				}
			}
		};
	}

	/**
	 * Full company names as stored in SELECTEDCOMPANY; getFwbj maps each index to the short name
	 * the request carries.
	 */
	String[] cName =
		{"太保车险","平安车险","人保车险","大地车险"};
	String[][] cValue = {
		{"1","1","0","1","1","0","1"},
		{"1","1","1","1","0","1","0"},
		{"0","0","1","0","0","1","0"},
		{"0","0","0","0","1","0","1"}
	};
	private void getFwbj() {
		try {
			params.put("transCode", "T1034");
			params.put("requestNo",getRequestNo());
			JSONObject jsonObject = new JSONObject();
			
			int flag = 1;
			
			jsonObject.put("flag", flag);
			// Reading name[1] requires at least two entries; with only one, an
			// ArrayIndexOutOfBoundsException is thrown, which the JSONException catch here does
			// not handle.
			String[] name=getValue("SELECTEDCOMPANY").split(",");
			// Position 0 becomes spName and position 1 becomes spName1; a name not in cName leaves
			// that key out of the body.
			if(cName[0].equals(name[0])){
				jsonObject.put("spName", "太保");
			}else if(cName[1].equals(name[0])){
				jsonObject.put("spName", "平安");
			}else if(cName[2].equals(name[0])){
				jsonObject.put("spName", "人保");
			}else if(cName[3].equals(name[0])){
				jsonObject.put("spName", "大地");
			}
			if(cName[0].equals(name[1])){
				jsonObject.put("spName1", "太保");
			}else if(cName[1].equals(name[1])){
				jsonObject.put("spName1", "平安");
			}else if(cName[2].equals(name[1])){
				jsonObject.put("spName1", "人保");
			}else if(cName[3].equals(name[1])){
				jsonObject.put("spName1", "大地");
			}
			// The body object travels as a string inside the form parameters, not as nested JSON.
			params.put("requestBodyJson", jsonObject.toString());
			
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// Offline, no request is sent and only a message is shown, so fwbjArray and the list stay
		// as they were.
		if (NetWorkUtil.isNetworkConnected(this)) {
			showProgress();
			asyncHttpClient.post(HttpInterface.initRequestUrl(""), params,
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(JSONObject response) {
							super.onSuccess(response);
							hideProgress();
							try {
								// Only this error code counts as success; getString throws if
								// errorCode is absent, and the catch below then leaves the list
								// unchanged.
								if (response.getString("errorCode").equals(
										"A0000000")) {
									fwbjArray = response.getJSONArray("responseBody");
									
									//查看返回数据的格式
									LoggerUtil.i("fwbjArray", fwbjArray.toString());
									// 删除没有描述的服务项目
									for(int i=0;i<fwbjArray.length();i++){
										// isNull is true for a missing or null "described".
										// Removing shifts later items left, so i is stepped back
										// to recheck the same index: for [null, null, x] both
										// nulls are removed and x ends at index 0.
										if(fwbjArray.getJSONObject(i).isNull("described")){
											fwbjArray.remove(i);
											i--;
										}
									}
									
									// A new adapter is attached on each successful reply, so the
									// list reflects the latest fwbjArray.
									fwbjListViewAdapter = new FwbjListViewAdapter(FwbjActivity.this);
									lv_fwbj.setAdapter(fwbjListViewAdapter);
									fwbjListViewAdapter.notifyDataSetChanged();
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
	
	class FwbjListViewAdapter extends BaseAdapter {

		private Context mContext;
		private LayoutInflater mInflater;

		public FwbjListViewAdapter(Context context) {
			mContext = context;
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return fwbjArray.length();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@SuppressWarnings("unused")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ListItemView itemView= null;
			if (convertView == null) {
				itemView = new ListItemView();
				convertView = mInflater.inflate(R.layout.list_item_fwbj, null);
				itemView.serviceName = (TextView) convertView.findViewById(R.id.serviceName);
				// These lookups run on the inflated row, so they find the row's own two icons, not
				// the header ImageViews that share the ids.
				itemView.score = (ImageView) convertView.findViewById(R.id.mfjy1);
				itemView.score1 = (ImageView) convertView.findViewById(R.id.mfjy2);
				convertView.setTag(itemView);
			} else {
				itemView = (ListItemView) convertView.getTag();
			}
			try {
				JSONObject jo = fwbjArray.getJSONObject(position);
				itemView.serviceName.setText(jo.getString("described"));
				// Only "0" and "1" set an icon; other values leave whatever a recycled row showed,
				// and a missing key throws, is printed, and skips the rest of this row's binding.
				String score = jo.getString("score");
				if("0".equals(score)){
					itemView.score.setImageResource(R.drawable.bu_no);
				}else if("1".equals(score)){
					itemView.score.setImageResource(R.drawable.bu_yes);
				}
				String score1 = jo.getString("score1");
				if("0".equals(score1)){
					itemView.score1.setImageResource(R.drawable.bu_no);
				}else if("1".equals(score1)){
					itemView.score1.setImageResource(R.drawable.bu_yes);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return convertView;
		}
		
		class ListItemView {
			public TextView serviceName;
			public ImageView score;
			public ImageView score1;
		}
	}
	
}
