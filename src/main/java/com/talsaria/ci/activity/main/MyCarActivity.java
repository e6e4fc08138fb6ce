/*
 * Shows the signed-in user's vehicles in a ListView and opens screens to add or edit them.
 * refreshData reads the user id from the stored CURRENTUSER JSON, posts a T1010 request with flag
 * 0, and on success replaces carArray and the adapter. Tapping a row posts another T1010 request
 * with flag 2 and that row's id. It then stores the returned car as Gson JSON under MyCarInfo and
 * starts MyCarEditActivity. Returning from either the add or the edit screen calls refreshData
 * again, so the list is reloaded from the server after each sub-screen.
 */
package com.talsaria.ci.activity.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.talsaria.BaseActivity;
import com.talsaria.SuperActivity;
import com.talsaria.annotation.InjectView;
import com.talsaria.ci.R;
import com.talsaria.ci.entity.MyCarInfo;
import com.talsaria.util.LoggerUtil;
import com.talsaria.util.http.HttpInterface;
import com.talsaria.util.http.JsonHttpResponseHandler;
import com.talsaria.util.netstate.NetWorkUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCarActivity extends SuperActivity {
	@InjectView(id = R.id.button_back)
	Button btnBack;
	
	@InjectView(id=R.id.iv_addcar)
	ImageView iv_addcar;
	
	@InjectView(id=R.id.listview)
	ListView listView;
	
	View.OnClickListener onClickListener;
	
	private Handler handler = null;
 
	/**
	 * Car list from the last successful refresh; ListViewAdapter reads it directly, so it must be
	 * set before an adapter is attached.
	 */
	private JSONArray carArray;
	
	private ListViewAdapter listViewAdapter;
	
	private String userId;
	
	private String userInfo;
	
	/**
	 * Request codes for the add and edit screens; onActivityResult does not tell them apart.
	 */
	public static int REQUEST_MYCAR_ADD = 1;
	
	public static int REQUEST_MYCAR_EDIT = 3;
    

	@Override
	protected void onAfterOnCreate(Bundle savedInstanceState) {
		super.onAfterOnCreate(savedInstanceState);
		
		btnBack.setOnClickListener(onClickListener);
		iv_addcar.setOnClickListener(onClickListener);
		refreshData();
		
	}
	@Override
	protected void beforeInitActivity() {
		
		onClickListener = new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
					case R.id.button_back:
						animateClickView(v, new BaseActivity.ClickAnimation() {
							@Override
							public void onClick(View v) {
								// Removes this screen through the activity manager once the button
								// animation has run.
								activityManager.popActivity(MyCarActivity.this);
							}
						});
						break;
						
						
					case R.id.iv_addcar:
						doStartActivityForResult(MyCarCreateActivity.class,REQUEST_MYCAR_ADD);
						break;

					default:
						break;
				}
			}
		};
		
	}
	
	/**
	 * Reloads for every result, whatever the request or result code, including a cancelled add or
	 * edit.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		refreshData();
	}

	/**
	 *  请求服务器端的车辆列表
	 */
	public void refreshData() {
		String userInfoStr = getValue("CURRENTUSER");
		String userId="";
		try {
			// If CURRENTUSER cannot be parsed as JSON with a userId, the JSONException is only
			// printed and the request is still sent with userId "".
			userId = new JSONObject(userInfoStr).getString("userId");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// --------------- pop ---------------- //
		params.put("transCode", "T1010");
		params.put("requestNo", getRequestNo());
		int flag=0;
		// The body is built by concatenation; for example, flag 0 and userId 7 give {"flag":
		// "0","userId":"7"}.
		params.put("requestBodyJson", "{\"flag\": \""+flag+"\",\"userId\":\""+userId+"\"}");

		// --------------- send ---------------- //

		if (NetWorkUtil.isNetworkConnected(MyCarActivity.this)) {
			showProgress();
			asyncHttpClient.post(HttpInterface.initRequestUrl(""), params, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(JSONObject response) {
					super.onSuccess(response);
					hideProgress();
					
					try {
						if (response.getString("errorCode").equals("A0000000")) {
						    // responseBody must be an array; getView reads autoLicense, realName
						    // and id from each element.
						    carArray = response.getJSONArray("responseBody");
						    // Each refresh creates a new adapter rather than updating the old one,
						    // so the list always reflects the latest carArray.
						    listViewAdapter=new ListViewAdapter(MyCarActivity.this);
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
					// On a transport failure, the progress indicator is hidden before the shared
					// disconnect handling runs.
					onServerDisConnect();
				}
			});
		}else {
			showText("未连接到互联网，请检查网络配置。");
		}
		
	}

	class ListViewAdapter extends BaseAdapter {
		private LayoutInflater listContainer;//视图容器
		
		private Context context; 
		public ListViewAdapter(Context context){
			super();
			this.context = context;
			listContainer=LayoutInflater.from(context);
		}
		@Override
		public int getCount() {
			// carArray is non-null here, because the adapter is only created after refreshData
			// assigns carArray.
			return carArray.length();
		}
		@Override
		public Object getItem(int position) {
			// getItem and getItemId return fixed values; getView reads the row data from carArray
			// by index.
			return null;
		}
		@Override
		public long getItemId(int position) {
			return 0;
		}
		@Override
		public View getView(int index, View convertView, ViewGroup parent) {
			
			//自定义视图
			ListItemView listItemView = null;
			// Recycled rows keep their ListItemView in the tag, so findViewById runs only once per
			// inflated row.
			if (convertView == null) {
				listItemView = new ListItemView(); 
				convertView = listContainer.inflate(R.layout.list_item_carlist, null);
				listItemView.item=(LinearLayout) convertView.findViewById(R.id.item);
				listItemView.carNo=(TextView) convertView.findViewById(R.id.carNo);
				listItemView.name=(TextView) convertView.findViewById(R.id.name);
				convertView.setTag(listItemView); 
			}else{
				listItemView=(ListItemView) convertView.getTag(); 
			}
			try {
				final JSONObject jo=carArray.getJSONObject(index);
				listItemView.carNo.setText(jo.getString("autoLicense"));
				listItemView.name.setText(jo.getString("realName"));
				
				// The listener is reset on every call, because a recycled row would otherwise keep
				// the listener, and the car, of the row it showed before.
				listItemView.item.setOnClickListener(new View.OnClickListener() {
					 
					@Override
					public void onClick(View v) {
						try {
							String id=jo.getString("id");
							// Reuses the shared params, overwriting the list request's fields with
							// a single-car lookup for this row's id.
							params.put("transCode", "T1010");
							params.put("requestNo", getRequestNo());
							int flag=2;
							params.put("requestBodyJson", "{\"flag\": \""+flag+"\",\"id\":\""+id+"\"}");
							if (NetWorkUtil.isNetworkConnected(MyCarActivity.this)) {
								showProgress();
								asyncHttpClient.post(HttpInterface.initRequestUrl(""), params, new JsonHttpResponseHandler() {

									@Override
									public void onSuccess(JSONObject response) {
										super.onSuccess(response);
										hideProgress();
										
										try {
											if (response.getString("errorCode").equals("A0000000")) {
												try {
													// Only id, userId, autoLicense, realName and
													// registrationDate are copied into MyCarInfo before
													// it is serialised.
													JSONObject myCarInfoObject=response.getJSONObject("responseBody");
													MyCarInfo myCarInfo=new MyCarInfo();
													myCarInfo.id=myCarInfoObject.getString("id");
													myCarInfo.userId=myCarInfoObject.getString("userId");
													myCarInfo.autoLicense=myCarInfoObject.getString("autoLicense");
													myCarInfo.realName=myCarInfoObject.getString("realName");
													myCarInfo.registrationDate=myCarInfoObject.getString("registrationDate");
													// The car reaches MyCarEditActivity through a stored
													// value rather than Intent extras; when the edit
													// screen returns, onActivityResult refreshes the
													// list.
													MyCarActivity.this.setValue("MyCarInfo", new Gson().toJson(myCarInfo));
													doStartActivityForResult(MyCarEditActivity.class,REQUEST_MYCAR_EDIT);
																
												} catch (JSONException e) {
													e.printStackTrace();
												}
											} else {
												String errorMsg = response.getString("errorMsg");
												showText(errorMsg);
											}

											hideProgress();
										} catch (JSONException e1) {
											e1.printStackTrace();
										}
									}

									@Override
									public void onFailure(Throwable error, String content) {
										super.onFailure(error, content);
										hideProgress();
										onServerDisConnect();
										LoggerUtil.e("PolicyManagerActivity", "网络连接异常！");
									}
								});
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						
						

					}
				});
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			return convertView;

		}
		
		/**
		 * Holds a row's views, so getView can reach them from the tag of a recycled row.
		 */
		public final class ListItemView{
		public LinearLayout item;
		public TextView carNo;
		public TextView name;
		public TextView right;
		}
		
	}

}
