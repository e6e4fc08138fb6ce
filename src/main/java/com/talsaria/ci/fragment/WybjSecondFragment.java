/*
 * Collects a vehicle and its owner's details in a form, checks each field's format when it loses
 * focus, and checks again on submit before registering the car with the server. A valid submit
 * stores the form as JSON under "JQBJObject" in the activity and posts MSG_ADD_CAR_EXACT to this
 * fragment's own MyHandler. The handler builds a MyCarInfo, sends it through addMyCar and, if a
 * local photo exists, starts ossUpload. The same handler receives date picker results and
 * recognition results, and is registered with the application object. initValue refills the form
 * from the saved JSON whenever the fragment is shown again.
 */
package com.talsaria.ci.fragment;

import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import com.alibaba.sdk.android.oss.OSSService;
import com.alibaba.sdk.android.oss.callback.SaveCallback;
import com.alibaba.sdk.android.oss.model.OSSException;
import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.alibaba.sdk.android.oss.storage.OSSFile;
import com.google.gson.Gson;
import com.talsaria.BaseFragment;
import com.talsaria.annotation.InjectView;
import com.talsaria.ci.R;
import com.talsaria.ci.activity.main.PhotoActivity;
import com.talsaria.ci.activity.main.WybjFragmentActivity;
import com.talsaria.ci.entity.JqbjInfo;
import com.talsaria.ci.entity.MyCarInfo;
import com.talsaria.ci.service.main.SpinnerService;
import com.talsaria.ci.widget.DatePicker;
import com.talsaria.common.StringUtils;
import com.talsaria.util.IdCardUtils;
import com.talsaria.util.LoggerUtil;
import com.talsaria.util.VinValidator;
import com.talsaria.util.http.HttpInterface;
import com.talsaria.util.http.JsonHttpResponseHandler;
import com.talsaria.util.netstate.NetWorkUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class WybjSecondFragment extends BaseFragment {
	private static final String TAG = WybjSecondFragment.class.getName();
	/**
	 * MyHandler reloads the saved form on MSG_INIT_VALUE and copies recognised fields into the
	 * form on MSG_RECOG_SUCCESS.
	 */
	public static final int MSG_INIT_VALUE = 1;
	public static final int MSG_RECOG_SUCCESS = 2;
	
	public static final int MSG_GOTO_CAR_PINGAN = 94;
	/**
	 * Posted by the submit button once every check passes, with the filled JqbjInfo as msg.obj.
	 */
	public static final int MSG_ADD_CAR_EXACT = 95;

	@InjectView(id = R.id.photo)
	LinearLayout photo;
	@InjectView(id = R.id.text_runcity)
	Spinner spinner_runcity;
	@InjectView(id = R.id.text_car_no)
	EditText text_car_no;
	@InjectView(id = R.id.text_cartype)
	EditText text_cartype;
	@InjectView(id = R.id.text_car_owner)
	EditText text_car_owner;
	@InjectView(id = R.id.text_carframe)
	EditText text_carframe;
	@InjectView(id = R.id.text_engine)
	EditText text_engine;
	@InjectView(id = R.id.text_rgisterdate)
	EditText text_rgisterdate;
	@InjectView(id = R.id.text_telno)
	EditText text_telno;
	@InjectView(id = R.id.text_idcard)
	EditText text_idcard;
	@InjectView(id = R.id.button_getpremium)
	Button button_getpremium;
	
	
	/**
	 * Maps a one-character plate prefix to a province name; the plate checks only test whether the
	 * first character is a key.
	 */
	Map<String, String> simpleProvinces = new HashMap<String, String>();
	ArrayList<String> simpleProvicesArrayList = new ArrayList<String>();
	
	private DatePicker dp;
	ArrayAdapter<String> cityadapter;
	List<String> citylist = new ArrayList<String>();
	SpinnerService spinnerService = new SpinnerService();

	/**
	 * Used by the submit path and the DatePicker, and registered with the application in init and
	 * onHiddenChanged.
	 */
	private MyHandler handler = new MyHandler();
	
	View.OnClickListener onClickListener;
	View.OnFocusChangeListener onFocusListener;
	
	private WybjFragmentActivity mActivity;

	private OSSService ossService;
	private OSSBucket bucket;
	private String drivingLicenseURL = "";
	private String saveDir = Environment.getExternalStorageDirectory().getPath() + "/chebaowin";
	private String fileName = "drivinglicense.jpg";
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The cast requires the host activity to be a WybjFragmentActivity; any other host throws
		// ClassCastException here.
		mActivity = (WybjFragmentActivity) getActivity();
		ossService = mActivity.getBaseApplication().ossService;
		// The bucket is resolved before init runs, so ossUpload always has it once the form is
		// live.
		bucket = ossService.getOssBucket(mActivity.getBaseApplication().bucketName);

		init();
		
	}

	@Override
	public void onResume() {

		super.onResume();
	
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		// Each time the fragment becomes visible again it reloads the saved form and registers its
		// handler with the application once more.
		if (hidden == false) {
			initValue();
			mActivity.getBaseApplication().setHandler(handler);
		}
		super.onHiddenChanged(hidden);
	}

	private void init() {
		// The province map must be filled before any plate check can run in the focus listener or
		// validateRule.
		initSimpleProvince();
		mActivity.getBaseApplication().setHandler(handler);
		
		onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				switch (v.getId()) {
				case R.id.photo:
					mActivity.doStartActivity(PhotoActivity.class);
					break;
				case R.id.text_rgisterdate:
					dp.show();
					break;
				case R.id.button_getpremium:
					// The spinner is filled from citylist in init, so a selected item is expected
					// here.
					String cityName = spinner_runcity.getSelectedItem().toString();
					String licenseNo = text_car_no.getText().toString();
					String carModel = text_cartype.getText().toString();
					String frameNo = text_carframe.getText().toString();
					String engineNo = text_engine.getText().toString();
					String enrollDate = text_rgisterdate.getText().toString();
					String mobile = text_telno.getText().toString();
					String idcard = text_idcard.getText().toString();
					String carOwner = text_car_owner.getText().toString();
					
					// Checks run as a chain: the first blank field shows its own message and
					// leaves flag false, so later fields are not checked and only one message
					// appears.
					boolean flag = true;
					
					flag = checkInput(licenseNo,"车牌号");
					
					if(flag){
						flag = checkInput(carModel,"品牌型号");
					}
					if(flag){
						flag = checkInput(frameNo,"车架号");
					}
					if(flag){
						flag = checkInput(engineNo,"发动机号");
					}
					if(flag){
						flag = checkInput(enrollDate,"注册日期");
					}
					if(flag){
						flag = checkInput(carOwner,"车主姓名");
					}
					if(flag){
						SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");//指定日期格式为四位年-两位月份-两位日期，注意yyyy-MM-dd区分大小写；
						// With leniency off, an impossible date such as 2015-13-01 fails to parse
						// and returns null instead of rolling over into the next year.
						dateFormat.setLenient(false);
						// Parsing with a ParsePosition returns null on failure rather than
						// throwing, and it accepts trailing text such as "2015-01-01x"; the regex
						// below rejects those strings.
						Date date = dateFormat.parse(enrollDate, new ParsePosition(0));
						
						Pattern pattern = Pattern.compile("^[0-9]*[-][0-9]*[-][0-9]*$");
						Matcher matcher = pattern.matcher(enrollDate);
						
						if(date == null || !matcher.matches()){
							mActivity.showText("日期格式错误");
							// break leaves the switch, so a bad or future date stops the submit
							// without saving the form or posting a message.
							break;
						}else if(date.getTime() > System.currentTimeMillis()){
							mActivity.showText("注册日期不能大于当前日期");
							break;
						}
						
					}
					if(flag){
						flag = checkInput(mobile,"手机号码");
					}
					if(flag){
						flag = checkInput(idcard,"身份证号");
					}

					if (flag) {
						// The format rules run only after every field is known to be non-blank.
						flag = validateRule();
					}
					if (flag) {
						
						JqbjInfo obj = new JqbjInfo();
						obj.cityName = cityName;
						// The plate, frame, engine and model are upper-cased before saving; the
						// owner, mobile and ID card are stored as typed.
						obj.licenseNo = licenseNo.toUpperCase();
						obj.frameNo = frameNo.toUpperCase();
						obj.engineNo = engineNo.toUpperCase();
						obj.enrollDate = enrollDate;
						obj.owner = carOwner;
						obj.moldName = carModel.toUpperCase();
						obj.userId = mActivity.userId;
						obj.mobile = mobile;
						obj.idcard = idcard;
						obj.spName = "";
						
						Gson gson = new Gson();
						// The form is saved before the request so that initValue can restore it if
						// the fragment is hidden and shown again.
						mActivity.setValue("JQBJObject", gson.toJson(obj));
						
						Message message = Message.obtain();
						message.what = MSG_ADD_CAR_EXACT;
						message.obj = obj;

						// The car is added on a later pass of the handler's message loop, not
						// inside the click callback.
						handler.sendMessage(message);
						

					}
					break;
				default:
					break;
				}
			}
		};
		
		onFocusListener = new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {

				// Runs only when a field loses focus. Blank fields are skipped here, because
				// blanks are reported at submit time.
				if (hasFocus == false) {
					switch (v.getId()) {
					case R.id.text_car_no:
						String carNo = text_car_no.getText().
								toString();
						if (!StringUtils.isBlank(carNo)) {
							// substring(0, 1) is safe because the text is not blank. The pattern
							// needs one CJK character followed by exactly six letters or digits,
							// so "沪A12345" passes and "沪A1234" fails.
							String simpleP = carNo.substring(0, 1);
							Pattern pattern = Pattern
									.compile("^[\u4e00-\u9fa5]{1}[A-Za-z0-9]{6}$");
							Matcher matcher = pattern.matcher(carNo);
							if (simpleProvinces.get(simpleP) == null
									|| !matcher.matches()) {
								mActivity.showText("车牌号格式错误！");
								text_car_no
										.setBackgroundResource(R.drawable.gray_line_red);
							}else{
								text_car_no.setBackgroundResource(R.drawable.gray_line);
							}
						} 
						break;
					case R.id.text_cartype:
						String cartype = text_cartype.getText()
								.toString();
						if (!StringUtils.isBlank(cartype)) {
							// Unlike the other cases, a bad model only shows a message here; the
							// red border is set only in validateRule.
							Pattern pattern = Pattern.compile("^[a-zA-Z0-9\u4e00-\u9fa5-]+$");
							Matcher matcher = pattern.matcher(cartype);
							if (!matcher.matches()){
								mActivity.showText("品牌型号格式错误！");
							}
						}
						
						break;
					case R.id.text_carframe:
						String frameNo = text_carframe.getText()
								.toString();
						if (!StringUtils.isBlank(frameNo)) {
							// The frame number is checked with VinValidator's
							// validateWithoutCheckDigit.
							if (!VinValidator.validateWithoutCheckDigit(frameNo)) {
								mActivity.showText("车架号格式错误！");
								text_carframe
										.setBackgroundResource(R.drawable.gray_line_red);
							}else{
								text_carframe.setBackgroundResource(R.drawable.gray_line);
							}
						}
						break;
					case R.id.text_engine:
						String engineNo = text_engine.getText()
								.toString();
						if (!StringUtils.isBlank(engineNo)) {
							
							// The pattern allows only ASCII letters and digits; an empty string is
							// already excluded by the blank check.
							Pattern pattern = Pattern.compile("^[A-Za-z0-9]*$");
							Matcher matcher = pattern.matcher(engineNo);
							if (!matcher.matches()){
								mActivity.showText("发动号格式错误！");
								text_engine
								.setBackgroundResource(R.drawable.gray_line_red);
							}else{
								text_engine.setBackgroundResource(R.drawable.gray_line);
							}
						}
						
						break;
					case R.id.text_telno:
						String telno = text_telno.getText()
								.toString();
						if (!StringUtils.isBlank(telno)) {
							if (!StringUtils.isPhoneNumberValid(telno)){
								mActivity.showText("手机号码格式错误！");
								text_telno
								.setBackgroundResource(R.drawable.gray_line_red);
							}else{
								text_telno.setBackgroundResource(R.drawable.gray_line);
							}
						}
						
						break;
					case R.id.text_idcard:
						String cardId = text_idcard.getText().toString();
						if (!StringUtils.isBlank(cardId)) {
							if (!IdCardUtils.validateCard(cardId)) {
								mActivity.showText("身份证格式错误！");
								text_idcard
								.setBackgroundResource(R.drawable.gray_line_red);
							}else{
								text_idcard.setBackgroundResource(R.drawable.gray_line);
							}
						}
						break;
					default:
						break;
					}
				}
			}
		};
		
		
		// Fills in the phone number from the activity's userInfo JSON. If the JSON has no
		// "phoneNumber" or does not parse, the error is printed and the field stays empty.
		if (!"".equals(mActivity.userInfo)) {
			try {
				JSONObject o = new JSONObject(mActivity.userInfo);
				text_telno.setText(o.getString("phoneNumber"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		// These are the only two choices the spinner offers, and initValue can select a saved city
		// only if it matches one of them.
		citylist.add("上海市");
		citylist.add("北京市");
		spinnerService.initSpinner(mActivity, spinner_runcity, cityadapter, citylist);
		
		photo.setOnClickListener(onClickListener);
		text_rgisterdate.setOnClickListener(onClickListener);
		button_getpremium.setOnClickListener(onClickListener);
		
		// The date picker is given this fragment's handler, and its results come back as
		// DatePicker.MSG_OK and MSG_CANCEL.
		dp = new DatePicker(mActivity, handler,"");
		text_car_no.setOnFocusChangeListener(onFocusListener);
		text_idcard.setOnFocusChangeListener(onFocusListener);
		text_engine.setOnFocusChangeListener(onFocusListener);
		text_carframe.setOnFocusChangeListener(onFocusListener);
		text_telno.setOnFocusChangeListener(onFocusListener);
		text_cartype.setOnFocusChangeListener(onFocusListener);
		// The owner field has the listener, but it falls to the default case; its name is checked
		// only in validateRule.
		text_car_owner.setOnFocusChangeListener(onFocusListener);
		
		// Runs after the phone prefill, so a number from userInfo takes precedence over one in the
		// saved form.
		initValue();
	}
	
	private void initValue() {
		LoggerUtil.i("debug", "wybjsecondfragment initvalue");
		String objStr = mActivity.getValue("JQBJObject");
		// With no saved form nothing changes. Otherwise every field is overwritten, except that
		// phone and ID card are filled only when they are empty.
		if (!StringUtils.isBlank(objStr)) {
			
			Gson gson = new Gson();
			JqbjInfo obj = gson.fromJson(objStr, JqbjInfo.class);
			if (!StringUtils.isBlank(obj.cityName)) {
				setSpinnerItemSelectedByValue(spinner_runcity,obj.cityName);
			}
			text_car_no.setText(obj.licenseNo);
			text_cartype.setText(obj.moldName);
			text_carframe.setText(obj.frameNo);
			text_engine.setText(obj.engineNo);
			text_rgisterdate.setText(obj.enrollDate);
			text_car_owner.setText(obj.owner);
			if ("".equals(text_telno.getText().toString())) {
				text_telno.setText(obj.mobile);
			}
			if ("".equals(text_idcard.getText().toString())) {
				text_idcard.setText(obj.idcard);
			}

			
		} 

	}
	
	/**
	 * 填充车牌省份简称及其对应的省份名称
	 */
	public void initSimpleProvince() {
		
		// simpleProvicesArrayList gets 31 prefixes, but the plate checks read only the map below.
		simpleProvicesArrayList.add("京");
		simpleProvicesArrayList.add("津");
		simpleProvicesArrayList.add("冀");
		simpleProvicesArrayList.add("晋");
		simpleProvicesArrayList.add("蒙");
		simpleProvicesArrayList.add("辽");
		simpleProvicesArrayList.add("吉");
		simpleProvicesArrayList.add("黑");
		simpleProvicesArrayList.add("沪");
		simpleProvicesArrayList.add("苏");
		simpleProvicesArrayList.add("浙");
		simpleProvicesArrayList.add("皖");
		simpleProvicesArrayList.add("闽");
		simpleProvicesArrayList.add("赣");
		simpleProvicesArrayList.add("鲁");
		simpleProvicesArrayList.add("豫");
		simpleProvicesArrayList.add("鄂");
		simpleProvicesArrayList.add("湘");
		simpleProvicesArrayList.add("粤");
		simpleProvicesArrayList.add("桂");
		simpleProvicesArrayList.add("琼");
		simpleProvicesArrayList.add("渝");
		simpleProvicesArrayList.add("川");
		simpleProvicesArrayList.add("贵");
		simpleProvicesArrayList.add("云");
		simpleProvicesArrayList.add("藏");
		simpleProvicesArrayList.add("陕");
		simpleProvicesArrayList.add("甘");
		simpleProvicesArrayList.add("青");
		simpleProvicesArrayList.add("宁");
		simpleProvicesArrayList.add("新");
		
		// The map has 34 keys, including 港, 澳 and 台, which are absent from the list above, so
		// plates beginning with those also pass the prefix check.
		simpleProvinces.put("京","北京");
		simpleProvinces.put("津","天津");
		simpleProvinces.put("冀","河北");
		simpleProvinces.put("晋","山西");
		simpleProvinces.put("蒙","内蒙古");
		simpleProvinces.put("辽","辽宁");
		simpleProvinces.put("吉","吉林");
		simpleProvinces.put("黑","黑龙江");
		simpleProvinces.put("沪","上海");
		simpleProvinces.put("苏","江苏");
		simpleProvinces.put("浙","浙江");
		simpleProvinces.put("皖","安徽");
		simpleProvinces.put("闽","福建");
		simpleProvinces.put("赣","江西");
		simpleProvinces.put("鲁","山东");
		simpleProvinces.put("豫","河南");
		simpleProvinces.put("鄂","湖北");
		simpleProvinces.put("湘","湖南");
		simpleProvinces.put("粤","广东");
		simpleProvinces.put("桂","广西");
		simpleProvinces.put("琼","海南");
		simpleProvinces.put("渝","重庆");
		simpleProvinces.put("川","四川");
		simpleProvinces.put("贵","贵州");
		simpleProvinces.put("云","云南");
		simpleProvinces.put("藏","西藏");
		simpleProvinces.put("陕","陕西");
		simpleProvinces.put("甘","甘肃");
		simpleProvinces.put("青","青海");
		simpleProvinces.put("宁","宁夏");
		simpleProvinces.put("新","新疆");
		simpleProvinces.put("港","香港");
		simpleProvinces.put("澳","澳门");
		simpleProvinces.put("台","台湾");

	}
	
	/**
	 * Dispatches messages by what: form reload, recognition result, date picker result, and car
	 * submission.
	 */
	public final class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_INIT_VALUE:
				initValue();
				break;
			case MSG_RECOG_SUCCESS:
				LoggerUtil.i("debug", "receive message 2 from photoActivity");
				// msg.obj must be a JqbjInfo. Here the type field is filled from carModel, whereas
				// the saved form uses moldName. Phone and ID card are left untouched.
				JqbjInfo obj = (JqbjInfo)msg.obj;
				text_car_owner.setText(obj.owner);
				text_car_no.setText(obj.licenseNo);
				text_cartype.setText(obj.carModel);
				text_carframe.setText(obj.frameNo);
				text_engine.setText(obj.engineNo);
				text_rgisterdate.setText(obj.enrollDate);
				// The stored URL is read back in MSG_ADD_CAR_EXACT, where it becomes the car's
				// drivingLicense and the upload's object key.
				mActivity.setDrivingLicenseURL(obj.drivingLicense);
				
				break;
			case DatePicker.MSG_OK:
				// 日期选择器返回的日期
				if (msg.obj != null) {
					String selectedDate = msg.obj.toString();
					text_rgisterdate.setText(selectedDate);
				}
				break;
			case DatePicker.MSG_CANCEL:
				// Cancelling re-runs initValue, which rewrites the fields from the saved form
				// whenever one exists, so edits not yet submitted are replaced.
				initValue();
				break;
			case  MSG_ADD_CAR_EXACT:
				JqbjInfo info = (JqbjInfo)msg.obj;
				// Maps the submitted form onto the server's car record, upper-casing the plate,
				// frame and engine a second time.
				MyCarInfo myCarInfo = new MyCarInfo();
				myCarInfo.drivingCity = info.cityName;
				myCarInfo.autoLicense = info.licenseNo.toUpperCase();
				myCarInfo.vinCode = info.frameNo.toUpperCase();
				myCarInfo.engineCode = info.engineNo.toUpperCase();
				myCarInfo.registrationDate = info.enrollDate;
				myCarInfo.autoBrand = info.moldName;
				myCarInfo.userId = mActivity.userId;
				myCarInfo.phone = info.mobile;
				myCarInfo.realName = info.owner;
				
				myCarInfo.drivingLicense = mActivity.getDrivingLicenseURL();
				
				// The server request and the photo upload run independently; the upload does not
				// wait for the request's result.
				addMyCar(myCarInfo); 
				//oss行驶证 照片上传
				String path = mActivity.getValue("drivinglicense_path");
				File file = new File(path);
				// The photo is uploaded only if the file recorded under "drivinglicense_path"
				// exists on disk.
				if (file.exists()) {
					ossUpload(myCarInfo, file);
				}
				
				break;
			default:
				break;
			}
		}
	}
	
	
	public void ossUpload(MyCarInfo obj,File file) {
		// Uploads only when the car has a non-empty drivingLicense value, which serves as the
		// object key in the bucket.
		if (obj.drivingLicense != null && !"".endsWith(obj.drivingLicense)) {
			OSSFile bigfFile = ossService.getOssFile(bucket, obj.drivingLicense);
			try {
				// If the file cannot be opened, FileNotFoundException is caught and printed, and
				// no upload starts.
				bigfFile.setUploadFilePath(file.getPath(), "image/jpeg");
				// The callbacks only log; success or failure of the upload is not reported back to
				// the form.
				bigfFile.uploadInBackground(new SaveCallback() {
					@Override
					public void onSuccess(String objectKey) {
						Log.d(TAG, "[onSuccess] - " + objectKey + " upload success!");
					}

					@Override
					public void onFailure(String objectKey, OSSException ossException) {
						Log.e(TAG, "[onFailure] - upload " + objectKey + " failed!\n" + ossException.toString());
						ossException.printStackTrace();
						ossException.getException().printStackTrace();
					}

					@Override
					public void onProgress(String objectKey, int byteCount, int totalSize) {
						Log.d(TAG, "[onProgress] - current upload " + objectKey + " bytes: " + byteCount + " in total: " + totalSize);
					}
				});
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
	}
	
	public void setSpinnerItemSelectedByValue(Spinner spinner, String value) {
		SpinnerAdapter apsAdapter = spinner.getAdapter(); 
		int k = apsAdapter.getCount();
		// Linear search comparing each item's toString; with no match, the selection stays as it
		// was.
		for (int i = 0; i < k; i++) {
			if (value.equals(apsAdapter.getItem(i).toString())) {
				spinner.setSelection(i, true);
				break;
			}
		}
	}

	public boolean checkInput(String value,String text) {
		// Shows "<label>不能为空！" for an empty or blank value and returns false; it returns true
		// otherwise.
		boolean flag = true;
		if (StringUtils.isBlank(value)){
			mActivity.showText(text +"不能为空！");
			flag = false;
		}
		return flag;
		
	}
	/**
	 * 校验各输入项格式，不合格的输入项标红
	 */
	public boolean validateRule() {
		// The plate and model are always checked, so both can report errors together. Each later
		// field is checked only while flag is still true; for example, a bad engine number skips
		// the frame, phone, ID card and name checks.
		boolean flag = true;
		
		String carNo = text_car_no.getText().
				toString();
		if (!StringUtils.isBlank(carNo)) {
			String simpleP = carNo.substring(0, 1);
			Pattern pattern = Pattern
					.compile("^[\u4e00-\u9fa5]{1}[A-Za-z0-9]{6}$");
			Matcher matcher = pattern.matcher(carNo);
			if (simpleProvinces.get(simpleP) == null
					|| !matcher.matches()) {
				mActivity.showText("车牌号格式错误！");
				flag = false;
				text_car_no
						.setBackgroundResource(R.drawable.gray_line_red);
			}else{
				text_car_no.setBackgroundResource(R.drawable.gray_line);
			}
		} 
		String cartype = text_cartype.getText()
				.toString();
		if (!StringUtils.isBlank(cartype)) {
			Pattern pattern = Pattern.compile("^[a-zA-Z0-9\u4e00-\u9fa5-]+$");
			Matcher matcher = pattern.matcher(cartype);
			if (!matcher.matches()) {
				mActivity.showText("品牌型号格式错误！");
				flag = false;
				text_cartype
				.setBackgroundResource(R.drawable.gray_line_red);
			}else{
				text_cartype.setBackgroundResource(R.drawable.gray_line);
			}
		}

		String engineNo = text_engine.getText()
				.toString();
		if (flag && !StringUtils.isBlank(engineNo)) {
			
			Pattern pattern = Pattern.compile("^[A-Za-z0-9]*$");
			Matcher matcher = pattern.matcher(engineNo);
			if (!matcher.matches()) {
				mActivity.showText("发动号格式错误！");
				flag = false;
				text_engine
				.setBackgroundResource(R.drawable.gray_line_red);
			}else{
				text_engine.setBackgroundResource(R.drawable.gray_line);
			}
		}
		
		String frameNo = text_carframe.getText()
				.toString();
		if (flag && !StringUtils.isBlank(frameNo)) {
			if (!VinValidator.validateWithoutCheckDigit(frameNo)) {
				mActivity.showText("车架号格式错误！");
				flag = false;
				text_carframe
						.setBackgroundResource(R.drawable.gray_line_red);
			}else{
				text_carframe.setBackgroundResource(R.drawable.gray_line);
			}
		}
		String telno = text_telno.getText()
				.toString();
		if (flag && !StringUtils.isBlank(telno)) {
			if (!StringUtils.isPhoneNumberValid(telno)) {
				mActivity.showText("手机号码格式错误！");
				flag = false;
				text_telno
				.setBackgroundResource(R.drawable.gray_line_red);
			}else{
				text_telno.setBackgroundResource(R.drawable.gray_line);
			}
		}
		String cardId = text_idcard.getText().
				toString();
		if (flag && !StringUtils.isBlank(cardId)) {
			if (!IdCardUtils.validateCard(cardId)) {
				mActivity.showText("身份证格式错误！");
				flag = false;
				text_idcard
				.setBackgroundResource(R.drawable.gray_line_red);
			}else{
				text_idcard.setBackgroundResource(R.drawable.gray_line);
			}
		}
		String car_owner = text_car_owner.getText()
				.toString();
		if (flag && !StringUtils.isBlank(car_owner)) {
			// The owner's name must be two or more CJK characters and nothing else.
			Pattern pattern = Pattern.compile("^[\u4e00-\u9fa5]{2,}$");
			Matcher matcher = pattern.matcher(car_owner);
			if (!matcher.matches()) {
				mActivity.showText("姓名格式错误！");
				flag = false;
				text_car_owner.setBackgroundResource(R.drawable.gray_line_red);
			}else{
				text_car_owner.setBackgroundResource(R.drawable.gray_line);
			}
		}
		
		return flag;
	}
	
	public void addMyCar(final MyCarInfo myCarInfo) {

		// Sets flag to "5" on the record before it is serialised into the request body.
		myCarInfo.flag = "5";
		
		Gson gson = new Gson();
		String requestBody = gson.toJson(myCarInfo);
		
		// Writes into the activity's shared params map, overwriting any earlier values for these
		// three keys.
		mActivity.params.put("transCode", "T1010");
		mActivity.params.put("requestNo", mActivity.getRequestNo());
		mActivity.params.put("requestBodyJson", requestBody);
		
		LoggerUtil.i("requestBodyjson", new StringBuilder().append(requestBody).toString());
		// When offline, no request is sent and only a message is shown.
		if (NetWorkUtil.isNetworkConnected(mActivity)) {// 判断网络是否可用
			mActivity.showProgress();
			mActivity.asyncHttpClient.post(HttpInterface.initRequestUrl(""),
					mActivity.params, new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(JSONObject response) {
							super.onSuccess(response);
							mActivity.hideProgress();
							try {
								// Success requires errorCode "A0000000" and status "100". The
								// responseBody string is parsed as JSON for its "id", which is
								// saved before switching to the TAG_EXACT3 step.
								if (response.getString("errorCode").equals(
										"A0000000")) {
									String status = response.getString("status");
									String errorCode = response.getString("errorCode");
									
									if ("100".equals(status) && "A0000000".equals(errorCode)) {

										JSONObject o = new JSONObject(
												response.getString("responseBody"));
										mActivity.setMyCarId(o.getString("id"));
										mActivity.setStatus(WybjFragmentActivity.TAG_EXACT3);
										mActivity.switchFragment(WybjFragmentActivity.TAG_EXACT3);
									} else {
										mActivity.showText(response
												.getString("errorMsg"));
									}
								} else {
									String errorMsg = response.getString("errorMsg");
									mActivity.showText(errorMsg);
								}
							} catch (JSONException e) {
								// A JSON error is only printed; the progress indicator was already
								// hidden, so the user stays on this form.
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(Throwable error, String content) {
							super.onFailure(error, content);
							// On a transport failure the progress indicator is hidden and the
							// activity's onServerDisConnect handles the rest.
							mActivity.hideProgress();
							mActivity.onServerDisConnect();
						}
					});
		} else {
			mActivity.showText("未连接到互联网，请检查网络配置。");
		}
	
	}

}
