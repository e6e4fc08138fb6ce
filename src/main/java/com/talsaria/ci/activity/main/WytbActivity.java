/*
 * Runs a price-quote screen with two modes. The simple mode posts a city and a price. The exact
 * mode collects vehicle and owner details, registers the car, then walks a six-step model lookup
 * before opening the next screen. Clicks and field blurs go through two listeners built in
 * beforeInitActivity and attached in onAfterOnCreate, while HTTP replies that register a car or
 * advance the lookup are handed to MyHandler as messages 97 and 98. Form data persists between
 * steps as JSON under the JQBJObject key, written on submit and in step 2 and read back by
 * initValue, and the status field records which exact-mode panel is showing.
 */
package com.talsaria.ci.activity.main;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.talsaria.ci.entity.JdbjInfo;
import com.talsaria.ci.entity.JqbjInfo;
import com.talsaria.ci.entity.MyCarInfo;
import com.talsaria.ci.service.main.PingAnCarInfoSpinnerManager;
import com.talsaria.ci.service.main.SpinnerService;
import com.talsaria.ci.service.main.WytbService;
import com.talsaria.ci.widget.DatePicker;
import com.talsaria.common.StringUtils;
import com.talsaria.util.IdCardUtils;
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

@SuppressLint("NewApi")
public class WytbActivity extends SuperActivity {

	/**
	 * Shows the brand text of the car just registered on the step-2 panel; addMyCar sets it from
	 * autoBrand.
	 */
	@InjectView(id = R.id.text_car_type) TextView text_cartype2;
	@InjectView(id = R.id.linear_simple) LinearLayout linear_simple;
	@InjectView(id = R.id.price) EditText price;
	@InjectView(id = R.id.linear_exact) RelativeLayout linear_exact;
	@InjectView(id = R.id.linear_exact2) RelativeLayout linear_exact2;
	@InjectView(id = R.id.right_more) TextView rightMore;
	@InjectView(id = R.id.button_back) Button button_back;
	@InjectView(id = R.id.text_rgisterdate) EditText text_rgisterdate;
	@InjectView(id = R.id.button_getpremium) Button button_getpremium;
	@InjectView(id = R.id.button_getpremium2) Button button_getpremium2;
	@InjectView(id = R.id.button_simplepremium) Button button_simplepremium;
	@InjectView(id = R.id.photo) LinearLayout photo;
	@InjectView(id = R.id.text_runcity) Spinner spinner_runcity;
	@InjectView(id = R.id.text_runcity2) Spinner spinner_runcity2;	
	@InjectView(id = R.id.text_car_no) EditText text_car_no;
	@InjectView(id = R.id.text_cartype) EditText text_cartype;
	@InjectView(id = R.id.text_cartype_step2) Spinner spinner_cartype_step2;
	@InjectView(id = R.id.text_cartype_step3) Spinner spinner_cartype_step3;
	@InjectView(id = R.id.text_cartype_step4) Spinner spinner_cartype_step4;
	@InjectView(id = R.id.text_cartype_step5) Spinner spinner_cartype_step5;
	@InjectView(id = R.id.text_cartype_step6) Spinner spinner_cartype_step6;
	@InjectView(id = R.id.text_cartype_step7) Spinner spinner_cartype_step7;
	@InjectView(id = R.id.text_cartype_step1) EditText et_cartype_step1;
	@InjectView(id = R.id.button_search) Button button_cartype_search;
	@InjectView(id = R.id.text_carframe) EditText text_carframe;
	@InjectView(id = R.id.text_engine) EditText text_engine;
	@InjectView(id = R.id.inputYZM) LinearLayout inputYZM;
	@InjectView(id = R.id.text_exact) TextView text_exact;
	@InjectView(id = R.id.text_simple) TextView text_simple;
	@InjectView(id = R.id.btnGetValidCode) Button btnGetValidCode;
	/**
	 * Built in onAfterOnCreate with btnGetValidCode, and started by getValidCode just before each
	 * code request is posted.
	 */
	private TimeCount time;
	@InjectView(id = R.id.text_telno) EditText text_telno;
	@InjectView(id = R.id.text_car_owner) EditText text_car_owner;
	@InjectView(id = R.id.text_idcard) EditText text_idcard;
	@InjectView(id = R.id.yzm) EditText yzmEditText;
	ArrayAdapter<String> cartypeadapter2,cartypeadapter3,cartypeadapter4,cartypeadapter5,cartypeadapter6,cartypeadapter7,cityadapter;
	/**
	 * cartypelist2 to cartypelist7 hold the options for lookup spinners step2 to step7; each is
	 * refilled by the case 98 branch for the step that answered, and every deeper list is cleared
	 * at the same time.
	 */
	List<String> cartypelist2 = new ArrayList<String>();
	List<String> cartypelist3 = new ArrayList<String>();
	List<String> cartypelist4 = new ArrayList<String>();
	List<String> cartypelist5 = new ArrayList<String>();
	List<String> cartypelist6 = new ArrayList<String>();
	List<String> cartypelist7 = new ArrayList<String>();
	/**
	 * vehicleIdlist and standardNamelist run parallel to cartypelist7: row i of the step-6 reply
	 * supplies entry i of all three, which button_getpremium2 relies on when it reads both at one
	 * index.
	 */
	List<String> vehicleIdlist = new ArrayList<String>();
	List<String> standardNamelist = new ArrayList<String>();
	/**
	 * Set from step-6 replies; button_getpremium2 goes ahead only when it is non-empty.
	 */
	String standardName = "";
	List<String> citylist = new ArrayList<String>();
	/**
	 * Maps the one-character plate prefix to a region name; only the keys are read, by the plate
	 * check in the focus listener and in validateRule.
	 */
	Map<String,String> simpleProvinces = new HashMap<String,String>();
	/**
	 * The same instance is also handed to the application object in beforeInitActivity, so
	 * messages posted through either reference reach MyHandler.
	 */
	private Handler handler = new MyHandler();
	  private DatePicker dp;
	  /**
	   * Raw user JSON saved under CURRENTUSER; when empty, the code-entry row stays visible and
	   * submit goes through login first.
	   */
	  private String userInfo;
	  public static int STATUS_EXACT1 = 1;//精确页面的第一步 输入车牌号 品牌型号 vin等
	  public static int STATUS_EXACT2 = 2;//精确页面的第二步，选择车型
	  public static int STATUS_SIMPLE = 3;//简易页面
	  /**
	   * Only STATUS_EXACT1 and STATUS_EXACT2 are assigned in this class: it becomes 2 after a car
	   * is added, and the back button sets it back to 1.
	   */
	  private int status;
	  /**
	   * Filled from the stored user JSON; for a guest it stays empty here, and login writes the
	   * returned id into the JqbjInfo instead.
	   */
	  private String userId = "";
	  /**
	   * Server id of the car added by addMyCar; when set, step 2 updates that car with the chosen
	   * model before moving on instead of going straight to TjtcActivity.
	   */
	  private String myCarId = "";
	  @InjectService PingAnCarInfoSpinnerManager pingAnCarInfoSpinnerService;
	  @InjectService WytbService service;
	  @InjectService SpinnerService spinnerService;
	@Override
	protected void onAfterOnCreate(Bundle savedInstanceState) {
		super.onAfterOnCreate(savedInstanceState);
	    // A logged-in user skips code entry: the row is hidden and the stored phone number and
	    // userId are copied in.
	    userInfo = getValue("CURRENTUSER");
	    status = STATUS_EXACT1;//默认为第一步页面
	    if(!"".equals(userInfo)){
	    	inputYZM.setVisibility(View.GONE);
	    	try {
				JSONObject o = new JSONObject(userInfo);
				text_telno.setText(o.getString("phoneNumber"));//电话号码
				userId = o.getString("userId");
			} catch (JSONException e) {
				e.printStackTrace();
			}
	    }else{
	    	userId = "";
	    }
	    // Only these two cities are offered, in both the exact and the simple city spinners.
	    citylist.add("上海市");
	    citylist.add("北京市");
	    //初始化城市
	    spinnerService.initSpinner(WytbActivity.this,spinner_runcity,cityadapter,citylist);
	    spinnerService.initSpinner(WytbActivity.this,spinner_runcity2,cityadapter,citylist);
	    //加载事件
	    photo.setOnClickListener(onClickListener);
	    button_back.setOnClickListener(onClickListener);
	    text_exact.setOnClickListener(onClickListener);
	    text_simple.setOnClickListener(onClickListener);
	    btnGetValidCode.setOnClickListener(onClickListener);
		time = new TimeCount(60000, 1000, btnGetValidCode);
	    text_rgisterdate.setOnClickListener(onClickListener);
	    button_getpremium.setOnClickListener(onClickListener);
	    button_simplepremium.setOnClickListener(onClickListener);
	    rightMore.setOnClickListener(onClickListener);
	     
	    //真实性判断组件
	    dp = new DatePicker(WytbActivity.this, handler, ""); 
	    // Each of these fields is checked when it loses focus; see onFocusListener.
	    text_car_no.setOnFocusChangeListener(onFocusListener);
	    text_idcard.setOnFocusChangeListener(onFocusListener);
	    text_engine.setOnFocusChangeListener(onFocusListener);
	    text_carframe.setOnFocusChangeListener(onFocusListener);
	    text_telno.setOnFocusChangeListener(onFocusListener);
	    text_cartype.setOnFocusChangeListener(onFocusListener);
	    text_car_owner.setOnFocusChangeListener(onFocusListener);
	    
	    //加载事件
	    button_getpremium2.setOnClickListener(onClickListener);
	    text_cartype2.setOnFocusChangeListener(onFocusListener);
	    button_cartype_search.setOnClickListener(onClickListener);
	    // Runs last so the city spinner already has its items when the saved city is looked up in
	    // it, and so the phone number filled above is not replaced.
	    initValue();
	}

