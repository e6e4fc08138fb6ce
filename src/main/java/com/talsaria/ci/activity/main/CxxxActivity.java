/*
 * Shows the selected insurer's quote, one row per coverage. It reads the chosen coverages from the
 * stored "JQBJObject" JSON, read with Gson, and the per-company quote from the stored
 * "JQBJRESPONSE" JSON, keyed by company code. onAfterOnCreate fills in the company name and logo,
 * builds a JqbjResponse from the company's entry or from defaults, and writes each row as "不投保" or
 * as a premium with two decimals. It then calls getFwbj, which posts a T1034 request and fills
 * tv_yhfw when the reply arrives. beforeInitActivity builds the click listener that
 * onAfterOnCreate attaches, so it has to run first.
 */
package com.talsaria.ci.activity.main;

import android.annotation.SuppressLint;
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
import com.talsaria.ci.entity.JqbjInfo;
import com.talsaria.ci.entity.JqbjResponse;
import com.talsaria.ci.service.main.MenuService;
import com.talsaria.common.StringUtils;
import com.talsaria.util.http.HttpInterface;
import com.talsaria.util.http.JsonHttpResponseHandler;
import com.talsaria.util.netstate.NetWorkUtil;

import java.text.DecimalFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 险种保障界面
 */
@SuppressLint("NewApi")
public class CxxxActivity extends SuperActivity {
	@InjectService
	MenuService menuService;

	// 返回按钮
	@InjectView(id = R.id.button_back)
	Button btnBack;
	/**
	 * Leads to the purchase step only when a user is stored and the selected company has a quote.
	 */
	@InjectView(id = R.id.button_next)
	Button button_next;
	// 保险公司logo ImageView
	@InjectView(id = R.id.companylogo)
	ImageView companylogo;
	// 保险公司名称
	@InjectView(id = R.id.companyname)
	TextView companyname;
	// 保费
	@InjectView(id = R.id.premium)
	TextView premium;
	// 车损险
	@InjectView(id = R.id.csxvalue)
	TextView csxvalue;
	/**
	 * Passenger-liability premium, including its exempt-deductible clause.
	 */
	@InjectView(id = R.id.ckxvalue)
	TextView ckxvalue;
	// 盗抢险
	@InjectView(id = R.id.dqxvalue)
	TextView dqxvalue;
	// 司机险
	@InjectView(id = R.id.sjxvalue)
	TextView sjxvalue;
	// 自燃险
	@InjectView(id = R.id.zrxvalue)
	TextView zrxvalue;
	// 玻璃险
	@InjectView(id = R.id.blxvalue)
	TextView blxvalue;
	// 划痕险
	@InjectView(id = R.id.hhxvalue)
	TextView hhxvalue;
	// 三者险
	@InjectView(id = R.id.szxvalue)
	TextView szxvalue;
	/**
	 * Third-party label; it is rewritten to append the insured amount from getStr when that
	 * coverage is chosen.
	 */
	@InjectView(id = R.id.szx)
	TextView szx;
	// 司机险
	@InjectView(id = R.id.sjx)
	TextView sjx;
	// 乘客险
	@InjectView(id = R.id.ckx)
	TextView ckx;
	// 划痕险
	@InjectView(id = R.id.hhx)
	TextView hhx;
	@InjectView(id = R.id.dqx)
	TextView dqx;


	/**
	 * Receives the newline-joined service texts built in getFwbj.
	 */
	@InjectView(id = R.id.tv_yhfw)
	TextView tv_yhfw;

	
	String[] cName = { "太保车险", "平安车险", "人保车险", "大地车险" };
	// 当前选中的保险公司
		private String selectedCompany;
		/**
		 * Selected company's object from the stored response; null means no quote, which blocks
		 * purchase in onClick.
		 */
		private  JSONObject companyQuote;

