/*
 * Backs the insurance-purchase screens by toggling a drop-down menu, running three server queries,
 * and reading and writing car data. getCarType, getCarType2 and getSimpleValue each check the
 * network, show progress and post asynchronously. On success they store the parsed results as
 * strings through setValue, then start the next activity; on failure they hide progress and call
 * onServerDisConnect. getCarModel and getCarPrice read the CARMODEL value, which this class never
 * writes. saveOrUpdate copies a JqbjInfo into a CarInfo row keyed by userId and carNo.
 */
package com.talsaria.ci.service.main;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talsaria.BaseActivity;
import com.talsaria.SuperActivity;
import com.talsaria.ci.R;
import com.talsaria.ci.activity.main.CarTypeActivity;
import com.talsaria.ci.activity.main.JdchexianzsActivity;
import com.talsaria.ci.activity.main.MainActivity;
import com.talsaria.ci.activity.main.WytbActivity;
import com.talsaria.ci.entity.CarInfo;
import com.talsaria.ci.entity.JqbjInfo;
import com.talsaria.ci.widget.SelectPopupActivity;
import com.talsaria.common.StringUtils;
import com.talsaria.util.db.BaseSQLiteDatabase;
import com.talsaria.util.http.HttpInterface;
import com.talsaria.util.http.JsonHttpResponseHandler;
import com.talsaria.util.http.RequestParams;
import com.talsaria.util.netstate.NetWorkUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我要投保service层
 */
public class WytbService {

