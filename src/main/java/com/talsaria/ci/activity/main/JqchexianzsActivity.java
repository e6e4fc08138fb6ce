/*
 * Shows one car-insurance quote per insurer in a four-row list and lets the user tick rows to
 * compare two quotes or buy one. Setup seeds every row with the "calculating" text. It then posts
 * one T1003 quote request per insurer and one T1034 request for the service descriptions. Each
 * reply writes into premiumMap or serviceNames and asks MyHandler to refresh the adapter, which
 * picks a row state from the text it finds. The parallel arrays, premiumMap and boxMap are all
 * keyed by row position (0 to 3) or by the matching sName code, so they must stay the same length
 * and in the same order.
 */
package com.talsaria.ci.activity.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.google.gson.Gson;
import com.talsaria.BaseActivity;
import com.talsaria.SuperActivity;
import com.talsaria.annotation.InjectService;
import com.talsaria.annotation.InjectView;
import com.talsaria.ci.R;
import com.talsaria.ci.entity.JqbjInfo;
import com.talsaria.ci.service.main.MenuService;
import com.talsaria.ci.widget.GifMovieView;
import com.talsaria.util.LoggerUtil;
import com.talsaria.util.http.HttpInterface;
import com.talsaria.util.http.JsonHttpResponseHandler;
import com.talsaria.util.netstate.NetWorkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class JqchexianzsActivity extends SuperActivity {
	@InjectService
	MenuService menuService;
	@InjectView(id = R.id.jqzsback_btn)
	Button jqzsback_btn;
	@InjectView(id = R.id.btnShowDetail)
	Button btnShowDetail;
	@InjectView(id = R.id.buynow)
	Button buynow;
	@InjectView(id = R.id.company)
	ListView listView;
	private ListViewAdapter listViewAdapter;

	View.OnClickListener onClickListener;
	/**
	 * Placeholder that marks a row whose quote has not come back yet. getView shows the loading
	 * animation and disables the checkbox while a row holds it, and onItemClick ignores such a
	 * row.
	 */
	private String calculatingText = "报价中...";
	/**
	 * Checkboxes in the order their row views were first inflated. CheckBoxClick treats the list
	 * index as the row position.
	 */
	private ArrayList<CheckBox> boxList = new ArrayList<CheckBox>();
	/**
	 * Tick state per row position. getView and CheckBoxClick both rewrite it, and the two buttons
	 * count its true entries.
	 */
	private Map<Integer, Boolean> boxMap = new HashMap<Integer, Boolean>();
	/**
	 * The arrays from here to serviceNames run in parallel: index i is the same insurer in each.
	 * The quote loop sends spName i+1 for index i.
	 */
	private String[] images = new String[] { "bjxq_cpic", "bjxq_pingan",
			"bjxq_picc", "bjxq_dadi" };
	private String[] sName = new String[] { "TAIBAO", "PINGAN", "RENBAO",
			"DADI" };
	private String[] companyNames = new String[] {"中国太平洋保险",
			"中国平安保险","中国人保保险","中国大地保险" };
	private String[] simpleName = new String[] {"太保车险","平安车险","人保车险","大地车险" };
	private String[] sNameCHS = new String[] { "太保", "平安", "人保", "大地" };
	private String[] serviceNames = new String[] { "", "", "", "" };
	private ArrayList<String> premiums = new ArrayList<String>();
	PopupWindow menuMorePopWin = null;
	/**
	 * Quote text per sName code: the calculating placeholder, a numeric total, a server error
	 * message, or the no-quote text.
	 */
	Map<String, String> premiumMap = new HashMap<String, String>();
	/**
	 * Raw responseBody per sName code. It is saved with PREMIUMMAP after each successful quote
	 * reply.
	 */
	Map<String, JSONObject> jsonMap = new HashMap<String, JSONObject>();
	/**
	 * Created with the activity, so its messages run on the thread that built it. There the HTTP
	 * callbacks can safely refresh the list.
	 */
	private MyHandler myhandler = new MyHandler();

	/**
	 * With matches() the whole text must be digits and dots. "1234.5" passes, but the placeholder
	 * or an error message fails.
	 */
	private Pattern pattern = Pattern.compile("[0-9.]*$");

	@Override
	protected void onAfterOnCreate(Bundle savedInstanceState) {
		super.onAfterOnCreate(savedInstanceState);
		jqzsback_btn.setOnClickListener(onClickListener);
		btnShowDetail.setOnClickListener(onClickListener);
		buynow.setOnClickListener(onClickListener);
		listView.setAdapter(listViewAdapter);
		listView.setEnabled(true);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int itemIndex, long id) {
				// A row opens the detail screen only once its text is a real numeric quote. Rows
				// that are loading, have no quote or hold an error message do nothing when tapped.
				String val = premiumMap.get(sName[itemIndex]);

				if(!(val.equals("暂无报价") || val.equals(calculatingText) || !pattern.matcher(val).matches())){
					setValue("SELECTEDCOMPANY", sName[itemIndex]);
				    doStartActivity(CxxxActivity.class);
				}
			}
		});

		String jqbjObject = getValue("JQBJObject");

		JqbjInfo info = new Gson().fromJson(jqbjObject, JqbjInfo.class);
		// i runs from 1 to 4, and spName is set to i as text. updatePremium gets i so that a
		// failed reply can clear sName[i-1], for example i=3 clears row 2.
		for (int i = 1; i <= sName.length; i++) {
			info.spName = "" + i;
			params.put("transCode", "T1003");
			params.put("requestNo", getRequestNo());
			params.put("requestBodyJson", new Gson().toJson(info));
			updatePremium(info, i);
		}
		getInsuranceService();
	}

	/**
	 * Builds each row from the shared arrays and premiumMap. Every refresh from MyHandler or a
	 * service reply comes through here.
	 */
	class ListViewAdapter extends BaseAdapter {
		private Context context;
		private LayoutInflater listContainer;
		private Pattern pattern = Pattern.compile("[0-9.]*$");

		public ListViewAdapter(Context context) {
			this.context = context;
			listContainer = LayoutInflater.from(context);
		}

		public final class ListItemView {
			public ImageView companyLogo;
			public TextView companyName;
			public TextView companyPremium;
			public TextView serviceName;
			public TextView yuan;
			public CheckBox checkBox;
			public LinearLayout ll_company_premium;
			public LinearLayout ll_loading;
			public GifMovieView gifMovieView;
		}

		@Override
		public int getCount() {
			// The row count comes from the logo array, so the four parallel arrays bound every
			// position.
			return images.length;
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
			if (convertView == null) {
				listItemView = new ListItemView();
				convertView = listContainer.inflate(R.layout.list_item_jqchexianzs, null);// 获取list_item布局文件的视图

				listItemView.companyLogo = (ImageView) convertView.findViewById(R.id.company_logo);
				listItemView.companyName = (TextView) convertView.findViewById(R.id.company_name);
				listItemView.companyPremium = (TextView) convertView.findViewById(R.id.company_premium);
				listItemView.serviceName = (TextView) convertView.findViewById(R.id.service_name);
				listItemView.yuan = (TextView) convertView.findViewById(R.id.yuan);
				listItemView.checkBox = (CheckBox) convertView.findViewById(R.id.showCheckbox);
				listItemView.ll_company_premium = (LinearLayout) convertView.findViewById(R.id.ll_company_premium);
				listItemView.ll_loading = (LinearLayout) convertView.findViewById(R.id.ll_loading);
				listItemView.gifMovieView = (GifMovieView) convertView.findViewById(R.id.gifMovieViewLoading);
				// Only a freshly inflated view adds its checkbox. A recycled view keeps its place
				// in boxList.
				boxList.add(listItemView.checkBox);
				boxMap.put(position, false);
				listItemView.checkBox.setOnClickListener(new CheckBoxClick());
				
				convertView.setTag(listItemView);
			} else {
				listItemView = (ListItemView) convertView.getTag();
			}
			String val = premiumMap.get(sName[position]);
			// The logo drawable is looked up by the name stored in images, so a missing drawable
			// name resolves to no resource.
			listItemView.companyLogo
			.setBackgroundResource(getResources().getIdentifier(images[position], "drawable", getPackageName()));
			listItemView.companyName.setText(companyNames[position]);
			listItemView.companyPremium.setText("" + val);
			listItemView.serviceName.setText("" + serviceNames[position]);
			// Three states. The placeholder shows the loader and disables ticking. Non-numeric
			// text shows the text without the currency label and disables ticking. A numeric quote
			// shows the price and allows ticking.
			if (val.equals(calculatingText)) {
				listItemView.ll_company_premium.setVisibility(View.INVISIBLE);
				listItemView.checkBox.setEnabled(false);
				listItemView.ll_loading.setVisibility(View.VISIBLE);
				listItemView.gifMovieView.setMovieResource(R.drawable.loading);
			} else {

				if (val.equals("暂无报价") || !pattern.matcher(val).matches()) {
					listItemView.ll_company_premium.setVisibility(View.VISIBLE);
					listItemView.yuan.setVisibility(View.INVISIBLE);
					listItemView.checkBox.setEnabled(false);
					listItemView.ll_loading.setVisibility(View.INVISIBLE);
				} else {
					listItemView.ll_company_premium.setVisibility(View.VISIBLE);
					listItemView.checkBox.setEnabled(true);
					listItemView.ll_loading.setVisibility(View.INVISIBLE);
				}

			}
			// Every rebind unticks the box, and its boxMap entry with it.
			listItemView.checkBox.setChecked(false);
			boxMap.put(position, false);

			return convertView;
		}
	}

	private class CheckBoxClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Rebuilds the whole boxMap from scratch on each click. The k-th checkbox in boxList
			// becomes the entry for row k.
			int key = 0;
			for (CheckBox c : boxList) {
				if (c.isChecked()) {
					boxMap.put(key, true);
				} else {
					boxMap.put(key, false);
				}
				key++;
			}
		}
	}

	@Override
	protected void beforeInitActivity() {
		getValue("PREMIUMMAP");

		// Every row starts as loading, so getView always finds a value for each of the four codes.
		for (int i = 0; i < sName.length; i++) {
			premiumMap.put(sName[i], calculatingText);
		}

		// onAfterOnCreate attaches this adapter and this listener, so both must exist before it
		// runs.
		listViewAdapter = new ListViewAdapter(this);
		onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.jqzsback_btn:
					animateClickView(v, new BaseActivity.ClickAnimation() {
						@Override
						public void onClick(View v) {
							activityManager.popActivity(JqchexianzsActivity.this);
						}
					});
					break;
				case R.id.btnShowDetail:
					int count = 0;
					StringBuilder cName = new StringBuilder();
					StringBuilder cPremium = new StringBuilder();
					Map<Integer, Boolean> booleanMap = new HashMap<Integer, Boolean>();

					// Collects the ticked rows. With rows 0 and 2 ticked, each builder gets two
					// entries, and the trailing comma is cut off before saving.
					for (Iterator<Map.Entry<Integer, Boolean>> iter = boxMap.entrySet().iterator(); iter.hasNext();) {
						Map.Entry<Integer, Boolean> entry = iter.next();
						if (entry.getValue()) {
							cName.append(simpleName[entry.getKey()] + ",");
							cPremium.append(premiumMap.get(sName[entry.getKey()])+",");
							count++;
						}
					}

					if (count == 2) {
						setValue("SELECTEDCOMPANY", cName.toString().substring(0, cName.length() - 1));
						setValue("SELECTEDPREMIUM", cPremium.toString().substring(0, cPremium.length() - 1));
						doStartActivity(FwbjActivity.class);
					} else {
						showText("请选择2项服务对比");
					}
					break;
				case R.id.buynow:

					int no = 0;

					// Buying needs exactly one ticked row. Zero ticks or two or more ticks show
					// the same prompt.
					for (Iterator<Map.Entry<Integer, Boolean>> iter = boxMap.entrySet().iterator(); iter.hasNext();) {
						Map.Entry<Integer, Boolean> entry = iter.next();
						if (entry.getValue()) {
							no++;
						}
					}

					if (no == 1) {
						String userInfo = getValue("CURRENTUSER");
						// An empty stored user means nobody is logged in, so the purchase stops
						// here.
						if("".equals(userInfo)){
							showText("请登录");
							return;
						}
						// The ticked row's code is saved for the next screen. If that row's text
						// is not a numeric quote, the method returns without starting the
						// activity.
						for (int i = 0; i < boxList.size(); i++) {

							CheckBox c = boxList.get(i);
							if (c.isChecked()) {
								if (premiumMap.get(sName[i]).equals("暂无报价")
										|| !pattern.matcher(premiumMap.get(sName[i])).matches()) {
									return;
								} else {
									setValue("SELECTEDCOMPANY", sName[i]);
								}
							}

						}
						doStartActivity(InsureStepActivity.class);
					} else {
						showText("至少选择1个选项");
					}
					break;
				default:
					break;
				}
			}
		};
	}

	/***
	 * 获取服务描述
	 */
	private void getInsuranceService() {
		// Clears the URL parameters left by the quote loop, so this request carries only its own
		// transCode, requestNo and body.
		params.clearUrlParams();
		params.put("transCode", "T1034");
		params.put("requestNo", getRequestNo());
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("flag", "0");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		params.put("requestBodyJson", jsonObject.toString());
		if (NetWorkUtil.isNetworkConnected(this)) {
			showProgress();
			asyncHttpClient.post(HttpInterface.initRequestUrl(""), params, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(JSONObject response) {
					super.onSuccess(response);
					hideProgress();
					String errorCode;
					JSONArray jsonArray;
					try {
						errorCode = response.getString("errorCode");
						if (errorCode.equals("A0000000")) {
							jsonArray = response.getJSONArray("responseBody");
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject object = jsonArray.getJSONObject(i);
								String spName = object.getString("spName");
								// Reply entries are matched to rows by short display name. An
								// spName that matches none of the four is skipped, and that row
								// keeps its empty description.
								if (sNameCHS[0].equals(spName)) {
									serviceNames[0] = object.getString("described");
								} else if (sNameCHS[1].equals(spName)) {
									serviceNames[1] = object.getString("described");
								} else if (sNameCHS[2].equals(spName)) {
									serviceNames[2] = object.getString("described");
								} else if (sNameCHS[3].equals(spName)) {
									serviceNames[3] = object.getString("described");
								}
							}
							listViewAdapter.notifyDataSetChanged();
						} else {
							String errorMsg = response.getString("errorMsg");
							showText(errorMsg);
							return;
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
	 * 再获取报价
	 * 
	 * @param index
	 */
	private void updatePremium(JqbjInfo obj, final int index) {
		if (NetWorkUtil.isNetworkConnected(this)) {
			listViewAdapter.notifyDataSetChanged();
			// The request sends the shared params as they stand at this call, which
			// onAfterOnCreate filled for this index just before.
			asyncHttpClient.post(HttpInterface.initRequestUrl(""), params, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(JSONObject response) {
					super.onSuccess(response);
					String errorCode;
					// The old saved map is dropped on every reply. It is written again only when
					// the reply has the success code.
					removeValue("PREMIUMMAP");
					try {
						LoggerUtil.i("response", "" + response);
						errorCode = response.getString("errorCode");
						if (errorCode.equals("A0000000")) {
							String spName = "";
							JSONObject obj = response.getJSONObject("responseBody");
							LoggerUtil.i("responseBody", "" + obj.toString());
							spName = (String) obj.get("spName");
							// A JSON null errMsg means a priced quote. The row updates only when
							// total parses to 1000 or more; below that the placeholder stays and
							// the row keeps loading.
							if (obj.get("errMsg") == JSONObject.NULL) {
								String premium = obj.get("total").toString();
								// 报价低于1000时不更新
								if (!(Double.parseDouble(premium) < 1000)) {
									premiumMap.put(spName, premium);
									jsonMap.put(spName, obj);
									if (spName.equals("TAIBAO")) {
										myhandler.sendEmptyMessage(1);
									} else if (spName.equals("RENBAO")) {
										myhandler.sendEmptyMessage(3);
									} else if (spName.equals("DADI")) {
										myhandler.sendEmptyMessage(4);
									} else if (spName.equals("PINGAN")) {
										myhandler.sendEmptyMessage(2);
									}
								}
							} else {
								// The error text becomes the row's value. It fails the numeric
								// pattern, so the row shows the message with its checkbox
								// disabled.
								premiumMap.put(spName, obj.getString("errMsg"));
								jsonMap.put(spName, obj);
								myhandler.sendEmptyMessage(1);
							}
							setValue("PREMIUMMAP", premiumMap.toString());
							setValue("JQBJRESPONSE", jsonMap.toString());
						} else {
							// A non-success code, a parse error (including a non-numeric total)
							// and a transport failure all mark the row for this index as having no
							// quote.
							premiumMap.put(sName[index - 1], "暂无报价");
							jsonMap.remove(sName[index - 1]);
							myhandler.sendEmptyMessage(1);
						}
					} catch (Exception e) {
						premiumMap.put(sName[index - 1], "暂无报价");
						jsonMap.remove(sName[index - 1]);
						myhandler.sendEmptyMessage(1);
						e.printStackTrace();
					}

				}

				@Override
				public void onFailure(Throwable error, String content) {
					LoggerUtil.i("index", "" + index);
					premiumMap.put(sName[index - 1], "暂无报价");
					jsonMap.remove(sName[index - 1]);
					myhandler.sendEmptyMessage(1);
					onServerDisConnect();
				}
			});
		} else {
			showText("未连接到互联网，请检查网络配置。");
		}
	}

	/**
	 * Every message code from 1 to 4 does the same full list refresh, so the code chosen per
	 * insurer does not change the result.
	 */
	public final class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				listViewAdapter.notifyDataSetChanged();
				break;
			case 2:
				listViewAdapter.notifyDataSetChanged();
				break;
			case 3:
				listViewAdapter.notifyDataSetChanged();
				break;
			case 4:
				listViewAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	}



	/**
	 * Sets up the one-key share panel with fixed title, text and site fields, then shows it over
	 * this activity.
	 */
	private void showShare() {
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		// title标题
		oks.setTitle(getString(R.string.share));
		// titleUrl是标题的网络链接
		oks.setTitleUrl("http://sharesdk.cn");
		// text是分享文本
		oks.setText("我是分享文本");
		// url
		oks.setUrl("http://sharesdk.cn");
		// comment是我对这条分享的评论
		oks.setComment("我是测试评论文本");
		// site是分享此内容的网站名称
		oks.setSite(getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl("http://sharesdk.cn");

		// 启动分享GUI
		oks.show(this);
	}

}
