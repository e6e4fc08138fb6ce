/*
 * Android screen that registers a car for the signed-in user by checking a plate number, an owner
 * name and a first-registration date, then posting them as JSON to a server. beforeInitActivity
 * builds the click and focus listeners and the plate-prefix map, and onAfterOnCreate attaches
 * those listeners to the views, so the listeners must exist first or the views get null listeners.
 * Dates picked in the DatePicker come back as messages to MyHandler. On submit, addMyCar sends the
 * request. It closes the screen on success or opens MyCarCreateDetailActivity for request code 1,
 * whose RESULT_OK reply also closes this screen.
 */
package com.talsaria.ci.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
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
import com.talsaria.util.LoggerUtil;
import com.talsaria.util.http.HttpInterface;
import com.talsaria.util.http.JsonHttpResponseHandler;
import com.talsaria.util.netstate.NetWorkUtil;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class MyCarCreateActivity extends SuperActivity{

	@InjectView(id = R.id.button_back)
	Button button_back;
	@InjectView(id = R.id.rl_home)
	RelativeLayout rl_home;
	@InjectView(id = R.id.button_add)
	Button button_add;
	@InjectView(id = R.id.text_car_no)
	TextView tv_carNo;
	@InjectView(id = R.id.text_username)
	TextView tv_username;
	@InjectView(id = R.id.text_startdate)
	EditText et_startdate;
	View.OnClickListener onClickListener;
	View.OnFocusChangeListener onFocusListener;
	/**
	 * Keys are one-character plate prefixes; only key presence is ever checked, and the map stays
	 * empty until initSimpleProvince runs.
	 */
	Map<String, String> simpleProvinces = new HashMap<String, String>();
	private DatePicker dp;
	/**
	 * The same handler receives DatePicker results, is registered with the application, and
	 * schedules the delayed re-enabling of button_add.
	 */
	private Handler handler = new MyHandler();
	/**
	 * Handles only DatePicker.MSG_OK, copying msg.obj's text into the date field; a null obj
	 * leaves the field as it was.
	 */
	public final class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case DatePicker.MSG_OK:// 选择日期

				if (msg.obj != null) {
					String selectedDate = msg.obj.toString();
					et_startdate.setText(selectedDate);
				}
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Stays empty if no CURRENTUSER value is stored or parsing fails, and is then sent to the
	 * server as an empty string.
	 */
	String userId = "";

	@Override
	protected void onAfterOnCreate(Bundle savedInstanceState) {
		super.onAfterOnCreate(savedInstanceState);
		String userInfo = getValue("CURRENTUSER");
		if(!"".equals(userInfo)){
			try {
				JSONObject user = new JSONObject(userInfo);
				userId = user.getString("userId");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
		button_back.setOnClickListener(onClickListener);
		rl_home.setOnClickListener(onClickListener);
		button_add.setOnClickListener(onClickListener);
		et_startdate.setOnClickListener(onClickListener);
		tv_carNo.setOnFocusChangeListener(onFocusListener);
		tv_username.setOnFocusChangeListener(onFocusListener);
		// Built with this activity's handler so the picked date reaches MyHandler.
		dp = new DatePicker(this,handler,"");
	}
	
	@Override
	protected void beforeInitActivity() {
		initSimpleProvince();
		getBaseApplication().setHandler((MyHandler)handler);
		onClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				switch (v.getId()) {
				case R.id.button_back:
					animateClickView(v,new BaseActivity.ClickAnimation() {
						@Override
						public void onClick(View v) {
							closeKeyboard();
							activityManager.popActivity(MyCarCreateActivity.this);
						}
					});
					break;
				case R.id.button_add:
					String carNo = tv_carNo.getText().toString();
					String name = tv_username.getText().toString();
					String startDate = et_startdate.getText().toString();
					
					// Date check runs before the plate and name checks, and its failures return
					// early without changing flag.
					boolean flag = true;
					if (flag) {
						flag = checkInput(startDate, "初登日期");
					}
					if(flag){
						 SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
						 // Non-lenient parsing rejects impossible dates, e.g. "2020-13-01" yields
						 // null. Because parsing from ParsePosition(0) accepts a valid prefix, the
						 // regex below also requires the whole string to be three digit groups, so
						 // "2020-01-05x" is refused.
						 df.setLenient(false); 
						 Date date = df.parse(startDate, new ParsePosition(0)); 
						 Pattern p = Pattern.compile("^[0-9]*[-][0-9]*[-][0-9]*$");
						 Matcher matcher = p.matcher(startDate);
						 if (date!=null && matcher.matches()) {
							// Parsed dates are midnight in the default time zone, so today's date
							// passes and only later dates are rejected.
							if(date.getTime() > System.currentTimeMillis()){
								showText("初登日期不能大于当前日期");
								return;
							}
						}else {
							showText("日期格式错误");
							return;
						}
						
					}
					if (flag) {
						flag = checkInput(carNo, "车牌号");
					}
					if (flag) {
						flag = checkInput(name, "车主姓名");
					}
					if (flag) {
						flag = checkInput(startDate, "初登日期");
					}
					if (flag) {
						flag = validateRule();
					}
					if (flag) {
						// The button stays disabled until the request ends; every failure path
						// re-enables it.
						button_add.setEnabled(false);
						MyCarInfo myCarInfo = new MyCarInfo();
						myCarInfo.userId = userId;
						// Lowercase letters pass the plate regex and are upper-cased only here,
						// e.g. "京a12345" is sent as "京A12345".
						myCarInfo.autoLicense = carNo.toUpperCase();
						myCarInfo.registrationDate = startDate;
						myCarInfo.realName = name;
						addMyCar(myCarInfo);
					}
					break;
				case R.id.rl_home:
					animateClickView(v,new BaseActivity.ClickAnimation() {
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
				default:
					break;
				}
			}
		};

		this.onFocusListener = new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				switch (v.getId()) {
				case R.id.text_car_no:
					// Plate format is checked only when the field loses focus, and only when it
					// isn't blank; validateRule repeats the same check on submit.
					if (!hasFocus) {
						String carNo = tv_carNo.getText().toString();
						if (!StringUtils.isBlank(carNo)) {

							String simpleP = carNo.substring(0, 1);
							// Requires one character in U+4E00–U+9FA5 followed by exactly six
							// ASCII letters or digits. For example, "京A12345" matches, while
							// "京A1234" (five) fails. The first character must also be a key of
							// simpleProvinces.
							Pattern p = Pattern
									.compile("^[\u4e00-\u9fa5]{1}[A-Za-z0-9]{6}$");
							Matcher matcher = p.matcher(carNo);
							if (simpleProvinces.get(simpleP) == null
									|| !matcher.matches()) {
								showText("车牌号格式错误！");
								tv_carNo.setBackgroundResource(R.drawable.gray_line_red);
							} else {
								tv_carNo.setBackgroundResource(R.drawable.gray_line);
							}
						}
					}
					break;
				default:
					break;
				}
			}
		};
	}
	
	
	
	public void addMyCar(final MyCarInfo myCarInfo){
		// Set to "1" on every request before serialisation.
		myCarInfo.flag = "1";
		Gson gson = new Gson();
		String requestBodyJson = gson.toJson(myCarInfo);
		// params is a shared inherited map, so these puts overwrite the keys of any earlier
		// request.
		params.put("transCode", "T1010");
		params.put("requestNo", getRequestNo());
		params.put("requestBodyJson",requestBodyJson);
		LoggerUtil.i("requestBOdyjson",requestBodyJson+"");
		if (NetWorkUtil.isNetworkConnected(this)) {
			showProgress();
			asyncHttpClient.post(HttpInterface.initRequestUrl(""), params,new JsonHttpResponseHandler() {

				public void onSuccess(JSONObject response) {
					super.onSuccess(response);
					hideProgress();
					
					try {
						// Success needs errorCode "A0000000" and status "100". A matching
						// errorCode with any other status shows errorMsg and re-enables the button
						// after 2000 ms. Any other errorCode opens the detail screen instead.
						if(response.getString("errorCode").equals("A0000000")){
							String status = response.getString("status");
							String errorCode = response.getString("errorCode");
							if("100".equals(status) && "A0000000".equals(errorCode)){
								showText("新增车辆成功！");
								activityManager.popActivity(MyCarCreateActivity.this);
							}else {
								showText(response.getString("errorMsg"));
								handler.postDelayed(new Runnable() {  
						            public void run() {  
						            	button_add.setEnabled(true);  
						            }  
						        }, 2000); 
							}
						}else{
							String erroMsg = response.getString("errorMsg");
							showText(erroMsg);
							Bundle bundle = new Bundle();
							// Passes the upper-cased plate, not the raw text, to the detail
							// screen.
							bundle.putString("carNo", myCarInfo.autoLicense);
							bundle.putString("realName", myCarInfo.realName);
							bundle.putString("registrationDate", myCarInfo.registrationDate);
							// Request code 1 is the one onActivityResult watches to close this
							// screen.
							doStartActivityForResult(MyCarCreateDetailActivity.class, bundle, 1);
							handler.postDelayed(new Runnable() {  
					            public void run() {  
					            	button_add.setEnabled(true);  
					            }  
					        }, 2000); 
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
						button_add.setEnabled(true);
					}
					
				}
				
				@Override
				public void onFailure(Throwable error, String content) {
					super.onFailure(error, content);
					hideProgress();
					// Transport failures re-enable the button after the same 2000 ms delay as
					// server-side errors.
					onServerDisConnect();
					handler.postDelayed(new Runnable() {  
			            public void run() {  
			            	button_add.setEnabled(true);  
			            }  
			        }, 2000); 
				}
			});
		} else {
			showText("未连接到互联网，请检查网络配置。");
			// Without a network no progress is shown and the button is re-enabled immediately.
			button_add.setEnabled(true);
		}
	}

	/**
	 * Only the keys matter to validation; each one is a single character compared with the plate's
	 * first character.
	 */
	public void initSimpleProvince() {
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
	 * Shows "<text>不能为空！" and returns false for blank input, otherwise returns true.
	 */
	public boolean checkInput(String value, String text) {
		boolean flag = true;
		if (StringUtils.isBlank(value)) {
			showText(text + "不能为空！");
			flag = false;
		}
		return flag;
	}

	/**
	 * Checks both fields without stopping at the first error, so both can be marked red and both
	 * messages shown. It returns false if either fails. Blank fields are skipped here because
	 * checkInput has already rejected them.
	 */
	public boolean validateRule() {
		boolean flag = true;
		String carNo = tv_carNo.getText().toString();
		if (!StringUtils.isBlank(carNo)) {
			String simpleP = carNo.substring(0, 1);
			Pattern p = Pattern.compile("^[\u4e00-\u9fa5]{1}[A-Za-z0-9]{6}$");
			Matcher matcher = p.matcher(carNo);
			if (simpleProvinces.get(simpleP) == null || !matcher.matches()) {
				showText("车牌号格式错误！");
				flag = false;
				tv_carNo.setBackgroundResource(R.drawable.gray_line_red);
			} else {
				tv_carNo.setBackgroundResource(R.drawable.gray_line);
			}
		}
		String name = tv_username.getText().toString();
		if (!StringUtils.isBlank(name)) {
			// Name must be two or more characters, all in U+4E00–U+9FA5, e.g. "张三" passes but "张"
			// or "Zhang" fails.
			Pattern p = Pattern.compile("^[\u4e00-\u9fa5]{2,}$");
			Matcher matcher = p.matcher(name);
			if (!matcher.matches()) {
				showText("姓名格式错误！");
				flag = false;
				tv_username.setBackgroundResource(R.drawable.gray_line_red);
			}else{
				tv_username.setBackgroundResource(R.drawable.gray_line);
			}
		}

		return flag;
	}

	@Override
	public void closeKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// getCurrentFocus can be null when no view has focus, so it is checked before asking for
		// its window token.
		if (imm.isActive() && getCurrentFocus() != null) {
			if (getCurrentFocus().getWindowToken() != null) {
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			// Any result other than RESULT_OK leaves this screen open so the user can edit and
			// resubmit.
			if(resultCode == RESULT_OK){
				activityManager.popActivity(MyCarCreateActivity.this);
			}
			break;
		default:
			break;
		}
	}
}