	// 保险公司列表
	private String[] sName = { "TAIBAO", "PINGAN", "RENBAO", "DADI" };
	/**
	 * Kept index-aligned with sName and companyImages: the i-th code maps to the i-th display name
	 * and logo, so all three arrays must keep the same order.
	 */
	private String[] companyNames = { "中国太平洋保险", "中国平安保险", "中国人保保险",
			"中国大地保险" };
	// 保险公司logo
	private int[] companyImages = { R.drawable.logo_cpic, R.drawable.logo_pingan,
			R.drawable.logo_picc, R.drawable.logo_dadi };
	View.OnClickListener onClickListener;
	PopupWindow menuMorePopWin = null;
	@Override
	protected void beforeInitActivity() {
		// One listener serves both buttons, branching on view id.
		onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.button_back:
					// 返回按钮添加点击动画
					animateClickView(v, new BaseActivity.ClickAnimation() {
						@Override
						public void onClick(View v) {
							// Closes this screen only after the click animation finishes.
							activityManager.popActivity(CxxxActivity.this);
						}
					});
					break;
				case R.id.button_next:
					String userInfo = getValue("CURRENTUSER");
					// An empty CURRENTUSER value is taken to mean no one is logged in.
					if("".equals(userInfo)){
						showText("请登录");
						break;
					}
					// companyQuote stays null when the stored response had no entry for the selected
					// company, or when it could not be parsed, so purchase is blocked in both
					// cases.
					if(companyQuote==null){
						showText("该公司暂无报价，不能购买");
						break;
					}
					doStartActivity(InsureStepActivity.class);
					break;
				}
			}
		};
	}

	// 初始化，读取报价数据并加载界面
	@Override
	protected void onAfterOnCreate(Bundle savedInstanceState) {
		super.onAfterOnCreate(savedInstanceState);

		btnBack.setOnClickListener(onClickListener);
		button_next.setOnClickListener(onClickListener);

		// 保险公司名称
		selectedCompany = getValue("SELECTEDCOMPANY");
		// Matches the stored code against sName; if nothing matches, the name and logo views keep
		// what the layout gave them.
		for (int i = 0; i < sName.length; i++) {
			if (selectedCompany.equals(sName[i])) {
				companyname.setText(companyNames[i]);
				companylogo.setImageResource(companyImages[i]);
			}
		}

		Gson gson = new Gson();

		String reqStr=getValue("JQBJObject");
		// reqObj holds the coverages the user chose, as booleans or amounts; the rows below use it
		// to decide between "不投保" and a price.
		JqbjInfo reqObj = gson.fromJson(reqStr, JqbjInfo.class);
		JqbjResponse repObj=new JqbjResponse();

		String repStr = getValue("JQBJRESPONSE");
		try {
			// Empty or malformed text throws JSONException and falls to the catch block's
			// defaults.
			JSONObject json=new JSONObject(repStr);
			if(json!=null){
			 // opt returns null when the response has no key for this company, which sends control
			 // to the default branch.
			 companyQuote=(JSONObject) json.opt(selectedCompany);
			}
			// Defaults: total "0.0", glass, paint and theft "0.00", all others empty, so the blank
			// checks below count them as 0.
			if(companyQuote==null){
				repObj.total = "0.0";
				repObj.inCarPassengerLiabilityCoverage =  "";
				repObj.spName = "";
				repObj.glassBrokenCoverage = "0.00";
				repObj.selfIgniteCoverage =  "";
				repObj.theftCoverageExemptDeductibleSpecialClause =  "";
				repObj.inCarDriverLiabilityCoverage =  "";
				repObj.thirdPartyLiabilityCoverage =  "";
				repObj.discount =  "";
				repObj.thirdPartyLiabilityExemptDeductibleSpecialClause =  "";
				repObj.damageLossExemptDeductibleSpecialClause =  "";
				repObj.inCarPersonLiabilityExemptDeductibleSpecialClause =  "";
				repObj.carBodyPaintCoverage = "0.00";
				repObj.damageLossCoverage =  "";
				repObj.damageLossEngineerSpecialCluse =  "";
				
				repObj.riderExemptDeductibleSpecialClause =  "";

				repObj.appointedRepairFactorySpecialClause =  "";

				repObj.theftCoverage = "0.00";
			
			}else{
				// optString yields "" for a missing key, so an absent field takes the same blank
				// path as the defaults.
				repObj.total = companyQuote.optString("total");
				repObj.inCarPassengerLiabilityCoverage =  companyQuote.optString("inCarPassengerLiabilityCoverage");
				repObj.spName = companyQuote.optString("spName");
				repObj.glassBrokenCoverage = companyQuote.optString("glassBrokenCoverage");
				repObj.selfIgniteCoverage =  companyQuote.optString("selfIgniteCoverage");
				repObj.theftCoverageExemptDeductibleSpecialClause =  companyQuote.optString("theftCoverageExemptDeductibleSpecialClause");
				repObj.inCarDriverLiabilityCoverage =  companyQuote.optString("inCarDriverLiabilityCoverage");
				repObj.thirdPartyLiabilityCoverage =  companyQuote.optString("thirdPartyLiabilityCoverage");
				repObj.discount =  companyQuote.optString("discount");
				repObj.thirdPartyLiabilityExemptDeductibleSpecialClause =  companyQuote.optString("thirdPartyLiabilityExemptDeductibleSpecialClause");
				repObj.damageLossExemptDeductibleSpecialClause =  companyQuote.optString("damageLossExemptDeductibleSpecialClause");
				repObj.inCarPersonLiabilityExemptDeductibleSpecialClause =  companyQuote.optString("inCarPersonLiabilityExemptDeductibleSpecialClause");
				repObj.carBodyPaintCoverage = companyQuote.optString("carBodyPaintCoverage");
				repObj.damageLossCoverage =  companyQuote.optString("damageLossCoverage");
				repObj.damageLossEngineerSpecialCluse =  companyQuote.optString("damageLossEngineerSpecialCluse");
				
				repObj.riderExemptDeductibleSpecialClause =  companyQuote.optString("riderExemptDeductibleSpecialClause");

				repObj.appointedRepairFactorySpecialClause =  companyQuote.optString("appointedRepairFactorySpecialClause");

				repObj.theftCoverage = companyQuote.optString("theftCoverage");
			}
		} catch (JSONException e) {
			// Same defaults as the no-quote branch; both blocks must stay identical.
			repObj.total = "0.0";
			repObj.inCarPassengerLiabilityCoverage =  "";
			repObj.spName = "";
			repObj.glassBrokenCoverage = "0.00";
			repObj.selfIgniteCoverage =  "";
			repObj.theftCoverageExemptDeductibleSpecialClause =  "";
			repObj.inCarDriverLiabilityCoverage =  "";
			repObj.thirdPartyLiabilityCoverage =  "";
			repObj.discount =  "";
			repObj.thirdPartyLiabilityExemptDeductibleSpecialClause =  "";
			repObj.damageLossExemptDeductibleSpecialClause =  "";
			repObj.inCarPersonLiabilityExemptDeductibleSpecialClause =  "";
			repObj.carBodyPaintCoverage = "0.00";
			repObj.damageLossCoverage =  "";
			repObj.damageLossEngineerSpecialCluse =  "";
			
			repObj.riderExemptDeductibleSpecialClause =  "";

			repObj.appointedRepairFactorySpecialClause =  "";

			repObj.theftCoverage = "0.00";
		
		}
		// 保费
		premium.setText(new StringBuilder(String.valueOf(repObj.total)).toString());

		// 车损险
		DecimalFormat df=new DecimalFormat("###0.00");
		// The row price is the base premium plus its exempt-deductible clause, formatted by df
		// "###0.00" (two decimals, no grouping): 1000 and 150.5 give "1150.50元". If the base is
		// blank only the clause counts, and if both are blank the row shows "0.00元".
		if (reqObj.damageLossCoverage!=true) {
			csxvalue.setText("不投保");
		} else {
			if (!StringUtils.isBlank(repObj.damageLossCoverage)) {
				double val = Double.parseDouble(repObj.damageLossCoverage);
				if(!StringUtils.isBlank(repObj.damageLossExemptDeductibleSpecialClause)){
					val += Double.parseDouble(repObj.damageLossExemptDeductibleSpecialClause);
				}
				csxvalue.setText(new StringBuilder( String.valueOf( df.format(val))).append("元").toString());	
			} else {
				double val = 0;
				if(!StringUtils.isBlank(repObj.damageLossExemptDeductibleSpecialClause)){
					val += Double.parseDouble(repObj.damageLossExemptDeductibleSpecialClause);
				}
				csxvalue.setText(new StringBuilder( String.valueOf( df.format(val))).append("元").toString());
			}
		}
		
		
		// 三者险
		if (reqObj.thirdPartyLiabilityCoverage ==0) {
			szxvalue.setText("不投保");
		} else {
			szx.setText("三者险"+getStr(reqObj.thirdPartyLiabilityCoverage));
			if (!StringUtils.isBlank(repObj.thirdPartyLiabilityCoverage)) {
				double val = Double.parseDouble(repObj.thirdPartyLiabilityCoverage);
				if(!StringUtils.isBlank(repObj.thirdPartyLiabilityExemptDeductibleSpecialClause)){
					val += Double.parseDouble(repObj.thirdPartyLiabilityExemptDeductibleSpecialClause);
				}
				szxvalue.setText(new StringBuilder( String.valueOf( df.format(val))).append("元").toString());	
			} else {
				double val = 0;
				if(!StringUtils.isBlank(repObj.thirdPartyLiabilityExemptDeductibleSpecialClause)){
					val += Double.parseDouble(repObj.thirdPartyLiabilityExemptDeductibleSpecialClause);
				}
				szxvalue.setText(new StringBuilder( String.valueOf(df.format(val))).append("元").toString());	
			}
		}
		// 盗抢险		
		if (reqObj.theftCoverage!=true) {
			dqxvalue.setText("不投保");
		} else {
			if (!StringUtils.isBlank(repObj.theftCoverage)) {
				double val = Double.parseDouble(repObj.theftCoverage);
				if(!StringUtils.isBlank(repObj.theftCoverageExemptDeductibleSpecialClause)){
					val += Double.parseDouble(repObj.theftCoverageExemptDeductibleSpecialClause);
				}
				dqxvalue.setText(new StringBuilder( String.valueOf( df.format(val))).append("元").toString());	
			} else {
				double val = 0;
				if(!StringUtils.isBlank(repObj.theftCoverageExemptDeductibleSpecialClause)){
					val += Double.parseDouble(repObj.theftCoverageExemptDeductibleSpecialClause);
				}
				dqxvalue.setText(new StringBuilder( String.valueOf( df.format(val))).append("元").toString());	
			}
		}

		// 司机险
		if (reqObj.inCarDriverLiabilityCoverage == 0) {
			sjxvalue.setText("不投保");
		} else {
			sjx.setText("司机险"+getStr(reqObj.inCarDriverLiabilityCoverage));
			double val = 0;
			if (!StringUtils.isBlank(repObj.inCarDriverLiabilityCoverage)) {
				val += Double.parseDouble(repObj.inCarDriverLiabilityCoverage);
			}
			sjxvalue.setText(new StringBuilder( String.valueOf( df.format(val))).append("元").toString());	
		}

		// 乘客险
		if (reqObj.inCarPassengerLiabilityCoverage == 0) {
			ckxvalue.setText("不投保");
		} else {
			ckx.setText("乘客险"+getStr(reqObj.inCarPassengerLiabilityCoverage));
			if (!StringUtils.isBlank(repObj.inCarPassengerLiabilityCoverage)) {
				double val = Double.parseDouble(repObj.inCarPassengerLiabilityCoverage);
				if(!StringUtils.isBlank(repObj.inCarPersonLiabilityExemptDeductibleSpecialClause)){
					val += Double.parseDouble(repObj.inCarPersonLiabilityExemptDeductibleSpecialClause);
				}
				ckxvalue.setText(new StringBuilder( String.valueOf( df.format(val))).append("元").toString());	
			} else {
				double val = 0;
				if(!StringUtils.isBlank(repObj.inCarPersonLiabilityExemptDeductibleSpecialClause)){
					val += Double.parseDouble(repObj.inCarPersonLiabilityExemptDeductibleSpecialClause);
				}
				ckxvalue.setText(new StringBuilder( String.valueOf( df.format(val))).append("元").toString());	
			}
			
		}

		
		// 划痕险
		if (reqObj.carBodyPaintCoverage == 0) {
			hhxvalue.setText("不投保");
		} else {
			hhx.setText("划痕险"+getStr(reqObj.carBodyPaintCoverage));
			hhxvalue.setText(new StringBuilder(String.valueOf(repObj.carBodyPaintCoverage)).append("元").toString());
		}


		// 玻璃险
		if (reqObj.glassBrokenCoverage == -1) {
			blxvalue.setText("不投保");
		} else {
			blxvalue.setText(new StringBuilder(String.valueOf(repObj.glassBrokenCoverage)).append("元").toString());
		}

		// 自燃险
		if (reqObj.selfIgniteCoverage == 0) {
			zrxvalue.setText("不投保");
		} else {
			zrxvalue.setText(new StringBuilder(String.valueOf(repObj.selfIgniteCoverage)).append("元").toString());
		}

		// Runs after all rows are filled; its result arrives asynchronously and only touches
		// tv_yhfw.
		getFwbj();


	}
	// 保额格式化：超过9999以“万”为单位
	public String getStr(int value){
		// Above 9999 the last four digits are cut off and "万" appended: 500000 gives "50万", and
		// 15000 gives "1万" because the remainder is dropped. Values from 2 to 9999 are shown as
		// they are, and 1 or less gives "".
		String str = "";
		if (value > 9999) {
			str = "" + value;
			str = str.substring(0, str.length() - 4) + "万";
		} else if(value>1) {
			str = "" + value;
		}
		return str;
	}
	/**
	 * Response array left after entries with a null "described" are removed.
	 */
	JSONArray fwArray;
	/**
	 * Appended to on each successful reply and never cleared inside getFwbj.
	 */
	String describedString = "";

	private void getFwbj() {
		try {
			// The request carries transCode T1034 and a requestBodyJson string holding flag 1 and
			// the company's short name.
			params.put("transCode", "T1034");
			params.put("requestNo", getRequestNo());
			int flag =1;

			JSONObject jsonObject = new JSONObject();
			jsonObject.put("flag", flag);
			String selectedCompanys = getValue("SELECTEDCOMPANY");
			// Only the first comma-separated code picks spName; if none of the four matches,
			// spName is left out of the body.
			String[] name = selectedCompanys.split(",");
			if (sName[0].equals(name[0])) {
				jsonObject.put("spName", "太保");

			} else if (sName[1].equals(name[0])) {
				jsonObject.put("spName", "平安");
			} else if (sName[2].equals(name[0])) {
				jsonObject.put("spName", "人保");
			} else if (sName[3].equals(name[0])) {
				jsonObject.put("spName", "大地");
			}
			params.put("requestBodyJson", jsonObject.toString());

		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// With no network the user gets a message and no request is sent.
		if (NetWorkUtil.isNetworkConnected(this)) {
			showProgress();
			asyncHttpClient.post(HttpInterface.initRequestUrl(""), params,
					new JsonHttpResponseHandler() {

						@Override
						public void onSuccess(JSONObject response) {
							super.onSuccess(response);
							hideProgress();
							try {
								// "A0000000" is treated as success; any other code shows the
								// server's errorMsg.
								if (response.getString("errorCode").equals(
										"A0000000")) {
									
									fwArray = response.getJSONArray("responseBody");

									// Removing while iterating: i-- makes the element that shifted
									// into slot i be checked next. For example, with [null, null,
									// ok] index 0 is removed twice before ok is reached.
									for (int i = 0; i < fwArray.length(); i++) {
										if(fwArray.getJSONObject(i).isNull("described")){
											fwArray.remove(i);
											i--;
										}
									}

									// Only entries whose score is "1" are joined, one per line.
									for (int i = 0; i < fwArray.length(); i++) {
										JSONObject jo = fwArray.getJSONObject(i);
										if(jo.getString("score").equals("1")){
											describedString += jo.getString("described") + "\n";
										}
									}
									// Removes the trailing newline left by the last append.
									if(describedString.length()>0)
										describedString = describedString.substring(0, describedString.length()-1);										
									
									tv_yhfw.setText("" + describedString);
									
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
							// Hides the progress dialog before handing the failure to
							// onServerDisConnect.
							CxxxActivity.this.onServerDisConnect();
						}
					});
		} else {
			showText("未连接到互联网，请检查网络配置。");
		}
	}

}
