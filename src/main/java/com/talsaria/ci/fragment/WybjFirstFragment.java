/*
 * Shows a form for a car's driving city, plate, registration date, phone, ID card number and owner
 * name, checks the input, and sends it to a server through the host activity's HTTP client. When
 * first created the form is pre-filled from the user's latest saved car, and each time it is
 * resumed or shown again it is refilled from a JSON snapshot stored under "JQBJObject". On submit
 * the form is saved to that snapshot; a user without stored user info is first logged in with an
 * SMS code, and then message 97 goes to MyHandler, which calls saveOrUpdateCar. That response
 * decides whether TjtcActivity opens or the host switches to one of two other tabs. Every request
 * writes transCode, requestNo and requestBodyJson into the activity's shared params map just
 * before posting, so the call order decides what is sent.
 */
package com.talsaria.ci.fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.talsaria.BaseFragment;
import com.talsaria.annotation.InjectView;
import com.talsaria.ci.R;
import com.talsaria.ci.activity.login.TimeCount;
import com.talsaria.ci.activity.main.CllbActivity;
import com.talsaria.ci.activity.main.TjtcActivity;
import com.talsaria.ci.activity.main.WybjFragmentActivity;
import com.talsaria.ci.entity.JqbjInfo;
import com.talsaria.ci.entity.MyCarInfo;
import com.talsaria.ci.service.main.SpinnerService;
import com.talsaria.ci.widget.DatePicker;
import com.talsaria.common.StringUtils;
import com.talsaria.util.IdCardUtils;
import com.talsaria.util.LoggerUtil;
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

/**
 * Must be hosted by WybjFragmentActivity; onActivityCreated casts the host to that type, and
 * almost every method then goes through it for stored values, toasts, progress and HTTP.
 */
public class WybjFirstFragment extends BaseFragment {

	@InjectView(id = R.id.right_more)
	TextView rightMore;
	// 车牌省份
	@InjectView(id = R.id.text_carno_provice)
	TextView text_carno_provice;
	/**
	 * Maps each one-character plate abbreviation to its full region name. It has three keys (港, 澳,
	 * 台) that the picker list does not have, so those are never offered in the dialog.
	 */
	Map<String, String> simpleProvinces = new HashMap<String, String>();
	/**
	 * Ordered source for the province grid: tapping grid cell i puts element i into
	 * text_carno_provice, so the order here is the order shown on screen.
	 */
	ArrayList<String> simpleProvicesArrayList = new ArrayList<String>();

	/**
	 * Message codes handled by MyHandler; 95 and 96 are sent empty by saveOrUpdateCar to switch
	 * tabs, while 97 carries a JqbjInfo in msg.obj.
	 */
	public static final int GOTO_CAR_PINGAN = 95;
	public static final int GOTO_CAR_EXACT = 96;
	public static final int ADD_CAR_SIMPLE = 97;

	@InjectView(id = R.id.text_runcity)
	Spinner spinner_runcity;
	@InjectView(id = R.id.text_car_no)
	EditText text_car_no;
	@InjectView(id = R.id.text_rgisterdate)
	EditText text_rgisterdate;
	@InjectView(id = R.id.text_telno)
	EditText text_telno;
	@InjectView(id = R.id.text_idcard)
	EditText text_idcard;
	@InjectView(id = R.id.text_insuredname)
	EditText text_insuredname;
	
	@InjectView(id = R.id.btnGetValidCode)
	Button btnGetValidCode;
	@InjectView(id = R.id.yzm)
	EditText yzmEditText;
	/**
	 * Countdown bound to btnGetValidCode; it is created in init, so getValidCode must not run
	 * before init.
	 */
	private TimeCount time;
	@InjectView(id = R.id.inputYZM)
	LinearLayout inputYZM;
	
	@InjectView(id = R.id.button_getpremium)
	Button button_getpremium;
	
	ArrayAdapter<String> cityadapter;
	List<String> citylist = new ArrayList<String>();
	SpinnerService spinnerService = new SpinnerService();
	
    private DatePicker dp;
	
	View.OnClickListener onClickListener;
	View.OnFocusChangeListener onFocusListener;

	private WybjFragmentActivity mActivity;
	/**
	 * Created with the no-argument Handler constructor, so it runs on the Looper of the thread
	 * that builds the fragment; it is registered with the application and also given to the
	 * DatePicker.
	 */
	private MyHandler handler = new MyHandler();
	 @Override
	    public void onActivityCreated(Bundle savedInstanceState) {
	        super.onActivityCreated(savedInstanceState);
	        // The cast throws ClassCastException under any other host, and init must come after
	        // this assignment because it reads mActivity throughout.
	        this.mActivity = (WybjFragmentActivity) this.getActivity();
	        init();
	    }
	 
	 @Override
	public void onResume() {
		super.onResume();
		// Refills the form from the saved snapshot, so entries submitted before leaving the screen
		// come back on return.
		initValue();
		
	}
	 
