/*
 * Shows the signed-in user's insurance policies in a pull-to-refresh list and opens a policy for
 * editing when a row is tapped. refreshData reads the user id from the stored CURRENTUSER JSON and
 * posts a T1032 request with flag 0. On success it keeps the response array in insureArray and
 * installs a new ListViewAdapter, which reads rows straight from that array. Tapping a row posts a
 * second T1032 request with flag 2 and the row's id, copies the reply into a
 * MyInsurancePolicyInfo, saves it as JSON and starts PolicyEditActivity. Both requests overwrite
 * keys in the inherited params field, and returning from any started activity reloads the list.
 */
package com.talsaria.ci.activity.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.talsaria.BaseActivity;
import com.talsaria.SuperActivity;
import com.talsaria.annotation.InjectView;
import com.talsaria.ci.R;
import com.talsaria.ci.entity.MyInsurancePolicyInfo;
import com.talsaria.ci.widget.XListView;
import com.talsaria.util.LoggerUtil;
import com.talsaria.util.http.HttpInterface;
import com.talsaria.util.http.JsonHttpResponseHandler;
import com.talsaria.util.netstate.NetWorkUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @功能说明： 我的保单
 */
public class PolicyManagerActivity extends SuperActivity {

	/**
	 * These views are bound from the layout ids in the annotations; onAfterOnCreate dereferences
	 * them, so they must already be bound when it runs.
	 */
	@InjectView(id = R.id.button_back)
	Button button_back;
	@InjectView(id = R.id.addPolicy)
	ImageView addPolicyImageView;
	@InjectView(id = R.id.policyListView)
	XListView listView;
	/**
	 * Replaced on every successful refresh; it keeps no data of its own and reads insureArray on
	 * each call.
	 */
	ListViewAdapter listViewAdapter;
	/**
	 * onAfterOnCreate attaches these two listeners, so they must be assigned before it runs;
	 * beforeInitActivity is where they are built.
	 */
	View.OnClickListener onClickListener;
	XListView.IXListViewListener xlistListener;
	/**
	 * Holds the policy list from the latest successful flag-0 reply; getCount and getView index
	 * into it, and it stays null until the first success.
	 */
	private JSONArray insureArray;
	/**
	 * Request codes for the started screens; onActivityResult does not check them, because every
	 * result triggers refreshData.
	 */
	public static int REQUEST_POLICY_ADD = 0x0001;
	public static int REQUEST_POLICY_EDIT = 0x0003;

