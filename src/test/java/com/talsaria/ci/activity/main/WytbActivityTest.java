/*
 * Robolectric tests of WytbActivity, the screen for a car the quote does not know, against the
 * stub backend. One test starts logged out: a licence photo from the gallery fills the car fields
 * and the SMS code logs in. It checks that the car is added for the new user and that the model
 * picked by search is saved. The other starts logged in: a typed car is added, my cars fills the
 * form again with that car, and the simple quote sends city and price. Each test starts the server
 * and clears the model choices kept by the spinner manager.
 */
package com.talsaria.ci.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.talsaria.BaseActivity;
import com.talsaria.ci.R;
import com.talsaria.ci.service.main.PingAnCarInfoSpinnerManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import stub.host.Host;
import stub.server.AccountTrans;
import stub.server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class WytbActivityTest {
	private static final String ID = "11010519491231002X";
	/**
	 * JUnit builds a new test instance per test method, so each test has its own Host.
	 */
	private final Host host = new Host();

	@Before
	public void startServer() throws Exception {
		// The Screens.logged checks read this server's log, so it must run before the screen sends
		// anything.
		BackendServer.start();
		// a fresh run of the app: no model choices kept from the quote's other screens
		new PingAnCarInfoSpinnerManager().clearInitValue();
	}

	private String text(int id) {
		return ((TextView) host.top().findViewById(id)).getText().toString();
	}

	private void type(int id, String text) {
		((TextView) host.top().findViewById(id)).setText(text);
	}

	private void click(int id) {
		host.top().findViewById(id).performClick();
		// host.run(200) follows each click so the click's work can complete before the next step.
		host.run(200);
	}

	@Test
	public void theLicencePhotoFillsTheFormAnSmsLogInAddsTheCarForTheNewUserAndThePickedModelIsSaved() throws Exception {
		host.start(new Intent(RuntimeEnvironment.getApplication(), WytbActivity.class));
		click(R.id.photo);
		click(R.id.choose);
		File photo = Screens.licencePhoto(File.createTempFile("licence", ".png"), "licenseNo=沪E30512\nowner=赵六\ncarModel=星河SH7180\n"
				+ "frameNo=LSC9E1B47H0024680\nengineNo=E18A2233\nenrollDate=2018-04-20");
		// The photo comes back as the result of the last external request recorded by host, the
		// gallery pick made by choose.
		shadowOf(host.top()).receiveResult(host.external.get(host.external.size() - 1), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		click(R.id.uploadimage);
		// The upload fills plate, model, frame, engine and registration date from the photo's
		// fields.
		assertEquals("沪E30512 星河SH7180 LSC9E1B47H0024680 E18A2233 2018-04-20", text(R.id.text_car_no) + " " + text(R.id.text_cartype) + " "
				+ text(R.id.text_carframe) + " " + text(R.id.text_engine) + " " + text(R.id.text_rgisterdate));
		type(R.id.text_car_owner, "赵六");
		type(R.id.text_telno, "13900008003");
		type(R.id.text_idcard, ID);
		click(R.id.btnGetValidCode);
		// The stub keeps the code it sent per phone; the test waits until it can read it.
		host.await(() -> AccountTrans.lastCode("13900008003") != null);
		type(R.id.yzm, AccountTrans.lastCode("13900008003"));
		click(R.id.button_getpremium);
		// Adding the car shows the model section linear_exact2 on the same screen.
		host.await(() -> host.top().findViewById(R.id.linear_exact2).isShown());
		assertEquals("星河SH7180", text(R.id.text_car_type));
		// The userId is read from CURRENTUSER after the SMS login, since the user was created by
		// it.
		String userId = new JSONObject(((BaseActivity) host.top()).getValue("CURRENTUSER")).getString("userId");
		// Exactly one T1010 request with flag 5 adds the car for that new user.
		assertEquals(1, Screens.logged("T1010", "\"flag\":\"5\"", "\"userId\":\"" + userId + "\"", "沪E30512"));

		type(R.id.text_cartype_step1, "星河");
		click(R.id.button_search);
		host.await(() -> ((Spinner) host.top().findViewById(R.id.text_cartype_step7)).getCount() == 2);
		host.run(100);
		// No spinner is picked by hand: the vehicle shown after the search is sent as it stands.
		host.top().findViewById(R.id.button_getpremium2).performClick();
		assertEquals(TjtcActivity.class.getName(), Screens.next(host.top()));
		// This check expects a space after the colon in the flag field.
		assertEquals(1, Screens.logged("T1010", "\"flag\": \"3\"", "\"vehicleId\":\"PA-SH7150-01\"", "星河SH7150轿车 标准型", "沪E30512"));
	}

	@Test
	public void myCarsFillsTheFormWithTheCarPickedAndTheSimpleQuoteSendsCityAndPrice() {
		Screens.login("u8-wytb", "13900008004");
		host.start(new Intent(RuntimeEnvironment.getApplication(), WytbActivity.class));
		// Logged in, so no SMS code input is shown.
		assertFalse(host.top().findViewById(R.id.inputYZM).isShown());
		type(R.id.text_car_no, "沪E40623");
		type(R.id.text_cartype, "青湖SH6440");
		type(R.id.text_carframe, "LSC9E1B47H0024680");
		type(R.id.text_engine, "M18A8901");
		type(R.id.text_rgisterdate, "2017-09-12");
		type(R.id.text_car_owner, "钱七");
		type(R.id.text_idcard, ID);
		click(R.id.button_getpremium);
		host.await(() -> host.top().findViewById(R.id.linear_exact2).isShown());
		click(R.id.button_back);
		// The plate is cleared so the value seen later can only come from the car picked in my
		// cars.
		type(R.id.text_car_no, "");
		click(R.id.right_more);
		assertTrue(host.top() instanceof CllbActivity);
		ListView list = (ListView) host.top().findViewById(R.id.listview);
		// My cars lists the one car added above.
		host.await(() -> Screens.rows(list) == 1);
		Screens.row(list, 0).performClick();
		host.run(200);
		assertEquals("沪E40623", text(R.id.text_car_no));

		click(R.id.text_simple);
		type(R.id.price, "30");
		click(R.id.button_simplepremium);
		// The typed 30 is sent as 300000 together with the city name.
		host.await(() -> Screens.logged("T1005", "{\"cityName\":\"上海市\",\"price\":\"300000\"}") == 1);
	}
}