	 @Override
	public void onHiddenChanged(boolean hidden) {
		 // When the fragment is shown again it reloads the snapshot and registers this handler
		 // with the application once more.
		 if (!hidden) {
			 initValue();
			 this.mActivity.getBaseApplication().setHandler(handler);
		 }
		 
		super.onHiddenChanged(hidden);
	}
	 
	 /**
	  * Order matters: provinces are loaded before the dialog can read them, listeners are built
	  * before they are attached, and the server pre-fill is requested before initValue copies in
	  * the local snapshot.
	  */
	 private void init() {
		 
		 initSimpleProvince();
		 mActivity.getBaseApplication().setHandler(handler);
		 onClickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					switch (v.getId()) {
					case R.id.btnGetValidCode:
						getValidCode();
						break;
					case R.id.right_more:
						// A non-empty userInfo string is what this class treats as logged in; only
						// then does the tap open the car list.
						if (!"".equals(mActivity.userInfo)) {
							mActivity.doStartActivity(CllbActivity.class);
						}
						break;
					case R.id.text_rgisterdate:
						dp.show();
						break;
					case R.id.text_carno_provice:
						MyProviceDialog pDialog = new MyProviceDialog(mActivity);
						// Must come before show, because Dialog.requestWindowFeature has to run
						// before the content view is set in the dialog's onCreate.
						pDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉对话框默认的title
						mActivity.getWindowManager(); // 获得窗口管理器
						Window windows = pDialog.getWindow(); // 获得当前窗口
						windows.setGravity(Gravity.BOTTOM); // 设置显示的位置在底部
						windows.getDecorView().setPadding(0, 0, 0, 0); // 消除边距
						WindowManager.LayoutParams lp = windows.getAttributes();
						lp.width = ViewGroup.LayoutParams.MATCH_PARENT; // 宽度占满屏幕
						lp.height = ViewGroup.LayoutParams.WRAP_CONTENT; // 高度自适应

						windows.setAttributes(lp);
						pDialog.show();
						break;
					case R.id.button_getpremium:
						String cityName = spinner_runcity.getSelectedItem().toString();
						String licenseProvice = text_carno_provice.getText().toString();
						String licenseNo = text_car_no.getText().toString();
						String enrollDate = text_rgisterdate.getText().toString();
						String mobile = text_telno.getText().toString();
						String idcard = text_idcard.getText().toString();
						String insuredName = text_insuredname.getText().toString();
						// Each check runs only while flag is still true, so the user sees just the
						// first problem, in this order: plate, date, phone, ID card, province,
						// name, then the format rules.
						boolean flag = checkInput(licenseNo, "车牌号");
						if (flag) {
							flag = checkInput(enrollDate, "注册日期");
						}
						if(flag){
							// With lenient mode off, an impossible date such as "2020-13-01" gives
							// null instead of rolling over. Parsing with a ParsePosition ignores
							// trailing text, so the regex is also needed to reject "2020-01-01x".
							// A value like "2020-1-5" passes both checks.
							SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
							format.setLenient(false);
							Date formatDate = format.parse(enrollDate, new ParsePosition(0)); 
							Pattern pattern = Pattern.compile("^[0-9]*[-][0-9]*[-][0-9]*$");
							Matcher matcher = pattern.matcher(enrollDate);
							if(formatDate == null || !matcher.matches()){
								mActivity.showText("日期格式错误");
								// break leaves the whole switch, so no later check runs and
								// nothing is submitted.
								break;
							}
							// The parsed date is midnight local time, so today's date passes and
							// only later days are refused.
							if(formatDate.getTime() > System.currentTimeMillis()){
								mActivity.showText("注册日期不能大于当前日期");
								break;
							}
						}
						if (flag) {
							flag = checkInput(mobile, "手机号码");
						}
						if (flag) {
							flag = checkInput(idcard, "身份证号");
						}
						
						if (flag) {
							flag = checkInput(licenseProvice, "牌照省份");
						}
						if (flag) {
							flag = checkInput(insuredName, "姓名 ");
						}
						if (flag) {
							flag = validateRule();
						}
						if (flag) {
							JqbjInfo obj = new JqbjInfo();
							obj.cityName = cityName;
							// Stored as province plus the upper-cased six characters, e.g. "沪" and
							// "ab1234" become "沪AB1234". That seven-character form is what
							// initValue and getLatestMyCar split back into the two fields.
							obj.licenseNo = licenseProvice + licenseNo.toUpperCase();
							obj.enrollDate = enrollDate;
							obj.userId = mActivity.userId;
							obj.mobile = mobile;

							obj.idcard = idcard;
							obj.spName = "";
							obj.owner = insuredName;
							Gson gson = new Gson();
							// The snapshot is written before login or message 97 because
							// saveOrUpdateCar later reads it back from "JQBJObject" and adds
							// vehicle fields to it.
							mActivity.setValue("JQBJObject", gson.toJson(obj));
							// Without user info, login posts the same 97 message once the server
							// accepts the SMS code; otherwise the message is posted right away.
							if ("".equals(mActivity.userInfo)) {
								login(obj);
							}else {
								Message message = Message.obtain();
								message.what = ADD_CAR_SIMPLE;
								message.obj = obj;
								handler.sendMessage(message);
							}
							
						}
						break;
					}
				}

			};

			onFocusListener = new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					// Format checks run when a field loses focus. Blank fields are skipped, so an
					// empty field only gets its "cannot be empty" message on submit.
					if (!hasFocus) {
						switch (v.getId()) {
						case R.id.text_car_no: {
							String carNo = text_car_no.getText().toString();
							if (!StringUtils.isBlank(carNo)) {
								Pattern pattern = Pattern
										.compile("^[A-Za-z0-9]{6}$");
								Matcher matcher = pattern.matcher(carNo);
								if (!matcher.matches()) {
									mActivity.showText("车牌号格式错误！");
									text_car_no
											.setBackgroundResource(R.drawable.gray_line_red);
								} else {
									text_car_no
											.setBackgroundResource(R.drawable.gray_line);
								}
							}
							break;
						}
						case R.id.text_telno:
							String telno = text_telno.getText().toString();
							if (!StringUtils.isBlank(telno)) {
								if (!StringUtils.isPhoneNumberValid(telno)) {
									mActivity.showText("手机号码格式错误！");
									text_telno
											.setBackgroundResource(R.drawable.gray_line_red);
									// The code button's background follows phone validity:
									// button_get when the number is invalid, big_button when it is
									// valid.
									btnGetValidCode.setBackgroundResource(R.drawable.button_get);
								} else {
									text_telno
											.setBackgroundResource(R.drawable.gray_line);
									btnGetValidCode.setBackgroundResource(R.drawable.big_button);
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
								} else {
									text_idcard
											.setBackgroundResource(R.drawable.gray_line);
								}
							}
							break;
						case R.id.text_insuredname: {
							String insuredName = text_insuredname.getText()
									.toString();
							if (!StringUtils.isBlank(insuredName)) {
								Pattern pattern = Pattern
										.compile("^[\u4e00-\u9fa5]{2,}$");
								Matcher matcher = pattern.matcher(insuredName);
								if (!matcher.matches()) {
									mActivity.showText("姓名格式错误！");
									text_insuredname
											.setBackgroundResource(R.drawable.gray_line_red);
								} else {
									text_insuredname
											.setBackgroundResource(R.drawable.gray_line);
								}

							}
							break;
						}
						}

					}

				}
			};

			// For a logged-in user the SMS code row is hidden and the phone number is filled from
			// the phoneNumber field of the stored user JSON.
			if(!"".equals(mActivity.userInfo)){
				inputYZM.setVisibility(View.GONE);
				try {
					JSONObject o = new JSONObject(mActivity.userInfo);
					text_telno.setText(o.getString("phoneNumber"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			///获取城市列表
			citylist.add("上海市");
			citylist.add("北京市");
			// The city spinner only offers these two entries, so setSpinnerItemSelectedByValue can
			// only select a saved city that equals one of them.
			spinnerService.initSpinner(mActivity,spinner_runcity, cityadapter, citylist);
			
			btnGetValidCode.setOnClickListener(onClickListener);	
			// Counts down 60000 ms in 1000 ms ticks, i.e. 60 steps, on btnGetValidCode.
			time = new TimeCount(60000, 1000, btnGetValidCode);
			text_rgisterdate.setOnClickListener(onClickListener);
			
			button_getpremium.setOnClickListener(onClickListener);

			rightMore.setOnClickListener(onClickListener);
			
			// The picker reports through this handler: MSG_OK puts the chosen date into the field
			// and MSG_CANCEL reloads the snapshot.
			dp = new DatePicker(mActivity, handler,"");
			text_carno_provice.setOnClickListener(onClickListener);
			
			text_insuredname.setOnFocusChangeListener(onFocusListener);
			text_car_no.setOnFocusChangeListener(onFocusListener);
			text_idcard.setOnFocusChangeListener(onFocusListener);
			text_telno.setOnFocusChangeListener(onFocusListener);
			// Android calls onTextChanged before afterTextChanged, so temp is already set when it
			// is read. The phone is only checked at exactly 11 characters; at 10 or 12 the button
			// falls back to button_get.
			text_telno.addTextChangedListener(new TextWatcher() {  
				  private CharSequence temp;//改变后的文本  
			
				  private int editStart;//光标开始位置  
				  private int editEnd;//光标结束位置  

				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
					temp = s;
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
					
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					editStart = text_telno.getSelectionStart();  
					 editEnd = text_telno.getSelectionEnd();
					Log.i("telno_length", temp.length()+"");
					if (temp.length() == 11) {
						String telno = text_telno.getText().toString();
						if (!StringUtils.isBlank(telno)) {
							if (!StringUtils.isPhoneNumberValid(telno)) {
								mActivity.showText("手机号码格式错误！");
								text_telno
										.setBackgroundResource(R.drawable.gray_line_red);
								btnGetValidCode.setBackgroundResource(R.drawable.button_get);
							} else {
								text_telno
										.setBackgroundResource(R.drawable.gray_line);
								btnGetValidCode.setBackgroundResource(R.drawable.big_button);
							}
						}
					}else {
						btnGetValidCode.setBackgroundResource(R.drawable.button_get);
					}
				}
			});
			
			getLatestMyCar();
			initValue();
		}
	 
	 public void getLatestMyCar(){
		 	// CURRENTUSER is written by login. When it is empty, nothing is requested and the form
		 	// keeps only what initValue loads.
		 	String userInfoStr = mActivity.getValue("CURRENTUSER");
		 	if(!"".equals(userInfoStr)){
				//登录用户
				String userId = "";
				try {
					userId = new JSONObject(userInfoStr).getString("userId");
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				mActivity.params.put("transCode", "T1010");
				mActivity.params.put("requestNo", mActivity.getRequestNo());
				int flag = 0;
				// The body is built by string concatenation with flag 0 and the userId from the
				// stored user; if that JSON has no userId, an empty string is sent.
				mActivity.params.put("requestBodyJson", "{\"flag\": \"" + flag + "\",\"userId\":\""+userId+"\"}");
				if (NetWorkUtil.isNetworkConnected(mActivity)) {
					mActivity.showProgress();
					mActivity.asyncHttpClient.post(HttpInterface.initRequestUrl(""),
							mActivity.params, new JsonHttpResponseHandler() {

								@Override
								public void onSuccess(JSONObject response) {
									super.onSuccess(response);
									mActivity.hideProgress();
									try {
										if (response.getString("errorCode").equals("A0000000")) {
											JSONArray carArray = response.getJSONArray("responseBody");
											// Only the first car in responseBody is used; an empty
											// array leaves the form unchanged.
											if(carArray.length()>0){
												JSONObject carObject = carArray.getJSONObject(0);
												Gson gson = new Gson();
												if(!StringUtils.isBlank(carObject.getString("drivingCity"))){
													setSpinnerItemSelectedByValue(spinner_runcity, carObject.getString("drivingCity") );
												}
												String carNo = carObject.getString("autoLicense");
												if(!StringUtils.isBlank(carNo)){
													Pattern pattern = Pattern
															.compile("^[\u4e00-\u9fa5][a-zA-Z0-9]{6}$");
													Matcher matcher = pattern.matcher(carNo);
													if (matcher.matches()) {
														text_carno_provice.setText(carNo.substring(0,1));
														text_car_no.setText(carNo.substring(1,7));
														
													}
												}
												
												text_rgisterdate.setText(carObject.getString("registrationDate"));
												text_insuredname.setText(carObject.getString("realName"));
												// The ID card comes from the locally stored "idcard"
												// value, which MyHandler saves on message 97, not
												// from the response.
												text_idcard.setText(mActivity.getValue("idcard"));
											}
											
										} else {
											String errorMsg = response.getString("errorMsg");
											mActivity.showText(errorMsg);
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}

								@Override
								public void onFailure(Throwable error, String content) {
									super.onFailure(error, content);
									mActivity.hideProgress();
									mActivity.onServerDisConnect();
								}
							});
				} else {
					mActivity.showText("未连接到互联网，请检查网络配置。");
				}
			}
	 }
	 
	 /**
	  * Runs once from init; running it again would append a second copy of every abbreviation to
	  * the list, doubling the grid, while the map puts just overwrite.
	  */
	 public void initSimpleProvince(){
			simpleProvicesArrayList.add("京");simpleProvicesArrayList.add("津");simpleProvicesArrayList.add("冀");simpleProvicesArrayList.add("晋");simpleProvicesArrayList.add("蒙");simpleProvicesArrayList.add("辽");simpleProvicesArrayList.add("吉");simpleProvicesArrayList.add("黑");
			simpleProvicesArrayList.add("沪");simpleProvicesArrayList.add("苏");simpleProvicesArrayList.add("浙");simpleProvicesArrayList.add("皖");simpleProvicesArrayList.add("闽");simpleProvicesArrayList.add("赣");simpleProvicesArrayList.add("鲁");
			simpleProvicesArrayList.add("豫");simpleProvicesArrayList.add("鄂");simpleProvicesArrayList.add("湘");simpleProvicesArrayList.add("粤");simpleProvicesArrayList.add("桂");simpleProvicesArrayList.add("琼");
			simpleProvicesArrayList.add("渝");simpleProvicesArrayList.add("川");simpleProvicesArrayList.add("贵");simpleProvicesArrayList.add("云");simpleProvicesArrayList.add("藏");simpleProvicesArrayList.add("陕");simpleProvicesArrayList.add("甘");simpleProvicesArrayList.add("青");simpleProvicesArrayList.add("宁");simpleProvicesArrayList.add("新");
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
	 * Runs from init, onResume, onHiddenChanged and a date-picker cancel, so any of these replaces
	 * the typed text with the last saved snapshot; a blank snapshot leaves the form as it is.
	 */
	public void initValue() {
		String objStr = mActivity.getValue("JQBJObject");
		if (!StringUtils.isBlank(objStr)) {
			Gson gson = new Gson();
			JqbjInfo obj = gson.fromJson(objStr, JqbjInfo.class);
			
			if(!StringUtils.isBlank(obj.cityName)){
				setSpinnerItemSelectedByValue(spinner_runcity, obj.cityName );
			}
			
			// The full licenseNo is shown first, so a value that does not match the pattern stays
			// visible unsplit; a matching one is replaced below by its last six characters.
			text_car_no.setText(obj.licenseNo);
			String carNo = obj.licenseNo;
			if(!StringUtils.isBlank(carNo)){
				Pattern pattern = Pattern
						.compile("^[\u4e00-\u9fa5][a-zA-Z0-9]{6}$");
				Matcher matcher = pattern.matcher(carNo);
				if (matcher.matches()) {
					text_carno_provice.setText(carNo.substring(0,1));
					text_car_no.setText(carNo.substring(1,7));
					
				}
			}
			
			text_rgisterdate.setText(obj.enrollDate);
			text_idcard.setText(obj.idcard);
			text_insuredname.setText(obj.owner);
			// This overwrites the idcard just set from the snapshot with the separately stored
			// "idcard" value.
			text_idcard.setText(mActivity.getValue("idcard"));
		}
	}
	/**
	 * Walks the adapter's items and selects the first whose toString equals value; with no match
	 * the selection stays, and a null value would throw on equals.
	 */
	public void setSpinnerItemSelectedByValue(Spinner spinner,String value){ 
		   SpinnerAdapter apsAdapter= spinner.getAdapter(); //得到SpinnerAdapter对象
		   int k= apsAdapter.getCount();
		   for(int i=0;i<k;i++){
			  if(value.equals(apsAdapter.getItem(i).toString())){
				  spinner.setSelection(i,true);// 默认选中项
				  break;
			  }
		   }
		}
	/**
	 * Returns false and shows "<label>不能为空！" when the value is null, empty or blank as
	 * StringUtils.isBlank decides; otherwise true with no message.
	 */
	public boolean checkInput(String value, String text) {
		boolean flag = true;
		if (StringUtils.isBlank(value)) {
			mActivity.showText(text + "不能为空！");
			flag = false;
		}
		return flag;
	}

	/**
	 * Repeats the focus-loss rules for the final submit check. Each rule after a failure is
	 * skipped, so only the first bad field is marked red and reported. Blank fields pass here
	 * because the submit path has already checked for blanks.
	 */
	public boolean validateRule() {
		boolean flag = true;
		// 校验车牌号
		String carNo = text_car_no.getText().toString();
		if (!StringUtils.isBlank(carNo)) {
			Pattern pattern = Pattern.compile("^[A-Za-z0-9]{6}$");
			Matcher matcher = pattern.matcher(carNo);
			if (!matcher.matches()) {
				mActivity.showText("车牌号格式错误！");
				flag = false;
				text_car_no.setBackgroundResource(R.drawable.gray_line_red);
			} else {
				text_car_no.setBackgroundResource(R.drawable.gray_line);
			}
		}

		// 校验手机号码
		String telno = text_telno.getText().toString();
		if (flag && !StringUtils.isBlank(telno)) {
			if (!StringUtils.isPhoneNumberValid(telno)) {
				mActivity.showText("手机号码格式错误！");
				flag = false;
				text_telno.setBackgroundResource(R.drawable.gray_line_red);
			} else {
				text_telno.setBackgroundResource(R.drawable.gray_line);
			}
		}

		// 校验身份证
		String cardId = text_idcard.getText().toString();
		if (flag && !StringUtils.isBlank(cardId)) {
			if (!IdCardUtils.validateCard(cardId)) {
				mActivity.showText("身份证格式错误！");
				flag = false;
				text_idcard.setBackgroundResource(R.drawable.gray_line_red);
			} else {
				text_idcard.setBackgroundResource(R.drawable.gray_line);
			}
		}

		// 姓名
		String insuredName = text_insuredname.getText().toString();
		if (flag && !StringUtils.isBlank(insuredName)) {
			Pattern pattern = Pattern.compile("^[\u4e00-\u9fa5]{2,}$");
			Matcher matcher = pattern.matcher(insuredName);
			if (!matcher.matches()) {
				mActivity.showText("姓名格式错误！");
				flag = false;
				text_insuredname.setBackgroundResource(R.drawable.gray_line_red);
			} else {
				text_insuredname.setBackgroundResource(R.drawable.gray_line);
			}

		}

		return flag;
	}

	/**
	 * 获取验证码
	 */
	private void getValidCode() {
		// Checks the number with StringUtils.isHandset, not the isPhoneNumberValid used by the
		// field listeners, so the two tests can decide the same number differently.
		String inputPhone = text_telno.getText().toString();
		if (StringUtils.isBlank(inputPhone)) {
			mActivity.showText("请输入手机号码");
		} else if (!StringUtils.isHandset(inputPhone)) {
			mActivity.showText("手机号码格式不正确，请重新录入");
		} else {
			btnGetValidCode.setBackgroundResource(R.drawable.button_get);
			// The countdown starts before the network check, so it runs even when the device is
			// offline and no code is requested.
			this.time.start();
			try {
				JSONObject o = new JSONObject();
				o.put("flag", "0");
				o.put("loginName", inputPhone);
				mActivity.params.put("transCode", "T1007");
				mActivity.params.put("requestNo", mActivity.getRequestNo());
				mActivity.params.put("requestBodyJson", o.toString());
			} catch (JSONException e1) {
				LoggerUtil
						.e("WybjFirstFragment.getValidCode", "JSON格式转化异常！");
			}
			if (NetWorkUtil.isNetworkConnected(mActivity)) {
				mActivity.showProgress();
				mActivity.asyncHttpClient.post(HttpInterface.initRequestUrl(""),mActivity.params,
										new JsonHttpResponseHandler() {

											@Override
											public void onSuccess(
													JSONObject response) {
												super.onSuccess(response);
												try {
													String status = response
															.getString("status");
													String errorCode = response
															.getString("errorCode");
													// Both matching status/errorCode branches are empty,
													// so on success only the progress indicator is
													// hidden.
													if ("100".equals(status)
															&& "A0000000"
																	.equals(errorCode)) {
														
													} else if ("100"
															.equals(status)
															&& "1"
																	.equals(errorCode)) {
														
													} 

													mActivity
															.hideProgress();
												} catch (JSONException e) {
													LoggerUtil
															.e("WybjFirstFragment.onSuccess",
																	"JSON格式转化异常！");

												}

											}

											@Override
											public void onFailure(
													Throwable error,
													String content) {
												super.onFailure(error, content);
												mActivity
														.onServerDisConnect();
												
												mActivity.hideProgress();
												LoggerUtil
														.e("WybjFirstFragment.onFailure",
																"网络连接异常！");
											}
										});
			} else {
				mActivity.showText("未连接到互联网，请检查网络配置。");
			}
		}
	}

	/**
	 * 验证码登录
	 */
	private void login(JqbjInfo obj) {
		// Sends flag "3" with the SMS code as both validCode and password. On success it stores
		// responseBody as CURRENTUSER and userInfo, copies the userId into obj and the activity,
		// then posts message 97 just as the logged-in path does.
		try {
			String inputPhone = text_telno.getText().toString();
			String inputYzm = yzmEditText.getText().toString();
			if (StringUtils.isBlank(inputPhone)) {
				mActivity.showText("请输入手机号码");
			} else if (!StringUtils.isHandset(inputPhone)) {
				mActivity.showText("手机号码格式不正确，请重新输入");
			} else if (StringUtils.isBlank(inputYzm)) {
				mActivity.showText("请输入验证码");
			} else {
				JSONObject o = new JSONObject();
				o.put("flag", "3");
				o.put("loginName", inputPhone);
				o.put("validCode", inputYzm);
				o.put("password", inputYzm);
				o.put("phoneNumber", inputPhone);
				mActivity.params.put("transCode", "T1007");
				mActivity.params.put("requestNo", mActivity.getRequestNo());
				mActivity.params.put("requestBodyJson", o.toString());
				if (NetWorkUtil.isNetworkConnected(mActivity)) {
					mActivity.showProgress();
					mActivity.asyncHttpClient.post(HttpInterface.initRequestUrl(""),
													mActivity.params,
													new JsonHttpResponseHandler() {
														@Override
														public void onSuccess(
																JSONObject response) {
															super.onSuccess(response);
															try {
																mActivity.hideProgress();
																String status = response
																		.getString("status");
																String errorCode = response
																		.getString("errorCode");
																String errMsg = response
																		.getString("errorMsg");
																if ("100".equals(status)
																		&& "A0000000"
																				.equals(errorCode)) {
																	mActivity.setValue("CURRENTUSER",response.getString("responseBody"));
																	mActivity.showText("您的账户密码为输入的验证码。");
																	mActivity.userInfo = response.getString("responseBody");
																	// responseBody arrives as a string, so it is parsed
																	// a second time to read userId.
																	JSONObject o = new JSONObject(response.getString("responseBody"));
																	obj.userId = o.getString("userId");
																	mActivity.userId = obj.userId;

																	Message message = Message.obtain();
																	message.what = ADD_CAR_SIMPLE;
																	message.obj = obj;
																	handler.sendMessage(message);
																} else {
																	mActivity.showText(errMsg);
																}
															} catch (JSONException e) {
																LoggerUtil.e("WybjFirstFragment.onSuccess","JSON格式转化异常！");
															}
														}

														@Override
														public void onFailure(
																Throwable error,
																String content) {
															super.onFailure(error, content);
															mActivity.hideProgress();
															mActivity.onServerDisConnect();
															LoggerUtil.e("WybjFirstFragment.onFailure","网络连接异常！");
														}
													});
				} else {
					mActivity.showText("未连接到互联网，请检查网络配置。");
				}
			}
		} catch (JSONException e) {
			LoggerUtil.e("WybjFirstFragment.validateCode", "JSON格式转化异常！");
		}

	}

	/**
	 * 更新车辆信息
	 */
	private void saveOrUpdateCar(final JqbjInfo info) {
		// Posts the car with transCode T1010 and flag "1", then branches: success with a vehicleId
		// opens TjtcActivity, success without one sends message 95, and any other response clears
		// the vehicle fields and sends message 96. In each branch the snapshot is saved first, so
		// the next screen reads the updated values.
		final MyCarInfo myCarInfo = new MyCarInfo();
		myCarInfo.autoLicense = info.licenseNo;
		myCarInfo.realName = info.owner;
		myCarInfo.userId = info.userId;
		myCarInfo.registrationDate = info.enrollDate;
		myCarInfo.flag = "1";
		mActivity.params.put("transCode", "T1010");
		mActivity.params.put("requestNo", mActivity.getRequestNo());
		Gson gson = new Gson();
		mActivity.params.put("requestBodyJson", gson.toJson(myCarInfo));
		if (NetWorkUtil.isNetworkConnected(mActivity)) {
			mActivity.showProgress();
			mActivity.asyncHttpClient.post(HttpInterface.initRequestUrl(""),
					mActivity.params, new JsonHttpResponseHandler() {

						@Override
						public void onSuccess(JSONObject response) {
							super.onSuccess(response);
							try {
								mActivity.hideProgress();
								String status = response.getString("status");
								String errorCode = response.getString("errorCode");
								String errMsg = response.getString("errorMsg");
								if ("100".equals(status)
										&& "A0000000".equals(errorCode)) {
									JSONObject o = new JSONObject(response
											.getString("responseBody"));
									// The new car id is kept both on myCarInfo and in the activity
									// through setMyCarId.
									myCarInfo.id = o.getString("id"); 

									mActivity.setMyCarId(o.getString("id"));

									String objStr = mActivity
											.getValue("JQBJObject");
									Gson gson = new Gson();
									// Reads back the snapshot written on submit, so the fields
									// from the response are added to what the user entered.
									JqbjInfo jqbjInfo = gson.fromJson(objStr,
											JqbjInfo.class);
									jqbjInfo.frameNo = o.getString("vinCode");
                                    jqbjInfo.carModel = o.getString("autoModel");
                                    jqbjInfo.moldName = o.getString("autoBrand");
									jqbjInfo.engineNo = o.getString("engineCode");
									
									// isNull is true both for a missing vehicleId and for a JSON
									// null, and both lead to message 95.
									if(!o.isNull("vehicleId")){
										String vehicleId = o.getString("vehicleId");
										jqbjInfo.vehicleId = vehicleId;
										jqbjInfo.modelNamePingAn = o.getString("modelNamePingAn");
										
										mActivity.setValue("JQBJObject",gson.toJson(jqbjInfo));
										mActivity.doStartActivity(TjtcActivity.class);
									}else {
										mActivity.setValue("JQBJObject",gson.toJson(jqbjInfo));
										handler.sendEmptyMessage(GOTO_CAR_PINGAN);
									}
										
									
								} else {
									mActivity.showText("暂无车辆信息，您可以选择拍照并识别行驶证或者手动输入");
									String objStr = mActivity.getValue("JQBJObject");
									Gson gson = new Gson();
									JqbjInfo jqbjInfo = gson.fromJson(objStr,JqbjInfo.class);
                                    // The four vehicle fields are blanked so the snapshot carries
                                    // no values from an earlier successful lookup into the tab
                                    // opened by message 96.
                                    jqbjInfo.frameNo = "";
                                    jqbjInfo.carModel = "";
                                    jqbjInfo.moldName = "";
                                    jqbjInfo.engineNo = "";
                                    mActivity.setValue("JQBJObject",
											gson.toJson(jqbjInfo));
									handler.sendEmptyMessage(GOTO_CAR_EXACT);

								}
							} catch (JSONException e) {
								LoggerUtil.e("WybjFirstFragment.onSuccess",
										"JSON格式转化异常！");
							}
						}

						@Override
						public void onFailure(Throwable error, String content) {
							super.onFailure(error, content);
							mActivity.hideProgress();
							mActivity.onServerDisConnect();
							LoggerUtil.e("WybjFirstFragment.onFailure",
									"网络连接异常！");
						}
					});
		} else {
			mActivity.showText("未连接到互联网，请检查网络配置。");
		}
	}

	 /**
	  * Routes date-picker results, the submit step (97) and tab switches (95, 96) onto this
	  * handler's thread, so saveOrUpdateCar and the view updates run there.
	  */
	 public final class MyHandler extends Handler {
			@SuppressWarnings("deprecation")
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case DatePicker.MSG_CANCEL:
					initValue();
					break;
				case ADD_CAR_SIMPLE:
					JqbjInfo info = (JqbjInfo) msg.obj;
					// Saved locally so initValue and getLatestMyCar can refill the ID card field
					// later.
					mActivity.setValue("idcard", info.idcard);
					saveOrUpdateCar(info);
					break;
				case GOTO_CAR_PINGAN:
					// 95 selects TAG_EXACT3 and 96 selects TAG_EXACT2; both restyle the host's two
					// tabs the same way before switching fragments.
					mActivity.setStatus(WybjFragmentActivity.TAG_EXACT3);
					mActivity.text_exact.setBackgroundResource(R.drawable.tab_selected);
					mActivity.text_exact.setTextColor(getResources().getColor(R.color.bloo));
					mActivity.text_simple.setBackgroundResource(R.drawable.tab_unselect);
					mActivity.text_simple.setTextColor(getResources().getColor(android.R.color.darker_gray));
					mActivity.switchFragment(WybjFragmentActivity.TAG_EXACT3);
					break;
				case GOTO_CAR_EXACT:
					mActivity.setStatus(WybjFragmentActivity.TAG_EXACT2);
					mActivity.text_exact.setBackgroundResource(R.drawable.tab_selected);
					mActivity.text_exact.setTextColor(getResources().getColor(R.color.bloo));
					mActivity.text_simple.setBackgroundResource(R.drawable.tab_unselect);
					mActivity.text_simple.setTextColor(getResources().getColor(android.R.color.darker_gray));
					mActivity.switchFragment(WybjFragmentActivity.TAG_EXACT2);
					break;
				case DatePicker.MSG_OK:
					// MSG_OK carries the chosen date in msg.obj; a null obj leaves the field
					// unchanged.
					if(msg.obj!=null){
						 String tempString = msg.obj.toString();
						 text_rgisterdate.setText(tempString);
					 }
					break;
				default:
					break;
				}
			}
		}
	  /**
	   * Bottom sheet listing the plate abbreviations in a grid; a tap writes the chosen one into
	   * text_carno_provice and closes it, and the cancel button only closes it.
	   */
	  public class MyProviceDialog extends Dialog {
			private Context context = null; // 定义上下文
			private GridView gridView;
			private Button cancelButton;

			public MyProviceDialog(Context context) {
				super(context);
				this.context = context;
				getWindow().setGravity(Gravity.BOTTOM);

			}

			@Override
			protected void onCreate(Bundle savedInstanceState) {
				super.onCreate(savedInstanceState);
				setContentView(R.layout.dialog_myprovice); // 去R文件中找定义的layout
				gridView = (GridView) findViewById(R.id.gridView1);

				cancelButton = (Button) findViewById(R.id.button1);

				// 为gridView赋值
				GridViewAdapter adapter = new GridViewAdapter(context);
				gridView.setAdapter(adapter);
				gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// position indexes simpleProvicesArrayList directly, which is valid
						// because the grid's count is that list's size.
						text_carno_provice.setText(""
								+ simpleProvicesArrayList
										.get(position));
						
						dismiss();
					}
				});
				cancelButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {
						dismiss();
					}
				});
			}

			/**
			 * Serves one cell per entry of the outer fragment's abbreviation list and reuses
			 * recycled TextViews.
			 */
			public class GridViewAdapter extends BaseAdapter {
				private Context mContext;

				public GridViewAdapter(Context context) {
					mContext = context;
				}

				public int getCount() {
					return simpleProvicesArrayList.size();
				}

				public Object getItem(int position) {
					return null;
				}

				public long getItemId(int position) {
					return 0;
				}

				public View getView(int position, View convertView, ViewGroup parent) {
					TextView textView;
					// Styling is applied only to new views; the text is set every time because a
					// recycled view still shows the abbreviation of its previous position.
					if (convertView == null) {
						textView = new TextView(mContext);
						textView.setLayoutParams(new GridView.LayoutParams(
								GridView.LayoutParams.WRAP_CONTENT, GridView.LayoutParams.WRAP_CONTENT));
						textView.setGravity(Gravity.CENTER);
						textView.setTextSize(18);
						textView.setTextColor(Color.WHITE);
						textView.setBackgroundResource(R.drawable.bg_provice);
					} else {
						textView = (TextView) convertView;
					}
					textView.setText(simpleProvicesArrayList.get(position) + "");
					return textView;
				}
			}
		}
}
