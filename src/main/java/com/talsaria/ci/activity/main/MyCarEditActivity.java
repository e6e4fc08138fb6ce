/*
 * Shows one saved car (plate, registration date, owner name) read from stored JSON, and lets the
 * user pick a new date or delete the car. The plate is checked for format when its field loses
 * focus. beforeInitActivity fills the province map and builds the listeners; onAfterOnCreate
 * attaches them, so they are non-null only if beforeInitActivity ran first. The date picker and
 * the delayed button re-enabling both go through the shared MyHandler. Deletion posts a request
 * with carId, which initValue fills from the stored car JSON.
 */
package com.talsaria.ci.activity.main;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.talsaria.BaseActivity;
import com.talsaria.SuperActivity;
import com.talsaria.annotation.InjectView;
import com.talsaria.ci.R;
import com.talsaria.ci.entity.MyCarInfo;
import com.talsaria.ci.widget.DatePicker;
import com.talsaria.common.StringUtils;
import com.talsaria.util.http.HttpInterface;
import com.talsaria.util.http.JsonHttpResponseHandler;
import com.talsaria.util.netstate.NetWorkUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 编辑我的车类
 * 
 * @ClassName: MyCarEditActivity
 *
 */
public class MyCarEditActivity extends SuperActivity {
	/** 返回上一页 */
	@InjectView(id = R.id.button_back)
	Button button_back;
	/** 返回首页 */
	@InjectView(id = R.id.rl_home)
	RelativeLayout rl_home;
	/** 输入车牌号 */
	@InjectView(id = R.id.text_car_no)
	TextView tv_carNo;
	/** 注册日期 */
	@InjectView(id = R.id.text_startdate)
	EditText et_startdate;
	/** 车主名称 */
	@InjectView(id = R.id.text_username)
	TextView tv_username;
	/** 删除 */
	@InjectView(id = R.id.button_delete)
	Button button_delete;
	/** 日期选择器 */
	private DatePicker dp;
	/** 简称省市 */
	Map<String, String> simpleProvinces = new HashMap<String, String>();
	/** 定义Handler对象 */
	private Handler handler = new MyHandler();
	/** 点击事件 */
	View.OnClickListener onClickListener;
	/** 获得焦点监听器 */
	View.OnFocusChangeListener onFocusListener;
	/** 用户ID */
	String userId = "";
	/** 车辆ID */
	String carId = "";
	
