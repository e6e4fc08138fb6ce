/*
 * Screen for adding a car: the user enters plate, model, frame number, engine number, registration
 * date, owner name, phone and driving city, and gets field checks as focus leaves and again on
 * submit. Submit posts the car with transCode T1010 when a CURRENTUSER record is stored; otherwise
 * login first sends the phone and verification code, stores the returned user, then posts the car.
 * The three request keys live in the shared params map, and each call overwrites them before
 * posting. The click and focus listeners are built in beforeInitActivity and must exist before
 * onAfterOnCreate attaches them. The handler takes date picker results and form-filling messages.
 */
package com.talsaria.ci.activity.main;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.talsaria.BaseActivity;
import com.talsaria.SuperActivity;
import com.talsaria.annotation.InjectService;
import com.talsaria.annotation.InjectView;
import com.talsaria.ci.R;
import com.talsaria.ci.activity.login.TimeCount;
import com.talsaria.ci.entity.CarInfoPingAn;
import com.talsaria.ci.entity.JqbjInfo;
import com.talsaria.ci.entity.MyCarInfo;
import com.talsaria.ci.service.main.SpinnerService;
import com.talsaria.ci.service.main.WytbService;
import com.talsaria.ci.widget.DatePicker;
import com.talsaria.common.StringUtils;
import com.talsaria.util.LoggerUtil;
import com.talsaria.util.VinValidator;
import com.talsaria.util.http.HttpInterface;
import com.talsaria.util.http.JsonHttpResponseHandler;
import com.talsaria.util.netstate.NetWorkUtil;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCarCreateDetailActivity extends SuperActivity {

	@InjectService
	WytbService service;
	
	@InjectView(id=R.id.button_back)
	Button button_back;
	
	@InjectView(id=R.id.text_car_no)
	EditText text_car_no;
	
	@InjectView(id=R.id.text_cartype)
	EditText text_cartype;
	
	@InjectView(id=R.id.text_carframe)
	EditText text_carframe;
	
	@InjectView(id = R.id.text_telno)
	EditText text_telno;
	
	@InjectView(id=R.id.text_engine)
	EditText text_engine;
	
	@InjectView(id=R.id.text_rgisterdate)
	EditText text_rgisterdate;
	
	@InjectView(id=R.id.button_addcar)
	Button button_addcar;
	/**
	 * 获取验证码按钮
	 */
	@InjectView(id = R.id.btnGetValidCode)
	Button btnGetValidCode;
	
	@InjectView(id=R.id.inputYZM)
	LinearLayout inputYZM;
	
	/**
	 * Countdown of 60000 ms ticking every 1000 ms, bound to the code button; started by
	 * getValidCode as soon as the phone number passes its checks.
	 */
	private TimeCount time;
	
	@InjectView(id=R.id.photo)
	LinearLayout photo;
	
	@InjectView(id=R.id.text_exact)
	TextView text_exact;
	
	@InjectView(id=R.id.text_runcity)
	Spinner spinner_runcity;
	
	@InjectView(id=R.id.text_car_owner)
	EditText text_car_owner;
	
	/**
	 * Built in beforeInitActivity; if it were still null when onAfterOnCreate runs, the views
	 * would get no click handling.
	 */
	OnClickListener onClickListener;
	
	OnFocusChangeListener onFocusListener;
	
	@InjectService
	SpinnerService spinnerService;
	
	ArrayAdapter<String> cityadapter;
	
	List<String> citylist=new ArrayList<String>();
	
	
	/**
	 * Maps a one-character plate prefix to a region name; only the keys matter, as a membership
	 * test for the first character of a plate.
	 */
	Map<String, String> simpleProvinces=new HashMap<String, String>();
	
	private DatePicker dp;
	
	@InjectView(id = R.id.yzm)
	EditText yzmEditText;
	
	/**
	 * Stored JSON of the current user, or "" when none is stored; submit uses it to choose between
	 * login and a direct add, and login replaces it with the response body.
	 */
	private String userInfo;
	
	/**
	 * Created during field init, so it runs on the main thread's looper; it is also handed to the
	 * application object and to the DatePicker.
	 */
	private Handler handler = new MyHandler();
	
	/**
	 * Copied into each MyCarInfo at submit; stays "" until a stored user or a login response
	 * supplies it.
	 */
	private String userId="";
	
	@Override
	protected void onAfterOnCreate(Bundle savedInstanceState) {
		super.onAfterOnCreate(savedInstanceState);
		
		
		// With a stored user the code row is hidden, and phone and userId come from the stored
		// JSON; a parse error leaves userId as "".
		userInfo = getValue("CURRENTUSER");
		if(!"".equals(userInfo)){
			inputYZM.setVisibility(View.GONE); 	
			try {
				JSONObject o = new JSONObject(userInfo);
				text_telno.setText(o.getString("phoneNumber"));
				userId=o.getString("userId");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else{
			userId="";
		}
		
		// The spinner offers just these two cities; submit reads the selected item's text as the
		// driving city.
		citylist.add("上海市");
		citylist.add("北京市");
		
		spinnerService.initSpinner(this, spinner_runcity, cityadapter, citylist);
		
		photo.setOnClickListener(onClickListener);
		button_back.setOnClickListener(onClickListener);
		btnGetValidCode.setOnClickListener(onClickListener);
		time = new TimeCount(60000, 1000, btnGetValidCode);
		text_rgisterdate.setOnClickListener(onClickListener);
		button_addcar.setOnClickListener(onClickListener);
		// The picker reports the chosen date through handler with what MSG_OK, and MyHandler
		// writes it into the registration field.
		dp = new DatePicker(this, handler, "");
		
		/**
		 * 车牌号
		 */
		text_car_no.setOnFocusChangeListener(onFocusListener);
		/**
		 * 发动机号
		 */
		text_engine.setOnFocusChangeListener(onFocusListener);
		/**
		 * 车架号
		 */
		text_carframe.setOnFocusChangeListener(onFocusListener);
		
		text_telno.setOnFocusChangeListener(onFocusListener);
		text_car_owner.setOnFocusChangeListener(onFocusListener);
		
		// Prefills from the intent extras last, after all listeners are attached; handler message
		// 1 runs it again.
		initValue();
		
	}

	@Override
	protected void beforeInitActivity() {
		
		// Filled before the listeners are built because both plate checks look up the first
		// character in this map.
		initSimpleProvince();
		
		// The cast holds because handler is always created as a MyHandler.
		getBaseApplication().setHandler((MyHandler) handler);

		onClickListener=new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.button_back:
					// The animation runs first; the keyboard is closed and the activity popped
					// only in its callback.
					animateClickView(v, new BaseActivity.ClickAnimation() {
						public void onClick(View v) {
							closeKeyboard();
							activityManager.popActivity(MyCarCreateDetailActivity.this);
						}
					});
					break;
				case R.id.btnGetValidCode:
					getValidCode();
					break;
				case R.id.photo:
					doStartActivity(PhotoActivity.class);
					break;
					
				case R.id.text_rgisterdate:
					dp.show();
					break;
					
				// Presence checks run in a fixed order: plate, model, frame, engine, date, owner;
				// each runs only if all earlier ones passed, so only the first missing field is
				// reported.
				case  R.id.button_addcar:
					
					String cityName=spinner_runcity.getSelectedItem().toString();
					String licenseNo=text_car_no.getText().toString();
					String realName=text_car_owner.getText().toString();
					String carModel=text_cartype.getText().toString();
					String frameNo=text_carframe.getText().toString();
					String engineNo=text_engine.getText().toString();
					String enrollDate=text_rgisterdate.getText().toString();
					String mobile=text_telno.getText().toString();
					
					boolean flag=checkInput(licenseNo, "车牌号");
					
					if(flag){
						flag=checkInput(carModel,"品牌型号");
					}
					
					if(flag){
						flag=checkInput(frameNo,"车架号");
					}
					if(flag){
						flag=checkInput(engineNo,"发动机号");
					}
					if(flag){
						flag=checkInput(enrollDate, "注册日期");
					}
					if(flag){
						flag=checkInput(realName, "车主姓名");
					}
					
					if(flag){
						// Non-lenient parsing rejects an out-of-range part, such as month 13,
						// instead of rolling it into the next year.
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
						sdf.setLenient(false);
						Date date = sdf.parse(enrollDate, new ParsePosition(0));
						// parse with a ParsePosition stops at the first unparsed character without
						// failing, so a valid date followed by a letter still yields a Date; this
						// regex requires three digit groups joined by hyphens and nothing else.
						Pattern pattern = Pattern.compile("^[0-9]*[-][0-9]*[-][0-9]*$");
						Matcher matcher = pattern.matcher(enrollDate);
						if (date == null || !matcher.matches()) {
							showText("日期格式错误");
							// break leaves the switch, so nothing after the date check runs and no
							// request is sent.
							break;
						}else{
							// The parsed date is local midnight, so today's date is always earlier
							// than now and passes.
							if(date.getTime()>System.currentTimeMillis()){
								showText("注册日期不能大于当前日期");
								break;
							}
						}
					}
					
					if(flag){
						flag=checkInput(mobile, "手机号码");
					}
					
					// Format checks run only after every required field is present.
					if(flag){
						flag=validateRule();
					}
					
					if(flag){
						MyCarInfo myCarInfo=new MyCarInfo();
						myCarInfo.drivingCity=cityName;
						// Plate, frame and engine numbers are upper-cased before sending; the
						// format checks accept either case.
						myCarInfo.autoLicense=licenseNo.toUpperCase();
						myCarInfo.vinCode=frameNo.toUpperCase();
						myCarInfo.engineCode=engineNo.toUpperCase();
						myCarInfo.registrationDate=enrollDate;
						myCarInfo.autoBrand=carModel;
						myCarInfo.userId=userId;
						myCarInfo.phone=mobile;
						myCarInfo.realName=realName;
						// With no stored user, login checks the code first and then adds the car
						// under the userId it returns.
						if("".equals(userInfo)){
							login(myCarInfo);
						}else{
							addMyCar(myCarInfo);
						}
					}
					
					break;
					
				default:
					break;
				}
			}

		};
		
		
		onFocusListener=new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Checks run only when a field loses focus and skip blank fields, so the submit
				// presence checks must still catch empty ones.
				if (!hasFocus) {
					switch (v.getId()) {
					case R.id.text_car_no:
						String carNo=text_car_no.getText().toString();
						if(!StringUtils.isBlank(carNo)){
							String simpleP=carNo.substring(0,1);
							
							// One CJK character followed by exactly six letters or digits: a
							// prefix in simpleProvinces plus six alphanumerics passes, while five
							// or seven alphanumerics fail.
							Pattern pattern=Pattern.compile("^[\u4e00-\u9fa5]{1}[A-Za-z0-9]{6}$");
							Matcher matcher=pattern.matcher(carNo);
							// A wrong value turns the underline red and a correct one turns it
							// back, so the border always reflects the latest check.
							if(simpleProvinces.get(simpleP)==null ||!matcher.matches()){
								showText("车牌号格式错误！");
								text_car_no.setBackgroundResource(R.drawable.gray_line_red);
							}else{
								text_car_no.setBackgroundResource(R.drawable.gray_line);
							}
						}
						
						break;
					case R.id.text_cartype:
						String cartype=text_cartype.getText().toString();
						if(!StringUtils.isBlank(cartype)){
							// Accepts letters, digits, CJK characters and hyphens, at least one
							// character.
							Pattern pattern = Pattern.compile("^[a-zA-Z0-9\u4e00-\u9fa5-]+$");
							Matcher matcher=pattern.matcher(cartype);
							if(!matcher.matches()){
								showText("品牌型号格式错误！");
							}
						}
						
						break;
					case R.id.text_carframe:
						String frameNo=text_carframe.getText().toString();
						if(!StringUtils.isBlank(frameNo)){
							if(VinValidator.validateWithoutCheckDigit(frameNo)==false){
								showText("车架号格式错误！");
								text_carframe.setBackgroundResource(R.drawable.gray_line_red);
							}else{
								text_carframe.setBackgroundResource(R.drawable.gray_line);
							}
							
						}
						break;
					case R.id.text_engine:
						String engineNo=text_engine.getText().toString();
						if(!StringUtils.isBlank(engineNo)){
							// The * would allow an empty string, but blank input is already
							// skipped above.
							Pattern pattern = Pattern.compile("^[A-Za-z0-9]*$");
							Matcher matcher=pattern.matcher(engineNo);
							if(!matcher.matches()){
								showText("发动号格式错误！");
								text_engine.setBackgroundResource(R.drawable.gray_line_red);
							}else{
								text_engine.setBackgroundResource(R.drawable.gray_line);
							}
						}
						
						break;
					case R.id.text_telno:
						String telno=text_telno.getText().toString();
						if(!StringUtils.isBlank(telno)){
							if(StringUtils.isPhoneNumberValid(telno)==false){
								showText("手机号码格式错误！");
								text_telno.setBackgroundResource(R.drawable.gray_line_red);
								// The code button's background follows phone validity: button_get
								// when invalid, big_button when valid.
								btnGetValidCode.setBackgroundResource(R.drawable.button_get);
							}else{
								text_telno.setBackgroundResource(R.drawable.gray_line);
								btnGetValidCode.setBackgroundResource(R.drawable.big_button);
							}
							
						}
						
						break;
					default:
						break;
					}
				}
				
			}
		};
		
	}
	
	
	/**
	 * 省份简写
	 * 和对应的名称
	 */
	public void initSimpleProvince(){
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
	 * Only plate, owner and registration date come from the extras; nothing is filled when the
	 * intent has no extras.
	 */
	public void initValue() {
		Bundle bundle = getIntent().getExtras();
		if (null != bundle) {
			text_car_no.setText(bundle.getString("carNo"));
			text_car_owner.setText(bundle.getString("realName"));
			text_rgisterdate.setText(bundle.getString("registrationDate"));
		}
	}

	/**
	 * 根据值, 设置span默认选中
	 * 
	 * @param sp
	 * @param value
	 */
	public void setSpinnerItemSelectedByValue(Spinner sp, String value) {
		// Linear scan comparing each item's toString with value; the first match is selected, no
		// match leaves the selection as it was, and a null value throws NullPointerException on
		// equals.
		SpinnerAdapter apsAdapter = sp.getAdapter();
		int k = apsAdapter.getCount();
		for (int i = 0; i < k; i++) {
			if (value.equals(apsAdapter.getItem(i).toString())) {
				sp.setSelection(i, true);
				break;// 默认选中项结束
			}
		}
	}

	
	/**
	 * Shows the field label followed by a fixed "cannot be empty" message and returns false when
	 * value is blank.
	 */
	public boolean checkInput(String value,String text){
		boolean flag=true;
		
		if(StringUtils.isBlank(value)){
			showText(text+"不能为空！");
			flag=false;
		}
		
		return flag;
	}
	
	
	/**
	 * 输入规则校验
	 * @return
	 */
	public boolean validateRule(){
		// Plate and model are checked whatever happens, so both can be reported and marked red at
		// once; engine, frame, phone and owner are checked only while all earlier checks have
		// passed, in that order.
		boolean flag=true;
		
		String carNo=text_car_no.getText().toString();
		if(!StringUtils.isBlank(carNo)){
			String simpleP=carNo.substring(0,1);
			
			Pattern pattern=Pattern.compile("^[\u4e00-\u9fa5]{1}[A-Za-z0-9]{6}$");
			Matcher matcher=pattern.matcher(carNo);
			if(simpleProvinces.get(simpleP)==null ||!matcher.matches()){
				showText("车牌号格式错误！");
				flag=false;
				text_car_no.setBackgroundResource(R.drawable.gray_line_red);
			}else{
				text_car_no.setBackgroundResource(R.drawable.gray_line);
			}
		}
		
		String cartype=text_cartype.getText().toString();
		if(!StringUtils.isBlank(cartype)){
			Pattern pattern = Pattern.compile("^[a-zA-Z0-9\u4e00-\u9fa5-]+$");
			Matcher matcher=pattern.matcher(cartype);
			if(!matcher.matches()){
				showText("品牌型号格式错误！");
				flag=false;
				text_cartype.setBackgroundResource(R.drawable.gray_line_red);
			}else{
				text_cartype.setBackgroundResource(R.drawable.gray_line);
			}
		}
		
		String engineNo=text_engine.getText().toString();
		if(flag){
			if(!StringUtils.isBlank(engineNo)){
				Pattern pattern = Pattern.compile("^[A-Za-z0-9]*$");
				Matcher matcher=pattern.matcher(engineNo);
				if(!matcher.matches()){
					showText("发动号格式错误！");
					flag=false;
					text_engine.setBackgroundResource(R.drawable.gray_line_red);
				}else{
					text_engine.setBackgroundResource(R.drawable.gray_line);
				}
			}
		}
		
		String frameNo=text_carframe.getText().toString();
		if(flag){
			if(!StringUtils.isBlank(frameNo)){
				if(VinValidator.validateWithoutCheckDigit(frameNo)==false){
					showText("车架号格式错误！");
					flag=false;
					text_carframe.setBackgroundResource(R.drawable.gray_line_red);
				}else{
					text_carframe.setBackgroundResource(R.drawable.gray_line);
				}
			}
			
		}
		
		String telno=text_telno.getText().toString();
		if(flag){
			if(!StringUtils.isBlank(telno)){
				if(StringUtils.isPhoneNumberValid(telno)==false){
					showText("手机号码格式错误！");
					flag=false;
					text_telno.setBackgroundResource(R.drawable.gray_line_red);
				}else{
					text_telno.setBackgroundResource(R.drawable.gray_line);
				}
				
			}
		}
		
		String car_owner=text_car_owner.getText().toString();
		if(flag){
			if(!StringUtils.isBlank(car_owner)){
				// Owner name must be two or more CJK characters; a single character or any Latin
				// letter fails.
				Pattern pattern=Pattern.compile("^[\u4e00-\u9fa5]{2,}$");
				Matcher matcher=pattern.matcher(car_owner);
				if(!matcher.matches()){
					showText("姓名格式错误！");
					flag=false;
					text_car_owner.setBackgroundResource(R.drawable.gray_line_red);
				}else{
					text_car_owner.setBackgroundResource(R.drawable.gray_line);
				}
			}
		}
		
		return flag;
	}
	
	/**
	 * 获取验证码
	 */
	private void getValidCode() {
		final String inputPhone = text_telno.getText().toString();

		if (StringUtils.isBlank(inputPhone)) {
			showText("请输入手机号码");
		} else if (!StringUtils.isHandset(inputPhone)) {
			showText("手机号码格式不正确，请重新录入");
		}else{
			// The background change and the timer start happen before the request is built, so
			// both happen even when the device turns out to be offline below.
			btnGetValidCode.setBackgroundResource(R.drawable.button_get);
			time.start();
			try {
				JSONObject o = new JSONObject();
				// The request uses transCode T1007 with flag "0" and the phone as loginName.
				o.put("flag", "0");
				o.put("loginName", inputPhone);
				
				params.put("transCode", "T1007");
				params.put("requestNo", getRequestNo());
				params.put("requestBodyJson", o.toString());
			} catch (JSONException e1) {
				LoggerUtil.e("RegisterActivity.getValidCode", "JSON格式转化异常！");
			}
	
			if (NetWorkUtil.isNetworkConnected(this)) {
				showProgress();
				// On success it only reads status and errorCode and hides the progress view; the
				// code itself is not read from the response.
				asyncHttpClient.post(HttpInterface.initRequestUrl(""), params, new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						try {
							String status = response.getString("status");
							String errorCode = response.getString("errorCode");
							
							if("100".equals(status)){
								"A0000000".equals(errorCode);
							}
							hideProgress();
						} catch (JSONException e) {
							LoggerUtil.e("RegisterActivity.onSuccess", "JSON格式转化异常！");
						}
					}
	
					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						// A transport failure reports the disconnect and hides progress, but the
						// countdown already started keeps running.
						onServerDisConnect();
						hideProgress();
						LoggerUtil.e("RegisterActivity.onFailure", "网络连接异常！");
					}
				});
			} else {
				showText("未连接到互联网，请检查网络配置。");
			}
		}
	}
	
	
	/**
	 * Logs in with the phone number and code; flag "3", and the code is also sent as the password.
	 * Then adds the car.
	 */
	private void login(final MyCarInfo obj) {
		try {
			String inputPhone = text_telno.getText().toString();
			String inputYzm = yzmEditText.getText().toString();
			
			// Checks phone presence, phone format and code presence in that order, sending nothing
			// on the first failure.
			if (StringUtils.isBlank(inputPhone)) {
				showText("请输入手机号码");
			} else if (!StringUtils.isHandset(inputPhone)) {
				showText("手机号码格式不正确，请重新输入");
			} else if(StringUtils.isBlank(inputYzm)){
				showText("请输入验证码");
			} else {
				JSONObject o = new JSONObject();
				o.put("flag", "3");
				o.put("loginName", inputPhone);
				o.put("validCode", inputYzm);
				o.put("password", inputYzm);
				o.put("phoneNumber", inputPhone);

				// Same transCode as getValidCode, but flag "3" and validCode and phoneNumber are
				// added, which the server uses to tell the two calls apart.
				params.put("transCode", "T1007");
				params.put("requestNo", getRequestNo());
				params.put("requestBodyJson", o.toString());
				if (NetWorkUtil.isNetworkConnected(this)) {
					showProgress();
					asyncHttpClient.post(HttpInterface.initRequestUrl(""), params, new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(JSONObject response) {
							super.onSuccess(response);
							try {	
								hideProgress();
								
								String status = response.getString("status");
								String errorCode = response.getString("errorCode");
								String errorMsg = response.getString("errorMsg");
								// Success needs both status "100" and errorCode "A0000000";
								// anything else shows the server's errorMsg and no car is added.
								if ("100".equals(status) && "A0000000".equals(errorCode)) {
									// Stores the response body as CURRENTUSER so a retry here and
									// later visits to this screen skip the code step.
									setValue("CURRENTUSER",userInfo=response.getString("responseBody"));
									
									JSONObject o = new JSONObject(response.getString("responseBody"));
									// obj was built with an empty userId, so both the field and
									// obj get the returned id before addMyCar sends it.
									obj.userId = userId = o.getString("userId");
									addMyCar(obj);
									// After a successful login the text_exact tab is styled as
									// selected and the photo entry is hidden.
									text_exact.setBackgroundResource(R.drawable.tab_selected);
									text_exact.setTextColor(getResources().getColor(R.color.bloo));
									photo.setVisibility(View.GONE);
								}else{
									showText(errorMsg);
								}	
							} catch (JSONException e) {
								LoggerUtil.e("RegisterActivity.onSuccess","JSON格式转化异常！");
							}
						}

						@Override
						public void onFailure(Throwable error, String content) {
							super.onFailure(error, content);
							hideProgress();
							onServerDisConnect();
							LoggerUtil.e("RegisterActivity.onFailure", "网络连接异常！");
						}
					});
				} else {
					showText("未连接到互联网，请检查网络配置。");
				}
			}
		} catch (JSONException e) {
			// Thrown only while building the request body; it is logged and no request is sent.
			LoggerUtil.e("RegisterActivity.validateCode","JSON格式转化异常！");
		}
	}
	
	 /**
	  * Handles what values MSG_OK (date string into the registration field), 1 (rerun initValue),
	  * 2 (a JqbjInfo filling plate, model, frame, engine and date) and 0 (a String into the model
	  * field); any other what value is ignored.
	  */
	 public final class MyHandler extends Handler {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case DatePicker.MSG_OK:
					if(msg.obj != null){
						String selectedDate = msg.obj.toString();
						text_rgisterdate.setText(selectedDate);
					}
					break;
				case 1:
					initValue();
					break;
				case 2:
					JqbjInfo obj=(JqbjInfo)msg.obj;
					text_car_no.setText(obj.licenseNo);
					text_cartype.setText(obj.carModel);
					text_carframe.setText(obj.frameNo);
					text_engine.setText(obj.engineNo);
					text_rgisterdate.setText(obj.enrollDate);
					break;
					
				case 0:
					text_cartype.setText((String)msg.obj);
					break;
				default:
					break;
				}
			}

		}
	 
	 /**
	  * 根据车型
	  * 获得车型的其他信息
	  * @param carInfo
	  */
		public void getCarType(final CarInfoPingAn carInfo){
			// The request body is carInfo serialized by Gson, so its field names become the JSON
			// keys; step is read again in the callback to set arg1.
			String step=carInfo.step;
			params.put("transCode", "T1035");
			params.put("requestNo", getRequestNo());
			params.put("requestBodyJson",new Gson().toJson(carInfo));
			if (NetWorkUtil.isNetworkConnected(this)) {
				showProgress();
				asyncHttpClient.post(HttpInterface.initRequestUrl(""), params, new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						try {
							LoggerUtil.e("response", response.toString());
							hideProgress();
							String status=response.getString("status");
							String errorCode=response.getString("errorCode");
							response.getString("errorMsg");
							// On success the responseBody array goes to handler as what 98, with
							// arg1 set to step parsed as an int; a non-numeric step throws
							// NumberFormatException, which the JSONException catch does not
							// handle.
							if("100".equals(status)&&"A0000000".equals(errorCode)){
								JSONArray array=response.getJSONArray("responseBody");
								
								LoggerUtil.e("responsebody", array.toString());
								
								Message message=Message.obtain();
								message.what=98;
								message.obj=array;
								message.arg1=Integer.parseInt(carInfo.step);
								handler.sendMessage(message);
							}else{
								showText("请输入正确的品牌型号");
							}
						} catch (JSONException e) {
							LoggerUtil.e("RegisterActivity.onSuccess","JSON格式转化异常！");
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						hideProgress();
						onServerDisConnect();
						LoggerUtil.e("RegisterActivity.onFailure", "网络连接异常！");
					}
				});
			}else{
				showText("未连接到互联网，请检查网络配置。");
			}
		}
		
		
		/**
		 * 新增车辆信息
		 */
		public void addMyCar(MyCarInfo myCarInfo){
			// flag "5" is set on the caller's object before it is serialized, so the sent JSON
			// carries it along with every MyCarInfo field.
			myCarInfo.flag="5";
			Gson gson=new Gson();
			String requestBody=gson.toJson(myCarInfo);
			
			params.put("transCode", "T1010");
			params.put("requestNo", getRequestNo());
			params.put("requestBodyJson",requestBody);
			LoggerUtil.i("requestBOdyjson", requestBody+"");
			if (NetWorkUtil.isNetworkConnected(MyCarCreateDetailActivity.this)) {
				showProgress();	
				asyncHttpClient.post(HttpInterface.initRequestUrl(""), params, new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						hideProgress();
						
						try {
							// errorCode is checked alone first, then together with status; success
							// shows a message, returns RESULT_OK to the caller and pops this
							// activity.
							if(response.getString("errorCode").equals("A0000000")){
								String status = response.getString("status");
								final String errorCode = response.getString("errorCode");
								
								if("100".equals(status) && "A0000000".equals(errorCode)){
									showText("新增车辆成功！");
									setResult(RESULT_OK);
									activityManager.popActivity(MyCarCreateDetailActivity.this);
								}else{
									showText(response.getString("errorMsg"));
									// Every failure path, including the transport failure below,
									// re-enables the add button after 2000 ms through handler.
									handler.postDelayed(new Runnable() {
										
										@Override
										public void run() {
											button_addcar.setEnabled(true);
										}
									}, 2000);
								}
								
							}else{
								String errorMsg=response.getString("errorMsg");
								showText(errorMsg);
								
								handler.postDelayed(new Runnable() {
									
									@Override
									public void run() {
										button_addcar.setEnabled(true);
									}
								}, 2000);
							}
							
						} catch (JSONException e) {
							// A missing key here only prints the stack trace; the add button is
							// not re-enabled on this path.
							e.printStackTrace();
						}
					}
	
					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						hideProgress();
						onServerDisConnect();
						
						handler.postDelayed(new Runnable() {
							
							@Override
							public void run() {
								button_addcar.setEnabled(true);
							}
						}, 2000);
						
					}
				});
			} else {
				// When offline nothing is sent and the progress view is never shown.
				showText("未连接到互联网，请检查网络配置。");
			}
		}
}
