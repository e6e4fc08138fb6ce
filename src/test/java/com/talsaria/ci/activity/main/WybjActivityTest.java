/*
 * Robolectric tests that drive WybjActivity, the one-screen exact quote, against the stub backend
 * and check what reaches the screens and the server's log. One test starts logged out, logs in by
 * SMS code and expects the package choice with the known car's model in the kept quote. The other
 * starts logged in and takes a car without a model through the model search. It then sends an
 * unknown plate on to WytbActivity and checks the price the simple quote sends. Each test starts
 * the server and clears the model choices kept by the spinner manager before it runs.
 */
package com.talsaria.ci.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.talsaria.BaseActivity;
import com.talsaria.ci.R;
import com.talsaria.ci.service.main.PingAnCarInfoSpinnerManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.host.Host;
import stub.server.AccountTrans;
import stub.server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class WybjActivityTest {
	/**
	 * Fixed id card number typed into every form; the form's id check accepts it.
	 */
	private static final String ID = "11010519491231002X";
	/**
	 * JUnit builds a new test instance per test method, so each test gets its own Host.
	 */
	private final Host host = new Host();

	@Before
	public void startServer() throws Exception {
		// The later Screens.logged checks count lines of BackendServer.LOG, so the server must be
		// started before any screen sends a request.
		BackendServer.start();
		// a fresh run of the app: no model choices kept from the quote's other screens
		new PingAnCarInfoSpinnerManager().clearInitValue();
	}

	/**
	 * setText on the top screen's view stands in for typing; text watchers on the field still
	 * fire.
	 */
	private void type(int id, String text) {
		((TextView) host.top().findViewById(id)).setText(text);
	}

	private void click(int id) {
		// host.run(200) follows the click so the click's work can complete before the next step or
		// assertion.
		host.top().findViewById(id).performClick();
		host.run(200);
	}

	/** Fills the exact quote's form, the plate's province picked in the dialog. */
	private void form(String plate, String phone) {
		// The province is not typed: clicking the field opens a dialog whose grid lists the
		// provinces in the order of the string below.
		click(R.id.text_carno_provice);
		((GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gridView1)).performItemClick(null, "京津冀晋蒙辽吉黑沪".indexOf(plate.charAt(0)), 0);
		// The plate field takes only what follows the province character, e.g. "A6E821".
		type(R.id.text_car_no, plate.substring(1));
		type(R.id.text_rgisterdate, "2015-06-01");
		type(R.id.text_telno, phone);
		type(R.id.text_idcard, ID);
		type(R.id.text_insuredname, "张三");
	}

	@Test
	public void smsLogInAndAKnownCarGoToThePackageChoiceWithTheCarsModelName() throws Exception {
		// No login first, so this form asks for an SMS code.
		host.start(new Intent(RuntimeEnvironment.getApplication(), WybjActivity.class));
		form("沪A6E821", "13900008001");
		click(R.id.btnGetValidCode);
		// The stub keeps the code it sent per phone, and the test waits until lastCode returns one
		// for this number.
		host.await(() -> AccountTrans.lastCode("13900008001") != null);
		type(R.id.yzm, AccountTrans.lastCode("13900008001"));
		// Screens.next then waits up to ten seconds for the TjtcActivity request and reads it
		// without opening that screen.
		host.top().findViewById(R.id.button_getpremium).performClick();
		assertEquals(TjtcActivity.class.getName(), Screens.next(host.top()));
		// JQBJObject holds the quote as JSON text, so its fields are checked as substrings.
		String quote = ((BaseActivity) host.top()).getValue("JQBJObject");
		assertTrue(quote, quote.contains("\"moldName\":\"星河SH7150轿车 1.5L 手动\"") && quote.contains("\"vehicleId\":\"PA-SH7150-01\""));
	}

	@Test
	public void aCarWithoutItsModelGoesThroughTheCascadeAnUnknownOneToTheQuoteEntryAndTheSimpleQuoteSendsThePrice() throws Exception {
		// Logging in first removes the SMS code step from the form.
		Screens.login("u8-wybj", "13900008002");
		host.start(new Intent(RuntimeEnvironment.getApplication(), WybjActivity.class));
		form("京B3K7Q9", "13900008002");
		click(R.id.button_getpremium);
		// For a car the server knows without a model, the same screen shows its model section
		// linear_exact2 instead of leaving.
		host.await(() -> host.top().findViewById(R.id.linear_exact2).isShown());
		assertEquals("远山BJ6460", ((TextView) host.top().findViewById(R.id.text_car_type)).getText().toString());
		type(R.id.text_cartype_step1, "星");
		click(R.id.button_search);
		Spinner vehicle = (Spinner) host.top().findViewById(R.id.text_cartype_step7);
		// Two vehicles are expected for the search; setSelection(0, false) then picks the first as
		// a user would, and the 100 ms runs let its listener act.
		host.await(() -> vehicle.getCount() == 2);
		host.run(100);
		vehicle.setSelection(0, false);
		host.run(100);
		host.top().findViewById(R.id.button_getpremium2).performClick();
		assertEquals(TjtcActivity.class.getName(), Screens.next(host.top()));
		// Exactly one T1010 request with flag 3 carries the picked vehicle, its model name and the
		// plate.
		assertEquals(1, Screens.logged("T1010", "\"flag\":\"3\"", "\"vehicleId\":\"PA-SH7150-01\"", "星河SH7150轿车 标准型", "\"autoLicense\":\"京B3K7Q9\""));

		click(R.id.button_back);
		// This plate is unknown to the stub, so the quote hands over to WytbActivity with the
		// toast checked below.
		form("沪D81234", "13900008002");
		click(R.id.button_getpremium);
		host.await(() -> host.top() instanceof WytbActivity);
		assertEquals("暂无车辆信息，您可以选择拍照并识别行驶证或者手动输入", ShadowToast.getTextOfLatestToast());
		click(R.id.button_back);
		click(R.id.text_simple);
		type(R.id.price, "2.5");
		click(R.id.button_simplepremium);
		// A price of 2.5 is refused with the prompt to enter a price.
		assertEquals("请输入车辆价格", ShadowToast.getTextOfLatestToast());
		type(R.id.price, "25");
		click(R.id.button_simplepremium);
		// The typed 25 is sent as 250000, i.e. multiplied by 10000, together with the city name.
		host.await(() -> Screens.logged("T1005", "{\"cityName\":\"上海市\",\"price\":\"250000\"}") == 1);
	}
}
