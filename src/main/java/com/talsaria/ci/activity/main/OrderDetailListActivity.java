/*
 * Shows the full detail of one order. The OrderInfo that OrderManagerActivity stored as JSON under
 * the key OrderInfo is read back with getValue, and its ids go into a T1027 request. The response
 * body then fills the contact, insured-person, company and coverage views. The request is posted
 * only when NetWorkUtil reports a connection, and the progress indicator spans the call. The back
 * button's listener is built in beforeInitActivity and attached in onAfterOnCreate, so that method
 * has to run first or the button gets a null listener.
 */
package com.talsaria.ci.activity.main;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.talsaria.BaseActivity;
import com.talsaria.SuperActivity;
import com.talsaria.annotation.InjectService;
import com.talsaria.annotation.InjectView;
import com.talsaria.ci.R;
import com.talsaria.ci.entity.OrderInfo;
import com.talsaria.ci.entity.SpName;
import com.talsaria.ci.service.main.MenuService;
import com.talsaria.util.LoggerUtil;
import com.talsaria.util.http.HttpInterface;
import com.talsaria.util.http.JsonHttpResponseHandler;
import com.talsaria.util.netstate.NetWorkUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailListActivity extends SuperActivity {
	@InjectView(id = R.id.button_back)
	Button button_back;
	@InjectView(id=R.id.companylogo)//公司logo
	ImageView companyLogo;
	@InjectView(id=R.id.companyname)//公司名称
	TextView companyname;
	@InjectView(id=R.id.orderno)
	TextView orderno;
	@InjectView(id=R.id.premium)
	TextView premium;
	@InjectView(id=R.id.insuredName)//被保险人
	TextView insuredName;
	@InjectView(id=R.id.certificate_num)//身份证号
	TextView certificate_num;
	@InjectView(id=R.id.phone_num)//手机号
	TextView phone_num;
	@InjectView(id=R.id.email_address)//邮箱
	TextView email_address;
	@InjectView(id =R.id.dispatchingAddress)//配送地址
	TextView dispatchingAddress;
	
	@InjectView(id=R.id.applicant_name)//投保人姓名
	TextView applicant_name;
	@InjectView(id =R.id.applicant_certificateNum)//投保人 身份证号
	TextView applicant_certificateNum;
	@InjectView(id=R.id.spqyr_name)
	TextView spqyr_name;
	@InjectView(id =R.id.spqyr_certificateNum)
	TextView spqyr_certificateNum;
	@InjectView(id=R.id.car_owner_name)//车主姓名
	TextView car_owner_name;
	@InjectView(id =R.id.car_owner_certificateNum)//车主 身份证号
	TextView car_owner_certificateNum;
		
		@InjectView(id =R.id.csxvalue)//车损险（赔偿限额）
		TextView csxvalue;
		@InjectView(id =R.id.szxvalue)//第三者责任险
		TextView szxvalue;
		@InjectView(id =R.id.dqxvalue)//盗抢险（赔偿限额）
		TextView dqxvalue;
		@InjectView(id =R.id.sjxvalue)//司机座位责任险
		TextView sjxvalue;
		@InjectView(id =R.id.ckxvalue)//乘客座位责任险
		TextView ckxvalue;
		@InjectView(id =R.id.blxvalue)//玻璃险（赔偿限额）
		TextView blxvalue;
		@InjectView(id =R.id.hhxvalue)//车身划痕险（赔偿限额）
		TextView hhxvalue;
		@InjectView(id =R.id.zrxvalue)//自燃损失险（赔偿限额）
		TextView zrxvalue;
		/** 点击监听器 **/
		View.OnClickListener onClickListener;
		@InjectService
		MenuService menuService;
		PopupWindow menuMorePopWin = null;
	
	@Override
	protected void onAfterOnCreate(Bundle savedInstanceState) {
		button_back.setOnClickListener(onClickListener);
		Gson gson= new Gson();
		String  objStr=getValue("OrderInfo");
		// The parsed object holds fields copied from the tapped list row. insuranceCompany,
		// userId, orderNo and detailedCompareId go into the request body, and orderNo is also
		// shown on screen without coming from the response.
		final OrderInfo obj= gson.fromJson(objStr,OrderInfo.class);
		params.put("transCode", "T1027");
        params.put("requestNo", getRequestNo());
        // The body is built by string concatenation, so each value is inserted raw between quotes,
        // and getDeviceId_2 supplies serialCode. params is an inherited field, and each put
        // replaces any earlier value under the same key.
        params.put("requestBodyJson", "{\"insuranceCompany\": \""+obj.insuranceCompany+"\"," +
				"\"userId\": \""+obj.userId+"\",\"serialCode\": \""+getDeviceId_2()+"\",\"orderNo\": \""+obj.orderNo+"\"," +
				"\"detailedCompareId\":\""+obj.detailedCompareId+"\"}");
		if (NetWorkUtil.isNetworkConnected(this)) {
			showProgress();
			asyncHttpClient.post(HttpInterface.initRequestUrl(""), params, new JsonHttpResponseHandler(){
				@Override
				public void onSuccess(JSONObject response) {
					super.onSuccess(response);
					hideProgress();
					try {
						String errorCode = response.getString("errorCode");
						// Any errorCode other than A0000000 skips the body and shows the server's
						// errorMsg as text instead.
						if(errorCode.equals("A0000000")){
							JSONObject jo = response.getJSONObject("responseBody");
							LoggerUtil.i("responsebody_1027",jo.toString());
							// The inner catch guards the whole fill-in. A missing contact array
							// sets nothing at all. The later fields use getString, so the first
							// missing key stops every setText after it and leaves those views as
							// the layout had them.
							try {
								//json数组
								JSONArray contactArray = jo.getJSONArray("contact");
									// Contact entries are matched by their type string. An entry
									// of any other type, or with no type, is skipped, and if two
									// entries share a type the later one wins.
									for(int i = 0;i< contactArray.length();i++){
										JSONObject contact = contactArray.getJSONObject(i);   
											if("01".equals(contact.optString("type"))){
												applicant_name.setText(contact.optString("name"));//投保人名字
												applicant_certificateNum.setText(contact.optString("certificateNumber"));//投保人身份证号
											}else  if("02".equals(contact.optString("type"))){
												spqyr_name.setText(contact.optString("name"));
												spqyr_certificateNum.setText(contact.optString("certificateNumber"));
											}else  if("03".equals(contact.optString("type"))){
												car_owner_name.setText(contact.optString("name"));//车主名字
												car_owner_certificateNum.setText(contact.optString("certificateNumber"));//车主身份证号
											}
									}
									// These use optString, so a missing key shows blank text
									// rather than aborting the company and coverage fields below.
									insuredName.setText(jo.optString("autoUser"));//被保险人
									certificate_num.setText(jo.optString("certificateNo"));//身份证号
									phone_num.setText(jo.optString("phone"));//电话
									email_address.setText(jo.optString("email"));//邮箱
									dispatchingAddress.setText(jo.optString("address"));//地址
							//设置顶部公司LOGO
							if(SpName.TAIBAO.name().equals(jo.getString("spName"))){
								// Each branch pairs a drawable with that SpName's getChineseName.
								// A spName that matches none of the four leaves the logo and name
								// as the layout set them.
								companyLogo.setImageResource(R.drawable.logo_cpic);
								companyname.setText(SpName.TAIBAO.getChineseName());
							}else if(SpName.PINGAN.name().equals(jo.getString("spName"))){
								companyLogo.setImageResource(R.drawable.logo_pingan);
								companyname.setText(SpName.PINGAN.getChineseName());
							}else if(SpName.RENBAO.name().equals(jo.getString("spName"))){
								companyLogo.setImageResource(R.drawable.logo_picc);
								companyname.setText(SpName.RENBAO.getChineseName());
							}else if(SpName.DADI.name().equals(jo.getString("spName"))){
								companyLogo.setImageResource(R.drawable.logo_dadi);
								companyname.setText(SpName.DADI.getChineseName());
							}
							orderno.setText(obj.orderNo);//订单号
							premium.setText(jo.getString("premium"));
							csxvalue.setText(jo.getString("damageLossCoverage"));//车损险（赔偿限额）
							szxvalue.setText(jo.getString("thirdPartyLiabilityCoverage"));//第三者责任险
							dqxvalue.setText(jo.getString("theftCoverage"));//盗抢险（赔偿限额）
							sjxvalue.setText(jo.getString("inCarDriverLiabilityCoverage"));//司机座位责任险
							ckxvalue.setText(jo.getString("inCarPassengerLiabilityCoverage"));//乘客座位责任险
							blxvalue.setText(jo.getString("glassBrokenCoverage"));//玻璃险（赔偿限额）
							hhxvalue.setText(jo.getString("carBodyPaintCoverage"));//车身划痕险（赔偿限额）
							zrxvalue.setText(jo.getString("selfIgniteCoverage"));//自燃损失险（赔偿限额）
							}catch (JSONException e) {
							e.printStackTrace();
							}

						}else{
							// If errorMsg is also missing, getString throws here and the outer
							// catch only prints the stack trace, so no message is shown.
							String errorMsg = response.getString("errorMsg");
							showText(errorMsg);
					 }
					 hideProgress();
					} catch (JSONException e) {
						e.printStackTrace();
					}				
				}
				@Override
				public void onFailure(Throwable error, String content) {
					super.onFailure(error, content);
					hideProgress();
					// On a transport failure the progress is hidden first, then onServerDisConnect
					// runs, and the views keep their layout defaults.
					onServerDisConnect();
					LoggerUtil.e("orderManagerActivity", "网络连接异常！");
				}
				
			});
		}
	}
	@Override
	protected void beforeInitActivity() {
		// Only the back button is handled. After animateClickView plays the click animation, the
		// callback pops this activity through activityManager.
		onClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.button_back:
					animateClickView(v, new BaseActivity.ClickAnimation() {

						@Override
						public void onClick(View v) {
							activityManager.popActivity(OrderDetailListActivity.this);
						}

					});
					break;
				}
			}

		};
	}

}
