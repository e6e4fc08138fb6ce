/*
 * Lets the user view, change or delete one stored insurance policy: the policy arrives as JSON
 * under the key "MyInsurancePolicyInfo", is parsed with Gson and copied into text fields and seven
 * spinners. beforeInitActivity must run first, because it builds premiumlist, whose seven option
 * lists feed both initSpinner and the spinner lookups in initValue, and it creates the listeners
 * that onAfterOnCreate attaches. The edit button runs a chain of blank and format checks, turns
 * the spinner choices back into codes through getInsurancePolicyInfo and posts the object with
 * editPolicy; the delete button posts only the id through deletePolicy. Both requests use
 * transCode T1032 with a different flag, and both pop the activity when the reply reports success.
 * MyHandler carries the chosen date back from the DatePicker and also runs the delayed re-enabling
 * of buttons after a failed request.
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

public class PolicyEditActivity extends SuperActivity{

	@InjectView(id=R.id.text_car_no)
	TextView tv_carNo;
	@InjectView(id=R.id.spinner_insurance_company)
	Spinner spinner_insurance_company;
	@InjectView(id=R.id.text_policyNo)
	TextView tv_policyNo;
	@InjectView(id=R.id.spinner_csx)
	Spinner spinner_csx;
	@InjectView(id=R.id.spinner_szx)
	Spinner spinner_szx;
	@InjectView(id=R.id.spinner_dqx)
	Spinner spinner_dqx;
	@InjectView(id=R.id.spinner_sjx)
	Spinner spinner_sjx;
	@InjectView(id=R.id.spinner_ckx)
	Spinner spinner_ckx;
	@InjectView(id=R.id.spinner_zrx)
	Spinner spinner_zrx;
	@InjectView(id=R.id.text_startdate)
	EditText et_startdate;
	@InjectView(id=R.id.text_username)
	TextView tv_username;
	@InjectView(id=R.id.text_user_card_id)
	TextView tv_user_card_id;
	@InjectView(id=R.id.text_user_phone)
	TextView tv_user_phone;
	@InjectView(id=R.id.text_user_mail)
	TextView tv_user_mail;
	@InjectView(id=R.id.text_user_address)
	TextView tv_user_address;
	@InjectView(id=R.id.button_edit)
	Button button_edit;
	@InjectView(id=R.id.button_delete)
	Button button_delete;
	@InjectView(id=R.id.button_back)
	Button button_back;
	@InjectView(id=R.id.rl_home)
	RelativeLayout rl_home;
	
	@InjectService
	SpinnerService spinnerService;

	/**
	 * Seven option lists filled by solveSpinnerData: positions 0 to 5 belong to the coverage
	 * spinners csx, szx, dqx, sjx, ckx and zrx, and position 6 to the company spinner; initValue,
	 * initSpinner and getInsurancePolicyInfo all rely on this order and on the item order inside
	 * each list.
	 */
	List<List<String>> premiumlist = new ArrayList<List<String>>();

	/**
	 * Serves only as a set of allowed first characters for a plate number; the mapped values are
	 * never read in this class.
	 */
	Map<String, String> simpleProvinces = new HashMap<String, String>();
	
	private DatePicker dp;
	
	/**
	 * Built as a MyHandler so the cast in beforeInitActivity holds; the delayed button resets
	 * posted on it run on the thread whose Looper was current when the activity was constructed.
	 */
	private Handler handler = new MyHandler();
    
  	/**
  	 * Both start empty and are replaced by initValue; policyId is the id sent by editPolicy and
  	 * deletePolicy, while userId is copied into the object built by the edit button.
  	 */
  	String userId = "";
  	String policyId = "";

	View.OnClickListener onClickListener;
	View.OnFocusChangeListener onFocusListener;
	
	
	@Override
	protected void onAfterOnCreate(Bundle savedInstanceState) {
		super.onAfterOnCreate(savedInstanceState);

		// One listener serves all five clickable views and switches on the view id, so each view
		// must keep the id its case in beforeInitActivity tests.
		button_back.setOnClickListener(onClickListener);
		rl_home.setOnClickListener(onClickListener);
		button_edit.setOnClickListener(onClickListener);
		button_delete.setOnClickListener(onClickListener);
		et_startdate.setOnClickListener(onClickListener);
		tv_carNo.setOnFocusChangeListener(onFocusListener);
		tv_user_card_id.setOnFocusChangeListener(onFocusListener);
		tv_user_phone.setOnFocusChangeListener(onFocusListener);
		tv_username.setOnFocusChangeListener(onFocusListener);
		tv_user_mail.setOnFocusChangeListener(onFocusListener);
		
		// The picker reports the chosen date through handler, where MyHandler writes it into
		// et_startdate on MSG_OK.
		dp = new DatePicker(PolicyEditActivity.this, handler, "");

		// initSpinner must come before initValue, because initValue selects positions inside the
		// lists initSpinner hands to the spinners.
		initSpinner();
		initValue();
	}
	
	public void initValue(){
		String MyInsurancePolicyInfoStr = getValue("MyInsurancePolicyInfo");
		Gson gson = new Gson();
		MyInsurancePolicyInfo object = gson.fromJson(MyInsurancePolicyInfoStr, MyInsurancePolicyInfo.class);
		policyId = object.id;
		
		userId = object.userId;
	    String autoLicense = object.autoLicense;
	    tv_carNo.setText(autoLicense);
	    String spName = object.spName; //1:太保 2:平安 3:人保 4:大地 5:太平 6:安盛 7:永安 8:国寿 9:三星 10:阳光
	    // Company codes are one-based and data7 lists the companies in code order, so code "3"
	    // selects position 2; a code that is not a number makes parseInt throw.
	    spinner_insurance_company.setSelection(Integer.parseInt(spName) - 1);
	    String insuranceNo = object.insuranceNo;
	    tv_policyNo.setText(insuranceNo);
	    String damageLossCoverage = object.damageLossCoverage;  //0:不投保    1:投保
	    // Yes/no spinners hold "投保" at position 0 and "不投保" at position 1, so code "0" selects 1
	    // and any other value, null included, selects 0.
	    if("0".equals(damageLossCoverage)){
	    	spinner_csx.setSelection(1);
	    }else{
	    	spinner_csx.setSelection(0);
	    }
		String thirdPartyLiabilityCoverage = object.thirdPartyLiabilityCoverage;  //0:不投保
		// Amounts become spinner labels before the lookup: 150000 gives 150000 / 10000 = 15, then
		// "15万", position 3 of premiumlist.get(1). Integer division drops the remainder, so 125000
		// would give "12万", which is not a label.
		if("0".equals(thirdPartyLiabilityCoverage)){
			thirdPartyLiabilityCoverage = "不投保";	
		}else{
		    int thirdPartyLiabilityCoverageInteger = Integer.parseInt(thirdPartyLiabilityCoverage);
		    if(thirdPartyLiabilityCoverageInteger > 10000)
		    	thirdPartyLiabilityCoverage = (thirdPartyLiabilityCoverageInteger / 10000) + "万";	
		}
		// findIndexOfSpinner yields 0 when no label matches, which leaves "不投保" selected.
		int index1= findIndexOfSpinner(premiumlist.get(1), thirdPartyLiabilityCoverage);
		spinner_szx.setSelection(index1);
		String theftCoverage = object.theftCoverage;  //0:不投保    1:投保
		if("0".equals(theftCoverage)){
			spinner_dqx.setSelection(1);
		}else{
			spinner_dqx.setSelection(0);
		}
		String inCarDriverLiabilityCoverage = object.inCarDriverLiabilityCoverage;  //0:不投保
		if("0".equals(inCarDriverLiabilityCoverage)){
			inCarDriverLiabilityCoverage = "不投保";	
		}else{
		    // With this test 10000 becomes "1万" at position 2, while 5000 stays "5000" and matches
		    // position 1 as it is; a value that is not a number makes parseInt throw.
		    int inCarDriverLiabilityCoverageInteger = Integer.parseInt(inCarDriverLiabilityCoverage);
		    if(inCarDriverLiabilityCoverageInteger >= 10000)
		    	inCarDriverLiabilityCoverage = (inCarDriverLiabilityCoverageInteger / 10000) + "万";	
		}	    
	    int index3= findIndexOfSpinner(premiumlist.get(3), inCarDriverLiabilityCoverage);
	    spinner_sjx.setSelection(index3);
	    String inCarPassengerLiabilityCoverage = object.inCarPassengerLiabilityCoverage;  //0:不投保
	    if("0".equals(inCarPassengerLiabilityCoverage)){
	    	inCarPassengerLiabilityCoverage = "不投保";	
	    }else{
	        // The passenger list has the same labels as the driver list, so the same conversion
	        // and thresholds apply.
	        int inCarPassengerLiabilityCoverageInteger = Integer.parseInt(inCarPassengerLiabilityCoverage);
	        if(inCarPassengerLiabilityCoverageInteger >= 10000)
	        	inCarPassengerLiabilityCoverage = (inCarPassengerLiabilityCoverageInteger / 10000) + "万";	
	    }
		int index4= findIndexOfSpinner(premiumlist.get(4), inCarPassengerLiabilityCoverage);
		spinner_ckx.setSelection(index4);
		String selfIgniteCoverage = object.selfIgniteCoverage;  //0:不投保    1:投保
		if("0".equals(selfIgniteCoverage)){
			spinner_zrx.setSelection(1);
		}else{
			spinner_zrx.setSelection(0);
		}
		String insuranceDate = object.insuranceDate;
		// The date is shown as stored; the edit button later demands the yyyy-MM-dd form, so a
		// stored date in another form must be retyped before saving.
		et_startdate.setText(insuranceDate);
		tv_username.setText(object.insuredName);
		tv_user_card_id.setText(object.certificateNumber);
		tv_user_phone.setText(object.mobile);
		tv_user_mail.setText(object.email);
		tv_user_address.setText(object.address);
	    	    
	}
	
	@Override
	protected void beforeInitActivity() {
		// These two calls fill the data that the focus checks, initSpinner and initValue read
		// later, so they must stay ahead of anything that uses simpleProvinces or premiumlist.
		initSimpleProvince();
		getBaseApplication().setHandler((MyHandler) handler);
		premiumlist = solveSpinnerData();
		onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch(v.getId()){
				case R.id.button_back:
					closeKeyboard();
					// The pop happens inside the ClickAnimation callback given to
					// animateClickView, not directly after this call.
					animateClickView(v, new BaseActivity.ClickAnimation(){
						@Override
						public void onClick(View v) {
							activityManager.popActivity(PolicyEditActivity.this);
						}
					});
					break;
				case R.id.rl_home:
					closeKeyboard();
					doStartActivity(MainActivity.class);
					activityManager.popAllActivityExceptOne(null);
					break;
				case R.id.text_startdate:
					// Only opens the picker; the field's text changes later, when MyHandler
					// receives MSG_OK.
					dp.show();
					break;
				case R.id.button_delete:
					// The button is re-enabled by deletePolicy's handlers 2 s after a failure,
					// at once when offline.
					button_delete.setEnabled(false);
					deletePolicy();
					break;
				case R.id.button_edit:
					String carNo = tv_carNo.getText().toString();
					String policyNo = tv_policyNo.getText().toString();
					String startDate = et_startdate.getText().toString();
					String name = tv_username.getText().toString();
					String mobile = tv_user_phone.getText().toString();
					String idcard = tv_user_card_id.getText().toString();
					String address = tv_user_address.getText().toString();
					String mail = tv_user_mail.getText().toString();
					// Each check runs only while flag is still true, so the user sees one message,
					// for the first failing field; the date check instead leaves the switch with
					// break, which skips every later check and the request.
					boolean flag = true;
					if(flag){
						flag = checkInput(startDate, "承保日期");
					}
					if(flag){
						SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");//设置日期格式
						df.setLenient(false);
					    // With leniency off, out-of-range parts such as month 13 fail, and parse
					    // with a ParsePosition returns null instead of throwing. It may stop
					    // before the end of the text, so the pattern demands that the whole string
					    // be digits, dash, digits, dash, digits, rejecting trailing text after a
					    // valid date.
					    Date date = df.parse(startDate, new ParsePosition(0));
					    Matcher m = Pattern.compile("^[0-9]*[-][0-9]*[-][0-9]*$").matcher(startDate);
					    if(date==null || !m.matches()){
					    	showText("日期格式错误");
					    	break;
					    }else if(date.getTime() > System.currentTimeMillis()){
					    	showText("承保日期不能大于当前日期");
					    	break;
					    }
					}
					if(flag){
						flag = checkInput(mobile, "手机号码");
					}
					if(flag){
						flag = checkInput(idcard, "身份证号");
					}
					if(flag){
						flag = checkInput(name,"被保人姓名");
					}
					if(flag){
						// validateRule rechecks plate, phone, id card and mail with the same rules
						// the focus listener applies when each field loses focus.
						flag = validateRule();
					}
					if(flag){
					    // The button stays disabled while the request is in flight. The response
					    // handlers in editPolicy re-enable it 2 s after a failure, and editPolicy at
					    // once when offline; on success the activity is popped.
					    button_edit.setEnabled(false);
					    MyInsurancePolicyInfo obj = new  MyInsurancePolicyInfo();
					    obj.userId = userId;
					    // Upper-cased before sending because the plate pattern also accepts
					    // lower-case letters.
					    obj.autoLicense = carNo.toUpperCase();
					    obj.insuranceNo = policyNo;
					    obj.mobile = mobile;
					    obj.address = address;
					    obj.insuranceDate = startDate;
					    obj.insuranceEndDate = "";
					    // Fills the coverage codes and spName from the current spinner selections;
					    // the other fields are set around this call.
					    getInsurancePolicyInfo(obj);
					    obj.insuranceStatus = "";
					    obj.certificateNumber = idcard;
					    obj.insuredName = name;
					    obj.email = mail;
					    try {
							editPolicy(obj);
						} catch (Exception e) {
							e.printStackTrace();
						}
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
				// Acts only when a field loses focus; a blank field keeps its current background,
				// and tv_username has no case here, so leaving it does nothing.
				if(!hasFocus){
					switch(v.getId()){
					
					case R.id.text_user_mail:
						String mail = tv_user_mail.getText().toString();
						if(!StringUtils.isBlank(mail)){
							if(!EmailUtils.isEmail(mail)){
								showText("邮箱格式错误！");
								tv_user_mail.setBackgroundResource(R.drawable.gray_line_red);
							}
							else
								tv_user_mail.setBackgroundResource(R.drawable.gray_line);
						}
						break;
					case R.id.text_car_no:
						String carNo = tv_carNo.getText().toString();
						if(!StringUtils.isBlank(carNo)){
						    String simpleP = carNo.substring(0, 1);
						    Pattern p = Pattern.compile("^[\u4e00-\u9fa5]{1}[A-Za-z0-9]{6}$");
						    Matcher m = p.matcher(carNo);
						    if(simpleProvinces.get(simpleP) == null || !m.matches()){
						    	showText("车牌号格式错误！");
						    	tv_carNo.setBackgroundResource(R.drawable.gray_line_red);
						    }
						    else
								tv_carNo.setBackgroundResource(R.drawable.gray_line);
						}
						break;
					case R.id.text_user_phone:
						String telno = tv_user_phone.getText().toString();
						if(!StringUtils.isBlank(telno)){
							if (!StringUtils.isPhoneNumberValid(telno)){
								showText("手机号码格式错误！");
								tv_user_phone.setBackgroundResource(R.drawable.gray_line_red);
							}
							else
								tv_user_phone.setBackgroundResource(R.drawable.gray_line);
						}
						break;
					case R.id.text_user_card_id:
						String cardId = tv_user_card_id.getText().toString();
						if(!StringUtils.isBlank(cardId)){
							if (!IdCardUtils.validateCard(cardId)){
								showText("身份证格式错误！");
								tv_user_card_id.setBackgroundResource(R.drawable.gray_line_red);
							}
							else
								tv_user_card_id.setBackgroundResource(R.drawable.gray_line);
						}
						break;
					}
				}
			}
		};
	}

	
	//投保 editText取值方法
	private void getInsurancePolicyInfo(MyInsurancePolicyInfo obj) {
		// Turns each label back into the code initValue reads: yes/no spinners give "1" or "0",
		// and amount spinners give "0" for "不投保" or the number from getInt, so "15万" gives
		// "150000" and "5000" gives "5000".
		if(spinner_csx.getSelectedItem().toString().equals("投保")){ //1:投保
			obj.damageLossCoverage ="1";
		}else{
			obj.damageLossCoverage = "0"; //0：不投保
        }
		String sanzhe= spinner_szx.getSelectedItem().toString();
		if(sanzhe.equals("不投保")){
			obj.thirdPartyLiabilityCoverage = "0";
		}else{
			obj.thirdPartyLiabilityCoverage = 	""+getInt(sanzhe);
		}
		if(spinner_dqx.getSelectedItem().toString().equals("不投保")){
			obj.theftCoverage = "0";
		}else{
			obj.theftCoverage = "1";
		}
		String siji= spinner_sjx.getSelectedItem().toString();
		if(siji.equals("不投保")){
			obj.inCarDriverLiabilityCoverage = "0";
		}else{
			obj.inCarDriverLiabilityCoverage = 	""+getInt(siji);
		}
		String chengke= spinner_ckx.getSelectedItem().toString();
		if(chengke.equals("不投保")){
			obj.inCarPassengerLiabilityCoverage = "0";
		}else{
			obj.inCarPassengerLiabilityCoverage = 	""+getInt(chengke);
		}
		if(spinner_zrx.getSelectedItem().toString().equals("不投保")){
			obj.selfIgniteCoverage = "0";
		}else{
			obj.selfIgniteCoverage = "1";
		}
		// Maps the company label to a one-based code in the same order as data7; a label that
		// matches none leaves obj.spName as it was.
		String spName = spinner_insurance_company.getSelectedItem().toString(); //1:太保 2:平安 3:人保 4:大地 5:太平 6:安盛 7永安 8:国寿 9:三星 10:阳光
		if(spName.equals(SpName.TAIBAO.getChineseName())){
			obj.spName = "1";
		}else if(spName.equals(SpName.PINGAN.getChineseName())){
			obj.spName = "2";
		}else if(spName.equals(SpName.RENBAO.getChineseName())){
			obj.spName = "3";
		}else if(spName.equals(SpName.DADI.getChineseName())){
			obj.spName = "4";
		}else if(spName.equals(SpName.TAIPING.getChineseName())){
			obj.spName = "5";
		}else if(spName.equals(SpName.ANSHENG.getChineseName())){
			obj.spName="6";
		}else if(spName.equals(SpName.YONGAN.getChineseName())){
			obj.spName="7";
		}else if(spName.equals(SpName.GUOSHOU.getChineseName())){
			obj.spName="8";
		}else if(spName.equals(SpName.SANXING.getChineseName())){
			obj.spName="9";
		}else if(spName.equals(SpName.YANGGUANG.getChineseName())){
			obj.spName="10";
		}
	}
		
	

	/**
	 * 初始化投保情况spinner
	 */
	private void initSpinner() {
		// Each spinner receives the list at its own index in premiumlist; initValue and
		// getInsurancePolicyInfo assume exactly this pairing.
		spinnerService.initSpinner3(PolicyEditActivity.this, spinner_csx, null,
				premiumlist.get(0));
		spinnerService.initSpinner3(PolicyEditActivity.this, spinner_szx, null,
				premiumlist.get(1));
		spinnerService.initSpinner3(PolicyEditActivity.this, spinner_dqx, null,
				premiumlist.get(2));
		spinnerService.initSpinner3(PolicyEditActivity.this, spinner_sjx, null,
				premiumlist.get(3));
		spinnerService.initSpinner3(PolicyEditActivity.this, spinner_ckx, null,
				premiumlist.get(4));
		spinnerService.initSpinner3(PolicyEditActivity.this, spinner_zrx, null,
				premiumlist.get(5));
		spinnerService.initSpinner3(PolicyEditActivity.this, spinner_insurance_company, null,
				premiumlist.get(6));
	}
	
	

	/**
	 * 投保情况 spinner 数据
	 * 
	 * @return
	 */
	public List<List<String>> solveSpinnerData() {
		// 车损险
		List<String> data1 = new ArrayList<String>();
		data1.add("投保");
		data1.add("不投保");
		// 三者险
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
		// 盗抢险
		List<String> data3 = new ArrayList<String>();
		data3.add("投保");
		data3.add("不投保");
		// 车上司机责任险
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
		// 车上乘客责任险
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
		// 自燃险
		List<String> data6 = new ArrayList<String>();
		data6.add("投保");
		data6.add("不投保");
		//保险公司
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

		// Appends to the premiumlist field rather than to a new list and returns that same object;
		// a second call would add seven more lists after position 6, leaving positions 0 to 6
		// unchanged.
		premiumlist.add(data1);
		premiumlist.add(data2);
		premiumlist.add(data3);
		premiumlist.add(data4);
		premiumlist.add(data5);
		premiumlist.add(data6);
		premiumlist.add(data7);
		return premiumlist;
	}
	
	/**
	 * 简写的省份
	 */
	public void initSimpleProvince(){
		// Keys are the one-character abbreviations accepted as the first character of a plate
		// number.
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
	
	public boolean checkInput(String value, String hint)
	{
		// Returns false and shows the hint followed by the empty-field text when
		// StringUtils.isBlank judges the value blank; otherwise returns true with no message.
		boolean flag = true;
		if(StringUtils.isBlank(value))
		{
		    showText(hint+"不能为空！");
		    flag = false;
		}
		return flag;
	}
	
	
	/**
	 * 输入和验证
	 */
	public boolean validateRule(){
		// Plate, phone and id card are checked in turn and stop after the first failure through
		// flag, but the mail check runs whatever flag is, so a bad plate and a bad address can
		// both show a message. Blank fields pass here; blank phone and id card are already refused
		// by checkInput before this runs.
		boolean flag = true;
		String carNo = tv_carNo.getText().toString();
		if(!StringUtils.isBlank(carNo)){
		    String simpleP = carNo.substring(0, 1);
		    Pattern p = Pattern.compile("^[\u4e00-\u9fa5]{1}[A-Za-z0-9]{6}$");
		    Matcher m = p.matcher(carNo);
		    if(simpleProvinces.get(simpleP) == null || !m.matches()){
		    	showText("车牌号格式错误！");
		    	flag = false;
		    	tv_carNo.setBackgroundResource(R.drawable.gray_line_red);
		    }
		    else
				tv_carNo.setBackgroundResource(R.drawable.gray_line);
	    }
		String telno = tv_user_phone.getText().toString();
		if(flag && !StringUtils.isBlank(telno)){
			if (!StringUtils.isPhoneNumberValid(telno)){
				showText("手机号码格式错误！");
				flag = false;
				tv_user_phone.setBackgroundResource(R.drawable.gray_line_red);
			}
			else
				tv_user_phone.setBackgroundResource(R.drawable.gray_line);
		}
		String cardId = tv_user_card_id.getText().toString();
		if(flag && !StringUtils.isBlank(cardId)){
			if (!IdCardUtils.validateCard(cardId)){
				showText("身份证格式错误！");
				flag = false;
				tv_user_card_id.setBackgroundResource(R.drawable.gray_line_red);
			}
			else
				tv_user_card_id.setBackgroundResource(R.drawable.gray_line);
		}
		String mail = tv_user_mail.getText().toString();
		if(!StringUtils.isBlank(mail)){
			if(!EmailUtils.isEmail(mail)){
				showText("邮箱格式错误！");
				flag = false;
				tv_user_mail.setBackgroundResource(R.drawable.gray_line_red);
			}
			else
				tv_user_mail.setBackgroundResource(R.drawable.gray_line);
		}
		return flag;
	}
	
	
	/**
	 * Replaces 万 with four zeros, so "15万" becomes "150000", and labels without it, such as
	 * "5000", parse as they are. Any other text makes parseInt throw NumberFormatException, which
	 * is why callers filter out "不投保" first.
	 */
	public int getInt(String str){
		 str=str.replace("万", "0000");
	     return Integer.parseInt(str);
	}
	
	public void editPolicy(MyInsurancePolicyInfo object)
	{
		// The flag picks the operation sent with transCode T1032 in this class: "1" in addPolicy,
		// "3" here and 4 in deletePolicy.
		object.flag = "3";
		object.id = policyId;
		Gson gson = new Gson();
		String requestBody = gson.toJson(object);
		// params belongs to the base class and is shared by every request of the activity; each
		// call overwrites these three keys.
		params.put("transCode", "T1032"); 
		params.put("requestNo", getRequestNo()); 
		params.put("requestBodyJson", requestBody);
		LoggerUtil.i("reqbody", requestBody);
		// The network check comes after params are filled; when offline no request is sent and the
		// edit button is re-enabled at once.
		if(NetWorkUtil.isNetworkConnected(PolicyEditActivity.this)){
			showProgress();
			asyncHttpClient.post(HttpInterface.initRequestUrl(""), params, new JsonHttpResponseHandler(){
				@Override
				public void onSuccess(JSONObject response) {
					super.onSuccess(response);
					hideProgress();
					try {
						String resultCode = response.getString("errorCode");
						// Success needs errorCode A0000000 and status 100; since errorCode is read
						// twice, the inner test turns on status alone. Any other reply shows
						// errorMsg and re-enables the button 2000 ms later through handler. A
						// missing key makes getString throw JSONException, which is only printed.
						if(resultCode.equals("A0000000")) {
						    	String status = response.getString("status");
						    	String errorCode = response.getString("errorCode");
						    	if("100".equals(status) && "A0000000".equals(errorCode)){
						    		showText("修改保单成功！");
						    		activityManager.popActivity(PolicyEditActivity.this);
						    	}
						    	else{
						    		showText(response.getString("errorMsg"));
						    		handler.postDelayed(new Runnable() {
										@Override
										public void run() {
											button_edit.setEnabled(true);
										}
									}, 2000);
						    	}
						} else {
						    	String errorMsg = response.getString("errorMsg");
						    	showText(errorMsg);
						    	handler.postDelayed(new Runnable() {
									@Override
									public void run() {
										button_edit.setEnabled(true);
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
					// On a transport failure the progress is hidden, the base class's
					// onServerDisConnect is called and the button is re-enabled 2000 ms later.
					onServerDisConnect();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							button_edit.setEnabled(true);
						}
					}, 2000);
				}
			});
		} else {
			showText("未连接到互联网，请检查网络配置。");
			button_edit.setEnabled(true);
		}
	}
	
	
	public void deletePolicy()
	{
		int flag =4;
		String requestBody = "";
		// With policyId "12" the body is {"flag": "4","id":"12"}; the id is inserted without
		// escaping, so it must not contain quotes or backslashes.
		requestBody = "{" + "\"flag\": \"" + flag + "\"," + "\"id\":\"" + policyId 
				+ "\"}";
		params.put("transCode", "T1032");
		params.put("requestNo", getRequestNo());
		params.put("requestBodyJson", requestBody);
		if(NetWorkUtil.isNetworkConnected(PolicyEditActivity.this)){
			showProgress();
			asyncHttpClient.post(HttpInterface.initRequestUrl(""), params, new JsonHttpResponseHandler(){
				@Override
				public void onSuccess(JSONObject response) {
					super.onSuccess(response);
					hideProgress();
					try {
						String resultCode = response.getString("errorCode");
						Map<String, Object> bodyMap = new HashMap<String, Object>();
						if(resultCode.equals("A0000000")) {
						    	String status = response.getString("status");
						    	String errorCode = response.getString("errorCode");
						    	// Same success rule as editPolicy: errorCode A0000000 and status
						    	// 100; other replies show errorMsg and re-enable the delete button
						    	// 2000 ms later.
						    	if("100".equals(status) && "A0000000".equals(errorCode)){
						    		showText("删除保单成功！");
						    		activityManager.popActivity(PolicyEditActivity.this);
						    	}
						    	else{
						    		showText(response.getString("errorMsg"));
						    		handler.postDelayed(new Runnable(){
						    	    	 	@Override
						    	    	 	public void run() {
						    	    	 		button_delete.setEnabled(true);
						    	    	 	}
								    	 }, 2000);
						    	}

						} else {
						    	String errorMsg = response.getString("errorMsg");
						    	showText(errorMsg);
						    	handler.postDelayed(new Runnable(){
				    	    	 	@Override
				    	    	 	public void run() {
				    	    	 		button_delete.setEnabled(true);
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
					onServerDisConnect();
					handler.postDelayed(new Runnable(){
			    	    	 	@Override
			    	    	 	public void run() {
			    	    	 		button_delete.setEnabled(true);
			    	    	 	}
					    }, 2000);
				}
			});
		} else {
			showText("未连接到互联网，请检查网络配置。");
			button_delete.setEnabled(true);
		}
	}
	
	
	/**
	 * Sends flag "1" with the whole object; no button is disabled or re-enabled on any path here.
	 */
	public void addPolicy(MyInsurancePolicyInfo object)
	{
		object.flag = "1";
		String requestBody = "";
		Gson gson = new Gson();
		requestBody = gson.toJson(object);
		params.put("transCode", "T1032");
		params.put("requestNo", getRequestNo());
		params.put("requestBodyJson", requestBody);
		LoggerUtil.i("reqbody", requestBody);
		if(NetWorkUtil.isNetworkConnected(PolicyEditActivity.this)){
			showProgress();
			asyncHttpClient.post(HttpInterface.initRequestUrl(""), params, new JsonHttpResponseHandler(){
				@Override
				public void onSuccess(JSONObject response) {
					super.onSuccess(response);
					hideProgress();
					try {
						String resultCode = response.getString("errorCode");
						Map<String, Object> bodyMap = new HashMap<String, Object>();
						if(resultCode.equals("A0000000")) {
						    	// getJSONArray throws JSONException when responseBody is absent or
						    	// not an array, and the catch only prints it, so the pop and the
						    	// start of PolicyManagerActivity happen only when the array is
						    	// present.
						    	JSONArray responseBodyArr = response.getJSONArray("responseBody");
						    	int statusSize = responseBodyArr.length();
						    	activityManager.popActivity(PolicyEditActivity.this);
						    	doStartActivity(PolicyManagerActivity.class);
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
	
	
	/**
	 * Linear search that returns the first position whose label equals content, or 0 when none
	 * does or the list is empty; a null content never matches, since equals(null) is false.
	 */
	public int findIndexOfSpinner(List<String> list, String content){
		int index=0;
		for(int i=0;i<list.size();i++){
			if(list.get(i).equals(content)){
				index=i;
				break;
			}
		}
		return index;
	}
    
	
	@Override
	public void closeKeyboard() {
		// Hides the soft keyboard only when the input method is active and a focused view with a
		// window token exists; otherwise nothing happens.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);    
		if(imm.isActive() && getCurrentFocus()!=null){ 
			if (getCurrentFocus().getWindowToken()!=null) { 
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); 
		    }
		}
	}
	
	
	/**
	 * Handles only DatePicker.MSG_OK, writing msg.obj as text into et_startdate and ignoring a
	 * null obj; Runnables posted with postDelayed run without passing through handleMessage.
	 */
	public final class MyHandler extends Handler{
		public MyHandler(){}
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case DatePicker.MSG_OK:
				if(msg.obj != null){
					String selectedDate = msg.obj.toString();
					et_startdate.setText(selectedDate);
				}
				break;
			default:
				break;
			}
		}
	}

}
