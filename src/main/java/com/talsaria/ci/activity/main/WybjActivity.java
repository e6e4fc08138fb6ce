/*
 * Collects vehicle and owner details and requests a price in two ways: an exact path built from
 * plate, registration date, phone, ID number and owner name, and a simple path built from a city
 * and a price. The exact path first validates the form and stores it as JSON under the JQBJObject
 * key. If CURRENTUSER is empty it logs in with a phone code, then posts the car record. From that
 * reply it either opens TjtcActivity or, through handler code 96, switches to a second page where
 * six model spinners are filled level by level from T1035 replies. Network replies, date picks and
 * spinner events all come back through MyHandler, whose message codes join these steps. The shared
 * params object is rewritten before every post.
 */
package com.talsaria.ci.activity.main;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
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
public class WybjActivity extends SuperActivity {
	
	/**
	 * Used only to fill the two city spinners from citylist.
	 */
	@InjectService
	SpinnerService spinnerService;
	
	/**
	 * Receives the handler and a per-level selection constant for each model spinner; its static
	 * selectedParentvehnameIndex is read when page two is submitted.
	 */
	@InjectService
	PingAnCarInfoSpinnerManager pingAnCarInfoSpinnerService;
	
	/**
	 * Used only by the simple price request.
	 */
	@InjectService
	WytbService service;
	
	@InjectView(id=R.id.right_more)
	TextView rightMore;
	
	@InjectView(id=R.id.button_back)
	Button button_back;
	
	/**
	 * City choice on the first exact page; the simple page uses spinner_runcity2 with the same
	 * list.
	 */
	@InjectView(id=R.id.text_runcity)
	Spinner spinner_runcity;
	
	@InjectView(id=R.id.text_runcity2)
	Spinner spinner_runcity2;
	
	@InjectView(id=R.id.text_exact)
	TextView text_exact;
	
	@InjectView(id=R.id.text_simple)
	TextView text_simple;
	
	/**
	 * First exact page; linear_exact2 is the model page and linear_simple the simple page, and the
	 * click handlers show one of them at a time.
	 */
	@InjectView(id=R.id.linear_exact)
	RelativeLayout linear_exact;
	
	@InjectView(id=R.id.linear_exact2)
	RelativeLayout linear_exact2;
	
	@InjectView(id=R.id.linear_simple)
	LinearLayout linear_simple;
	
	@InjectView(id=R.id.text_carno_provice)
	TextView text_carno_provice;  //车牌照省份
	
	@InjectView(id=R.id.text_car_no)
	EditText text_car_no;
	
	@InjectView(id=R.id.text_insuredname)
	EditText text_insuredname;

	@InjectView(id=R.id.text_car_type)
	TextView text_cartype;
	
	@InjectView(id=R.id.text_rgisterdate)
	EditText text_rgisterdate;
	
	@InjectView(id=R.id.text_telno)
	EditText text_telno;
	
	@InjectView(id=R.id.text_idcard)
	EditText text_idcard;
	
	@InjectView(id=R.id.button_getpremium)
	Button button_getpremium;
	
	
	@InjectView(id=R.id.button_getpremium2)
	Button button_getpremium2;
	
	@InjectView(id=R.id.button_simplepremium)
	Button button_simplepremium;
	
	/**
	 * Phone code row, hidden at start when a user is already stored.
	 */
	@InjectView(id=R.id.inputYZM)
	LinearLayout inputYZM;
	
	@InjectView(id=R.id.btnGetValidCode)
	Button btnGetValidCode;
	
	@InjectView(id=R.id.yzm)
	EditText yzmEditText;
	
	/**
	 * Free-text brand that starts the model search as step 1; the six spinners below hold levels 2
	 * to 7.
	 */
	@InjectView(id=R.id.text_cartype_step1)
	EditText et_cartype_step1;
	
	@InjectView(id=R.id.text_cartype_step2)
	Spinner spinner_cartype_step2;
	@InjectView(id=R.id.text_cartype_step3)
	Spinner spinner_cartype_step3;
	@InjectView(id=R.id.text_cartype_step4)
	Spinner spinner_cartype_step4;
	@InjectView(id=R.id.text_cartype_step5)
	Spinner spinner_cartype_step5;
	@InjectView(id=R.id.text_cartype_step6)
	Spinner spinner_cartype_step6;
	@InjectView(id=R.id.text_cartype_step7)
	Spinner spinner_cartype_step7;
	
	@InjectView(id=R.id.price)
	EditText price;
	
	@InjectView(id=R.id.button_search)
	Button button_cartype_search;
	
	ArrayAdapter<String> cartypeadapter2;
	ArrayAdapter<String> cartypeadapter3;
	ArrayAdapter<String> cartypeadapter4;
	ArrayAdapter<String> cartypeadapter5;
	ArrayAdapter<String> cartypeadapter6;
	ArrayAdapter<String> cartypeadapter7;
	
	/**
	 * Each list backs the spinner with the same number; refilling one level clears it and every
	 * deeper list so no stale choices remain.
	 */
	List<String> cartypelist2 = new ArrayList<String>();
	List<String> cartypelist3 = new ArrayList<String>();
	List<String> cartypelist4 = new ArrayList<String>();
	List<String> cartypelist5 = new ArrayList<String>();
	List<String> cartypelist6 = new ArrayList<String>();
	List<String> cartypelist7 = new ArrayList<String>();
	
	/**
	 * Kept parallel to cartypelist7: entry i of each list comes from the same element of the
	 * step-6 reply.
	 */
	List<String> vehicleIdlist = new ArrayList<String>();
	List<String> standardNamelist = new ArrayList<String>();
	
	/**
	 * Empty until a step-6 reply has been processed; page two will not submit while it is empty.
	 */
	String standardName = "";
	ArrayAdapter<String> cityadapter;
	List<String> citylist = new ArrayList<String>();
	
	/**
	 * Maps each plate abbreviation to a full region name; it holds a few keys that are not in the
	 * list below.
	 */
	Map<String,String> simpleProvinces=new HashMap<String,String>();
	
	/**
	 * Order of this list is the order of the region grid, so a grid position indexes straight into
	 * it.
	 */
	ArrayList<String> simpleProvicesArrayList=new ArrayList<String>();
	
	/**
	 * Posts DatePicker.MSG_OK with the chosen date to handler.
	 */
	private DatePicker dp ;
	
	/**
	 * Built with 60000 and 1000 and the code button, and started by getValidCode once the number
	 * passes its checks.
	 */
	private TimeCount time;
	
