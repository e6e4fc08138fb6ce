/*
 * Screen for entering a new insurance policy: the user fills in personal fields, a start date and
 * seven dropdowns, and the form is checked and posted to the server. beforeInitActivity builds the
 * plate-prefix map, the dropdown option lists and both listeners, which onAfterOnCreate then
 * attaches, so that method must run first. Fields are checked when they lose focus and again on
 * submit. On submit the add button's click runs required-field, date and format checks,
 * getInsurancePolicyInfo turns dropdown labels into codes, and addPolicy sends the Gson-encoded
 * record. MyHandler receives the date chosen in DatePicker and writes it into the start date
 * field.
 */
package com.talsaria.ci.activity.main;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.talsaria.BaseActivity;
import com.talsaria.SuperActivity;
import com.talsaria.annotation.InjectService;
import com.talsaria.annotation.InjectView;
import com.talsaria.ci.R;
import com.talsaria.ci.entity.MyInsurancePolicyInfo;
import com.talsaria.ci.entity.SpName;
import com.talsaria.ci.service.main.SpinnerService;
import com.talsaria.ci.widget.DatePicker;
import com.talsaria.common.StringUtils;
import com.talsaria.util.EmailUtils;
import com.talsaria.util.IdCardUtils;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Views and the SpinnerService are filled in through the InjectView and InjectService annotations,
 * so none of these fields is assigned in this class.
 */
public class PolicyCreateActivity extends SuperActivity {

	@InjectView(id = R.id.button_back)
	Button button_back;
	@InjectView(id = R.id.button_add)
	Button button_add;
	@InjectView(id = R.id.rl_home)
	RelativeLayout rl_home;

	@InjectView(id = R.id.text_username)
	TextView tv_username;
	@InjectView(id = R.id.text_user_address)
	TextView tv_user_address;
	@InjectView(id = R.id.text_user_phone)
	TextView tv_user_phone;
	@InjectView(id = R.id.text_user_card_id)
	TextView tv_user_card_id;
	@InjectView(id = R.id.text_user_mail)
	TextView tv_user_mail;
	@InjectView(id = R.id.text_car_no)
	TextView tv_carNo;
	@InjectView(id = R.id.text_policyNo)
	TextView tv_policyNo;
	@InjectView(id = R.id.text_startdate)
	EditText et_startdate;

	@InjectView(id = R.id.spinner_csx)
	Spinner spinner_csx;
	@InjectView(id = R.id.spinner_dqx)
	Spinner spinner_dqx;
	@InjectView(id = R.id.spinner_zrx)
	Spinner spinner_zrx;
	@InjectView(id = R.id.spinner_sjx)
	Spinner spinner_sjx;
	@InjectView(id = R.id.spinner_ckx)
	Spinner spinner_ckx;
	@InjectView(id = R.id.spinner_szx)
	Spinner spinner_szx;
	@InjectView(id = R.id.spinner_insurance_company)
	Spinner spinner_insurance_company;

	@InjectService
	SpinnerService spinnerService;

	View.OnClickListener onClickListener;

	View.OnFocusChangeListener onFocusListener;

	private DatePicker dp;

	/**
	 * Seven option lists, indexed in the order initSpinner reads them: 0 to 6 feed spinner_csx,
	 * szx, dqx, sjx, ckx, zrx and the insurance company spinner.
	 */
	List<List<String>> premiumlist = new ArrayList<List<String>>();

	/**
	 * Only the keys matter: a plate's first character must be one of them for the plate to be
	 * accepted. The values are never read.
	 */
	Map<String, String> simpleProvinces = new HashMap<String, String>();

	/**
	 * Given to DatePicker and registered with the base application; it also runs the delayed
	 * re-enable of the add button after a failed request.
	 */
	private Handler handler = new MyHandler();

	// 当前用户的ID
	String userId = "";

