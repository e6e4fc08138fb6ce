/*
 * Lets the user pick a car model in two steps: a lettered list of brands or series, then a list of
 * models fetched from the server for the chosen entry. beforeInitActivity reads two stored comma
 * lists, derives one index letter per entry, and builds the adapters and listeners.
 * onAfterOnCreate then attaches them, so beforeInitActivity must have created them by that point.
 * A tap on an entry posts a T1001 request, and a successful reply refills the detail fields before
 * intiDetail shows the models. A tap on a model sends its code to the application's handler with
 * what 0 and closes the screen.
 */
package com.talsaria.ci.activity.main;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.talsaria.BaseActivity;
import com.talsaria.SuperActivity;
import com.talsaria.annotation.InjectView;
import com.talsaria.ci.R;
import com.talsaria.ci.widget.OnclikViewRight;
import com.talsaria.ci.widget.SeekBarRight;
import com.talsaria.ci.widget.SildingFinishLayout;
import com.talsaria.util.http.HttpInterface;
import com.talsaria.util.http.JsonHttpResponseHandler;
import com.talsaria.util.http.RequestParams;
import com.talsaria.util.netstate.NetWorkUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class CarTypeActivity extends SuperActivity {

	@InjectView(id = R.id.btnBack)
	Button btnBack;
	@InjectView(id = R.id.sildingFinishLayout)
	private SildingFinishLayout sildingFinishLayout;
	@InjectView(id = R.id.listView)
	private ListView listView;
	@InjectView(id = R.id.listViewDetail)
	private ListView listViewDetail;
	@InjectView(id = R.id.text_tag)
	private TextView text_view;
	@InjectView(id = R.id.view_right)
	private SeekBarRight seekbarRight;
	/**
	 * Entries from the stored CARTYPES list, kept in the same order as sortKeys and chaTitle.
	 */
	private String[] strData;
	private String[] sortKeys;
	private String[] strDataDetail;
	/**
	 * Holds one index letter for each entry of strData, at the same index, so the side bar can
	 * find where to jump the list.
	 */
	private char[] chaTitle;
	private TextBaseDetailAdapter textBaseAdapterDetail;
	private AdapterView.OnItemClickListener textBaseListenerDetail;
	private TextBaseAdapter textBaseAdapter;
	private AdapterView.OnItemClickListener textBaseListener;
	View.OnClickListener onClickListener;
	/**
	 * Maps each shown model text to "autoKey,description" and is rebuilt on every successful
	 * detail reply.
	 */
	private Map<String, String> carTypeDetailMap;
	private Map<String, String> carModel;
	private String[] strTitle;
	/**
	 * Holds every model text of the last reply, each followed by a comma, for intiDetail to split.
	 */
	private StringBuilder carTypeData = new StringBuilder();
	private Handler handler = null;

	@Override
	protected void onAfterOnCreate(Bundle savedInstanceState) {
		super.onAfterOnCreate(savedInstanceState);
		btnBack.setOnClickListener(onClickListener);
		listView.setAdapter(textBaseAdapter);
		listView.setOnItemClickListener(textBaseListener);
		seekbarRight.setOnclikViewRight(onclikViewRight);

	}

	@Override
	protected void beforeInitActivity() {

		String cartypes = getValue("CARTYPES");
		String sortKs = getValue("SORTDATA");
		// Both stored lists are split on commas. sortKeys needs at least as many entries as
		// strData, each non-empty, or chinaSort throws.
		strData = cartypes.split(",");
		sortKeys = sortKs.split(",");
		chaTitle = new char[strData.length];

		chinaSort();

		textBaseAdapter = new TextBaseAdapter(this, strData, chaTitle);
		textBaseListener = new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String carName = (String) listView.getItemAtPosition(position);
				// CARTYPEOBJ is a stored JSON object whose keys are the shown names and whose
				// values are the subclass ids sent to the server. A name absent from it throws
				// JSONException, and no request is sent.
				String carTypeObj = getValue("CARTYPEOBJ");
				try {
					JSONObject json = new JSONObject(carTypeObj);
					String key = (String) json.get(carName);
					params.put("transCode", "T1001");
					params.put("requestNo", getRequestNo());
					params.put("requestBodyJson", "{\"subclassId\": \"" + key
							+ "\"}");
					getCarTypeDetail(params);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		};

		onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.btnBack:
					animateClickView(v, new BaseActivity.ClickAnimation() {
						@Override
						public void onClick(View v) {
							finish();
						}
					});
					break;
				default:
					break;
				}
			}
		};
	}

	private void getCarTypeDetail(RequestParams params) {
		// The panel becomes visible before the network check, so it shows even when no request is
		// made.
		sildingFinishLayout.setVisibility(View.VISIBLE);
		sildingFinishLayout.animate().alpha(1.0f)
				.setDuration(30000).setListener(null).start();
		if (NetWorkUtil.isNetworkConnected(this)) {
			showProgress();
			asyncHttpClient.post(HttpInterface.initRequestUrl(""), params,
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(JSONObject response) {
							super.onSuccess(response);
							hideProgress();
							try {
								// Only "A0000000" counts as success. Any other code shows the
								// server's errorMsg and leaves the previous model list in place.
								if (response.getString("errorCode").equals(
										"A0000000")) {
									JSONArray array = response
											.getJSONArray("responseBody");
									int length = array.length();
									carTypeDetailMap = new HashMap<String, String>();
									carModel = new HashMap<String, String>();
									// The buffer is a field reused across requests, so clearing it
									// here keeps models from an earlier entry out of this list.
									carTypeData.delete(0, carTypeData.length());
									strTitle = new String[length];
									for (int i = 0; i < length; i++) {
										JSONObject obj = array
												.getJSONObject(i);
										String carValue = (String) obj
												.get("autoValue");
										String carKey = (String) obj
												.get("autoKey");

										String description = (String) obj
												.get("description");
										carValue = carValue.replaceAll("&nbsp;",
												" ");
										// The title is the text before the first space once
										// "&nbsp;" has become a space; "A B" yields "A".
										strTitle[i] = carValue.split(" ")[0];
										// Entries and titles stay aligned by index only while no
										// autoValue contains a comma, because intiDetail splits
										// this buffer on commas.
										carTypeData.append(carValue + ",");
										carTypeDetailMap.put(carValue, carKey
												+ "," + description);
										// Keys and values are wrapped in double quotes. The value
										// keeps the description plus the text that follows the
										// price marker; adding 7 skips the marker's seven
										// characters.
										carModel.put(
												"\"" + carKey + "\"",
												"\""
														+ description
														+ ","
														+ carValue
																.substring(
																		carValue.indexOf("市场新车参考价") + 7,
																		carValue.length())
														+ "\"");
									}
									// carModel.toString() gives HashMap's "{key=value, ...}" form,
									// and that text is stored under CARMODEL.
									setValue("CARMODEL", carModel.toString());

									// This runs only after the loop, so the buffer and titles are
									// complete when the list is rebuilt.
									intiDetail();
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

	public void intiDetail() {
		// This drops the trailing comma added after each model. An empty response body leaves the
		// buffer empty, and the list then has no models.
		strDataDetail = carTypeData.length() == 0 ? new String[0] : carTypeData.toString()
				.substring(0, carTypeData.length() - 1).split(",");
		textBaseAdapterDetail = new TextBaseDetailAdapter(this, strDataDetail,
				strTitle);
		textBaseListenerDetail = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 点击子项
				String carInfo = (String) listViewDetail
						.getItemAtPosition(position);
				try {
					// The map value is "autoKey,description", so its first part is the model code.
					// A text with no map entry throws, the exception is caught below, and the
					// screen stays open.
					String key = carTypeDetailMap.get(carInfo).split(",")[0];
					// 把选中车型的编码发给主Activity
					handler = getBaseApplication().getHandler();
					Message message = Message.obtain();
					// what 0 marks a model choice, and the receiver reads the model code from obj.
					message.what = 0;
					message.obj = key;
					handler.sendMessage(message);
					finish();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		};
		listViewDetail.setAdapter(textBaseAdapterDetail);
		listViewDetail.setOnItemClickListener(textBaseListenerDetail);

	}

	/**
	 * 设置右边触摸监听
	 */
	private OnclikViewRight onclikViewRight = new OnclikViewRight() {

		@Override
		public void setEventUP() {
			text_view.setVisibility(View.GONE);
		}

		@Override
		public void setEventDownAndMove(String text) {
			text_view.setText(text);
			text_view.setVisibility(View.VISIBLE);
			// 与Title中字符比较,定位

			for (int i = 0; i < chaTitle.length; i++) {

				// Only the first character of the side-bar text is compared. The loop stops at the
				// first entry with that letter, so the list jumps there; a letter with no entries
				// leaves the list where it is, and an empty text throws.
				if (text.charAt(0) == chaTitle[i]) {
					listView.setSelection(i);
					break;
				}
			}
		}
	};

	/**
	 * 取每个排序键的首字符作为对应车型的索引字母
	 */
	public void chinaSort() {
		// Example: sort keys "abc" and "bcd" give the index letters 'a' and 'b'. Only the first
		// strData.length keys are read.
		for (int i = 0; i < strData.length; i++) {
			chaTitle[i] = sortKeys[i].charAt(0);
		}
	}
	@Override
	public void onBackPressed() {
		// While the model panel is visible, Back only hides it and returns to the first list.
		// Otherwise the activity is removed through the activity manager.
		if (sildingFinishLayout.getVisibility() == View.VISIBLE) {
			sildingFinishLayout.setVisibility(View.GONE);
			sildingFinishLayout.animate().alpha(1.0f)
					.setDuration(30000).setListener(null).start();
		} else {
			activityManager.popActivity(this);
		}
		
	}
}