	/**
	 * Created at field initialisation, so it already exists when beforeInitActivity casts it and
	 * hands it to the application object.
	 */
	private Handler handler = new MyHandler();
	
	/**
	 * Both listeners are built in beforeInitActivity and attached in onAfterOnCreate.
	 */
	View.OnClickListener onClickListener;
	View.OnFocusChangeListener onFocusListener;
	
	/**
	 * JSON of the logged-in user from CURRENTUSER; an empty string means no one is logged in.
	 */
	private String userInfo;

	private int status;  //三种状态，精准1，精准2，简易
	
	/**
	 * Only EXACT1 and EXACT2 are assigned in this class; the simple tab only changes visibility,
	 * so status remembers which exact page the exact tab should bring back.
	 */
	public static int STATUS_EXACT1 = 1; //精准1
	public static int STATUS_EXACT2 = 2; //精准2
	public static int STATUS_SIMPLE = 3; //简易
	
	private String userId = ""; //登录用户id
	/**
	 * Filled from the id in a successful save reply and sent back with the chosen model from page
	 * two.
	 */
	private String myCarId = ""; //车辆id
	/**
	 * Reads the stored user, fills the city spinners, attaches the listeners built earlier and
	 * restores any saved form.
	 */
	@Override
	protected void onAfterOnCreate(Bundle savedInstanceState) {
		super.onAfterOnCreate(savedInstanceState);
		
		// An empty result takes the logged-out branch: the code row stays visible and pressing the
		// exact button logs in before saving.
		userInfo = getValue("CURRENTUSER");
		
		status = STATUS_EXACT1;
		
		// A stored user hides the code row, fills the phone from phoneNumber and keeps userId for
		// the request body; a parse failure leaves both as they were.
		if (!"".equals(userInfo)) {

			inputYZM.setVisibility(View.GONE);
			try {
				JSONObject o = new JSONObject(userInfo);
				text_telno.setText(o.getString("phoneNumber"));
				userId = o.getString("userId");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else{
			userId = "";
		}
		
		citylist.add("上海市");
		citylist.add("北京市");
		
		// Both city spinners share citylist, so adding a city here offers it on both pages.
		spinnerService.initSpinner(this,  spinner_runcity, cityadapter, citylist);
		spinnerService.initSpinner(this,  spinner_runcity2, cityadapter, citylist);
		
		// The listeners come from beforeInitActivity; had it not run first, these calls would
		// attach null and the views would not respond.
		button_back.setOnClickListener(onClickListener);
		text_exact.setOnClickListener(onClickListener);
		text_simple.setOnClickListener(onClickListener);
		btnGetValidCode.setOnClickListener(onClickListener);
		time = new TimeCount(60000, 1000, btnGetValidCode);
		text_rgisterdate.setOnClickListener(onClickListener);
		button_getpremium.setOnClickListener(onClickListener);
		button_getpremium2.setOnClickListener(onClickListener);
		button_simplepremium.setOnClickListener(onClickListener);
		rightMore.setOnClickListener(onClickListener);
		dp = new DatePicker(this, handler, "");
		text_carno_provice.setOnClickListener(onClickListener);
		text_insuredname.setOnFocusChangeListener(onFocusListener);
		text_car_no.setOnFocusChangeListener(onFocusListener);
		text_idcard.setOnFocusChangeListener(onFocusListener);
		text_telno.setOnFocusChangeListener(onFocusListener);
		text_cartype.setOnFocusChangeListener(onFocusListener);
		button_cartype_search.setOnClickListener(onClickListener);
		// Runs after the spinners are filled, because initValue selects the saved city by matching
		// it against the adapter items.
		initValue();
	}

	/**
	 * Fills the plate lists, registers the handler and builds the click and focus listeners, one
	 * switch on view id each.
	 */
	@Override
	protected void beforeInitActivity() {
		initSimpleProvince();//初始化车牌省份简称
		// The cast holds because handler is always built as a MyHandler.
		getBaseApplication().setHandler((MyHandler)handler);
		
		onClickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(final View v) {
				switch(v.getId()) {
				case R.id.button_back :
					animateClickView(v, new BaseActivity.ClickAnimation() {
						@Override
						public void onClick(View v) {
							closeKeyboard();
							// On the model page, back returns to the first exact page and empties
							// the brand text and all six model levels; on any other page it closes
							// the activity.
							if (status == STATUS_EXACT2) {
								linear_exact.setVisibility(View.VISIBLE);
								linear_exact2.setVisibility(View.GONE);
								status = STATUS_EXACT1;
								
								//将车型参数清空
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
							} else {
								activityManager.popActivity(WybjActivity.this);
							}
						}
					});
					break;
				case R.id.btnGetValidCode :
					getValidCode();
					break;
				case R.id.right_more :
					if (!"".equals(userInfo)) {
						 doStartActivity(CllbActivity.class);
					} 
					break;
				case R.id.text_rgisterdate :
					dp.show();
					break;
				// Starts the cascade at step 1 with the typed brand; the lower levels are cleared
				// and greyed at once, and the reply's case 98 clears them again before filling
				// level 2.
				case R.id.button_search:
					CarInfoPingAn carInfo = new CarInfoPingAn();
					carInfo.step = "1";
					carInfo.brandName = et_cartype_step1.getText().toString();
					getCarType(carInfo);
					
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
					
					spinner_cartype_step2.setBackgroundResource(R.drawable.gray_line_triangle2);
					spinner_cartype_step3.setBackgroundResource(R.drawable.gray_line_triangle2);
					spinner_cartype_step4.setBackgroundResource(R.drawable.gray_line_triangle2);
					spinner_cartype_step5.setBackgroundResource(R.drawable.gray_line_triangle2);
					spinner_cartype_step6.setBackgroundResource(R.drawable.gray_line_triangle2);
					spinner_cartype_step7.setBackgroundResource(R.drawable.gray_line_triangle2);
					break;
				case R.id.button_getpremium2:
					// Page two submits only after a real model has been chosen at level 7 and a
					// step-6 reply has set standardName.
					if(spinner_cartype_step7.getSelectedItem()!=null){
						String cartype = spinner_cartype_step7.getSelectedItem().toString();
						// The placeholder text counts as no choice.
						if(cartype!=null&&!"".equals(cartype)&&!"请选择".equals(cartype)){
							if(!"".equals(standardName)){
								Gson gson= new Gson();
								String objStr = getValue("JQBJObject");
								JqbjInfo obj = gson.fromJson(objStr, JqbjInfo.class);
								int index = PingAnCarInfoSpinnerManager.selectedParentvehnameIndex;
								// The index comes from a static field of
								// PingAnCarInfoSpinnerManager, not from this spinner, so it must
								// stay in step with vehicleIdlist and standardNamelist, which are
								// rebuilt in the same order as cartypelist7.
								String vehicleId = vehicleIdlist.get(index);
								obj.vehicleId = vehicleId;
								obj.moldName = standardNamelist.get(index);
								// The chosen vehicleId and model name are written back into the
								// stored object before the update request, so later screens read
								// them from JQBJObject.
								setValue("JQBJObject", gson.toJson(obj));
								updateCarInfoPingAn(myCarId, obj.moldName,vehicleId);
							}
						}
					}
					
					break;
				case R.id.button_simplepremium:
					// Simple path: builds a T1005 body from the city on the simple page and the
					// price.
					String sName = spinner_runcity2.getSelectedItem().toString();
					String sprice=price.getText().toString();
					// Only plain digits pass, so a value such as 25.5 or -3 is rejected with the
					// prompt.
					if(StringUtils.isBlank(sprice) || !sprice.matches("\\d+")){
						showText("请输入车辆价格");
						return;
					}
					// Only whole numbers reach parseInt. The figure is read in units of ten
					// thousand, so 25 becomes "250000".
					int p = Integer.parseInt(sprice);
					if(p==0){
						price.setText("");
						showText("请输入车辆价格");
						return;
					}
					// Writing the parsed value back normalises the field, so 007 becomes 7.
					price.setText(p+"");
					sprice=p*10000+"";
					
					params.put("transCode", "T1005");
					params.put("requestNo", getRequestNo());
					
					JdbjInfo info = new JdbjInfo();
					info.cityName = sName;
					info.price = sprice;
					
					
					Gson gson = new Gson();
					
					params.put("requestBodyJson", gson.toJson(info));
					
					
					service.getSimpleValue(WybjActivity.this, params);
					break;
				case R.id.text_exact :
					// Exact tab: marks it selected and shows whichever exact page status names,
					// hiding the simple page.
					text_exact.setBackgroundResource(R.drawable.tab_selected);
					text_exact.setTextColor(getResources().getColor(R.color.bloo));
					text_simple.setBackgroundResource(R.drawable.tab_unselect);
					text_simple.setTextColor(getResources().getColor(android.R.color.darker_gray));
					
					if (status == STATUS_EXACT1) {
						linear_exact.setVisibility(View.VISIBLE);
						linear_simple.setVisibility(View.GONE);
					}else if (status == STATUS_EXACT2) {
						linear_exact2.setVisibility(View.VISIBLE);
						linear_simple.setVisibility(View.GONE);
					}
					
					break;
				// Simple tab: hides the exact page that status names and shows the simple page;
				// status itself is left unchanged.
				case R.id.text_simple :
					text_simple.setBackgroundResource(R.drawable.tab_selected);
					text_simple.setTextColor(getResources().getColor(R.color.bloo));
					text_exact.setBackgroundResource(R.drawable.tab_unselect);
					text_exact.setTextColor(getResources().getColor(android.R.color.darker_gray));
					
					if (status == STATUS_EXACT1) {
						linear_exact.setVisibility(View.GONE);
						linear_simple.setVisibility(View.VISIBLE);
					}else if (status == STATUS_EXACT2) {
						linear_exact2.setVisibility(View.GONE);
						linear_simple.setVisibility(View.VISIBLE);
					}
					
					break;
				case R.id.text_carno_provice :
					// Opens the region grid as a borderless, full-width panel at the bottom of the
					// screen; a tap on a cell fills text_carno_provice.
					MyProviceDialog dialog=new MyProviceDialog(WybjActivity.this);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					getWindowManager();
                    Window windows = dialog.getWindow();
                    windows.setGravity(Gravity.BOTTOM);
                    windows.getDecorView().setPadding(0, 0, 0, 0);
			        WindowManager.LayoutParams lp = windows.getAttributes();
			        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
			        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			        windows.setAttributes(lp);
					dialog.show();
					break;
				// First exact page: reads every field, then runs the checks in order. Each check
				// runs only if the earlier ones passed, so only the first problem is shown.
				case R.id.button_getpremium:
					final String cityName = spinner_runcity.getSelectedItem().toString();
					final String licenseProvice =text_carno_provice.getText().toString();
					final String licenseNo = text_car_no.getText().toString();
					final String carModel = text_cartype.getText().toString();
					final String enrollDate = text_rgisterdate.getText().toString();
					final String mobile = text_telno.getText().toString();
					final String idcard = text_idcard.getText().toString();
					final String insuredName = text_insuredname.getText().toString();
					
					boolean flag = true;
					
					flag = checkInput(licenseNo, "车牌号");
					
					if (flag) flag = checkInput(enrollDate, "注册日期");
					
					if (flag) {
						// Non-lenient parsing returns null for a day past the end of its month
						// instead of rolling over into the next month.
						SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy-MM-dd");
						dateFormat.setLenient(false);
						
						Date date = dateFormat.parse(enrollDate, new ParsePosition(0));
						
						// Parsing with a ParsePosition stops after a valid prefix, so this pattern
						// also requires the whole text to be three dash-separated digit groups,
						// rejecting trailing text.
						Pattern pattern = Pattern.compile("^[0-9]*[-][0-9]*[-][0-9]*$");   
				          Matcher matcher = pattern.matcher(enrollDate);
						
						   // break leaves the switch, so no request is sent after a date error.
						   if(date==null||!matcher.matches()){   
							   flag = false;
							   showText("日期格式错误");
							   break;
						   }   
						   
						   // A date later than now is refused; today's date passes because it
						   // parses to midnight.
						   Date nowDate = new Date(System.currentTimeMillis());
						   
						   if (date.getTime() > nowDate.getTime()) {
							   flag = false;
							   showText("注册日期不能大于当前日期");
							   break;
						   }
					}

					if (flag) flag = checkInput(mobile, "手机号码");
					
					if (flag) flag = checkInput(idcard, "身份证号");
					
					if (flag) flag = checkInput(licenseProvice, "牌照省份");
					
					if (flag) flag = checkInput(insuredName, "姓名 ");
					
					// After the non-blank checks, validateRule checks the formats of the plate,
					// phone, ID and name.
					if (flag) flag = validateRule();
					
					if (flag) {
						JqbjInfo obj = new JqbjInfo();
						obj.cityName = cityName;
						// Plate text is upper-cased and prefixed with the region, so a region of 京
						// and a plate of a12345 are stored as 京A12345.
						obj.licenseNo = licenseProvice +  licenseNo.toUpperCase();
						obj.enrollDate = enrollDate;
						obj.userId = userId;
						obj.mobile = mobile;
						obj.idcard = idcard;
						obj.spName = "";
						obj.owner = insuredName;
						
						// Saved before any network call; later replies read this stored JSON back
						// and add to it.
						setValue("JQBJObject", new Gson().toJson(obj));
						
						// A logged-out user goes through login, which sends code 97 on success; a
						// logged-in user sends code 97 at once, so both reach saveOrUpdateCar the
						// same way.
						if ("".equals(userInfo)) {
							login(obj);
						}else{
							Message message = Message.obtain();
							message.what = 97;
							message.obj = obj;
							handler.sendMessage(message);
							
						}
					}
					
					break;
				}
				
				
			}
		};  
		
		
		// Checks each field's format when it loses focus, shows a message and marks the field red
		// or plain; blank fields are skipped here and caught by checkInput on submit.
		onFocusListener = new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				
				if (!hasFocus) {
					switch(v.getId()) {
					case R.id.text_car_no :
				        String carNo = text_car_no.getText().toString();
						
						
						if (!StringUtils.isBlank(carNo)) {  
					          // The plate field holds the six characters after the region, so
					          // exactly six ASCII letters or digits are required.
					          Pattern pattern = Pattern.compile("^[A-Za-z0-9]{6}$");   
					          Matcher matcher = pattern.matcher(carNo);   
					          if(!matcher.matches()){   

					        	  showText("车牌号格式错误！"); 
					        	  text_car_no.setBackgroundResource(R.drawable.gray_line_red);
					          }else{
					        	  text_car_no.setBackgroundResource(R.drawable.gray_line);
					          }
						 } 
						break;
					case R.id.text_telno :
				         String telno = text_telno.getText().toString();
						
						if (!StringUtils.isBlank(telno)) {  
					          // The code button's background follows the phone check, switching
					          // between the two button drawables.
					          if (!StringUtils.isPhoneNumberValid(telno)) {   
					        	  showText("手机号码格式错误！");
					        	  text_telno.setBackgroundResource(R.drawable.gray_line_red);
					        	  btnGetValidCode.setBackgroundResource(R.drawable.button_get);
					          }else{
					        	  text_telno.setBackgroundResource(R.drawable.gray_line);
					        	  btnGetValidCode.setBackgroundResource(R.drawable.big_button);
					          }
						 } 
						break;
					case R.id.text_idcard :
				
				         String cardId = text_idcard.getText().toString();
						
						if (!StringUtils.isBlank(cardId)) {  
					          if (!IdCardUtils.validateCard(cardId)) {   
					        	  
					        	  showText("身份证格式错误！");
					        	  text_idcard.setBackgroundResource(R.drawable.gray_line_red);
					          }else{
					        	  text_idcard.setBackgroundResource(R.drawable.gray_line);
					          }
						 } 
						
						break;
					case R.id.text_car_type :
						String cartype = text_cartype.getText().toString();
						
						if (!StringUtils.isBlank(cartype)) {  
					          // One or more CJK characters followed by one or more ASCII letters
					          // or digits; a mismatch only shows a message and leaves the
					          // background alone.
					          Pattern pattern = Pattern.compile("^[\u4E00-\u9FA5]+[a-zA-Z0-9]+$");   
					          Matcher matcher = pattern.matcher(cartype);   
					          if(!matcher.matches()){   
					        	  showText("品牌型号格式错误！");
					          }
						 } 
						break;
					case R.id.text_insuredname :
						String insuredName = text_insuredname.getText().toString();
						
						if (!StringUtils.isBlank(insuredName)) {  
					          // Two to four CJK characters; any other length or script is refused.
					          Pattern pattern = Pattern.compile("^[\u4E00-\u9FA5]{2,4}$");   
					          Matcher matcher = pattern.matcher(insuredName);   
					          if(!matcher.matches()){   
					        	  showText("姓名格式错误！");
					        	  text_insuredname.setBackgroundResource(R.drawable.gray_line_red);
					          }else{
					        	  text_insuredname.setBackgroundResource(R.drawable.gray_line);
					          }
						 } 
						break;
					}
				}
			}
		};
		

	}
	
	
	/**
	 * Hands this activity's handler to the application object again each time a started activity
	 * returns a result.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		getBaseApplication().setHandler((MyHandler)handler);
	}
	
	/**
	 * Fills the plate abbreviations shown in the region grid and their full-name map; it runs from
	 * beforeInitActivity, before the dialog can be opened.
	 */
	public void initSimpleProvince(){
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
	 * Restores the first exact page from the stored JQBJObject, if one exists; code 1 in MyHandler
	 * calls it again.
	 */
	public void initValue() {
		String objStr = getValue("JQBJObject");
		
		if (!StringUtils.isBlank(objStr)) {
			Gson gson= new Gson();
			JqbjInfo obj = gson.fromJson(objStr, JqbjInfo.class);
			
			// A blank city keeps the spinner's current selection.
			if (!StringUtils.isBlank(obj.cityName)) {
				setSpinnerItemSelectedByValue(spinner_runcity,obj.cityName);
			}
			// The full stored plate is put in first, then replaced below when it splits cleanly
			// into region and number.
			text_car_no.setText(obj.licenseNo);
			String carNo = obj.licenseNo;
			
			 if (!StringUtils.isBlank(carNo)) {  
		          // A stored 京A12345 matches, so 京 goes to the region field and A12345 to the
		          // plate field; any other shape stays as written.
		          Pattern pattern = Pattern.compile("^[\u4E00-\u9FA5][a-zA-Z0-9]{6}$");   
		          Matcher matcher = pattern.matcher(carNo);   
		          if(matcher.matches()){   
		        	 text_carno_provice.setText(carNo.substring(0, 1));
		        	 text_car_no.setText(carNo.substring(1, 7));
		          }
			 } 
			
			text_cartype.setText(obj.carModel);
			text_rgisterdate.setText(obj.enrollDate);
			text_idcard.setText(obj.idcard);
			text_insuredname.setText(obj.owner);
		}
	}
	
	 //下拉框 根据值自动选中   
    public void setSpinnerItemSelectedByValue(Spinner spinner,String value){   
        // Scans the adapter from position 0 and selects the first item whose text equals value;
        // with no match the selection is left unchanged.
        SpinnerAdapter apsAdapter = spinner.getAdapter(); //得到SpinnerAdapter对象   
        int k = apsAdapter.getCount();   
        for(int i=0;i<k;i++){   
            // value must not be null; initValue only calls this for a non-blank city.
            if(value.equals(apsAdapter.getItem(i).toString())){   
            spinner.setSelection(i,true);// 选中匹配项   
            break;   
            }   
        }   
    }  
	
	/**
	 * Returns false and shows the label followed by a cannot-be-empty message when value is blank;
	 * otherwise returns true with no message.
	 */
	public boolean checkInput(String value,String text) {
		if (StringUtils.isBlank(value)) {  
			showText(text + "不能为空！");
			return false;
		}
		
		
		return true;
	}
	
    /**
     * Format checks for plate, phone, ID and name in that order; once one fails the rest are
     * skipped, and blank fields pass.
     */
    public boolean validateRule(){
		boolean flag = true;
		
		String carNo = text_car_no.getText().toString();
		
		// Uses the same six-character rule as the focus listener, so the submit result agrees with
		// the red marking on the field.
		if (!StringUtils.isBlank(carNo)) {  
          Pattern pattern = Pattern.compile("^[A-Za-z0-9]{6}$");   
          Matcher matcher = pattern.matcher(carNo);   
          if(!matcher.matches()){   
        	  flag = false;
        	  showText("车牌号格式错误！"); 
        	  
        	  text_car_no.setBackgroundResource(R.drawable.gray_line_red);
          }else{
        	  text_car_no.setBackgroundResource(R.drawable.gray_line);
          }
		} 
		
		// The phone is checked with isPhoneNumberValid here, while getValidCode and login use
		// isHandset.
		String telno = text_telno.getText().toString();
		
		if (flag) {
			if (!StringUtils.isBlank(telno)) {  
		          if (!StringUtils.isPhoneNumberValid(telno)) {   
		        	  flag = false;
		        	  showText("手机号码格式错误！");
		        	  text_telno.setBackgroundResource(R.drawable.gray_line_red);
		          }else{
		        	  text_telno.setBackgroundResource(R.drawable.gray_line);
		          }
			}
		}
		
		
		String cardId = text_idcard.getText().toString();
		
		
		if (flag) {
			if (!StringUtils.isBlank(cardId)) {  
		          if (!IdCardUtils.validateCard(cardId)) {   
		        	  flag = false;
		        	  showText("身份证格式错误！");
		        	  
		        	  text_idcard.setBackgroundResource(R.drawable.gray_line_red);
		          }else{
		        	  text_idcard.setBackgroundResource(R.drawable.gray_line);
		          }
			} 
		}
		
		String insuredName = text_insuredname.getText().toString();
		
		if (flag) {
			if (!StringUtils.isBlank(insuredName)) {  
		          Pattern pattern = Pattern.compile("^[\u4E00-\u9FA5]{2,4}$");   
		          Matcher matcher = pattern.matcher(insuredName);   
		          if(!matcher.matches()){   
		        	  flag = false;
		        	  showText("姓名格式错误！");
		        	  
		        	  text_insuredname.setBackgroundResource(R.drawable.gray_line_red);
		          }else{
		        	  text_insuredname.setBackgroundResource(R.drawable.gray_line);
		          }
			}
		}
		
		return flag;
	}
    
    
    
    /**
     * Asks for a phone code with a T1007 request and flag 0 once the number passes isHandset; the
     * countdown starts before the request is sent.
     */
    private void getValidCode() {
		String inputPhone = text_telno.getText().toString();
		
		if (StringUtils.isBlank(inputPhone)) {
			 showText("请输入手机号码");
			 return;
		}
		if (!StringUtils.isHandset(inputPhone)) {
			showText("手机号码格式不正确，请重新录入");
			return;
		}
		
		// Button background and countdown change before the network check, so they change even
		// when offline.
		btnGetValidCode.setBackgroundResource(R.drawable.button_get);
		time.start();
		try {
			// A JSONException here is only logged; the post below still goes out with whatever
			// params held.
			JSONObject o = new JSONObject();
			o.put("flag", "0");
			o.put("loginName", inputPhone);
			
			
			params.put("transCode", "T1007");
			params.put("requestNo", getRequestNo());
			params.put("requestBodyJson", o.toString());
		} catch (JSONException e) {
			LoggerUtil.e("RegisterActivity.getValidCode", "JSON格式转化异常！");
		}
			
		// Offline, only a message is shown and no request is made.
		if (NetWorkUtil.isNetworkConnected(this)) {
			showProgress();
			asyncHttpClient.post(HttpInterface.initRequestUrl(""), params, new JsonHttpResponseHandler() {
				
				@Override
				public void onSuccess(JSONObject response) {
					super.onSuccess(response);
					
					try {
						String status = response.getString("status");
						String errorCode = response.getString("errorCode");
						
						if ("100".equals(status)) {
							if ("A0000000".equals(errorCode)) {
							}
						}
						hideProgress();
					} catch (JSONException e) {
						LoggerUtil.e("RegisterActivity.onSuccess", "JSON格式转化异常！");
					}
				}
				
				@Override
				public void onFailure(Throwable error, String content) {
					super.onFailure(error, content);
					// A failed request hides the progress and logs; the countdown keeps running.
					onServerDisConnect();
					hideProgress();
					LoggerUtil.e("RegisterActivity.onFailure", "网络连接异常！");
				}
			});
		} else {
			showText("未连接到互联网，请检查网络配置。");
		}
		
	}
    
    /**
     * Logs in with the phone and the typed code, then passes obj on through code 97; a blank or
     * invalid input stops with a message before any request.
     */
    private void login(final JqbjInfo obj) {
		try {
			String inputPhone = text_telno.getText().toString();//手机
			String inputYzm = yzmEditText.getText().toString();//验证码
			
			if (StringUtils.isBlank(inputPhone)) {
				 showText("请输入手机号码");
				 return;
			}
			if (!StringUtils.isHandset(inputPhone)) {
				showText("手机号码格式不正确，请重新输入");
				return;
			}
			
			if (StringUtils.isBlank(inputYzm)) {
				showText("请输入验证码");
				return;
			}
			
			//请求登录
			JSONObject o = new JSONObject();
			// flag 3 with the code placed in both validCode and password is the login body for
			// T1007.
			o.put("flag", "3");
			o.put("loginName", inputPhone);
			o.put("validCode", inputYzm);
			o.put("password", inputYzm);
			o.put("phoneNumber", inputPhone);
			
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
							String errMsg = response.getString("errorMsg");
							
							// Success needs both status 100 and errorCode A0000000; any other pair
							// shows errorMsg from the reply.
							if ("100".equals(status) && "A0000000".equals(errorCode)) {
								// Stores the reply body as the current user and in userInfo, so
								// later presses skip login and the more button starts working.
								setValue("CURRENTUSER", response.getString("responseBody"));
								userInfo = response.getString("responseBody");
								JSONObject o = new JSONObject(response.getString("responseBody"));
								// The new userId goes onto obj before code 97; the JSON saved
								// earlier under JQBJObject still holds the old userId.
								obj.userId = o.getString("userId");
								Message message = Message.obtain();
								message.what = 97;
								message.obj = obj;
								handler.sendMessage(message);
							}else {
								showText(errMsg);
							}
						} catch (JSONException e) {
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
			} else {
				showText("未连接到互联网，请检查网络配置。");
			}
			
		} catch (JSONException e) {
			LoggerUtil.e("RegisterActivity.validateCode", "JSON格式转化异常！");
		}
	}
    
    /**
     * Posts the car record with T1010 and flag 1, then chooses the next screen from the reply.
     */
    private void saveOrUpdateCar(final JqbjInfo info) {
		final MyCarInfo myCarInfo = new MyCarInfo();
		myCarInfo.autoLicense = info.licenseNo;
		myCarInfo.realName = info.owner;
		myCarInfo.userId = info.userId;
		myCarInfo.registrationDate = info.enrollDate;
		// The record is built from the plate, owner, userId and registration date already
		// collected on page one.
		myCarInfo.flag = "1";
		
		params.put("transCode", "T1010");
		params.put("requestNo", getRequestNo());
		
		Gson gson= new Gson();
		params.put("requestBodyJson", gson.toJson(myCarInfo));
		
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
						String warnMsg = response.getString("errorMsg");
						if ("100".equals(status) && "A0000000".equals(errorCode)) {
							// The reply's id is kept in myCarId, which page two sends back in
							// updateCarInfoPingAn.
							JSONObject o = new JSONObject(response.getString("responseBody"));
							myCarInfo.id = o.getString("id");
							myCarId = o.getString("id");
							
							// The stored object is read again and gains frame, model, brand and
							// engine fields from the reply before it is saved back.
							String objStr = getValue("JQBJObject");
							Gson gson= new Gson();
							JqbjInfo jqbjInfo = gson.fromJson(objStr, JqbjInfo.class);
							jqbjInfo.frameNo = o.getString("vinCode");
							jqbjInfo.carModel = o.getString("autoModel");
							jqbjInfo.moldName = o.getString("autoBrand");
							jqbjInfo.engineNo = o.getString("engineCode");
							
							
							// When the reply already has a vehicleId, moldName is replaced with
							// modelNamePingAn and TjtcActivity opens at once; otherwise code 96
							// opens the model page so a model can be chosen.
							if(!o.isNull("vehicleId")){
								String vehicleId = o.getString("vehicleId");
								jqbjInfo.vehicleId = vehicleId;
								jqbjInfo.moldName = o.getString("modelNamePingAn");
								
								setValue("JQBJObject", gson.toJson(jqbjInfo));
								doStartActivity(TjtcActivity.class);
							}else{
								setValue("JQBJObject", gson.toJson(jqbjInfo));
								handler.sendEmptyMessage(96);
							}
							
						}else{
							// Any other status shows a message and starts WytbActivity for a
							// result with request code 0; onActivityResult re-registers the
							// handler when it returns.
							showText("暂无车辆信息，您可以选择拍照并识别行驶证或者手动输入");
							
							doStartActivityForResult(WytbActivity.class, 0);
							
						}
						
					} catch (JSONException e) {
						LoggerUtil.e("WybjActivity.onSuccess", "JSON格式转化异常！");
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
    
    /**
     * Sends the chosen model and vehicleId for carId with T1010 and flag 3; a successful reply or
     * any other status both open TjtcActivity.
     */
    private void updateCarInfoPingAn(String carId,String modelNamePingAn,String vehicleId){
		params.put("transCode", "T1010");
		params.put("requestNo", getRequestNo());
		JSONObject body = new JSONObject();
		try {
			// A JSONException while building the body is only logged, and the partly filled body
			// is still sent.
			body.put("flag", "3");
			body.put("id", carId);
			body.put("modelNamePingAn", modelNamePingAn);
			body.put("vehicleId", vehicleId);
		} catch (JSONException e) {
			LoggerUtil.e("WybjActivity.updateCarInfoPingAn", "JSON格式转化异常！");
		}
		params.put("requestBodyJson", body.toString());
		// The params object is logged here.
		Log.i("params",params.toString());
		if(NetWorkUtil.isNetworkConnected(this)){
			showProgress();
			asyncHttpClient.post(HttpInterface.initRequestUrl(""), params, new JsonHttpResponseHandler(){
				@Override
				public void onSuccess(JSONObject response) {
					super.onSuccess(response);
					try {
						hideProgress();
						
						String status = response.getString("status");
						String errorCode = response.getString("errorCode");
						String warnMsg = response.getString("errorMsg");
						
						if ("100".equals(status) && "A0000000".equals(errorCode)) {
							doStartActivity(TjtcActivity.class);
						}else{
							doStartActivity(TjtcActivity.class);
						}
						
					} catch (JSONException e) {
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
     * Posts one cascade step with T1035 and carInfo as the JSON body; on success the reply array
     * goes to the handler as code 98 with the step in arg1.
     */
    public void getCarType(CarInfoPingAn carInfo) {
    	// Held as a final local because the callback runs later and needs the step of this
    	// request.
    	final String step = carInfo.step;
    	
		params.put("transCode", "T1035");
		params.put("requestNo", getRequestNo());
		
		
		Gson gson = new Gson();
		
		params.put("requestBodyJson", gson.toJson(carInfo));
		
		if (NetWorkUtil.isNetworkConnected(this)) {
			showProgress();
			asyncHttpClient.post(HttpInterface.initRequestUrl(""), params, new JsonHttpResponseHandler() {
				
				@Override
				public void onSuccess(JSONObject response) {
					super.onSuccess(response);
					try {
						LoggerUtil.e("response", response.toString());
						hideProgress();
						String status = response.getString("status");
						String errorCode = response.getString("errorCode");
						String warnMsg = response.getString("errorMsg");
						
						if ("100".equals(status) && "A0000000".equals(errorCode)) {
							JSONArray array = response.getJSONArray("responseBody");
							LoggerUtil.e("responsebody", array.toString());
							Message message = Message.obtain();
							message.what = 98;
							// step must be a decimal string such as 1; parseInt would throw
							// otherwise, and only JSONException is caught here.
							message.arg1 = Integer.parseInt(step);
							message.obj = array;
							handler.sendMessage(message);
							
						}else{
							// Any failure status shows the same message asking for a correct brand
							// and model.
							showText("请输入正确的品牌型号");
							
						}
						
					} catch (JSONException e) {
						LoggerUtil.e("WybjActivity.onSuccess", "JSON格式转化异常！");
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
    
    /**
     * Bottom panel with a grid of plate abbreviations and a cancel button; choosing a cell writes
     * it into the region field of the activity.
     */
    public class MyProviceDialog extends Dialog{

        private Button cancelButton;
        private GridView gridView;
        private Context context;

        public MyProviceDialog(Context context){
            super(context);
            this.context = context;
            // Gravity is set in the constructor and again by the caller before show.
            getWindow().setGravity(Gravity.BOTTOM);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState){
            super.onCreate(savedInstanceState);
            // The grid and button are looked up after the layout is set; calling findViewById
            // before setContentView would return null.
            setContentView(R.layout.dialog_myprovice);
            
            gridView=(GridView) findViewById(R.id.gridView1);
            cancelButton = (Button) findViewById(R.id.button1);
            GridViewAdapter adapter=new GridViewAdapter(context);
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// position maps straight into simpleProvicesArrayList because the adapter
					// draws that same list in the same order.
					text_carno_provice.setText(""+simpleProvicesArrayList.get(position));
					dismiss();
				}
            	
			});
            cancelButton.setOnClickListener(new android.view.View.OnClickListener() {
                
                @Override
                public void onClick(View v){
                	dismiss();
                }
            });

        }
        
        /**
         * Draws one text cell per entry of simpleProvicesArrayList.
         */
        public class GridViewAdapter extends BaseAdapter{

            private Context context;
            
            public GridViewAdapter(Context context) {
            	this.context = context;
            }
            
            @Override
            public int getCount(){
                return simpleProvicesArrayList.size();
            }

            /**
             * Always returns null; the click listener reads simpleProvicesArrayList by position
             * instead.
             */
            @Override
            public Object getItem(int position){
                return null;
            }

            @Override
            public long getItemId(int position){
                return 0;
            }

            @Override
            public View getView(int position, View view, ViewGroup parent){
                TextView textView;
                // A recycled cell is reused as-is and only its text is replaced; new cells get the
                // size, colour and background once.
                if(view == null) {
                	textView = new TextView(context);
                	textView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT));
                	textView.setGravity(Gravity.CENTER);
                	textView.setTextSize(18);
                	textView.setTextColor(Color.WHITE);
                	textView.setBackgroundResource(R.drawable.bg_provice);
                } else {
                	textView = (TextView) view;
                }
                textView.setText(""+simpleProvicesArrayList.get(position));
                return textView;
            }
        }
    }
    
    /**
     * Runs on the thread that created it, so network callbacks and picker events update views
     * through these codes.
     */
    public final class MyHandler extends Handler {
    	@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			switch (msg.what) {
			// Code 0 puts the string in obj into the model field.
			case 0:
				text_cartype.setText((String) msg.obj);
				break;
			// Code 1 reloads the form from JQBJObject.
			case 1:
				initValue();
				break;
			// Code 2 copies plate, model and date from a JqbjInfo in obj.
			case 2:
				JqbjInfo obj = (JqbjInfo) msg.obj;
				text_car_no.setText(obj.licenseNo);
				text_cartype.setText(obj.carModel);
				text_rgisterdate.setText(obj.enrollDate);
				
				break;
			// A null obj leaves the date field unchanged.
			case DatePicker.MSG_OK: //选择完成日期回调
				if(msg.obj!=null){
					String selectedDate = msg.obj.toString();
					text_rgisterdate.setText(selectedDate);
				}
				break;
			// Code 96 sets status to EXACT2, selects the exact tab, shows only the model page and
			// puts the stored moldName into the model field.
			case 96:
				status = STATUS_EXACT2;
				text_exact.setBackgroundResource(R.drawable.tab_selected);
				text_exact.setTextColor(getResources().getColor(R.color.bloo));
				text_simple.setBackgroundResource(R.drawable.tab_unselect);
				text_simple.setTextColor(getResources().getColor(android.R.color.darker_gray));
				
				linear_exact.setVisibility(View.GONE);
				linear_exact2.setVisibility(View.VISIBLE);
				linear_simple.setVisibility(View.GONE);
				
				
				
				// moldName was written by saveOrUpdateCar from autoBrand just before this code was
				// sent.
				String objStr = getValue("JQBJObject");
				Gson gson= new Gson();
				JqbjInfo jqbjInfo = gson.fromJson(objStr, JqbjInfo.class);
				String moldName = jqbjInfo.moldName;
				String licenseNo = jqbjInfo.licenseNo;
				
				text_cartype.setText(""+moldName);
				
				break;
			// Code 97 carries the form as a JqbjInfo, either from the submit click or from the
			// login reply.
			case 97:
				
				final JqbjInfo info =  (JqbjInfo) msg.obj;
				// The page change comes later from the save reply, through code 96 or by opening
				// TjtcActivity.
				saveOrUpdateCar(info);
				boolean flag = false;
				
				if (flag) {
					status = STATUS_EXACT2;
					
					text_exact.setBackgroundResource(R.drawable.tab_selected);
					text_exact.setTextColor(getResources().getColor(R.color.bloo));
					text_simple.setBackgroundResource(R.drawable.tab_unselect);
					text_simple.setTextColor(getResources().getColor(android.R.color.darker_gray));
					
					linear_exact.setVisibility(View.GONE);
					linear_exact2.setVisibility(View.VISIBLE);
					linear_simple.setVisibility(View.GONE);
				}
				
				break;
				//查询车型
			case 98:
				// 清空下级下拉框后填充本级结果
				if(msg.obj != null ){
					// arg1 is the step that was requested, and step n fills the spinner of level
					// n+1 and clears every deeper level; a step-3 reply, for example, fills level
					// 4 and clears levels 5 to 7.
					try {
						JSONArray array = (JSONArray) msg.obj;
						int step = msg.arg1;
						
						switch (step) {
						// Step 1 fills level 2 from plain strings and passes BRANDNAME_SELECTED so
						// the manager knows which level was picked.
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
							
							spinner_cartype_step2.setBackgroundResource(R.drawable.gray_line_triangle2);
							spinner_cartype_step3.setBackgroundResource(R.drawable.gray_line_triangle2);
							spinner_cartype_step4.setBackgroundResource(R.drawable.gray_line_triangle2);
							spinner_cartype_step5.setBackgroundResource(R.drawable.gray_line_triangle2);
							spinner_cartype_step6.setBackgroundResource(R.drawable.gray_line_triangle2);
							spinner_cartype_step7.setBackgroundResource(R.drawable.gray_line_triangle2);
							
							// Steps 1 to 5 expect an array of strings; getString on another type
							// throws and is caught below.
							for (int i = 0; i < array.length(); i++) {
								cartypelist2.add(array.getString(i));
							}
							pingAnCarInfoSpinnerService.initCarTypeSpinner(WybjActivity.this, spinner_cartype_step2, cartypeadapter2, cartypelist2, PingAnCarInfoSpinnerManager.BRANDNAME_SELECTED, handler);
							
							break;
						// Step 2 fills level 3 and clears levels 4 to 7.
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
							
							spinner_cartype_step3.setBackgroundResource(R.drawable.gray_line_triangle2);
							spinner_cartype_step4.setBackgroundResource(R.drawable.gray_line_triangle2);
							spinner_cartype_step5.setBackgroundResource(R.drawable.gray_line_triangle2);
							spinner_cartype_step6.setBackgroundResource(R.drawable.gray_line_triangle2);
							spinner_cartype_step7.setBackgroundResource(R.drawable.gray_line_triangle2);
							
							for (int i = 0; i < array.length(); i++) {
								cartypelist3.add(array.getString(i));
							}
							
							
							
							pingAnCarInfoSpinnerService.initCarTypeSpinner(WybjActivity.this, spinner_cartype_step3, cartypeadapter3, cartypelist3, PingAnCarInfoSpinnerManager.FAMILYNAME_SELECTED, handler);
							
							break;
						// Step 3 fills level 4 and clears levels 5 to 7.
						case 3:
							
							spinner_cartype_step4.setAdapter(null);
							spinner_cartype_step5.setAdapter(null);
							spinner_cartype_step6.setAdapter(null);
							spinner_cartype_step7.setAdapter(null);
							
							cartypelist4.clear();
							cartypelist5.clear();
							cartypelist6.clear();
							cartypelist7.clear();
							
							spinner_cartype_step4.setBackgroundResource(R.drawable.gray_line_triangle2);
							spinner_cartype_step5.setBackgroundResource(R.drawable.gray_line_triangle2);
							spinner_cartype_step6.setBackgroundResource(R.drawable.gray_line_triangle2);
							spinner_cartype_step7.setBackgroundResource(R.drawable.gray_line_triangle2);
							
							for (int i = 0; i < array.length(); i++) {
								cartypelist4.add(array.getString(i));
							}
							pingAnCarInfoSpinnerService.initCarTypeSpinner(WybjActivity.this, spinner_cartype_step4, cartypeadapter4, cartypelist4, PingAnCarInfoSpinnerManager.ENGINEDISC_SELECTED, handler);
							
							
							break;
						// Step 4 fills level 5 and clears levels 6 and 7.
						case 4:
							
							spinner_cartype_step5.setAdapter(null);
							spinner_cartype_step6.setAdapter(null);
							spinner_cartype_step7.setAdapter(null);
							
							cartypelist5.clear();
							cartypelist6.clear();
							cartypelist7.clear();
							
							spinner_cartype_step5.setBackgroundResource(R.drawable.gray_line_triangle2);
							spinner_cartype_step6.setBackgroundResource(R.drawable.gray_line_triangle2);
							spinner_cartype_step7.setBackgroundResource(R.drawable.gray_line_triangle2);
							
							for (int i = 0; i < array.length(); i++) {
								cartypelist5.add(array.getString(i));
							}
							pingAnCarInfoSpinnerService.initCarTypeSpinner(WybjActivity.this, spinner_cartype_step5, cartypeadapter5, cartypelist5, PingAnCarInfoSpinnerManager.GEARBOX_SELECTED, handler);
							
							
							break;
						// Step 5 fills level 6 and clears level 7.
						case 5:
							
							spinner_cartype_step6.setAdapter(null);
							spinner_cartype_step7.setAdapter(null);
							
							cartypelist6.clear();
							cartypelist7.clear();
							
							spinner_cartype_step6.setBackgroundResource(R.drawable.gray_line_triangle2);
							spinner_cartype_step7.setBackgroundResource(R.drawable.gray_line_triangle2);
							
							for (int i = 0; i < array.length(); i++) {
								cartypelist6.add(array.getString(i));
							}
							
							pingAnCarInfoSpinnerService.initCarTypeSpinner(WybjActivity.this, spinner_cartype_step6, cartypeadapter6, cartypelist6, PingAnCarInfoSpinnerManager.FGWCODE_SELECTED, handler);
							
							break;
						// Step 6 returns objects rather than strings and fills the last level
						// along with the two parallel lists.
						case 6:
							
							
							spinner_cartype_step7.setAdapter(null);
							
							cartypelist7.clear();
							// Both parallel lists are cleared together with cartypelist7 so their
							// indices stay aligned.
							vehicleIdlist.clear();
							standardNamelist.clear();
							spinner_cartype_step7.setBackgroundResource(R.drawable.gray_line_triangle2);
							
							for (int i = 0; i < array.length(); i++) {
								// Each object must have parentVehName, vehicleId and standardName;
								// one missing key throws and stops the loop partway, leaving the
								// lists as far as it got.
								cartypelist7.add(array.getJSONObject(i).getString("parentVehName"));
								
								vehicleIdlist.add(array.getJSONObject(i).getString("vehicleId"));
								// Each row's own standard name is kept beside its vehicleId;
								// standardName only marks that one has been received.
								standardNamelist.add(array.getJSONObject(i).getString("standardName"));
								standardName = array.getJSONObject(i).getString("standardName");
							}
							// PARENTVEHNAME_SELECTED marks the final level, whose index page two
							// reads back from the manager.
							pingAnCarInfoSpinnerService.initCarTypeSpinner(WybjActivity.this, spinner_cartype_step7, cartypeadapter7, cartypelist7, PingAnCarInfoSpinnerManager.PARENTVEHNAME_SELECTED, handler);
							
							
							break;

						// Steps outside 1 to 6 are ignored.
						default:
							break;
						}
					} catch (JSONException e) {
						// A malformed reply is only logged; levels cleared above stay empty.
						LoggerUtil.e("WybjActivity.onSuccess", "JSON格式转化异常！");
					}
				 }
				
				break;
			default:
				break;
			}
		}
    }
    

    

}