	@Override
	protected void onAfterOnCreate(Bundle savedInstanceState) {
		super.onAfterOnCreate(savedInstanceState);

		// 读取SP中的值
		String userInfo = getValue("CURRENTUSER");
		// An empty stored value skips parsing, leaving the phone field blank and userId as "".
		if (!"".equals(userInfo)) {
			try {
				// The phone is set before userId is read, so JSON that lacks "userId" still fills
				// the phone; userId then stays "" and is sent as "" with the policy.
				JSONObject o = new JSONObject(userInfo);

				tv_user_phone.setText(o.getString("phoneNumber"));

				userId = o.getString("userId");

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// Both listeners are created in beforeInitActivity; if it has not run yet, these calls
		// attach null.
		button_back.setOnClickListener(onClickListener);
		rl_home.setOnClickListener(onClickListener);
		button_add.setOnClickListener(onClickListener);
		et_startdate.setOnClickListener(onClickListener);

		// The name field has no case in onFocusListener, so it is never checked when it loses
		// focus.
		tv_carNo.setOnFocusChangeListener(onFocusListener);
		tv_user_card_id.setOnFocusChangeListener(onFocusListener);
		tv_user_phone.setOnFocusChangeListener(onFocusListener);
		tv_username.setOnFocusChangeListener(onFocusListener);
		tv_user_mail.setOnFocusChangeListener(onFocusListener);

		// The picker reports the chosen date back through handler, which MyHandler copies into
		// et_startdate.
		dp = new DatePicker(this, handler, "");
		initSpinner();

	}

	@Override
	protected void beforeInitActivity() {
		initSimpleProvince();

		getBaseApplication().setHandler((MyHandler) handler);
		// solveSpinnerData appends to the existing list and returns that same list, so this
		// assignment keeps one list. A second call would append seven more lists after indexes 0
		// to 6.
		premiumlist = solveSpinnerData();
		// *****************************点击事件*****************************
		onClickListener = new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.button_back:
					closeKeyboard();
					animateClickView(v, new BaseActivity.ClickAnimation() {

						@Override
						public void onClick(View v) {
							activityManager.popActivity(PolicyCreateActivity.this);
						}
					});
					break;

				case R.id.rl_home:
					closeKeyboard();
					doStartActivity(MainActivity.class);
					activityManager.popAllActivityExceptOne(null);
					break;

				case R.id.button_add:
					String carNo = tv_carNo.getText().toString();
					String insuranceNo = tv_policyNo.getText().toString();
					String startDate = et_startdate.getText().toString();
					String name = tv_username.getText().toString();
					String mobile = tv_user_phone.getText().toString();
					String idcard = tv_user_card_id.getText().toString();
					String address = tv_user_address.getText().toString();
					String email = tv_user_mail.getText().toString();

					boolean flag = true;
					// flag starts true, so the start date check always runs first. Each later
					// check runs only while flag is still true, so the user sees at most one
					// "cannot be empty" message per click.
					if (flag) {
						flag = checkInput(startDate, "承保日期");
					}
					if (flag) {
						SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
						// With leniency off, out-of-range parts such as month 13 make parse return
						// null instead of rolling over into the next year.
						dateFormat.setLenient(false);
						Date date = dateFormat.parse(startDate, new ParsePosition(0));

						// The regex and the parser are both needed. parse with a ParsePosition
						// stops at the first character it cannot use and ignores the rest, so
						// trailing text passes the parser alone. The regex demands exactly three
						// digit groups joined by hyphens and nothing else.
						String regex = "^[0-9]*[-][0-9]*[-][0-9]*$";
						Pattern pattern = Pattern.compile(regex);
						Matcher matcher = pattern.matcher(startDate);

						if (null == date || !matcher.matches()) {
							showText("日期格式错误");
							// break leaves onClick without running the remaining checks; the add
							// button is still enabled at this point.
							break;
						} else {
							// The parsed date is midnight at the start of that day in the default
							// time zone, so today's date passes and any later day is rejected.
							if (date.getTime() > System.currentTimeMillis()) {
								showText("承保日期不能大于当前日期");
								break;
							}
						}
					}
					if (flag) {
						flag = checkInput(mobile, "手机号码");
					}
					if (flag) {
						flag = checkInput(idcard, "身份证号");
					}
					if (flag) {
						flag = checkInput(name, "被保人姓名");
					}

					// Format checks run only after the three required fields are present. The car
					// number, email and address stay optional.
					if (flag) {
						flag = validateRule();
					}
					if (flag) {
						// The button stays disabled until the request finishes. It is re-enabled 2
						// s after a failed response, at once when offline; on success the screen
						// closes.
						button_add.setEnabled(false);
						MyInsurancePolicyInfo insurancePolicyInfo = new MyInsurancePolicyInfo();
						insurancePolicyInfo.userId = userId;
						// The plate check accepts lowercase letters, so the plate is upper-cased
						// here before it is stored.
						insurancePolicyInfo.autoLicense = carNo.toUpperCase();
						insurancePolicyInfo.insuranceNo = insuranceNo;
						insurancePolicyInfo.mobile = mobile;
						insurancePolicyInfo.address = address;
						insurancePolicyInfo.insuranceDate = startDate;
						insurancePolicyInfo.insuranceEndDate = "";
						// Fills the coverage and company codes from the seven spinners. It does
						// not touch the fields set before or after this call.
						getInsurancePolicyInfo(insurancePolicyInfo);
						insurancePolicyInfo.insuranceStatus = "";
						insurancePolicyInfo.certificateNumber = idcard;
						insurancePolicyInfo.insuredName = name;
						insurancePolicyInfo.email = email;

						try {
							addPolicy(insurancePolicyInfo);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					break;

				case R.id.text_startdate:
					dp.show();
					break;
				}
			}
		};

		onFocusListener = new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					switch (v.getId()) {

					case R.id.text_car_no:
						String carNo = tv_carNo.getText().toString();

						// A blank plate is skipped here and again in validateRule, which makes the
						// plate optional.
						if (!StringUtils.isBlank(carNo)) {
							String simpleP = carNo.substring(0, 1);
							// One character in the U+4E00 to U+9FA5 range followed by exactly six
							// letters or digits. For example, 京AB1234 passes, while 京A1234 fails
							// because only five characters follow the prefix.
							String regex = "^[\u4E00-\u9FA5]{1}[A-Za-z0-9]{6}$";
							Pattern pattern = Pattern.compile(regex);
							Matcher matcher = pattern.matcher(carNo);

							if (null == simpleProvinces.get(simpleP) || !matcher.matches()) {
								showText("车牌号格式错误！");
								tv_carNo.setBackgroundResource(R.drawable.gray_line_red);
							} else {
								tv_carNo.setBackgroundResource(R.drawable.gray_line);
							}
						}
						break;

					case R.id.text_user_card_id:
						String cardId = tv_user_card_id.getText().toString();

						if (!StringUtils.isBlank(cardId)) {
							if (!IdCardUtils.validateCard(cardId)) {
								showText("身份证格式错误！");
								tv_user_card_id.setBackgroundResource(R.drawable.gray_line_red);
							} else {
								tv_user_card_id.setBackgroundResource(R.drawable.gray_line);
							}
						}
						break;

					case R.id.text_user_phone:
						String telno = tv_user_phone.getText().toString();

						if (!StringUtils.isBlank(telno)) {
							if (!StringUtils.isPhoneNumberValid(telno)) {
								showText("手机号码格式错误！");
								tv_user_phone.setBackgroundResource(R.drawable.gray_line_red);
							} else {
								tv_user_phone.setBackgroundResource(R.drawable.gray_line);
							}
						}
						break;

					case R.id.text_user_mail:
						String email = tv_user_mail.getText().toString();

						if (!StringUtils.isBlank(email)) {
							if (!EmailUtils.isEmail(email)) {
								showText("邮箱格式错误！");
								tv_user_mail.setBackgroundResource(R.drawable.gray_line_red);
							} else {
								tv_user_mail.setBackgroundResource(R.drawable.gray_line);
							}
						}
						break;
					}
				}
			}
		};
	}

	/**
	 * Reads each spinner's selected label. Yes/no covers become "1" or "0". Amount covers become
	 * "0" for the not-insured label, or else the amount that getInt derives from the label.
	 */
	private void getInsurancePolicyInfo(MyInsurancePolicyInfo obj) {
		// 车损险
		if (spinner_csx.getSelectedItem().toString().equals("投保")) {
			obj.damageLossCoverage = "1";
		} else {
			obj.damageLossCoverage = "0";
		}

		// 三者险
		String sanzhe = spinner_szx.getSelectedItem().toString();
		if (sanzhe.equals("不投保")) {
			obj.thirdPartyLiabilityCoverage = "0";
		} else {
			// For example, "15万" becomes "150000" in getInt, so the field gets "150000". Labels
			// without 万, such as "5000", pass through unchanged.
			obj.thirdPartyLiabilityCoverage = getInt(sanzhe) + "";
		}

		// 盗抢险
		if (spinner_dqx.getSelectedItem().toString().equals("不投保")) {
			obj.theftCoverage = "0";
		} else {
			obj.theftCoverage = "1";
		}

		// 司机险
		String siji = spinner_sjx.getSelectedItem().toString();
		if (siji.equals("不投保")) {
			obj.inCarDriverLiabilityCoverage = "0";
		} else {
			obj.inCarDriverLiabilityCoverage = getInt(siji) + "";
		}

		// 乘客险
		String chengke = spinner_ckx.getSelectedItem().toString();
		if (chengke.equals("不投保")) {
			obj.inCarPassengerLiabilityCoverage = "0";
		} else {
			obj.inCarPassengerLiabilityCoverage = getInt(chengke) + "";
		}

		// 自燃险
		if (spinner_zrx.getSelectedItem().toString().equals("不投保")) {
			obj.selfIgniteCoverage = "0";
		} else {
			obj.selfIgniteCoverage = "1";
		}

		// 保险公司
		String spName = spinner_insurance_company.getSelectedItem().toString();
		// The ten company names map to "1" through "10" in the same order they are added to the
		// company list. A label matching none of them leaves spName as it was.
		if (spName.equals(SpName.TAIBAO.getChineseName())) {
			obj.spName = "1";
		} else if (spName.equals(SpName.PINGAN.getChineseName())) {
			obj.spName = "2";
		} else if (spName.equals(SpName.RENBAO.getChineseName())) {
			obj.spName = "3";
		} else if (spName.equals(SpName.DADI.getChineseName())) {
			obj.spName = "4";
		} else if (spName.equals(SpName.TAIPING.getChineseName())) {
			obj.spName = "5";
		} else if (spName.equals(SpName.ANSHENG.getChineseName())) {
			obj.spName = "6";
		} else if (spName.equals(SpName.YONGAN.getChineseName())) {
			obj.spName = "7";
		} else if (spName.equals(SpName.GUOSHOU.getChineseName())) {
			obj.spName = "8";
		} else if (spName.equals(SpName.SANXING.getChineseName())) {
			obj.spName = "9";
		} else if (spName.equals(SpName.YANGGUANG.getChineseName())) {
			obj.spName = "10";
		}
	}

	/**
	 * Each spinner reads its list by a fixed index, so premiumlist must hold all seven lists
	 * before this runs.
	 */
	private void initSpinner() {
		spinnerService.initSpinner3(this, spinner_csx, null, premiumlist.get(0));
		spinnerService.initSpinner3(this, spinner_szx, null, premiumlist.get(1));
		spinnerService.initSpinner3(this, spinner_dqx, null, premiumlist.get(2));
		spinnerService.initSpinner3(this, spinner_sjx, null, premiumlist.get(3));
		spinnerService.initSpinner3(this, spinner_ckx, null, premiumlist.get(4));
		spinnerService.initSpinner3(this, spinner_zrx, null, premiumlist.get(5));
		spinnerService.initSpinner3(this, spinner_insurance_company, null, premiumlist.get(6));
	}

	/**
	 * Adds seven lists to the premiumlist field and returns that field. The label text matters:
	 * getInsurancePolicyInfo compares selections against "投保" and "不投保", and getInt parses the
	 * amount labels.
	 */
	public List<List<String>> solveSpinnerData() {
		// 车损险
		List<String> data1 = new ArrayList<String>();
		data1.add("投保");
		data1.add("不投保");

		// 三者险 下拉框
		List<String> data2 = new ArrayList<String>();
		data2.add("不投保");
		data2.add("5万");
		data2.add("10万");
		data2.add("15万");
		data2.add("20万");
		data2.add("30万");
		data2.add("50万");
		data2.add("100万");
		data2.add("150万");

		// 盗抢险 下拉框
		List<String> data3 = new ArrayList<String>();
		data3.add("投保");
		data3.add("不投保");

		// 司机险 下拉框
		List<String> data4 = new ArrayList<String>();
		data4.add("不投保");
		data4.add("5000");
		data4.add("1万");
		data4.add("2万");
		data4.add("3万");
		data4.add("4万");
		data4.add("5万");
		data4.add("8万");
		data4.add("10万");
		data4.add("20万");

		// 乘客险 下拉框
		List<String> data5 = new ArrayList<String>();
		data5.add("不投保");
		data5.add("5000");
		data5.add("1万");
		data5.add("2万");
		data5.add("3万");
		data5.add("4万");
		data5.add("5万");
		data5.add("8万");
		data5.add("10万");
		data5.add("20万");

		// 自燃险 下拉框
		List<String> data6 = new ArrayList<String>();
		data6.add("投保");
		data6.add("不投保");

		// 保险公司
		List<String> data7 = new ArrayList<String>();
		data7.add(SpName.TAIBAO.getChineseName());
		data7.add(SpName.PINGAN.getChineseName());
		data7.add(SpName.RENBAO.getChineseName());
		data7.add(SpName.DADI.getChineseName());
		data7.add(SpName.TAIPING.getChineseName());
		data7.add(SpName.ANSHENG.getChineseName());
		data7.add(SpName.YONGAN.getChineseName());
		data7.add(SpName.GUOSHOU.getChineseName());
		data7.add(SpName.SANXING.getChineseName());
		data7.add(SpName.YANGGUANG.getChineseName());

		premiumlist.add(data1);
		premiumlist.add(data2);
		premiumlist.add(data3);
		premiumlist.add(data4);
		premiumlist.add(data5);
		premiumlist.add(data6);
		premiumlist.add(data7);

		return premiumlist;
	}

	public void initSimpleProvince() {
		// 车牌省份简称 -> 省份名称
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
	 * Shows the given field label followed by the empty-field message and returns false when the
	 * value is blank. Otherwise it returns true and shows nothing.
	 */
	public boolean checkInput(String value, String text) {
		boolean flag;
		if (StringUtils.isBlank(value)) {
			showText(text + "不能为空！");
			flag = false;
		} else {
			flag = true;
		}
		return flag;
	}

	/**
	 * 校验规则：_车牌号_电话号_身份证号_邮箱
	 * 
	 * @return
	 */
	public boolean validateRule() {
		// The plate, phone and ID card checks are chained through flag, so after the first failure
		// the later ones are neither checked nor recolored.
		boolean flag = true;
		String carNo = tv_carNo.getText().toString();

		if (!StringUtils.isBlank(carNo)) {
			String simpleP = carNo.substring(0, 1);
			String regex = "^[\u4E00-\u9FA5]{1}[A-Za-z0-9]{6}$";
			Pattern pattern = Pattern.compile(regex);
			Matcher matcher = pattern.matcher(carNo);

			if (null == simpleProvinces.get(simpleP) || !matcher.matches()) {
				showText("车牌号格式错误！");
				flag = false;
				tv_carNo.setBackgroundResource(R.drawable.gray_line_red);
			} else {
				tv_carNo.setBackgroundResource(R.drawable.gray_line);
			}
		}
		String telno = tv_user_phone.getText().toString();

		if (flag && !StringUtils.isBlank(telno)) {
			if (!StringUtils.isPhoneNumberValid(telno)) {
				showText("手机号码格式错误！");
				flag = false;
				tv_user_phone.setBackgroundResource(R.drawable.gray_line_red);
			} else {
				tv_user_phone.setBackgroundResource(R.drawable.gray_line);
			}
		}
		String cardId = tv_user_card_id.getText().toString();

		if (flag && !StringUtils.isBlank(cardId)) {
			if (!IdCardUtils.validateCard(cardId)) {
				showText("身份证格式错误！");
				flag = false;
				tv_user_card_id.setBackgroundResource(R.drawable.gray_line_red);
			} else {
				tv_user_card_id.setBackgroundResource(R.drawable.gray_line);
			}
		}
		String email = tv_user_mail.getText().toString();

		// The email check does not look at flag. A bad email therefore adds its own message and
		// red border even after an earlier failure.
		if (!StringUtils.isBlank(email)) {
			if (!EmailUtils.isEmail(email)) {
				showText("邮箱格式错误！");
				flag = false;
				tv_user_mail.setBackgroundResource(R.drawable.gray_line_red);
			} else {
				tv_user_mail.setBackgroundResource(R.drawable.gray_line);
			}
		}
		return flag;
	}

	/**
	 * Replaces every 万 with four zeros and parses the rest. For example, "1万" becomes "10000".
	 * Text that is not numeric after the swap throws NumberFormatException, so callers filter out
	 * the not-insured label first.
	 */
	public int getInt(String value) {
		String str = value.replace("万", "0000");
		return Integer.parseInt(str);
	}

	/**
	 * Marks the record with flag "1", serializes it with Gson, and posts it together with a
	 * transaction code and a fresh request number. The outcome is reported only through toasts,
	 * the progress view and the add button's state.
	 */
	public void addPolicy(MyInsurancePolicyInfo info) {
		info.flag = "1";
		Gson gson = new Gson();
		String requestBody = gson.toJson(info);

		// params is an inherited field; these three keys are overwritten on each call, so a retry
		// reuses the same map with a new request number.
		params.put("transCode", "T1032");
		params.put("requestNo", getRequestNo());
		params.put("requestBodyJson", requestBody);
		// The progress view is shown only when a request is actually sent, and each response path
		// below hides it again.
		if (NetWorkUtil.isNetworkConnected(this)) {
			showProgress();
			asyncHttpClient.post(HttpInterface.initRequestUrl(""), params, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(JSONObject response) {
					super.onSuccess(response);
					hideProgress();
					try {
						// 该标志作为请求成功与否的判断
						if (response.getString("errorCode").equals("A0000000")) {
							String status = response.getString("status");
							String errorCode = response.getString("errorCode");
							// 新增保单成功，则关闭当前页面
							if ("100".equals(status) && "A0000000".equals(errorCode)) {
								showText("新增保单成功！");
								activityManager.popActivity(PolicyCreateActivity.this);
							} else {
								showText(response.getString("errorMsg"));
								handler.postDelayed(new Runnable() {
									@Override
									public void run() {
										button_add.setEnabled(true);
									}
								}, 2000);
							}
						} else {
							String errorMsg = response.getString("errorMsg");
							showText(errorMsg);
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									button_add.setEnabled(true);
								}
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
					// After a transport failure the user can retry once the button comes back 2000
					// ms later.
					onServerDisConnect();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							button_add.setEnabled(true);
						}
					}, 2000);
				}
			});
		} else {
			showText("未连接到互联网，请检查网络配置。");
			button_add.setEnabled(true);
		}
	}

	/**
	 * 隐藏键盘
	 */
	@Override
	public void closeKeyboard() {
		// Uses the window token of whatever view currently has focus. Nothing is hidden when no
		// view has focus or that view is not attached to a window.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive() && getCurrentFocus() != null) {
			if (getCurrentFocus().getWindowToken() != null) {
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}

	/**
	 * Handles only DatePicker.MSG_OK; any other message reaches the base Handler and is otherwise
	 * ignored.
	 */
	public final class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			// 处理日期选择结果
			case DatePicker.MSG_OK:
				// A null result leaves the current date text as it was; otherwise the result's
				// toString() becomes the field text, and the submit checks then validate its
				// format.
				if (msg.obj != null) {
					String selectedDate = msg.obj.toString();
					et_startdate.setText(selectedDate);
				}
				break;

			}
		}
	}
}