	@Override
	protected void beforeInitActivity() { 
		initSimpleProvince();
		getBaseApplication().setHandler((MyHandler)handler);
		onClickListener = new View.OnClickListener() {  
	        @Override
	        public void onClick(final View v) {
		        switch (v.getId()) {
				case R.id.button_back://返回
					// In step 2, back returns to the step-1 form instead of leaving, and empties
					// the model lookup so a later search starts from a clear cascade.
					if(status == STATUS_EXACT2){//车辆信息绑定
						//返回到第一步
				        linear_exact.setVisibility(View.VISIBLE);
				        photo.setVisibility(View.VISIBLE);
				        linear_exact2.setVisibility(View.GONE);
				        status = STATUS_EXACT1;//精确页面第一步
				        //恢复第一步信息
				        et_cartype_step1.setText("");
				        spinner_cartype_step2.setAdapter(null);
				        spinner_cartype_step3.setAdapter(null);
				        spinner_cartype_step4.setAdapter(null);
				        spinner_cartype_step5.setAdapter(null);
				        spinner_cartype_step6.setAdapter(null);
				        spinner_cartype_step7.setAdapter(null);
				        cartypelist2.clear();
						cartypelist3.clear();
						cartypelist4.clear();
						cartypelist5.clear();
						cartypelist6.clear();
						cartypelist7.clear();
					}else{
				      // From step 1 the screen closes after the click animation, with the keyboard
				      // hidden before the activity is popped.
				      animateClickView(v, new BaseActivity.ClickAnimation() {//如果是第一步则实现退出功能
				          @Override
				          public void onClick(View v) {
				            closeKeyboard();
				            activityManager.popActivity(WytbActivity.this);
				          }
				        });
					}
			        break;
				case R.id.btnGetValidCode://验证码获取
					getValidCode();
					break;
				case R.id.button_simplepremium://简易获取报价
					String sName = spinner_runcity2.getSelectedItem().toString();
					String sprice = price.getText().toString();
					// The field holds a whole number that is multiplied by 10000 before sending,
					// so 15 is sent as "150000". Leading zeros are stripped in the field, so "007"
					// is shown as 7 and sent as 70000. Blank, zero or any non-digit input shows a
					// prompt, and return leaves onClick without a request.
					if(StringUtils.isBlank(sprice) || !sprice.matches("\\d+")){
						showText("请输入车辆价格");
						return;
					}else{
						int p = Integer.parseInt(sprice);
						if(p== 0){
							price.setText("");
							showText("请输入车辆价格");
							return;
						}else{
							price.setText(p+"");
							sprice = (p*10000)+"";
						}
					}

					// params is shared by every request in this class; each sender overwrites
					// transCode, requestNo and requestBodyJson before posting, so only the latest
					// values go out.
					params.put("transCode", "T1005");
					params.put("requestNo", getRequestNo());			
					JdbjInfo info = new JdbjInfo();
					info.cityName = sName;
					info.price = sprice;
					Gson gson = new Gson();
					params.put("requestBodyJson", gson.toJson(info));
					// The request and its reply are handled inside WytbService.
					service.getSimpleValue(WytbActivity.this, params);
					break;
				case R.id.photo://打开拍照页面
					doStartActivity(PhotoActivity.class);
					break;
				case R.id.text_exact://切换到精确报价
		    		text_exact.setBackgroundResource(R.drawable.tab_selected);
		    		text_exact.setTextColor(getResources().getColor(R.color.bloo));
		    		text_simple.setBackgroundResource(R.drawable.tab_unselect);
		    		text_simple.setTextColor(getResources().getColor(android.R.color.darker_gray));
		    		// Which exact panel comes back depends on status: the step-1 form with the
		    		// photo entry, or the step-2 model picker without it.
		    		if(status == STATUS_EXACT1){//准备添加车辆信息
			    		linear_exact.setVisibility(View.VISIBLE);
			    		linear_simple.setVisibility(View.GONE);
			    		photo.setVisibility(View.VISIBLE);
		    		}else if(status==STATUS_EXACT2){//准备获取报价
			    		linear_exact2.setVisibility(View.VISIBLE);
			    		linear_simple.setVisibility(View.GONE);
			    		photo.setVisibility(View.GONE);
		    		}
					break;
				case R.id.text_simple://切换到简单报价
		    		text_simple.setBackgroundResource(R.drawable.tab_selected);
		    		text_simple.setTextColor(getResources().getColor(R.color.bloo));
		    		text_exact.setBackgroundResource(R.drawable.tab_unselect);
		    		text_exact.setTextColor(getResources().getColor(android.R.color.darker_gray));
		    		if(status == STATUS_EXACT1){//准备添加车辆信息
			    		linear_exact.setVisibility(View.GONE);
			    		linear_simple.setVisibility(View.VISIBLE);
			    		photo.setVisibility(View.VISIBLE);
		    		}else if(status==STATUS_EXACT2){//准备获取报价
			    		linear_exact2.setVisibility(View.GONE);
			    		linear_simple.setVisibility(View.VISIBLE);
			    		photo.setVisibility(View.GONE);
		    		}
					break;
				case R.id.text_rgisterdate://日期选中
					// The chosen date comes back through MyHandler as DatePicker.MSG_OK.
					dp.show();
					break;
				case R.id.button_getpremium://验证并获取报价
					String cityName = spinner_runcity.getSelectedItem().toString();
					String licenseNo = text_car_no.getText().toString();
					String carModel = text_cartype.getText().toString();
					String frameNo = text_carframe.getText().toString();
					String engineNo = text_engine.getText().toString();
					String enrollDate = text_rgisterdate.getText().toString();
					String mobile = text_telno.getText().toString();
					String idcard = text_idcard.getText().toString();
					String carOwner = text_car_owner.getText().toString();

					// Each checkInput runs only while the earlier ones passed, so at most one
					// empty-field message appears, in this order.
					boolean flag = checkInput(licenseNo,"车牌号");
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
						flag  =checkInput(enrollDate,"注册日期");
					}
					if(flag){
						flag = checkInput(carOwner, "车主姓名");
					}
					
					if(flag){
						// Non-lenient parsing returns null for impossible dates such as
						// 2023-02-30, and the regex allows only digits and two dashes, so text
						// after a valid date is refused too. Either failure or a future date
						// leaves the switch through break, so nothing is saved or sent.
						SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
						dateFormat.setLenient(false);//严格校验日期,如2月30日将提示不合法
						Date date = dateFormat.parse(enrollDate, new ParsePosition(0));
						Pattern pattern = Pattern.compile("^[0-9]*[-][0-9]*[-][0-9]*$");
						Matcher matcher = pattern.matcher(enrollDate);
						if(date ==null || !matcher.matches()){
							showText("日期格式错误");
							break;
						}
						if(date.getTime()>System.currentTimeMillis()){
							showText("注册日期不能大于当前日期");
							break;
						}
					}
					
					if(flag){
						flag = checkInput(mobile,"手机号码");
					}
					if(flag){
						flag = checkInput(idcard,"身份证号");
					}
					// Format checks run last and only after every required field is filled; see
					// validateRule for which messages can appear together.
					if(flag){
						flag = validateRule();
					}

					if(flag){
						JqbjInfo obj = new JqbjInfo();
						obj.cityName = cityName;
						// Plate, frame, engine and model are upper-cased here; the saved JqbjInfo
						// is what step 2 and initValue read back.
						obj.licenseNo = licenseNo.toUpperCase();
						obj.frameNo = frameNo.toUpperCase();
						obj.engineNo = engineNo.toUpperCase();
						obj.enrollDate = enrollDate;
						obj.owner = carOwner;
						obj.carModel = carModel.toUpperCase();
						obj.userId = userId;
						obj.mobile = mobile;
						obj.idcard = idcard;
						obj.spName = "";
						gson = new Gson();
						setValue("JQBJObject", gson.toJson(obj));
						//如果没登陆则先登录
					    if("".equals(userInfo)){
					    	login(obj);
					    }else{
					    	Message message = Message.obtain();
					    	message.what = 97;
					    	message.obj = obj;
					    	handler.sendMessage(message);
					    }
					}
					break;
				case R.id.button_getpremium2://第二步 验证并获取报价
					// Step 2 goes ahead only with a real choice in the last spinner (not null,
					// empty or the 请选择 prompt) and after a step-6 reply has set standardName.
					if(spinner_cartype_step7.getSelectedItem()!=null){
						String cartype = spinner_cartype_step7.getSelectedItem().toString();
						if(cartype != null  && !"".equals(cartype) && !"请选择".equals(cartype)){
							if(!standardName.equals("")){
								gson = new Gson();
								String objStr = getValue("JQBJObject");
								JqbjInfo obj = gson.fromJson(objStr, JqbjInfo.class);
								
								// The index comes from the manager's static field, which the
								// step-7 spinner selection sets. It must line up with
								// vehicleIdlist and standardNamelist, because the lists are filled
								// in the same loop and order when step 6 returns.
								int index = PingAnCarInfoSpinnerManager.selectedParentvehnameIndex;
								String vehicleId = vehicleIdlist.get(index);//真实信息id
								// vehicleId and the chosen standard name are written back into the
								// saved form so later reads of JQBJObject include them.
								obj.vehicleId = vehicleId;
								obj.moldName = standardNamelist.get(index);//品牌信息
								setValue("JQBJObject", gson.toJson(obj));
			
								// A car added during this visit is first updated with the chosen
								// model; that request opens TjtcActivity when it answers.
								if(!"".equals(myCarId)){
									updateCarInfoPingAn(myCarId,obj.moldName,vehicleId);
								}else{
									doStartActivity(TjtcActivity.class);
								}
							}
						}
					}
					break;
				case R.id.button_search://根据汽车类型一步步查找
					// The lookup always restarts at step 1 with the typed brand text; its reply
					// arrives as message 98 with arg1 set to 1.
					CarInfoPingAn carInfo = new CarInfoPingAn();
					carInfo.step = "1";
					carInfo.brandName = et_cartype_step1.getText().toString();
			        getCarType(carInfo);
			        
			      //隐藏部分内容
			        spinner_cartype_step2.setAdapter(null);
			        spinner_cartype_step3.setAdapter(null);
			        spinner_cartype_step4.setAdapter(null);
			        spinner_cartype_step5.setAdapter(null);
			        spinner_cartype_step6.setAdapter(null);
			        spinner_cartype_step7.setAdapter(null);
			        cartypelist2.clear();
					cartypelist3.clear();
					cartypelist4.clear();
					cartypelist5.clear();
					cartypelist6.clear();
					cartypelist7.clear();
					spinner_cartype_step2.setBackgroundResource(R.drawable.gray_line_triangle2);//重置style
					spinner_cartype_step3.setBackgroundResource(R.drawable.gray_line_triangle2);
					spinner_cartype_step4.setBackgroundResource(R.drawable.gray_line_triangle2);
					spinner_cartype_step5.setBackgroundResource(R.drawable.gray_line_triangle2);
					spinner_cartype_step6.setBackgroundResource(R.drawable.gray_line_triangle2);
					spinner_cartype_step7.setBackgroundResource(R.drawable.gray_line_triangle2);
					
					break;
				case R.id.right_more://跳转页面
					// This opens only for a logged-in user.
					if(!"".equals(userInfo)){
						doStartActivity(CllbActivity.class);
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
				// Checks run only when focus is lost, and blank fields are skipped, so leaving an
				// empty field never shows an error here.
				if(!hasFocus){//控件如果失去焦点,进行对应处理.
			        switch (v.getId()) {
					case R.id.text_car_no:
						String carNo = text_car_no.getText().toString();
						if(!StringUtils.isBlank(carNo)){
							// A plate passes when its first character is a key of simpleProvinces
							// and the whole text is one CJK character followed by six letters or
							// digits: 沪A12345 passes, A123456 and 沪A1234 fail.
							String simpleP = carNo.substring(0, 1);
							Pattern pattern = Pattern.compile("^[\u4E00-\u9FA5]{1}[A-Za-z0-9]{6}$");
							Matcher matcher = pattern.matcher(carNo);
							if(simpleProvinces.get(simpleP) != null&&matcher.matches()){
								text_car_no.setBackgroundResource(R.drawable.gray_line);	
							}else{	
								showText("车牌号格式错误！");
								text_car_no.setBackgroundResource(R.drawable.gray_line_red);
							}
						}
						break;
					case R.id.text_cartype:
						String cartype = text_cartype.getText().toString();
						if(!StringUtils.isBlank(cartype)){
							// Letters, digits, CJK characters and hyphens only; unlike the other
							// fields, this check changes no background.
							Pattern pattern = Pattern.compile("^[a-zA-Z0-9\u4E00-\u9FA5-]+$");
							Matcher matcher = pattern.matcher(cartype);
							if(!matcher.matches()){
								showText("品牌型号格式错误！");
							}
						}
						break;
					case R.id.text_carframe:
						String frameNo = text_carframe.getText().toString();
						if(!StringUtils.isBlank(frameNo)){
							// VinValidator.validateWithoutCheckDigit decides the frame number;
							// gray_line_red marks a failure and gray_line restores the normal
							// look.
							if(!VinValidator.validateWithoutCheckDigit(frameNo)){
								showText("车架号格式错误！");
								text_carframe.setBackgroundResource(R.drawable.gray_line_red);
							}else{
								text_carframe.setBackgroundResource(R.drawable.gray_line);
							}
						}
						break;
					case R.id.text_engine:
						String engineNo = text_engine.getText().toString();
						if(!StringUtils.isBlank(engineNo)){
							// The * accepts letters and digits of any length; blank text never
							// reaches this check.
							Pattern pattern = Pattern.compile("^[A-Za-z0-9]*$");
							Matcher matcher = pattern.matcher(engineNo);
							if(!matcher.matches()){
								showText("发动号格式错误！");
								text_engine.setBackgroundResource(R.drawable.gray_line_red);
							}else{
								text_engine.setBackgroundResource(R.drawable.gray_line);
							}
						}
						break;
					case R.id.text_telno:
						String telno = text_telno.getText().toString();
						if(!StringUtils.isBlank(telno)){
							// Besides the field, the code button's background changes too:
							// button_get for an invalid number, big_button for a valid one.
							if(!StringUtils.isPhoneNumberValid(telno)){
								showText("手机号码格式错误！");
								text_telno.setBackgroundResource(R.drawable.gray_line_red);
								btnGetValidCode.setBackgroundResource(R.drawable.button_get);
							}else{
								text_telno.setBackgroundResource(R.drawable.gray_line);
								btnGetValidCode.setBackgroundResource(R.drawable.big_button);
							}
						}
						break;
					case R.id.text_idcard:
						String cardId = text_idcard.getText().toString();
						if(!StringUtils.isBlank(cardId)){
							if(!IdCardUtils.validateCard(cardId)){
								showText("身份证格式错误！");
								text_idcard.setBackgroundResource(R.drawable.gray_line_red);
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
		
	}
	View.OnClickListener onClickListener;
	View.OnFocusChangeListener onFocusListener;
	/**
	 * Only the keys matter to this class; callers test get(...) != null, so adding a key admits
	 * that plate prefix.
	 */
	public void initSimpleProvince(){
		simpleProvinces.put("京",  "北京");
		simpleProvinces.put("津", "天津");
		simpleProvinces.put("冀",  "河北");
		simpleProvinces.put("晋",  "山西");
		simpleProvinces.put("蒙", "内蒙古");
		simpleProvinces.put("辽", "辽宁");
		simpleProvinces.put("吉",  "吉林");
		simpleProvinces.put("黑",  "黑龙江");
		simpleProvinces.put("沪",  "上海");
		simpleProvinces.put("苏",  "江苏");
		simpleProvinces.put("浙",  "浙江");
		simpleProvinces.put("皖",  "安徽");
		simpleProvinces.put("闽",  "福建");
		simpleProvinces.put("赣",  "江西");
		simpleProvinces.put("鲁",  "山东");
		simpleProvinces.put("豫", "河南");
		simpleProvinces.put("鄂",  "湖北");
		simpleProvinces.put("湘",  "湖南");
		simpleProvinces.put("粤",  "广东");
		simpleProvinces.put("桂",  "广西");
		simpleProvinces.put("琼",  "海南");
		simpleProvinces.put("渝",  "重庆");
		simpleProvinces.put("川",  "四川");
		simpleProvinces.put("贵",  "贵州");
		simpleProvinces.put("云", "云南");
		simpleProvinces.put("藏",  "西藏");
		simpleProvinces.put("陕",  "陕西");
		simpleProvinces.put("甘",  "甘肃");
		simpleProvinces.put("青", "青海");
		simpleProvinces.put("宁", "宁夏");
		simpleProvinces.put("新", "新疆");
		simpleProvinces.put("港", "香港");
		simpleProvinces.put("澳", "澳门");
		simpleProvinces.put("台", "台湾");
	}
	/**
	 * Dispatches on msg.what: 97 registers the car, 98 fills the next model-lookup spinner from a
	 * reply, and the other codes refill form fields or reload the saved form.
	 */
	public final class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
          super.handleMessage(msg);
          switch (msg.what) {
          case 97:
			// The JqbjInfo fields are copied into a MyCarInfo; plate, frame and engine are
			// upper-cased a second time, which leaves values already upper-cased on submit
			// unchanged.
			JqbjInfo info = (JqbjInfo) msg.obj;
			
			MyCarInfo myCarInfo = new MyCarInfo();
			myCarInfo.drivingCity = info.cityName;//所在城市
			myCarInfo.autoLicense = info.licenseNo.toUpperCase();//车牌号码
			myCarInfo.vinCode = info.frameNo.toUpperCase();//车辆识别代码(车架号)
			myCarInfo.engineCode = info.engineNo.toUpperCase();//发动机号码
			myCarInfo.registrationDate = info.enrollDate;//上牌日期
			myCarInfo.autoBrand = info.carModel;//厂牌型号(汽车品牌)
			myCarInfo.userId = info.userId;//用户ID
			myCarInfo.phone = info.mobile;//手机号码
			myCarInfo.realName = info.owner;//户主姓名
			addMyCar(myCarInfo);
				break;
			case 2:
				// Refills the step-1 vehicle fields from a JqbjInfo without touching owner, phone
				// or id card.
				JqbjInfo car = (JqbjInfo)msg.obj;
				text_car_no.setText(car.licenseNo);
				text_cartype.setText(car.carModel);
				text_carframe.setText(car.frameNo);
				text_engine.setText(car.engineNo);
				text_rgisterdate.setText(car.enrollDate);
				break;
			case 1:
				// Message 1 and a cancelled date picker both reload the form from the saved
				// JQBJObject.
				initValue();
				break;
			case 0://品牌型号获取
				text_cartype.setText((String)msg.obj);
				break;
			case DatePicker.MSG_CANCEL:
				initValue();
				break;
			case DatePicker.MSG_OK://注册日期
				if (msg.obj != null) {
					String selectedDate = msg.obj.toString();
					text_rgisterdate.setText(selectedDate);
				}
				break;
			case 98://汽车车型获取
				if (msg.obj != null) {
					try{
					JSONArray array = (JSONArray) msg.obj;
					// arg1 carries the lookup step that produced this reply, set by getCarType
					// from carInfo.step.
					int step = msg.arg1;
					// The reply for step n fills the spinner for step n+1, and every spinner after
					// it has its adapter removed, its list cleared and its style reset, so no
					// stale deeper choice survives a change higher up. For example, a step-3 reply
					// fills step 4 and empties steps 5 to 7.
					switch (step) {
					case 1:
				        spinner_cartype_step2.setAdapter(null);
				        spinner_cartype_step3.setAdapter(null);
				        spinner_cartype_step4.setAdapter(null);
				        spinner_cartype_step5.setAdapter(null);
				        spinner_cartype_step6.setAdapter(null);
				        spinner_cartype_step7.setAdapter(null);
				        cartypelist2.clear();
						cartypelist3.clear();
						cartypelist4.clear();
						cartypelist5.clear();
						cartypelist6.clear();
						cartypelist7.clear();
						
						spinner_cartype_step2.setBackgroundResource(R.drawable.gray_line_triangle2);//重置style
						spinner_cartype_step3.setBackgroundResource(R.drawable.gray_line_triangle2);
						spinner_cartype_step4.setBackgroundResource(R.drawable.gray_line_triangle2);
						spinner_cartype_step5.setBackgroundResource(R.drawable.gray_line_triangle2);
						spinner_cartype_step6.setBackgroundResource(R.drawable.gray_line_triangle2);
						spinner_cartype_step7.setBackgroundResource(R.drawable.gray_line_triangle2);
						
						for(int i=0 ; i< array.length() ; i++){
							cartypelist2.add(array.getString(i));
						}
						// Each fill hands the spinner manager the handler and the selection
						// constant for that level; step 2's spinner uses BRANDNAME_SELECTED.
						pingAnCarInfoSpinnerService.initCarTypeSpinner(WytbActivity.this,spinner_cartype_step2,cartypeadapter2,cartypelist2,PingAnCarInfoSpinnerManager.BRANDNAME_SELECTED,handler);
						break;
					case 2:
				        spinner_cartype_step3.setAdapter(null);
				        spinner_cartype_step4.setAdapter(null);
				        spinner_cartype_step5.setAdapter(null);
				        spinner_cartype_step6.setAdapter(null);
				        spinner_cartype_step7.setAdapter(null);
						cartypelist3.clear();
						cartypelist4.clear();
						cartypelist5.clear();
						cartypelist6.clear();
						cartypelist7.clear();
						
						spinner_cartype_step3.setBackgroundResource(R.drawable.gray_line_triangle2);//重置style
						spinner_cartype_step4.setBackgroundResource(R.drawable.gray_line_triangle2);
						spinner_cartype_step5.setBackgroundResource(R.drawable.gray_line_triangle2);
						spinner_cartype_step6.setBackgroundResource(R.drawable.gray_line_triangle2);
						spinner_cartype_step7.setBackgroundResource(R.drawable.gray_line_triangle2);
						for(int i=0 ; i< array.length() ; i++){
							cartypelist3.add(array.getString(i));
						}
						pingAnCarInfoSpinnerService.initCarTypeSpinner(WytbActivity.this,spinner_cartype_step3,cartypeadapter3,cartypelist3,PingAnCarInfoSpinnerManager.FAMILYNAME_SELECTED,handler);
						break;
					case 3:
				        spinner_cartype_step4.setAdapter(null);
				        spinner_cartype_step5.setAdapter(null);
				        spinner_cartype_step6.setAdapter(null);
				        spinner_cartype_step7.setAdapter(null);
						cartypelist4.clear();
						cartypelist5.clear();
						cartypelist6.clear();
						cartypelist7.clear();
						spinner_cartype_step4.setBackgroundResource(R.drawable.gray_line_triangle2);//重置style
						spinner_cartype_step5.setBackgroundResource(R.drawable.gray_line_triangle2);
						spinner_cartype_step6.setBackgroundResource(R.drawable.gray_line_triangle2);
						spinner_cartype_step7.setBackgroundResource(R.drawable.gray_line_triangle2);
						for(int i=0 ; i< array.length() ; i++){
							cartypelist4.add(array.getString(i));
						}
						pingAnCarInfoSpinnerService.initCarTypeSpinner(WytbActivity.this,spinner_cartype_step4,cartypeadapter4,cartypelist4,PingAnCarInfoSpinnerManager.ENGINEDISC_SELECTED,handler);
						break;
					case 4:
				        spinner_cartype_step5.setAdapter(null);
				        spinner_cartype_step6.setAdapter(null);
				        spinner_cartype_step7.setAdapter(null);
						cartypelist5.clear();
						cartypelist6.clear();
						cartypelist7.clear();
						spinner_cartype_step5.setBackgroundResource(R.drawable.gray_line_triangle2);//重置style
						spinner_cartype_step6.setBackgroundResource(R.drawable.gray_line_triangle2);
						spinner_cartype_step7.setBackgroundResource(R.drawable.gray_line_triangle2);
						for(int i=0 ; i< array.length() ; i++){
							cartypelist5.add(array.getString(i));
						}
						pingAnCarInfoSpinnerService.initCarTypeSpinner(WytbActivity.this,spinner_cartype_step5,cartypeadapter5,cartypelist5,PingAnCarInfoSpinnerManager.GEARBOX_SELECTED,handler);
						break;
					case 5:
				        spinner_cartype_step6.setAdapter(null);
				        spinner_cartype_step7.setAdapter(null);
						cartypelist6.clear();
						cartypelist7.clear();
						spinner_cartype_step6.setBackgroundResource(R.drawable.gray_line_triangle2);//重置style
						spinner_cartype_step7.setBackgroundResource(R.drawable.gray_line_triangle2);
						for(int i=0 ; i< array.length() ; i++){
							cartypelist6.add(array.getString(i));
						}
						pingAnCarInfoSpinnerService.initCarTypeSpinner(WytbActivity.this,spinner_cartype_step6,cartypeadapter6,cartypelist6,PingAnCarInfoSpinnerManager.FGWCODE_SELECTED,handler);
						break;
					case 6:
				        // Unlike earlier steps, each step-6 row is a JSON object whose
				        // parentVehName is the visible option. The three parallel lists are
				        // cleared together so indexes from an earlier reply cannot mix in.
				        spinner_cartype_step7.setAdapter(null);
						cartypelist7.clear();
						vehicleIdlist.clear();
						standardNamelist.clear();
						spinner_cartype_step7.setBackgroundResource(R.drawable.gray_line_triangle2);//重置style
						for(int i=0 ; i< array.length() ; i++)
						{
							cartypelist7.add(array.getJSONObject(i).getString("parentVehName"));
							vehicleIdlist.add(array.getJSONObject(i).getString("vehicleId"));
							// Each row's own standard name goes to standardNamelist at the same
							// index; standardName only marks that one has been received.
							standardNamelist.add(array.getJSONObject(i).getString("standardName"));
							standardName = array.getJSONObject(i).getString("standardName");
						}
						pingAnCarInfoSpinnerService.initCarTypeSpinner(WytbActivity.this,spinner_cartype_step7,cartypeadapter7,cartypelist7,PingAnCarInfoSpinnerManager.PARENTVEHNAME_SELECTED,handler);
						break;
					default:
						break;
					}
					}catch(JSONException e){
						LoggerUtil.e("WytbActivity.onSuccess", "JSON格式转化异常！");
					}
				}
				break;
			default:
				break;
			}
        }

	}
	
	/**
	 * Reports a missing field by name, so text 车牌号 gives 车牌号不能为空！, and returns false so the
	 * caller's chain stops.
	 */
	public boolean checkInput(String value,String text){
		if (StringUtils.isBlank(value)) {
			showText(text + "不能为空！");
			return false;
		} 
		return true;
	}
	
	/**
	 * Plate and model are always checked, so both of their messages can show at once; each later
	 * check runs only while everything before it passed. Blank fields are skipped because the
	 * empty checks ran first. A passing field gets gray_line back, and a failing one gets
	 * gray_line_red.
	 */
	public boolean validateRule(){
		boolean flag = true;
		String carNo = text_car_no.getText().toString();
		if(!StringUtils.isBlank(carNo)){
			String simpleP = carNo.substring(0, 1);
			Pattern pattern = Pattern.compile("^[\u4E00-\u9FA5]{1}[A-Za-z0-9]{6}$");
			Matcher matcher = pattern.matcher(carNo);
			if(simpleProvinces.get(simpleP) != null&&matcher.matches()){
				text_car_no.setBackgroundResource(R.drawable.gray_line);	
			}else{	
				showText("车牌号格式错误！");
				flag = false;
				text_car_no.setBackgroundResource(R.drawable.gray_line_red);
			}
		}
		String cartype = text_cartype.getText().toString();
		if(!StringUtils.isBlank(cartype)){
			Pattern pattern = Pattern.compile("^[a-zA-Z0-9\u4E00-\u9FA5-]+$");
			Matcher matcher = pattern.matcher(cartype);
			if(!matcher.matches()){
				showText("品牌型号格式错误！");
				flag = false;
				text_cartype.setBackgroundResource(R.drawable.gray_line_red);
			}else{
				text_cartype.setBackgroundResource(R.drawable.gray_line);
			}
		}
		String engineNo = text_engine.getText().toString();
		if(flag && !StringUtils.isBlank(engineNo)){
			Pattern pattern = Pattern.compile("^[A-Za-z0-9]*$");
			Matcher matcher = pattern.matcher(engineNo);
			if(!matcher.matches()){
				showText("发动号格式错误！");
				flag = false;
				text_engine.setBackgroundResource(R.drawable.gray_line_red);
			}else{
				text_engine.setBackgroundResource(R.drawable.gray_line);
			}
		}
		String frameNo = text_carframe.getText().toString();
		if(flag && !StringUtils.isBlank(frameNo)){
			if(!VinValidator.validateWithoutCheckDigit(frameNo)){
				showText("车架号格式错误！");
				flag = false;
				text_carframe.setBackgroundResource(R.drawable.gray_line_red);
			}else{
				text_carframe.setBackgroundResource(R.drawable.gray_line);
			}
		}
		String telno = text_telno.getText().toString();
		if(flag && !StringUtils.isBlank(telno)){
			if(!StringUtils.isPhoneNumberValid(telno)){
				showText("手机号码格式错误！");
				flag = false;
				text_telno.setBackgroundResource(R.drawable.gray_line_red);
			}else{
				text_telno.setBackgroundResource(R.drawable.gray_line);
			}
		}
		String cardId = text_idcard.getText().toString();
		if(flag && !StringUtils.isBlank(cardId)){
			if(!IdCardUtils.validateCard(cardId)){
				showText("身份证格式错误！");
				flag = false;
				text_idcard.setBackgroundResource(R.drawable.gray_line_red);
			}else{
				text_idcard.setBackgroundResource(R.drawable.gray_line);
			}
		}
		String car_owner = text_car_owner.getText().toString();
		if(flag && !StringUtils.isBlank(car_owner)){
			// The owner name must be two to four CJK characters, so a three-character name passes
			// and a Latin-letter name fails.
			Pattern pattern = Pattern.compile("^[\u4E00-\u9FA5]{2,4}$");
			Matcher matcher = pattern.matcher(car_owner);
			if(!matcher.matches() ){
				showText("姓名格式错误！");
				flag = false;
				text_car_owner.setBackgroundResource(R.drawable.gray_line_red);
			}else{
				text_car_owner.setBackgroundResource(R.drawable.gray_line);
			}
		}
		
		return flag;
	}
	
	  /**
	   * Restores the step-1 fields from the saved JQBJObject; the model field is filled from
	   * moldName, the step-2 choice, not from carModel. Phone and id card are filled only when
	   * empty, so values already there, such as a logged-in user's phone, are kept.
	   */
	  public void initValue(){
		  String objStr = getValue("JQBJObject");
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

			 if("".equals(text_telno.getText().toString())){
				 text_telno.setText(obj.mobile);
			 }
			 if("".equals(text_idcard.getText().toString())){
				 text_idcard.setText(obj.idcard);
			 }
		  }
	  }
	 

	  /**
	   * Selects the first adapter item whose text equals value, and keeps the current selection
	   * when nothing matches. The spinner must already have an adapter.
	   */
	  public void setSpinnerItemSelectedByValue(Spinner spinner,String value){
		  SpinnerAdapter  apsAdapter = spinner.getAdapter(); //得到SpinnerAdapter对象
	      int  k= apsAdapter.getCount();
	      for(int i=0;i<k;i++){
	    	 if(value.equals(apsAdapter.getItem(i).toString())){
	    		  spinner.setSelection(i,true);// 默认选中项
	    		  break;
	    	  	}
	      }
	  }
	  

	  /**
	   * Posts the car with flag 5. On a success reply it stores the new car id and switches the
	   * screen to the step-2 model picker with status STATUS_EXACT2; other replies show errorMsg,
	   * and a failed request calls onServerDisConnect.
	   */
	  public void addMyCar(final MyCarInfo myCarInfo){

		  myCarInfo.flag = "5";//新增车辆
		  Gson gson = new Gson();
		  String requestBody = gson.toJson(myCarInfo);
		  params.put("transCode", "T1010");
		  params.put("requestNo", getRequestNo());
		  params.put("requestBodyJson", requestBody);
		  LoggerUtil.i("requestBOdyjson", requestBody+"");
		  if(NetWorkUtil.isNetworkConnected(WytbActivity.this)){
			  showProgress();
			  asyncHttpClient.post(HttpInterface.initRequestUrl(""), params,  new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						hideProgress();
						try{
							// Both the outer errorCode test and the inner status-and-errorCode
							// test must pass; responseBody is itself a JSON string that holds the
							// new id.
							if(response.getString("errorCode").equals("A0000000")){
								String status = response.getString("status");
								String errorCode = response.getString("errorCode");
								if("100".equals(status)&&"A0000000".equals(errorCode)){
									showText("新增车辆成功！");
									JSONObject o = new JSONObject(response.getString("responseBody"));
									myCarId = o.getString("id");
									// Qualified because the local String status above hides the
									// field of the same name.
									WytbActivity.this.status = STATUS_EXACT2;//精确页面第二步
						    		text_exact.setBackgroundResource(R.drawable.tab_selected);
						    		text_exact.setTextColor(getResources().getColor(R.color.bloo));
						    		text_simple.setBackgroundResource(R.drawable.tab_unselect);
						    		text_simple.setTextColor(getResources().getColor(android.R.color.darker_gray));
							        linear_exact.setVisibility(View.GONE);
							        linear_exact2.setVisibility(View.VISIBLE);
							        linear_simple.setVisibility(View.GONE);
							        photo.setVisibility(View.GONE);
							        text_cartype2.setText(myCarInfo.autoBrand);
								}else{
									showText(response.getString("errorMsg"));
								}
							}else{
								String errorMsg = response.getString("errorMsg");
								showText(errorMsg);
							}
						}catch(JSONException e){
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
		  }else{
			  showText("未连接到互联网，请检查网络配置。");
		  }
	  }
	  
	  /**
	   * Builds the body by string concatenation with flag 3, the car id, the chosen model name and
	   * vehicleId, inserting each value as it is.
	   */
	  private void updateCarInfoPingAn(final String carId,final String modelNamePingAn,final String vehicleId){
			params.put("transCode", "T1010");
			params.put("requestNo", getRequestNo());
			params.put("requestBodyJson", "{\"flag\": \"3\",\"id\": \""+carId+"\",\"modelNamePingAn\":\""+modelNamePingAn+"\", \"vehicleId\":\""+vehicleId+"\"}");
			Log.i("params", params.toString());
			if(NetWorkUtil.isNetworkConnected(WytbActivity.this)){
				  showProgress();
				  asyncHttpClient.post(HttpInterface.initRequestUrl(""), params,  new JsonHttpResponseHandler() {

						@Override
						public void onSuccess(JSONObject response) {
							super.onSuccess(response);
							try{
								hideProgress();
								String status = response.getString("status");
								String errorCode = response.getString("errorCode");
								String errorMsg = response.getString("errorMsg");
								// TjtcActivity opens for any reply whose three fields parse,
								// whatever the status; a parse error only logs, and the screen
								// stays.
								if("100".equals(status)&&"A0000000".equals(errorCode)){
									doStartActivity(TjtcActivity.class);
								}else{
									doStartActivity(TjtcActivity.class);
								}
							}catch(JSONException e){
								LoggerUtil.e("RegisterActivity.onSuccess", "JSON格式转化异常！");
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
	     * Needs a non-blank number that passes StringUtils.isHandset. It then greys the button,
	     * starts time and posts T1007 with flag 0 and the number as loginName.
	     */
	    private void getValidCode() {
	    	
	    	String inputPhone = text_telno.getText().toString();
			if (StringUtils.isBlank(inputPhone)) {
				showText("请输入手机号码");
				return;
			} else {
				if (!StringUtils.isHandset(inputPhone)) {
					showText("手机号码格式不正确，请重新录入");
					return;
				} else {
					btnGetValidCode.setBackgroundResource(R.drawable.button_get);
					time.start();
					try {
						JSONObject o = new JSONObject();
						o.put("flag", "0");
						o.put("loginName", inputPhone);
						params.put("transCode", "T1007");
						params.put("requestNo", getRequestNo());
						params.put("requestBodyJson", o.toString());
					} catch (JSONException e1) {
						LoggerUtil.e("RegisterActivity.getValidCode",
								"JSON格式转化异常！");
					}
					if (NetWorkUtil.isNetworkConnected(WytbActivity.this)) {
						showProgress();
						asyncHttpClient.post(
								HttpInterface.initRequestUrl(""), params,
								new JsonHttpResponseHandler() {

									@Override
									public void onSuccess(JSONObject response) {
										super.onSuccess(response);
										try {
											String status = response
													.getString("status");
											String errorCode = response
													.getString("errorCode");
											if ("100".equals(status)
													&& "A0000000"
															.equals(errorCode)) {
											}
											hideProgress();
										} catch (JSONException e) {
											LoggerUtil.e(
													"RegisterActivity.onSuccess",
													"JSON格式转化异常！");
										}
									}

									@Override
									public void onFailure(Throwable error,
											String content) {
										super.onFailure(error, content);
										onServerDisConnect();
										hideProgress();
										LoggerUtil.e(
												"RegisterActivity.onFailure",
												"网络连接异常！");
									}
								});
					} else {
						showText("未连接到互联网，请检查网络配置。");

					}
				}
			}
		}
	    
	    /**
	     * Logs in with the typed phone and code, sending the code as both validCode and password
	     * with flag 3. On success the user JSON is stored under CURRENTUSER, its userId is copied
	     * into obj and message 97 is sent, so the submit continues as it would for a logged-in
	     * user.
	     */
	    private void login(final JqbjInfo obj) {
	    	try {
				String inputPhone = text_telno.getText().toString();
				String inputYzm = yzmEditText.getText().toString();
				if (StringUtils.isBlank(inputPhone)) {
					showText("请输入手机号码");
					return;
				} else {
					if (!StringUtils.isHandset(inputPhone)) {
						showText("手机号码格式不正确，请重新输入");
						return;
					} else {
						if (StringUtils.isBlank(inputYzm)) {
							showText("请输入验证码");
							return;
						} else {
							JSONObject o = new JSONObject();
							o.put("flag", "3");
							o.put("loginName", inputPhone);
							o.put("validCode", inputYzm);
							o.put("password", inputYzm);
							o.put("phoneNumber", inputPhone);
							params.put("transCode", "T1007");
							params.put("requestNo", getRequestNo());
							params.put("requestBodyJson", o.toString());
							if (NetWorkUtil
									.isNetworkConnected(WytbActivity.this)) {
								showProgress();
								asyncHttpClient.post(
										HttpInterface.initRequestUrl(""), params,
										new JsonHttpResponseHandler() {

											@Override
											public void onSuccess(JSONObject response) {
												super.onSuccess(response);
												try {
													hideProgress();
													String status = response
															.getString("status");
													String errorCode = response
															.getString("errorCode");
													String errorMsg = response
															.getString("errorMsg");
													if ("100".equals(status)
															&& "A0000000"
																	.equals(errorCode)) {
														// responseBody is saved as the new CURRENTUSER and
														// parsed again here to read userId.
														setValue("CURRENTUSER", response
																	.getString("responseBody"));
														JSONObject o = new JSONObject(response.getString("responseBody"));
														obj.userId = o.getString("userId");
														
														Message message = Message.obtain();
												    	message.what = 97;
												    	message.obj = obj;
												    	handler.sendMessage(message);
													} else {
														showText(errorMsg);
													}
												} catch (JSONException e) {
													LoggerUtil.e(
															"RegisterActivity.onSuccess",
															"JSON格式转化异常！");
												}
											}

											@Override
											public void onFailure(Throwable error,
													String content) {
												super.onFailure(error, content);
												hideProgress();
												onServerDisConnect();
												LoggerUtil.e(
														"RegisterActivity.onFailure",
														"网络连接异常！");
											}
										});
							} else {
								showText("未连接到互联网，请检查网络配置。");

							}
						}
					}
				}
			} catch (JSONException e1) {
				LoggerUtil.e("RegisterActivity.validateCode", "JSON格式转化异常！");

			}
	    }
	  
	  /**
	   * 根据汽车类型一步步查找
	   * @param carInfo 汽车类型参数
	   */
		public void getCarType(CarInfoPingAn carInfo){
			String step1 = carInfo.step;
			
			// Posts carInfo as JSON under T1035; a success reply's responseBody array goes to
			// MyHandler as message 98, and any other status asks for a correct brand.
			params.put("transCode", "T1035");
			params.put("requestNo", getRequestNo());
			Gson gson = new Gson();
			params.put("requestBodyJson", gson.toJson(carInfo));

			if(NetWorkUtil.isNetworkConnected(WytbActivity.this)){
				showProgress();
				asyncHttpClient.post(HttpInterface.initRequestUrl(""), params,  new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						try{
							LoggerUtil.e("response", response.toString());
							hideProgress();
							String status = response.getString("status");
							String errorCode = response.getString("errorCode");
							String errorMsg = response.getString("errorMsg");
							if("100".equals(status)&&"A0000000".equals(errorCode)){
								JSONArray array = response.getJSONArray("responseBody");
								LoggerUtil.e("responsebody", array.toString());
								Message message = Message.obtain();
						    	message.what = 98;
						    	message.obj = array;
						    	// The step is read from carInfo when the reply arrives, so carInfo
						    	// must stay unchanged while the request is pending.
						    	message.arg1 = Integer.parseInt(carInfo.step);
						    	handler.sendMessage(message);
							}else{
								showText("请输入正确的品牌型号");
							}
						}catch(JSONException e){
							LoggerUtil.e("RegisterActivity.onSuccess", "JSON格式转化异常！");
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
}