	/**
	 * 显示右上角菜单按钮
	 * 
	 * @param determine
	 * @param activity
	 * @param menuMorePopWin
	 * @param more
	 */
	public PopupWindow dealMoreMenu(boolean determine, final BaseActivity activity, PopupWindow menuMorePopWin, ImageView more) {

		// A window built here is returned, so the caller keeps it and passes it on the next call.
		if (null == menuMorePopWin) {
			// The menu view is inflated with no parent, and the window sizes itself to its
			// content.
			ViewGroup view = (ViewGroup) activity.getLayoutInflater().inflate(R.layout.layout_menu_more, null);
			menuMorePopWin = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// 返回
			TextView menuToIndex = (TextView) view.findViewById(R.id.menuToIndex);
			// 设置
			TextView menuToSetting = (TextView) view.findViewById(R.id.menuToSetting);

			menuToIndex.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Returns to the main screen.
					activity.doStartActivity(MainActivity.class);
				}
			});

			menuToSetting.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {}
			});
		}

		// 使用isShowing()检查popup窗口是否在显示状态
		if (menuMorePopWin.isShowing()) {
			menuMorePopWin.dismiss();
		} else {
			// When determine is true an open menu still closes but a closed one stays closed, so
			// only calls with false toggle it both ways.
			if (!determine) {
				// The y offset of the button's own height places the menu that much lower than the
				// normal drop-down spot under the button.
				menuMorePopWin.showAsDropDown(more, 0, more.getHeight());
			}
		}
		return menuMorePopWin;
	}

	/**
	 * 获取车辆品牌型号
	 * 
	 * @param activity
	 * @param params
	 * @param myHandler
	 */
	public void getCarType(final SuperActivity activity, RequestParams params, final Handler myHandler) {
		if (NetWorkUtil.isNetworkConnected(activity)) {
			// 提交成功后的等待效果
			activity.showProgress();
			final StringBuffer carTypeData = new StringBuffer();
			final StringBuffer sortData = new StringBuffer();

			// The callbacks run later, which is why the buffers above are final, so the anonymous
			// handler can fill them.
			activity.asyncHttpClient.post(HttpInterface.initRequestUrl(""), params, new JsonHttpResponseHandler() {

				@Override
				public void onSuccess(JSONObject response) {
					super.onSuccess(response);
					// Progress is hidden before parsing, so a JSONException below cannot leave it
					// on screen.
					activity.hideProgress();
					try {
						String resultCode = response.getString("errorCode");
						if (resultCode.equals("A0000000")) {// 查询成功
							JSONArray jsonArray = response.getJSONArray("responseBody");
							int len = jsonArray.length();
							Map<String, String> carTypeMap = new HashMap<String, String>();
							// Each item adds one entry to CARTYPES and one to SORTDATA, so the two
							// lists stay aligned by position; a repeated autoValue overwrites its
							// map entry but is still listed twice.
							for (int i = 0; i < len; i++) {
								JSONObject obj = jsonArray.getJSONObject(i);
								String carKey = (String) obj.get("autoKey");
								String carValue = (String) obj.get("autoValue");
								String autoPropertyType = (String) obj.get("autoPropertyType");
								// 把车型数据放入map
								carTypeMap.put(carValue, "\"" + carKey + "\"");
								// 放入数据列表中
								carTypeData.append(carValue + ",");
								sortData.append(autoPropertyType + ",");
							}
							// 保存车型数据
							activity.setValue("CARTYPES", carTypeData.toString().substring(0, Math.max(0, carTypeData.length() - 1)));
							activity.setValue("SORTDATA", sortData.toString().substring(0, Math.max(0, sortData.length() - 1)));
							// HashMap.toString gives text like {value="key", ...}, in hash order
							// rather than response order.
							activity.setValue("CARTYPEOBJ", carTypeMap.toString());
							// 车型选择界面
							activity.getBaseApplication().setHandler((WytbActivity.MyHandler) myHandler);
							activity.doStartActivity(CarTypeActivity.class);
						} else {
							// Any other code shows the server's errorMsg and opens no screen.
							String resultMsg = response.getString("errorMsg");
							activity.showText(resultMsg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(Throwable error, String content) {
					super.onFailure(error, content);
					activity.hideProgress();
					activity.onServerDisConnect();
				}

			});
		} else {
			activity.showText("未连接到互联网，请检查网络配置。");
		}
	}
	
	/**
	 * 通过车型获取车辆品牌型号
	 * 
	 * @param activity
	 * @param params
	 * @param myHandler
	 */
	public void getCarType2(final SuperActivity activity, RequestParams params, final Handler myHandler) {
		if (NetWorkUtil.isNetworkConnected(activity)) {
			// 提交成功后的等待效果
			activity.showProgress();
			final StringBuffer carTypeData = new StringBuffer();
			
			activity.asyncHttpClient.post(HttpInterface.initRequestUrl(""), params, new JsonHttpResponseHandler() {
				
				@Override
				public void onSuccess(JSONObject response) {
					super.onSuccess(response);
					activity.hideProgress();
					try {
						String resultCode = response.getString("errorCode");
						Map<String, String> carTypeMap = new HashMap<String, String>();
						// Unlike getCarType, a non-success code shows nothing; the map stays empty
						// and the method ends after hiding progress.
						if (resultCode.equals("A0000000")) {// 查询成功
							JSONArray jsonArray = response.getJSONArray("responseBody");
							int len = jsonArray.length();
							for (int i = 0; i < len; i++) {
								JSONObject obj = jsonArray.getJSONObject(i);
								String description = (String) obj.get("description");
								
								if (!StringUtils.isBlank(description)) {
									// For "A&nbsp;B&nbsp;C市场新车参考价" the parts are A, B and
									// C市场新车参考价, so desName becomes "A B C".
									String[] des = description.split("&nbsp;");
									// Assumes at least two "&nbsp;"-separated parts; a description
									// without the separator throws ArrayIndexOutOfBoundsException
									// on des[1]. With exactly two parts the second part appears
									// twice.
									String desName = des[0] + " " + des[1] + " " + des[des.length - 1].replace("市场新车参考价", "");
									
									String carValue = (String) obj.get("autoValue");
									// 把车型数据放入map
									carTypeMap.put("\"" + desName + "\"", "\"" + carValue + "\"");
									// 放入数据列表中
									carTypeData.append(desName + ",");
								}
							}
						}
						// Blank descriptions are skipped, so only a non-empty map opens the
						// selection screen; results go to the TMP keys and leave getCarType's
						// stored data untouched.
						if (carTypeMap.size() > 0) {// 查询成功
							// 保存车型数据
							activity.setValue("CARTYPEOBTMP", carTypeMap.toString());
							// A non-empty map means at least one append happened, so cutting the
							// last comma never asks for a negative end.
							activity.setValue("SORTDATATMP", carTypeData.toString().substring(0, carTypeData.length() - 1));
							// 车型选择界面
							activity.getBaseApplication().setHandler((WytbActivity.MyHandler) myHandler);
							activity.doStartActivity(SelectPopupActivity.class);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				@Override
				public void onFailure(Throwable error, String content) {
					super.onFailure(error, content);
					activity.hideProgress();
					activity.onServerDisConnect();
				}
				
			});
		} else {
			activity.showText("未连接到互联网，请检查网络配置。");
		}
	}

	/**
	 * 快速投保中商业险详情生成
	 */
	public void getSimpleValue(final SuperActivity activity, RequestParams params) {
		if (NetWorkUtil.isNetworkConnected(activity)) {
			// 提交成功后的等待效果
			activity.showProgress();
			activity.asyncHttpClient.post(HttpInterface.initRequestUrl(""), params, new JsonHttpResponseHandler() {

				@Override
				public void onSuccess(JSONObject response) {
					super.onSuccess(response);
					activity.hideProgress();
					try {
						String resultCode = response.getString("errorCode");
						if (resultCode.equals("A0000000")) {// 查询成功
							JSONArray jsonArray = response.getJSONArray("responseBody");
							int len = jsonArray.length();
							Map<String, String> carTypeMap = new HashMap<String, String>();
							for (int i = 0; i < len; i++) {
								JSONObject obj = jsonArray.getJSONObject(i);
								String spName = (String) obj.get("spName");
								// total is read through toString, so both numeric and text values
								// give a string.
								String data = obj.get("total").toString();
								// 只保留整数部分
								int p = data.indexOf(".");
								// For example "1234.56" becomes "1234", while a value with no
								// point stays as it is.
								if (p >= 0) {
									data = data.substring(0, p);
								}
								// 把数据放入map
								carTypeMap.put(spName, data);
							}
							// 保存数据
							activity.setValue("SIMPLEPREMIUMMAP", carTypeMap.toString());
							// The values are stored as {spName=total, ...} before the detail
							// screen opens.
							activity.doStartActivity(JdchexianzsActivity.class);
						} else {
							String resultMsg = response.getString("errorMsg");
							activity.showText(resultMsg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(Throwable error, String content) {
					super.onFailure(error, content);
					activity.hideProgress();
					activity.onServerDisConnect();
				}

			});
		} else {
			activity.showText("未连接到互联网，请检查网络配置。");
		}
	}

	/**
	 * 保存或者更新车辆信息到本地数据库
	 * 
	 * @param activity
	 * @param jqbjInfo
	 */
	public void saveOrUpdate(BaseActivity activity, JqbjInfo jqbjInfo) {
		CarInfo car = new CarInfo();
		car.carNo = jqbjInfo.licenseNo;
		car.carType = jqbjInfo.carModel;
		car.frameNo = jqbjInfo.frameNo;
		car.engineNo = jqbjInfo.engineNo;
		car.registeDate = jqbjInfo.enrollDate;
		car.userId = jqbjInfo.userId;
		car.phoneNo = jqbjInfo.mobile;
		car.cardId = jqbjInfo.idcard;
		// 把车辆信息保存到本地数据库
		BaseSQLiteDatabase sqLiteDatabase = new BaseSQLiteDatabase(activity.getApplicationContext());
		// The database is opened and written only when testSQLiteDatabase() returns false;
		// otherwise the call saves nothing.
		if (!sqLiteDatabase.testSQLiteDatabase()) {
			sqLiteDatabase.openDatabase(null, true);
			// 判断该车用户是否已经保存,没有就添加,有就更新
			List<CarInfo> list = sqLiteDatabase.query(CarInfo.class, " userId = '" + escapeSql(car.userId) + "' and carNo = '" + escapeSql(car.carNo) + "' ");
			if (list.size() < 1) {
				sqLiteDatabase.insert(car);
			} else {
				// The update uses the same condition as the lookup, so every matching row receives
				// the new values.
				sqLiteDatabase.update(car, " userId = '" + escapeSql(car.userId) + "' and carNo = '" + escapeSql(car.carNo) + "' ");
			}
		}
	}

	/**
	 * 转义SQL字符串中的单引号
	 */
	private static String escapeSql(String value) {
		// Doubling each quote keeps the value inside the SQL literal, e.g. O'Neil becomes O''Neil;
		// String.valueOf turns null into the text "null".
		return String.valueOf(value).replace("'", "''");
	}
	
	public void saveOrUpdateCar(BaseActivity activity, JqbjInfo jqbjInfo) {
	}

	/**
	 * 获取车辆品牌型号
	 * 
	 * @param baseActivity
	 */
	public String getCarModel(BaseActivity baseActivity, String key) {
		String carModels = baseActivity.getValue("CARMODEL");
		JSONObject jsonObject;
		String value = "";
		try {
			jsonObject = new JSONObject(carModels);
			// The value for key is a comma list, and this takes its first item, e.g. "X,150000"
			// gives "X"; a missing key or bad JSON is caught and "" is returned.
			value = ((String) jsonObject.get(key)).split(",")[0];
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return value;
	}
	
	/**
	 * 获取车辆价格
	 * 
	 * @param baseActivity
	 */
	public String getCarPrice(BaseActivity baseActivity, String key) {
		String carModels = baseActivity.getValue("CARMODEL");
		JSONObject jsonObject;
		String value = "";
		try {
			jsonObject = new JSONObject(carModels);
			// Takes the second item of the same list, e.g. "X,150000" gives "150000".
			value = ((String) jsonObject.get(key)).split(",")[1];
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return value;
	}

}
