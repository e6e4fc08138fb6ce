/*
 * Walks the quote-and-buy flow. It goes from the package choice through four insurers' quotes to a
 * quote's detail, the compare screen, the buy form, the confirmation or error screen, and the
 * payment page. packages logs a user in and saves a JqbjInfo car in 北京市 as JSON under JQBJObject,
 * then starts TjtcActivity. pick chooses 经典型, changes the glass spinner, asks for prices and waits
 * until all four rows have loaded. The tests then tap rows, tick row checkboxes and fill forms.
 * host.follow comes after clicks that start a new screen.
 */
package com.talsaria.ci.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.talsaria.BaseApplication;
import com.talsaria.ci.R;
import com.talsaria.ci.entity.JqbjInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stub.host.Host;
import stub.server.BackendServer;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class QuoteFlowTest {
	private final Host host = new Host();

	@Before
	public void startServer() throws Exception {
		BackendServer.start();
	}

	/**
	 * The helpers read the top screen; the static text overload reads from a given row view
	 * instead.
	 */
	private View view(int id) {
		return host.top().findViewById(id);
	}

	private String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	private void type(int id, String text) {
		((EditText) view(id)).setText(text);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Leaves what exact-quote step 1 leaves for the user's car in 北京市, and opens the package choice. */
	private void packages(String userId, String phone) {
		Screens.login(userId, phone);
		JqbjInfo car = new JqbjInfo();
		car.cityName = "北京市";
		car.licenseNo = "京B3K7Q9";
		// The registration date is kept relative to today, so the car is always three years old
		// when the test runs.
		car.enrollDate = LocalDate.now().minusYears(3).toString();
		car.userId = userId;
		car.mobile = phone;
		car.idcard = "110102199007150023";
		car.owner = "周二";
		car.spName = "";
		car.frameNo = "LBJ4D8F21G0067890";
		car.engineNo = "K20B4567";
		car.carModel = car.moldName = "远山BJ6460";
		car.vehicleId = "PA-BJ6460-01";
		car.modelNamePingAn = "远山BJ6460越野车 2.0L 自动";
		((BaseApplication) RuntimeEnvironment.getApplication()).getConfig(BaseApplication.PREFERENCECONFIG).setString("JQBJObject", new Gson().toJson(car));
		host.start(new Intent(RuntimeEnvironment.getApplication(), TjtcActivity.class));
	}

	/**
	 * Opens the package choice, then picks, and returns the loaded quote list.
	 */
	private ListView quotes(String userId, String phone) {
		packages(userId, phone);
		return pick();
	}

	/** Picks 经典型, adjusts the glass to imported, and waits for the four insurers' rows. */
	private ListView pick() {
		view(R.id.jingdian).performClick();
		view(R.id.confirm).performClick();
		host.follow();
		// The 经典型 package opens with 50万 third-party and 8万 passenger cover selected.
		assertEquals("经典型", text(R.id.title));
		assertEquals("50万", ((Spinner) view(R.id.premiumsanzhe)).getSelectedItem());
		assertEquals("8万", ((Spinner) view(R.id.premiumchengke)).getSelectedItem());
		((Spinner) view(R.id.premiumboli)).setSelection(2);
		// The update click and the loading checks run while this test holds the BackendServer
		// class monitor. All four rows must show ll_loading visible inside this block.
		synchronized (BackendServer.class) {
			// the insurers answer once the rows have been seen waiting
			view(R.id.btnUpdatePrice).performClick();
			host.follow();
			for (int i = 0; i < 4; i++) {
				assertEquals(View.VISIBLE, Screens.row((ListView) view(R.id.company), i).findViewById(R.id.ll_loading).getVisibility());
			}
		}
		ListView list = (ListView) view(R.id.company);
		// A row counts as done only when its loading view is no longer visible and its service
		// name is filled. This holds for the declined row too.
		host.await(() -> {
			for (int i = 0; i < 4; i++) {
				if (Screens.row(list, i).findViewById(R.id.ll_loading).getVisibility() == View.VISIBLE || text(Screens.row(list, i), R.id.service_name).isEmpty()) {
					return false;
				}
			}
			return true;
		});
		return list;
	}

	@Test
	public void packageAndCoversGetFourQuotesOneDeclined() {
		packages("u7-pkg", "13900007001");
		// Confirming before a package is chosen is refused with a toast.
		view(R.id.confirm).performClick();
		assertEquals("请选择一款套餐！", ShadowToast.getTextOfLatestToast());
		ListView list = pick();
		assertEquals("6388.34", text(Screens.row(list, 0), R.id.company_premium));
		assertEquals("全国道路救援，专人跟进理赔", text(Screens.row(list, 0), R.id.service_name));
		// The declined insurer puts its refusal in the premium field. Its currency view is
		// INVISIBLE rather than GONE.
		assertEquals("暂不承保北京市车辆", text(Screens.row(list, 3), R.id.company_premium));
		assertEquals(View.INVISIBLE, Screens.row(list, 3).findViewById(R.id.yuan).getVisibility());
	}

	@Test
	public void quotedRowOpensDetailAndTwoTickedCompareServices() {
		ListView list = quotes("u7-pick", "13900007002");
		// Tapping row 1 opens CxxxActivity. The wait holds until the service list tv_yhfw is
		// filled.
		list.performItemClick(Screens.row(list, 1), 1, 0);
		host.await(() -> host.top() instanceof CxxxActivity && text(R.id.tv_yhfw).length() > 0);
		assertEquals("中国平安保险", text(R.id.companyname));
		// The detail premium must equal the premium shown in the tapped row.
		assertEquals(text(Screens.row(list, 1), R.id.company_premium), text(R.id.premium));
		assertEquals("三者险50万", text(R.id.szx));
		assertEquals("不投保", text(R.id.dqxvalue));
		// The services are shown one per line, joined by newlines.
		assertEquals("免费道路救援\n代办年检\n免费洗车\n上门取送车\n万元以下快速赔付", text(R.id.tv_yhfw));
		view(R.id.button_next).performClick();
		host.follow();
		assertTrue(host.top() instanceof InsureStepActivity);
		// Two backs leave the buy form and then the detail, so the quote screen is on top again
		// for the ticks below.
		view(R.id.button_back).performClick();
		host.run(200);
		view(R.id.button_back).performClick();
		host.run(200);

		// With rows 0 and 1 ticked, the compare screen lists 7 services. Column 1 is row 0's
		// insurer and column 2 is row 1's premium followed by 元.
		Screens.row(list, 0).findViewById(R.id.showCheckbox).performClick();
		Screens.row(list, 1).findViewById(R.id.showCheckbox).performClick();
		view(R.id.btnShowDetail).performClick();
		host.await(() -> host.top() instanceof FwbjActivity && Screens.rows((ListView) view(R.id.lv_fwbj)) == 7);
		assertEquals("太保车险", text(R.id.gsmc1));
		assertEquals(text(Screens.row(list, 1), R.id.company_premium) + "元", text(R.id.bfzj2));
		View wash = Screens.row((ListView) view(R.id.lv_fwbj), 2);
		assertEquals("免费洗车", text(wash, R.id.serviceName));
		// Each insurer's mark is checked through the drawable resource it was created from: bu_no
		// for the first insurer's free wash, bu_yes for the second's.
		assertEquals(R.drawable.bu_no, shadowOf(((ImageView) wash.findViewById(R.id.mfjy1)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.bu_yes, shadowOf(((ImageView) wash.findViewById(R.id.mfjy2)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void oneTickedIsBoughtWithTheFormFilled() {
		ListView list = quotes("u7-buy", "13900007003");
		// One ticked row and buy now open the buy form, with the insured name taken from the saved
		// car's owner.
		Screens.row(list, 0).findViewById(R.id.showCheckbox).performClick();
		view(R.id.buynow).performClick();
		host.follow();
		assertEquals("周二", text(R.id.insured_name));
		view(R.id.checkBox2).performClick();
		type(R.id.sp_cheb_name, "王五");
		type(R.id.sp_cidnum, "110105197804020037");
		type(R.id.email_address, "zhou@example.com");
		((Spinner) view(R.id.cxPro)).setSelection(11);
		host.run(100);
		((Spinner) view(R.id.cxCity)).setSelection(1);
		type(R.id.insured_address, "中山路1号");
		view(R.id.button_next).performClick();
		host.await(() -> host.top() instanceof BuySuccessActivity);
		assertEquals("太保已受理您的投保，请留意短信通知。", text(R.id.tv_content));
		// Exactly one T1006 request is logged with the address, the typed name and status 1. The
		// order list then has one row showing 5438.34 as its business price.
		assertEquals(1, Screens.logged("T1006", "浙江,宁波,中山路1号", "王五", "\"status\":\"1\""));
		ListView orders = (ListView) host.start(new Intent(RuntimeEnvironment.getApplication(), OrderManagerActivity.class)).findViewById(R.id.orderListView);
		host.await(() -> Screens.rows(orders) == 1);
		assertEquals("5438.34", text(Screens.row(orders, 0), R.id.bussinessPrice));
	}

	@Test
	public void aTickThatARedrawClearedIsNotBought() {
		ListView list = quotes("u12-redraw", "13900012003");
		// Row 0 is ticked before the redraw, so buy now below is refused with the at-least-one
		// toast.
		Screens.row(list, 0).findViewById(R.id.showCheckbox).performClick();
		// the redraw that each insurer's quote arriving makes
		((BaseAdapter) list.getAdapter()).notifyDataSetChanged();
		host.run(100);
		view(R.id.buynow).performClick();
		assertEquals("至少选择1个选项", ShadowToast.getTextOfLatestToast());
		// A tick made after the redraw holds. Row 1 is the 平安 quote, so SELECTEDCOMPANY becomes
		// PINGAN.
		Screens.row(list, 1).findViewById(R.id.showCheckbox).performClick();
		view(R.id.buynow).performClick();
		host.follow();
		assertEquals("PINGAN", ((InsureStepActivity) host.top()).getValue("SELECTEDCOMPANY"));
	}

	@Test
	public void buyFormChecksAndAMinorHolderIsRefused() {
		ListView list = quotes("u7-chk", "13900007004");
		// Tapping row 2 opens the buy form straight away. The first next click is made before the
		// checks below.
		list.performItemClick(Screens.row(list, 2), 2, 0);
		host.follow();
		view(R.id.button_next).performClick();
		host.run(200);
		// Each form is insured name, phone, second name and id card, paired by index with
		// messages. The errors are an empty name, a 10-digit phone, a Latin name and an id whose
		// last digit is changed. After each refusal the buy form stays on top.
		String[][] forms = { { "", "13900007004", "", "" }, { "周二", "1390000700", "李四", "110105197804020037" }, { "周二", "13900007004", "Li Si", "110105197804020037" },
				{ "周二", "13900007004", "李四", "110105197804020038" } };
		String[] messages = { "姓名不能为空！", "手机号码格式错误！", "姓名格式错误！", "身份证格式错误！" };
		view(R.id.checkBox1).performClick();
		// the beneficiary's label opens and closes its own block, whatever the holder's box did
		view(R.id.textView3).performClick();
		assertEquals(View.VISIBLE, view(R.id.sp_layout_01).getVisibility());
		view(R.id.textView3).performClick();
		assertEquals(View.GONE, view(R.id.sp_layout_01).getVisibility());
		for (int i = 0; i < forms.length; i++) {
			type(R.id.insured_name, forms[i][0]);
			type(R.id.phone_num, forms[i][1]);
			type(R.id.cheb_name, forms[i][2]);
			type(R.id.cidnum, forms[i][3]);
			view(R.id.button_next).performClick();
			assertEquals(messages[i], ShadowToast.getTextOfLatestToast());
			assertTrue(host.top() instanceof InsureStepActivity);
		}
		// This id passes the form checks, but the purchase ends on BuyErrorActivity. The logged
		// T1006 request carries the id, status 2, and an address of 上海,上海, with no street, because
		// the address fields were never filled in this test.
		type(R.id.cidnum, "310115201506100046");
		view(R.id.button_next).performClick();
		host.await(() -> host.top() instanceof BuyErrorActivity);
		assertEquals(1, Screens.logged("T1006", "上海,上海,", "310115201506100046", "\"status\":\"2\""));
	}

	@Test
	public void paymentPageShowsItsUrlAndBackClosesIt() {
		// The page address is built from the ci.server system property and passed as the payUrl
		// extra. The WebView must have loaded exactly that address.
		String url = "http://" + System.getProperty("ci.server") + "/CI/img/alert.png";
		Activity pay = host.start(new Intent(RuntimeEnvironment.getApplication(), InsureSubmitActivity.class).putExtra("payUrl", url));
		assertEquals(url, shadowOf((WebView) view(R.id.webview)).getLastLoadedUrl());
		List<Boolean> granted = new ArrayList<Boolean>();
		// The permission callback records each answer. An empty list right after the prompt shows
		// that the answer waits on the dialog.
		shadowOf((WebView) view(R.id.webview)).getWebChromeClient().onGeolocationPermissionsShowPrompt("http://example.com/", (origin, allow, retain) -> granted.add(allow));
		assertTrue(granted.isEmpty());
		// The dialog's negative button answers once, with false, to the geolocation prompt.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		host.run(100);
		assertEquals(Arrays.asList(false), granted);
		// Back finishes the payment activity.
		view(R.id.button_back).performClick();
		host.run(200);
		assertTrue(pay.isFinishing());
	}
}