	@Override
	protected void onAfterOnCreate(Bundle savedInstanceState) {
		super.onAfterOnCreate(savedInstanceState);

		button_back.setOnClickListener(onClickListener);
		addPolicyImageView.setOnClickListener(onClickListener);

		listView.setXListViewListener(xlistListener);
		// Only pull-to-refresh is offered; onLoadMore is empty, so paging stays off.
		listView.setPullLoadEnable(false);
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
								activityManager.popActivity(PolicyManagerActivity.this);
							}
						});
						break;
					case R.id.addPolicy:
						// The create screen's result comes back through onActivityResult, which
						// reloads the list.
						doStartActivityForResult(PolicyCreateActivity.class, REQUEST_POLICY_ADD);
						break;
				}
			}
		};

		xlistListener = new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				refreshData();
			}

			@Override
			public void onLoadMore() {

			}
		};
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads for any request or result code, including a cancelled create or edit, so the
		// list reflects whatever the started screen changed.
		refreshData();
	}

	public void refreshData() {
		//获取userId

		String userInfoStr = getValue("CURRENTUSER");
		String userId = "";
		// If the stored user text is not valid JSON or lacks userId, the exception is printed and
		// userId stays empty, so the request still goes out with an empty id.
		try {
			JSONObject userInfoJson = new JSONObject(userInfoStr);
			userId = userInfoJson.getString("userId");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// These puts overwrite whatever a row tap last left in the shared params, including its
		// flag-2 body.
		params.put("transCode", "T1032");
		params.put("requestNo", getRequestNo());
		int flag = 0;
		// Example: a CURRENTUSER value of {"userId":"42"} gives the body {"flag":
		// "0","userId":"42"}.
		params.put("requestBodyJson",
				"{\"flag\": \"" + flag
						+ "\",\"userId\":\"" + userId + "\"}");

		// Offline, no request is sent: a message is shown and onLoad still ends the
		// pull-to-refresh animation.
		if (NetWorkUtil.isNetworkConnected(PolicyManagerActivity.this)) {
			showProgress();
			asyncHttpClient.post(
					HttpInterface.initRequestUrl(""), params,
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(JSONObject response) {
							super.onSuccess(response);
							hideProgress();
							// Runs before any parsing, so the refresh header is reset even when
							// errorCode differs or the reply is malformed.
							onLoad();
							try {
								if (response.getString("errorCode").equals("A0000000")) {
									// Replaces the previous list entirely, and a fresh adapter is
									// bound instead of reusing the old one.
									insureArray = response.getJSONArray("responseBody");
									LoggerUtil.i("array", insureArray.toString());
									listViewAdapter = new ListViewAdapter(PolicyManagerActivity.this);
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
							// On failure insureArray and the adapter are left untouched, so the
							// rows from the last success stay on screen.
							onServerDisConnect();
							onLoad();
						}
					});
		} else {
			showText("未连接到互联网，请检查网络配置。");
			onLoad();
		}

	}

	/**
	 * Ends both the refresh and the load-more states and resets the header time label; every
	 * completion path of refreshData calls it.
	 */
	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime("刚刚");
	}


	/**
	 * Keeps no copy of the rows: getCount and getView read the outer insureArray on each call, so
	 * replacing that field changes what the adapter reports. getItem and getItemId return null and
	 * 0 for every position.
	 */
	class ListViewAdapter extends BaseAdapter {
		private LayoutInflater listContainer;//视图容器
		private Context context;

		public ListViewAdapter(Context context) {
			this.context = context;
			listContainer = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return insureArray.length();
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
			ListItemView listItemView = null;
			// A new row inflates the layout and caches its child views in a ListItemView stored as
			// the tag; a recycled row reuses that holder, so each field below must be set again to
			// replace the previous row's values.
			if (convertView == null) {
				// 获取list_item布局文件的视图
				listItemView = new ListItemView();
				// 获取控件对象
				convertView = listContainer.inflate(
						R.layout.list_item_policydetail, null);
				listItemView.carNo = (TextView) convertView.findViewById(R.id.carNo);
				listItemView.policyStatus = (TextView) convertView.findViewById(R.id.policyStatus);
				listItemView.policyViewImage = (ImageView) convertView.findViewById(R.id.policyViewImage);
				listItemView.userName = (TextView) convertView.findViewById(R.id.userName);
				listItemView.startTime = (TextView) convertView.findViewById(R.id.startTime);
				listItemView.endTime = (TextView) convertView.findViewById(R.id.endTime);
				listItemView.policyDetailList = (RelativeLayout) convertView.findViewById(R.id.policyDetailList);

				convertView.setTag(listItemView);
			} else {
				listItemView = (ListItemView) convertView.getTag();
			}
			// 把数据显示在控件上
			try {
				// A missing key throws JSONException, which stops binding this row at that point;
				// fields not yet reached keep what the recycled view last showed.
				final JSONObject jo = insureArray.getJSONObject(position);
				// spName codes 1 to 10 each pick a logo; any other code clears the logo a recycled
				// row may hold.
				if(jo.getString("spName").equals("1")){
					listItemView.policyViewImage.setImageResource(R.drawable.logo_ordertaibao);
				}else if(jo.getString("spName").equals("2")){
					listItemView.policyViewImage.setImageResource(R.drawable.logo_orderpinan);
				}else if(jo.getString("spName").equals("3")){
					listItemView.policyViewImage.setImageResource(R.drawable.logo_orderrenbao);
				}else if(jo.getString("spName").equals("4")){
					// Example: spName "4" fails the first three checks and sets logo_orderdadi.
					listItemView.policyViewImage.setImageResource(R.drawable.logo_orderdadi);
				}else if(jo.getString("spName").equals("5")){
					listItemView.policyViewImage.setImageResource(R.drawable.logo_ordertaiping);
				}else if(jo.getString("spName").equals("6")){
					listItemView.policyViewImage.setImageResource(R.drawable.logo_orderansheng);
				}else if(jo.getString("spName").equals("7")){
					listItemView.policyViewImage.setImageResource(R.drawable.logo_orderyongan);
				}else if(jo.getString("spName").equals("8")){
					listItemView.policyViewImage.setImageResource(R.drawable.logo_orderguoshou);
				}else if(jo.getString("spName").equals("9")){
					listItemView.policyViewImage.setImageResource(R.drawable.logo_ordersanxing);
				}else if(jo.getString("spName").equals("10")){
					listItemView.policyViewImage.setImageResource(R.drawable.logo_orderyangguang);
				}else{
					listItemView.policyViewImage.setImageDrawable(null);
				}
				listItemView.carNo.setText(jo.getString("autoLicense"));
				String status = jo.getString("insuranceStatus");
				// Status 0, 1 and 3 set text, background and visibility; any other value hides the
				// status, as a new row has it.
				if("0".equals(status)){
					listItemView.policyStatus.setText("有效期内");
					listItemView.policyStatus.setVisibility(View.VISIBLE);
					listItemView.policyStatus.setBackgroundResource(R.drawable.policy_valid);
				}else if("1".equals(status)){
					listItemView.policyStatus.setText("待续保");
					listItemView.policyStatus.setVisibility(View.VISIBLE);
					listItemView.policyStatus.setBackgroundResource(R.drawable.policy_continue);
				}else if("3".equals(status)){
					listItemView.policyStatus.setText("已过期");
					listItemView.policyStatus.setVisibility(View.VISIBLE);
					listItemView.policyStatus.setBackgroundResource(R.drawable.policy_outofdate);
				}else{
					listItemView.policyStatus.setVisibility(View.GONE);
				}

				listItemView.userName.setText(jo.getString("insuredName"));
				listItemView.startTime.setText(jo.getString("insuranceDate"));
				listItemView.endTime.setText(jo.getString("insuranceEndDate"));


				// A new listener is set on each bind, replacing the one from the row's earlier
				// position; it captures jo, so a tap acts on the policy this row currently shows.
				listItemView.policyDetailList.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						//点击跳转到保单编辑页面
						try {
							// Example: id 17 gives the body {"flag": "2","id":"17"}; these puts
							// overwrite the list request's keys in the shared params.
							String id = jo.getString("id");
							params.put("transCode", "T1032");
							params.put("requestNo", getRequestNo());
							int flag = 2;
							params.put("requestBodyJson",
									"{\"flag\": \"" + flag
											+ "\",\"id\":\"" + id + "\"}");
							// Offline, the tap does nothing visible: no request, message or
							// navigation.
							if (NetWorkUtil.isNetworkConnected(PolicyManagerActivity.this)) {
								showProgress();
								asyncHttpClient.post(
										HttpInterface.initRequestUrl(""), params,
										new JsonHttpResponseHandler() {
											@Override
											public void onSuccess(JSONObject response) {
												super.onSuccess(response);
												hideProgress();
												try {
													if (response.getString("errorCode").equals("A0000000")) {
														JSONObject insurancePolicyObject = null;
														try {
															insurancePolicyObject = response.getJSONObject("responseBody");
															// Each field is read with getString, so a single
															// missing key throws, and the policy is neither
															// saved nor opened.
															MyInsurancePolicyInfo myInsurancePolicyInfo = new MyInsurancePolicyInfo();
															myInsurancePolicyInfo.id = insurancePolicyObject.getString("id");
															myInsurancePolicyInfo.userId = insurancePolicyObject.getString("userId");
															myInsurancePolicyInfo.autoLicense = insurancePolicyObject.getString("autoLicense");
															myInsurancePolicyInfo.spName = insurancePolicyObject.getString("spName");
															myInsurancePolicyInfo.insuranceNo = insurancePolicyObject.getString("insuranceNo");
															myInsurancePolicyInfo.damageLossCoverage = insurancePolicyObject.getString("damageLossCoverage");
															myInsurancePolicyInfo.thirdPartyLiabilityCoverage = insurancePolicyObject.getString("thirdPartyLiabilityCoverage");
															myInsurancePolicyInfo.theftCoverage = insurancePolicyObject.getString("theftCoverage");
															myInsurancePolicyInfo.inCarDriverLiabilityCoverage = insurancePolicyObject.getString("inCarDriverLiabilityCoverage");
															myInsurancePolicyInfo.inCarPassengerLiabilityCoverage = insurancePolicyObject.getString("inCarPassengerLiabilityCoverage");
															myInsurancePolicyInfo.selfIgniteCoverage = insurancePolicyObject.getString("selfIgniteCoverage");
															myInsurancePolicyInfo.insuranceDate = insurancePolicyObject.getString("insuranceDate");
															myInsurancePolicyInfo.insuredName = insurancePolicyObject.getString("insuredName");
															myInsurancePolicyInfo.certificateNumber = insurancePolicyObject.getString("certificateNumber");
															myInsurancePolicyInfo.mobile = insurancePolicyObject.getString("mobile");
															myInsurancePolicyInfo.email = insurancePolicyObject.getString("email");
															myInsurancePolicyInfo.address = insurancePolicyObject.getString("address");
															// The policy goes to the edit screen as JSON stored
															// under the key MyInsurancePolicyInfo, not through
															// the intent; the edit result then reaches
															// onActivityResult, which refreshes the list.
															setValue("MyInsurancePolicyInfo", new Gson().toJson(myInsurancePolicyInfo));
															doStartActivityForResult(PolicyEditActivity.class, REQUEST_POLICY_EDIT);

														} catch (JSONException e) {
															e.printStackTrace();
														}
													} else {
														String errorMsg = response.getString("errorMsg");
														showText(errorMsg);
													}
													hideProgress();
												} catch (JSONException e) {
													e.printStackTrace();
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

	}

	/**
	 * View holder stored as each row's tag, so getView reaches the child views without calling
	 * findViewById again for a recycled row.
	 */
	class ListItemView {
		public TextView carNo;
		public TextView policyStatus;
		public ImageView policyViewImage;
		public TextView userName;
		public TextView startTime;
		public TextView endTime;
		public RelativeLayout policyDetailList;
	}
}
