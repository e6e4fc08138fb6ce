/*
 * Collects the insured person's details plus optional separate applicant, beneficiary and
 * car-owner details and a delivery address, validates them, builds a PolicyInfo and posts it as
 * transaction T1006. beforeInitActivity reads stored user, company and quote values and builds the
 * click listener, which onAfterOnCreate then attaches, so beforeInitActivity must run first. Each
 * of three checkbox/label pairs hides a person section; a hidden section makes that role reuse the
 * insured person's name and ID at submit time. The province spinner cascades into the city spinner
 * through the ProvinceSource JSON maps, and the submit result decides which result screen opens.
 */
package com.talsaria.ci.activity.main;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.talsaria.BaseActivity;
import com.talsaria.SuperActivity;
import com.talsaria.annotation.InjectService;
import com.talsaria.annotation.InjectView;
import com.talsaria.ci.R;
import com.talsaria.ci.entity.JqbjInfo;
import com.talsaria.ci.entity.PersonInfo;
import com.talsaria.ci.entity.PolicyInfo;
import com.talsaria.ci.service.main.MenuService;
import com.talsaria.ci.service.main.SpinnerService;
import com.talsaria.ci.util.ProvinceSource;
import com.talsaria.common.StringUtils;
import com.talsaria.util.IdCardUtils;
import com.talsaria.util.LoggerUtil;
import com.talsaria.util.http.HttpInterface;
import com.talsaria.util.http.JsonHttpResponseHandler;
import com.talsaria.util.netstate.NetWorkUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InsureStepActivity extends SuperActivity {
	
	@InjectView(id = R.id.button_back)
	Button button_back;// 返回按钮
	@InjectView(id = R.id.button_next)
	Button button_next;// 下一步按钮
	@InjectView(id = R.id.layout_01)
	LinearLayout layout_01;// 模块1 投保人
	@InjectView(id = R.id.layout_02)
	LinearLayout layout_02;// 模块2 投保人
	@InjectView(id = R.id.sp_layout_01)
	LinearLayout sp_layout_01;// 模块3 权益人
	@InjectView(id = R.id.sp_layout_02)
	LinearLayout sp_layout_02;// 模块4 权益人
	@InjectView(id = R.id.cz_layout_01)
	LinearLayout cz_layout_01;// 车主
	@InjectView(id = R.id.cz_layout_02)
	LinearLayout cz_layout_02;// 车主
	@InjectView(id = R.id.phone_num)
	EditText phone_num;
	@InjectView(id = R.id.textView2)
	TextView textView2;
	@InjectView(id = R.id.textView3)
	TextView textView3;
	@InjectView(id = R.id.textView4)
	TextView textView4;// button 含义textview
	@InjectView(id = R.id.checkBox1)
	CheckBox checkBox1;
	@InjectView(id = R.id.checkBox2)
	CheckBox checkBox2;// 复选框
	@InjectView(id = R.id.checkBox3)
	CheckBox checkBox3;// 复选框
	@InjectView(id = R.id.insured_name)
	EditText insured_name;// 被保险人姓名
	@InjectView(id = R.id.certificate_num)
	EditText certificate_num;// 身份证号码
	@InjectView(id = R.id.cheb_name)
	EditText cheb_name;// 投保人姓名
	@InjectView(id = R.id.sp_cheb_name)
	EditText sp_cheb_name;// 权益人姓名
	@InjectView(id = R.id.sp_cidnum)
	EditText sp_cidnum;// 权益人身份证号码
	@InjectView(id = R.id.cz_cheb_name)
	EditText cz_cheb_name;// 车主姓名
	@InjectView(id = R.id.cz_cidnum)
	EditText cz_cidnum;// 车主身份证号码
	@InjectView(id = R.id.cxPro)
	Spinner spCxPro;
	@InjectView(id = R.id.cxCity)
	Spinner spCxCity;
	/**
	 * Copied from the previous page's JqbjInfo and sent only when the selected company key is the
	 * one that sets insuranceCompany to "2".
	 */
	private String vehicleId;//平安 vehicleId
	private String moldName;
	private String moldNamePingAn;//平安车型名称
	
	@InjectView(id = R.id.cidnum)
	EditText cidnum;// 投保人身份证
	@InjectView(id = R.id.email_address)
	EditText email_address;// 邮箱地址
	@InjectView(id = R.id.insured_address)
	EditText address;// 配送详细地址
	@InjectView(id = R.id.rl_home)
	RelativeLayout rl_home;
	/**
	 * All three toggles write this one shared flag, so it reflects only the section toggled most
	 * recently.
	 */
	boolean checkflag = true;
	/**
	 * One instance is reused for every Next press; its fields are overwritten in place rather than
	 * reset, so a field not assigned on a later press keeps its earlier value.
	 */
	PolicyInfo policyInfo = new PolicyInfo();
	
	/**
	 * Kept in step by the spinner listeners and cleared to "" when the placeholder entry is
	 * chosen; submission reads the spinners directly instead.
	 */
	private String selectedPro ="";
	private String selectedCity = "";
	/**
	 * Only userId, selectedCompany and detailedCompareId are filled, in beforeInitActivity, and
	 * copied into policyInfo on submit.
	 */
	private String cpjc = "", cphm = "",engineNo = "",userInfoStr = "",userId="",selectedCompany = "",detailedCompareId = "";
	
	@InjectService
	MenuService menuService;
	
	PopupWindow menuMorePopWin = null;
	
	/**
	 * Two separate injected services, one for each spinner, so the province and city spinners are
	 * initialised independently.
	 */
	@InjectService 
	SpinnerService proService;
	@InjectService 
	SpinnerService cityService;
	ArrayAdapter<String> proAadapter;
	ArrayAdapter<String> cityAdapter;
	public static List<String> province = ProvinceSource.province;
	public static List<String> proJc = ProvinceSource.proJc;
	/**
	 * Maps a province name to a JSON array of city names; the province listener looks up the
	 * selected item text here.
	 */
	public static JSONObject city = ProvinceSource.city;
	public static JSONObject proToJc = ProvinceSource.proToJc;
	public static JSONObject cityToCode = ProvinceSource.cityToCode;
	
	View.OnClickListener onClickListener;
	/**
	 * Created with the activity, so its delayed runnables re-enable button_next on the thread that
	 * owns the views.
	 */
	Handler handler = new Handler();
	
	@Override
	protected void onAfterOnCreate(Bundle savedInstanceState) {
		super.onAfterOnCreate(savedInstanceState);
		
		// onClickListener is assigned in beforeInitActivity; if that had not run yet, these views
		// would get a null listener and ignore taps.
		button_next.setOnClickListener(onClickListener);
		button_back.setOnClickListener(onClickListener);
		rl_home.setOnClickListener(onClickListener);

		//初始化省份
		proService.initSpinner(InsureStepActivity.this,spCxPro,proAadapter,InsureStepActivity.province);
		
		// check box of client holder
		checkBox1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Checked means the applicant is the insured person, so both applicant layouts
				// hide; the Next handler tests layout_01 visibility and then copies the insured
				// name and ID into the applicant.
				if (isChecked) {
					layout_01.setVisibility(View.GONE);
					layout_02.setVisibility(View.GONE);
					checkflag = true;
				} else {
					layout_01.setVisibility(View.VISIBLE);
					layout_02.setVisibility(View.VISIBLE);
					checkflag = false;
				}
			}
		});
		// check box of beneficiary
		checkBox2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Checked means the beneficiary is the insured person; the Next handler tests
				// sp_layout_01 visibility to decide whether to read or copy these fields.
				if (isChecked) {
					sp_layout_01.setVisibility(View.GONE);
					sp_layout_02.setVisibility(View.GONE);
					checkflag = true;
				} else {
					sp_layout_01.setVisibility(View.VISIBLE);
					sp_layout_02.setVisibility(View.VISIBLE);
					checkflag = false;
				}
			}
		});
		// check box of Owner
		checkBox3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Checked means the car owner is the insured person; the Next handler tests
				// cz_layout_01 visibility in the same way.
				if (isChecked) {
					cz_layout_01.setVisibility(View.GONE);
					cz_layout_02.setVisibility(View.GONE);
					checkflag = true;
				} else {
					cz_layout_01.setVisibility(View.VISIBLE);
					cz_layout_02.setVisibility(View.VISIBLE);
					checkflag = false;
				}
			}
		});

		// textview click listener
		textView2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The label works as a wider tap target: it flips checkBox1 and sets the layouts
				// itself, and because setChecked always changes the state here, the checkbox
				// listener also fires and repeats the same visibility and flag writes.
				if (checkBox1.isChecked()) {
					checkflag = false;
					layout_01.setVisibility(View.VISIBLE);
					layout_02.setVisibility(View.VISIBLE);
					checkBox1.setChecked(false);
				} else {
					checkflag = true;
					layout_01.setVisibility(View.GONE);
					layout_02.setVisibility(View.GONE);
					checkBox1.setChecked(true);
				}
			}
		});
		// textview click listener
		textView3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (checkBox2.isChecked()) {
					checkflag = false;
					sp_layout_01.setVisibility(View.VISIBLE);
					sp_layout_02.setVisibility(View.VISIBLE);
					checkBox2.setChecked(false);
				} else {
					checkflag = true;
					sp_layout_01.setVisibility(View.GONE);
					sp_layout_02.setVisibility(View.GONE);
					checkBox2.setChecked(true);
				}
			}
		});
		// textview click listener
		textView4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (checkBox3.isChecked()) {
					checkflag = false;
					cz_layout_01.setVisibility(View.VISIBLE);
					cz_layout_02.setVisibility(View.VISIBLE);
					checkBox3.setChecked(false);
				} else {
					checkflag = true;
					cz_layout_01.setVisibility(View.GONE);
					cz_layout_02.setVisibility(View.GONE);
					checkBox3.setChecked(true);
				}
			}
		});
		//省市级联
		spCxPro.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
				// The text of the selected entry is used as the key into the city map; the
				// placeholder entry has no cities.
				InsureStepActivity.this.selectedPro = spCxPro.getSelectedItem().toString();
				if(!"请选择".equals(InsureStepActivity.this.selectedPro)){
					try {
						// getJSONArray throws JSONException when the province name has no entry in
						// the map; the catch only logs it, so the city spinner keeps its previous
						// list.
						JSONArray ja = InsureStepActivity.city.getJSONArray(InsureStepActivity.this.selectedPro);
						List<String> cis = new ArrayList<String>();
						for(int i=0;i<ja.length();i++){
							cis.add(ja.getString(i));
						}
						cityService.initSpinner(InsureStepActivity.this,spCxCity, cityAdapter, cis);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					// Choosing the placeholder clears both stored selections and gives the city
					// spinner an empty list, so the submit check on city fails.
					InsureStepActivity.this.selectedPro = "";
					InsureStepActivity.this.selectedCity = "";
					cityService.initSpinner(InsureStepActivity.this,spCxCity, cityAdapter, new ArrayList<String>());
				}
				
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		spCxCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
				// Stores the text of the chosen city; nothing else is derived from it here.
				InsureStepActivity.this.selectedCity = spCxCity.getSelectedItem().toString();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		// Preselects a fixed province index once the listeners are set, so the province listener
		// fills the city spinner at start.
		spCxPro.setSelection(9, true);
		spCxCity.setSelection(0, true);
		//对上页数据的初始化
		Gson gson = new Gson();
		// The previous page must have stored this key: Gson returns null for a null string, and
		// the field reads below would then throw.
		String reqStr = getValue("JQBJObject");
		JqbjInfo reqObj = gson.fromJson(reqStr, JqbjInfo.class);
		// Prefills the insured section from the previous page's ID number, mobile and owner name;
		// the user may still edit them before Next.
		certificate_num.setText(reqObj.idcard);
		phone_num.setText(reqObj.mobile);
		insured_name.setText(reqObj.owner);
		//平安 vehicleId
		vehicleId = reqObj.vehicleId;
		moldName = reqObj.moldName;
		//平安车型名称
		moldNamePingAn = reqObj.modelNamePingAn;
	}
	
	
	
	
	@Override
	protected void beforeInitActivity() {
		// CURRENTUSER must be JSON with a userId field, otherwise JSONException is thrown and the
		// remaining reads in this try block are skipped.
		userInfoStr = getValue("CURRENTUSER");
		try {
			userId = new JSONObject(userInfoStr).getString("userId");
			selectedCompany = getValue("SELECTEDCOMPANY");
			String repStr = getValue("JQBJRESPONSE");
			JSONObject json = new JSONObject(repStr);
			// The stored quote response is keyed by company key; opt returns null for a missing
			// key, and optString on that null throws a NullPointerException that this
			// JSONException catch does not handle.
			detailedCompareId = ((JSONObject)json.opt(selectedCompany)).optString("detailedCompareId");
		} catch (JSONException e){
			e.printStackTrace();
		}
		//初始化onClickListener
		onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// One listener serves back, home and next, dispatching on the clicked view's id.
				switch (v.getId()) {
				case R.id.button_back:
					// The pop runs inside the ClickAnimation callback, so the activity closes
					// after the click animation rather than on the tap itself.
					animateClickView(v,new BaseActivity.ClickAnimation() {
						@Override
						public void onClick(View v) {
							activityManager.popActivity(InsureStepActivity.this);
						}
					});
					break;
				case R.id.rl_home:
					animateClickView(v,new BaseActivity.ClickAnimation() {
						@Override
						public void onClick(View v) {
							doStartActivity(MainActivity.class);
							activityManager.popAllActivityExceptOne(null);
						}
					});
					break;
				case R.id.button_next:
					// Each check runs only while flag is still true, so the first failing check
					// shows its message and every later check is skipped, giving one message per
					// press.
					boolean flag = true;
					
					String insuredName = insured_name.getText().toString();// 被保险人姓名
					String certificateNum = certificate_num.getText().toString();// 被保险人身份证号码
					String phoneNum = phone_num.getText().toString();// 手机号码
					
					String applicantName = cheb_name.getText().toString();// 投保人姓名
					String applicantAcertificateNum = cidnum.getText().toString();// 身份证号码
					
					String spqyrName = sp_cheb_name.getText().toString();// 权益人姓名
					String spqyrCertificateNum = sp_cidnum.getText().toString();// 权益人身份证号码
					
					String carOwnerName = cz_cheb_name.getText().toString();// 车主姓名
					String carOwnerCertificateNum = cz_cidnum.getText().toString();// 车主身份证号码
					
					//为空验证
					if(flag){
						flag = checkInput(insuredName, "姓名");
					}
					if(flag){
						flag = checkInput(certificateNum, "证件号码");
					}
					if(flag){
						flag = checkInput(phoneNum, "手机号码");
					}
					// Visibility, not the checkbox, selects the branch; for example with checkBox1
					// checked the applicant becomes insuredName and certificateNum without any
					// applicant-specific checks.
					if (layout_01.getVisibility() == View.VISIBLE) {
						if(flag){
							flag = checkInput(applicantName, "投保人姓名");
						}
						if(flag){
							flag = checkInput(applicantAcertificateNum, "投保人身份证号码");
						}
						
						if(flag){
							flag = validateRule01(applicantName, applicantAcertificateNum);
						}
					}else{
						applicantName = insuredName;
						applicantAcertificateNum = certificateNum;
					}
					if (sp_layout_01.getVisibility() == View.VISIBLE) {
						if(flag){
							flag = checkInput(spqyrName, "权益人姓名");
						}
						if(flag){
							flag = checkInput(spqyrCertificateNum, "权益人身份证号码");
						}
						
						if(flag){
							flag = validateRule01(spqyrName, spqyrCertificateNum);
						}
					}else{
						spqyrName = insuredName;
						spqyrCertificateNum = certificateNum;
					}
					if (cz_layout_01.getVisibility() == View.VISIBLE) {
						if(flag){
							flag = checkInput(carOwnerName, "车主姓名");
						}
						if(flag){
							flag = checkInput(carOwnerCertificateNum, "车主身份证号码");
						}
						
						if(flag){
							flag = validateRule01(carOwnerName, carOwnerCertificateNum);
						}
					}else{
						carOwnerName = insuredName;
						carOwnerCertificateNum = certificateNum;
					}
				
					// The insured person's format rules run after the role sections, so a bad
					// applicant, beneficiary or owner entry is reported before a bad insured
					// entry.
					if(flag){
						flag = validateRule(insuredName, certificateNum, phoneNum);
					}
					
					//邮箱地址暂无验证规则
					if(flag){
						String emailAddress = email_address.getText().toString();
						// The placeholder entry is turned into "" so that checkInput below rejects
						// it as a missing province.
						Object spcxpro = spCxPro.getSelectedItem();
						String province = "";
						if(spcxpro!=null && !spcxpro.equals("请选择")){
							province = spcxpro.toString();
						}
						Object spcxcity = spCxCity.getSelectedItem();
						String city = "";
						if(spcxcity!=null && !spcxcity.equals("请选择")){
							city = spcxcity.toString();
						}
						String addressDetail = address.getText().toString();
						
						if(flag){
							flag = checkInput(province, "配送地址省份");
						}
						if(flag){
							flag = checkInput(city, "配送地址城市");
						}
						if(flag){
							//个人信息 JSON 串
							List<PersonInfo> personInfo = new ArrayList<PersonInfo>();
							PersonInfo insurer = new PersonInfo();
							insurer.type = "01";
							insurer.name = applicantName;
							insurer.certificateType = "01";
							insurer.certificateNumber = applicantAcertificateNum;
							personInfo.add(insurer);
							
							PersonInfo benifit = new PersonInfo();
							benifit.type = "02";
							benifit.name = spqyrName;
							benifit.certificateType = "01";
							benifit.certificateNumber = spqyrCertificateNum;
							personInfo.add(benifit);
							
							PersonInfo carowner = new PersonInfo();
							carowner.type = "03";
							carowner.name = carOwnerName;
							carowner.certificateType = "01";
							carowner.certificateNumber = carOwnerCertificateNum;
							personInfo.add(carowner);
							
							//各家保险公司共同字段
							policyInfo.userId = userId;
							policyInfo.detailedCompareId = detailedCompareId;
							policyInfo.vciPremium = "0";
							policyInfo.iciPremium = "0";
							policyInfo.travelTax = "0";
							policyInfo.phone = phoneNum;
							policyInfo.vciPeriod = "2012-02-03 03:35:23";
							policyInfo.iciPeriod = "2012-02-03 03:35:23";
							//根据保险公司不同，传参信息
							if(selectedCompany.equals("TAIBAO")){
								policyInfo.insuranceCompany = "1";
								policyInfo.result = "";
							}else if(selectedCompany.equals("RENBAO")){
								policyInfo.insuranceCompany = "3";
							}else if(selectedCompany.equals("PINGAN")){
								policyInfo.insuranceCompany = "2";
								policyInfo.vehicleId = vehicleId; //平安 vehicleId
								policyInfo.moldName = moldNamePingAn; //平安车型名称
							}else if(selectedCompany.equals("DADI")){
								policyInfo.insuranceCompany = "4";
							}
							//其他信息
							policyInfo.remark = "";
							// Joins the parts with commas, for example province "P", city "C" and
							// detail "D" give "P,C,D"; an empty detail still leaves the trailing
							// comma.
							policyInfo.address = province+","+city+","+addressDetail;
							policyInfo.postCode = "";
							policyInfo.autoUser = insuredName;
							policyInfo.certificateNo = certificateNum;
							policyInfo.personInfo = personInfo;
							policyInfo.email = emailAddress;
							policyInfo.serialCode = getDeviceId_2();
							//提交投保信息
							button_next.setEnabled(false);
							submitPolicyInfo(policyInfo);
						}
					}
					break;
				}
			}
		};
		
	}
	
	
	
	
	/**
	 * Adds transCode, requestNo and the Gson JSON of policyInfo to the shared params object, then
	 * posts it only when a network connection is reported.
	 */
	private void submitPolicyInfo(final PolicyInfo policyInfo) {
		final Gson gson = new Gson();
		params.put("transCode", "T1006");
		params.put("requestNo", getRequestNo());
		params.put("requestBodyJson",
				gson.toJson(policyInfo));
		LoggerUtil.i("requestbodyjson", gson.toJson(policyInfo));

		// Without a connection nothing is posted and the button is re-enabled at once, since no
		// response callback will do it.
		if (NetWorkUtil.isNetworkConnected(InsureStepActivity.this)) {
			showProgressNoCancel();
			asyncHttpClient.post(HttpInterface.initRequestUrl(""), params,
					new JsonHttpResponseHandler(){
				@Override
				public void onSuccess(JSONObject response) {
					super.onSuccess(response);
					// 隐藏等待加载框
					hideProgressNoCancel();
					try {
						LoggerUtil.i("response_1006", response.toString());
						// Only this errorCode counts as success; its responseBody status then
						// decides the next screen, and otherwise the server's errorMsg is shown.
						if (response.getString("errorCode").equals("A0000000")) {
							// 解析完成报文
							String status = response.getJSONObject(
									"responseBody").getString("status");
							LoggerUtil.i("status", status);
							// Status "1" opens BuySuccessActivity with the company code in the
							// bundle and status "2" opens BuyErrorActivity; on these paths the
							// button stays disabled.
							if ("1".equals(status)) {
								if(policyInfo.insuranceCompany == "2"){
									//平安投保线上成功
									Bundle bundle = new Bundle();
									bundle.putString("insuranceCompany", policyInfo.insuranceCompany);
									doStartActivity(BuySuccessActivity.class,bundle);
								}else{
									Bundle bundle = new Bundle();
									bundle.putString("insuranceCompany", policyInfo.insuranceCompany);
									doStartActivity(BuySuccessActivity.class,bundle);
								}
							} else if ("2".equals(status)) {
								// 线上失败
								doStartActivity(BuyErrorActivity.class);
							} else if ("3".equals(status)) {
								if("1".equals(policyInfo.insuranceCompany)){
									//天安线上失败
								}
							} 
							
						} else {//如果失败，直接弹出错误信息
							String errorMsg = response.getString("errorMsg");
							showText(errorMsg);
							// The 2000 ms delay keeps the button disabled while the error text is
							// shown, so an immediate repeat tap cannot resubmit.
							handler.postDelayed(new Runnable(){
								@Override
								public void run() {
									button_next.setEnabled(true);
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
					// On transport failure the base disconnect handling runs first, then the
					// progress dialog is hidden and the button is re-enabled after 2000 ms.
					InsureStepActivity.this.onServerDisConnect();
					// 隐藏等待加载框
					hideProgressNoCancel();

					LoggerUtil.e("CarTypeActivity", "网络连接异常！");
					handler.postDelayed(new Runnable(){
						@Override
						public void run() {
							button_next.setEnabled(true);
						}
					}, 2000);
				}
			});
		} else {
			showText("未连接到互联网，请检查网络配置。");
			button_next.setEnabled(true);
		}
	}
	
	
	/**
	 * 判空
	 * true 不为空
	 * false 为空
	 */
	public boolean checkInput(String value,String text){
		// Returns true when the value is not blank per StringUtils.isBlank; for example
		// checkInput("", "姓名") shows "姓名不能为空！" and returns false.
		boolean flag = true;
		if(StringUtils.isBlank(value)){
			showText(text +"不能为空！");
			flag = false;
		}
		return flag;
	}
	
	/**
	 * 字段规则验证，验证姓名、身份证号码
	 * true 符合规则
	 * false 不符合规则
	 */
	public boolean validateRule01(String insuredName,String certificateNum){
		// Blank inputs pass here because checkInput already reports them; the name must consist
		// only of characters from U+4E00 to U+9FA5, so a name of two Chinese characters passes
		// while "Zhang" fails, and the ID is checked only if the name passed.
		boolean flag = true;
		
		//验证姓名
		if(flag){
			if(!StringUtils.isBlank(insuredName)){
				Pattern pattern = Pattern
						.compile("^[\u4e00-\u9fa5]*$");
				Matcher matcher = pattern.matcher(insuredName);
				if (!matcher.matches()) {
					showText("姓名格式错误！");
					flag = false;
				}
			}
		}
		
		//验证身份证
		if(flag){
			if(!StringUtils.isBlank(certificateNum)){
				if (!IdCardUtils.validateCard(certificateNum)) {
					showText("身份证格式错误！");
					flag = false;
				}
			}
		}
		return flag;
	}
	
	/**
	 * Applies the same two checks as validateRule01 with the same messages: name characters in
	 * U+4E00 to U+9FA5, then IdCardUtils.validateCard on the ID.
	 */
	public boolean validateRule02(String insuredName,String certificateNum){
		boolean flag = true;
		
		
		if(flag){
			if(!StringUtils.isBlank(insuredName)){
				Pattern pattern = Pattern
						.compile("^[\u4e00-\u9fa5]*$");
				Matcher matcher = pattern.matcher(insuredName);
				if (!matcher.matches()) {
					showText("姓名格式错误！");
					flag = false;
				}
			}
		}
		
	
		if(flag){
			if(!StringUtils.isBlank(certificateNum)){
				if (!IdCardUtils.validateCard(certificateNum)) {
					showText("身份证格式错误！");
					flag = false;
				}
			}
		}
		return flag;
	}
	
	/**
	 * 验证被保险人信息
	 * @param insuredName
	 * @param certificateNum
	 * @param phoneNum
	 * @return
	 */
	public boolean validateRule(String insuredName,String certificateNum,String phoneNum){
		// Runs the name and ID checks of validateRule01, then a phone check; each blank value is
		// skipped, and the first failure stops the remaining checks.
		boolean flag = true;
		
		if(flag){
			if(!StringUtils.isBlank(insuredName)){
				Pattern pattern = Pattern
						.compile("^[\u4e00-\u9fa5]*$");
				Matcher matcher = pattern.matcher(insuredName);
				if (!matcher.matches()) {
					showText("姓名格式错误！");
					flag = false;
				}
			}
		}
		
		if(flag){
			if(!StringUtils.isBlank(certificateNum)){
				if (!IdCardUtils.validateCard(certificateNum)) {
					showText("身份证格式错误！");
					flag = false;
				}
			}
		}
		
		if(flag){
			if(!StringUtils.isBlank(phoneNum)){//验证手机号码
				// Only length is checked, so any 11 characters pass and a 10-character value fails
				// with the phone format message.
				if(phoneNum.length() == 11){
				}else {
					showText("手机号码格式错误！");
					flag = false;
				}
			}
		}
		return flag;
	}

}