	@Override
	protected void onAfterOnCreate(Bundle savedInstanceState) {
		super.onAfterOnCreate(savedInstanceState);
		// The current user's JSON supplies userId, but initValue later overwrites userId with the
		// car record's own userId.
		String userInfo = this.getValue("CURRENTUSER");
		// An empty stored value skips parsing; malformed JSON is only printed, and userId keeps
		// its previous value.
		if(!"".equals(userInfo)){
			try {
				JSONObject json = new JSONObject(userInfo);
				userId = json.getString("userId");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		button_back.setOnClickListener(onClickListener);
		rl_home.setOnClickListener(onClickListener);
		button_delete.setOnClickListener(onClickListener);
		et_startdate.setOnClickListener(onClickListener);
		// The focus listener's switch handles only text_car_no, so the username field's focus
		// changes do nothing.
		tv_carNo.setOnFocusChangeListener(onFocusListener);
		tv_username.setOnFocusChangeListener(onFocusListener);
		
		// The picker receives the handler, so a chosen date comes back as a DatePicker.MSG_OK
		// message to MyHandler.
		dp = new DatePicker(this, handler, "");

		// 回显车辆信息
		initValue();
	}

	@Override
	protected void beforeInitActivity() {
		// 初始化简称省市
		initSimpleProvince();

		// 将当前类的MyHandler交给app保存
		getBaseApplication().setHandler((MyHandler) handler);

		onClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				switch (view.getId()) {
				case R.id.button_back:
					animateClickView(view, new BaseActivity.ClickAnimation() {

						@Override
						public void onClick(View v) {
							closeKeyboard();
							activityManager.popActivity(MyCarEditActivity.this);
						}
					});
					break;
				case R.id.rl_home:
					animateClickView(view, new BaseActivity.ClickAnimation() {

						@Override
						public void onClick(View v) {
							closeKeyboard();
							doStartActivity(MainActivity.class);
							activityManager.popAllActivityExceptOne(null);
						}
					});
					break;
				case R.id.text_startdate:
					dp.show();
					break;
				case R.id.button_delete:
					// Disabling first stops repeated taps from sending a second delete; each
					// failure path turns the button back on, and the offline path does so at once.
					button_delete.setEnabled(false);
					deleteMyCar();
					break;
				}
			}
		};

		/**
		 * 输入框焦点事件监听器
		 */
		onFocusListener = new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				// 如果失去焦点
				if (!hasFocus) {
					switch (view.getId()) {
					case R.id.text_car_no:
						// 获得输入的车牌号
						String carNo = tv_carNo.getText().toString();
						// A blank plate is skipped, so an empty field shows no error and keeps its
						// background; a non-blank value makes substring(0, 1) valid.
						if(!StringUtils.isBlank(carNo)){
								// 获得第一位简称
								String simpleP = carNo.substring(0, 1);
								// 生成匹配规则
								Pattern pattern = Pattern
										.compile("^[\u4e00-\u9fa5]{1}[A-Za-z0-9]{6}$");
								// 读取用户输入的车牌号进行匹配
								Matcher matcher = pattern.matcher(carNo);
								// 如果输入车牌号的简称不在map简称省市内或者匹配失败
								if (simpleProvinces.get(simpleP) == null
										|| !matcher.matches()) {
									showText("车牌号格式错误！");
									// 修改背景色为红色
									tv_carNo
											.setBackgroundResource(R.drawable.gray_line_red);
								} else {
									// 如果通过则修改背景色为灰色
									tv_carNo
											.setBackgroundResource(R.drawable.gray_line);
								}
							}
						break;
					}
				}
			}
		};
	}

	/**
	 * 回显车辆信息
	 */
	public void initValue(){
		// Gson copies the stored car JSON into MyCarInfo, and its id becomes the carId that
		// deleteMyCar sends.
		String json = this.getValue("MyCarInfo");
		MyCarInfo myCarInfo = new Gson().fromJson(json, MyCarInfo.class);
		carId = myCarInfo.id;
		userId = myCarInfo.userId;
		tv_carNo.setText(myCarInfo.autoLicense);
		et_startdate.setText(myCarInfo.registrationDate);
		tv_username.setText(myCarInfo.realName);
	}
	
	/**
	 * 初始化简称省市
	 */
	public void initSimpleProvince() {
		// Only the keys matter to the plate checks, which test whether the first character maps to
		// a non-null value; the full names are never read in this class.
		simpleProvinces.put("京", "北京");
		simpleProvinces.put("津", "天津");
		simpleProvinces.put("冀", "河北");
		simpleProvinces.put("晋", "山西");
		simpleProvinces.put("蒙", "内蒙古");
		simpleProvinces.put("辽", "辽宁");
		simpleProvinces.put("吉", "吉林");
		simpleProvinces.put("黑", "黑龙江");
		simpleProvinces.put("沪", "上海");
		simpleProvinces.put("苏", "江苏");
		simpleProvinces.put("浙", "浙江");
		simpleProvinces.put("皖", "安徽");
		simpleProvinces.put("闽", "福建");
		simpleProvinces.put("赣", "江西");
		simpleProvinces.put("鲁", "山东");
		simpleProvinces.put("豫", "河南");
		simpleProvinces.put("鄂", "湖北");
		simpleProvinces.put("湘", "湖南");
		simpleProvinces.put("粤", "广东");
		simpleProvinces.put("桂", "广西");
		simpleProvinces.put("琼", "海南");
		simpleProvinces.put("渝", "重庆");
		simpleProvinces.put("川", "四川");
		simpleProvinces.put("贵", "贵州");
		simpleProvinces.put("云", "云南");
		simpleProvinces.put("藏", "西藏");
		simpleProvinces.put("陕", "陕西");
		simpleProvinces.put("甘", "甘肃");
		simpleProvinces.put("青", "青海");
		simpleProvinces.put("宁", "宁夏");
		simpleProvinces.put("新", "新疆");
		simpleProvinces.put("港", "香港");
		simpleProvinces.put("澳", "澳门");
		simpleProvinces.put("台", "台湾");
	}

	/**
	 * 检查用户所输内容是否为空
	 * 
	 * @param value 输入内容
	 * @param text 提示中显示的字段名
	 * @return 不为空时返回true
	 */
	public boolean checkInput(String value, String text) {
		// For a blank value this shows the field name followed by the empty-field message and
		// returns false; otherwise it returns true without a message.
		Boolean flag = true;
		if (StringUtils.isBlank(value)) {
			this.showText(text + "不能为空！");
			flag = false;
		}
		return flag;
	}

	/**
	 * 车牌号校验规则
	 * @return 校验通过时返回true
	 */
	public boolean validateRule(){
		Boolean flag = true;
		// 获得输入的车牌号
		String carNo = tv_carNo.getText().toString();
		// Uses the same rule as the focus listener but also returns the result. A blank plate
		// counts as passing, so only a non-blank, malformed plate returns false.
		if(!StringUtils.isBlank(carNo)){
			// 获得第一位简称
			String simpleP = carNo.substring(0, 1);
			// 生成匹配规则
			Pattern pattern = Pattern
					.compile("^[\u4e00-\u9fa5]{1}[A-Za-z0-9]{6}$");
			// 读取用户输入的车牌号进行匹配
			Matcher matcher = pattern.matcher(carNo);
			// 如果输入车牌号的简称不在map简称省市内或者匹配失败
			if (simpleProvinces.get(simpleP) == null
					|| !matcher.matches()) {
				showText("车牌号格式错误！");
				flag = false;
				// 修改背景色为红色
				tv_carNo
						.setBackgroundResource(R.drawable.gray_line_red);
			} else {
				// 如果通过则修改背景色为灰色
				tv_carNo
						.setBackgroundResource(R.drawable.gray_line);
			}
		}
		return flag;
	}
	
	/**
	 * 删除车
	 */
	public void deleteMyCar() {
		// 参数4,删除
		int flag = 4;
		// The flag 4 marks the request as a delete. With carId "12" the body is {"flag":
		// "4","id":"12"}; the flag is sent as a string.
		params.put("transCode", "T1010");
		params.put("requestNo", getRequestNo());
		params.put("requestBodyJson", "{\"flag\": " + "\"" + flag + "\","
				+ "\"id\":\"" + carId + "\"}");

		if (NetWorkUtil.isNetworkConnected(this)) {
			showProgress();
			asyncHttpClient.post(HttpInterface.initRequestUrl(""), params,
					new JsonHttpResponseHandler() {

						@Override
						public void onSuccess(JSONObject response) {
							super.onSuccess(response);
							hideProgress();
							try {
								String resultCode = response
										.getString("errorCode");
								Map<String, String> resultMap = new HashMap<String, String>();
								// Success requires errorCode "A0000000" and status "100". Only
								// then is the activity closed, and the delete button stays
								// disabled.
								if (resultCode.equals("A0000000")) {
									String status = response.getString("status");
									String errorCode = response
											.getString("errorCode");
									if ("100".equals(status) && "A0000000".equals(errorCode)) {
										showText("删除车辆信息成功！");
										activityManager.popActivity(MyCarEditActivity.this);
									} else {
										showText(response
												.getString("errorMsg"));
										// 2秒后删除按钮可用
										handler.postDelayed(new Runnable() {
											public void run() {
												button_delete.setEnabled(true);
											};
										}, 2000);
									}
								} else {
									String errorMsg = response
											.getString("errorMsg");
									showText(errorMsg);
									// 2秒后删除按钮可用
									handler.postDelayed(new Runnable() {
										public void run() {
											button_delete.setEnabled(true);
										};
									}, 2000);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(Throwable error, String content) {
							super.onFailure(error, content);
							hideProgress();
							// On a transport failure the progress indicator is hidden, and the
							// button is re-enabled after the same 2000 ms delay.
							onServerDisConnect();
							// 2秒后删除按钮可用
							handler.postDelayed(new Runnable() {
								public void run() {
									button_delete.setEnabled(true);
								};
							}, 2000);
						}
					});
		} else {
			// With no network, no request is sent and the button is re-enabled immediately.
			showText("未连接到互联网，请检查网络配置。");
			button_delete.setEnabled(true);
		}
	}
	
	/**
	 * 定义Handler类
	 */
	public final class MyHandler extends Handler {
		/**
		 * Only DatePicker.MSG_OK is handled: the message's object, as text, becomes the
		 * registration date, and a null object leaves the field unchanged.
		 */
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case DatePicker.MSG_OK:
				if(msg.obj != null){
					String date = msg.obj.toString();
					et_startdate.setText(date);
				}
				break;
			}
		}
	}
}
