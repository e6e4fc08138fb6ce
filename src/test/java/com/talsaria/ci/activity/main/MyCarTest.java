/*
 * Drives the my-cars screens end to end under Robolectric, against a backend stub that is started
 * before each test. Each test logs a user in and opens the car list. It then uses either the quick
 * form behind the add icon or the full detail form. Results are checked through toasts, the screen
 * on top, list row counts and field contents. Some checks count entries in the stub's request log
 * through Screens.logged, to show what was or was not sent. The list field is set by openMyCars
 * and read by later waits, so openMyCars must run first in any test that reads it.
 */
package com.talsaria.ci.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talsaria.ci.R;
import com.talsaria.ci.widget.DatePicker;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

import stub.host.Host;
import stub.server.AccountTrans;
import stub.server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class MyCarTest {
	/**
	 * JUnit makes a new test instance for each test method, so each test gets its own Host.
	 */
	private final Host host = new Host();
	/**
	 * Set by openMyCars. A test that never calls it, such as the full-form test, leaves it null.
	 */
	private ListView list;

	/**
	 * The stub starts before every test. Each test uses its own user id, and the log counts filter
	 * by that id.
	 */
	@Before
	public void startServer() throws Exception {
		BackendServer.start();
	}

	/**
	 * Logs in with a fixed phone number and opens MyCarActivity. It then taps the add icon so that
	 * the quick-add form is on top when this returns.
	 */
	private void openMyCars(String userId) {
		Screens.login(userId, "13900006601");
		list = (ListView) host.start(new Intent(RuntimeEnvironment.getApplication(), MyCarActivity.class)).findViewById(R.id.listview);
		// Waiting for zero rows makes sure the user starts with no cars, so the later row counts
		// of 1 and 0 are counted from an empty list.
		host.await(() -> Screens.rows(list) == 0);
		host.top().findViewById(R.id.iv_addcar).performClick();
		host.run(100);
	}

	/**
	 * Sets the text on the top screen's view directly, without key events, so whatever reads the
	 * field on click sees the new value.
	 */
	private void type(int id, String text) {
		((TextView) host.top().findViewById(id)).setText(text);
	}

	private String text(int id) {
		return ((TextView) host.top().findViewById(id)).getText().toString();
	}

	/**
	 * Fills plate, owner and first-registration date, then presses add. It does not wait, so each
	 * caller picks its own wait or toast check.
	 */
	private void quickAdd(String plate, String owner, String date) {
		type(R.id.text_car_no, plate);
		type(R.id.text_username, owner);
		type(R.id.text_startdate, date);
		host.top().findViewById(R.id.button_add).performClick();
	}

	@Test
	public void aPlateTheServerKnowsIsAddedAtOnceListedFetchedAndDeleted() {
		openMyCars("u6-car1");
		// Keeps the current active network before clearing it, so the same object can be put back
		// and the add retried.
		ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = network.getActiveNetworkInfo();
		// With no active network, the add is refused with the offline toast before anything is
		// sent.
		shadowOf(network).setActiveNetworkInfo(null);
		quickAdd("沪A6E821", "张三", "2015-06-01");
		assertEquals("未连接到互联网，请检查网络配置。", ShadowToast.getTextOfLatestToast());
		// The add button must still be enabled after the offline refusal, or the retry below could
		// not click it.
		assertTrue(host.top().findViewById(R.id.button_add).isEnabled());
		shadowOf(network).setActiveNetworkInfo(online);
		host.top().findViewById(R.id.button_add).performClick();
		// Both conditions are needed: the list screen back on top, and its list, the one captured
		// in openMyCars, showing the new row.
		host.await(() -> host.top() instanceof MyCarActivity && Screens.rows(list) == 1);
		assertEquals("新增车辆成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(host.texts().containsAll(Arrays.asList("沪A6E821", "张三")));

		// Tapping the row opens the edit screen, which must show the same plate, date and owner
		// that were added.
		Screens.row(list, 0).performClick();
		host.await(() -> host.top() instanceof MyCarEditActivity);
		assertEquals("沪A6E821", text(R.id.text_car_no));
		assertEquals("2015-06-01", text(R.id.text_startdate));
		assertEquals("张三", text(R.id.text_username));
		// Tapping the date field opens the DatePicker dialog. Cancel closes it without changing
		// the date before the delete.
		host.top().findViewById(R.id.text_startdate).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof DatePicker && ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().findViewById(R.id.btnCancle).performClick();
		host.top().findViewById(R.id.button_delete).performClick();
		host.await(() -> host.top() instanceof MyCarActivity && Screens.rows(list) == 0);
		assertEquals("删除车辆信息成功！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aPlateTheServerRefusesOpensTheFullFormPrefilledWhichTheLicencePhotoFillsAndAdds() throws Exception {
		// The stub does not know this plate, so the quick add moves on to the full form. That form
		// carries over plate, owner and date, and fills the phone from the login.
		openMyCars("u6-car2");
		quickAdd("沪B20516", "李四", "2016-03-02");
		host.await(() -> host.top() instanceof MyCarCreateDetailActivity);
		assertEquals("未查到该车辆信息，请填写完整车辆信息", ShadowToast.getTextOfLatestToast());
		assertEquals("沪B20516", text(R.id.text_car_no));
		assertEquals("李四", text(R.id.text_car_owner));
		assertEquals("2016-03-02", text(R.id.text_rgisterdate));
		assertEquals("13900006601", text(R.id.text_telno));
		// The verification-code input stays hidden because the user is already logged in.
		assertFalse(host.top().findViewById(R.id.inputYZM).isShown());

		host.top().findViewById(R.id.photo).performClick();
		host.run(100);
		// The photo button and then choose send an ACTION_GET_CONTENT intent. The host records it
		// as the last entry of host.external.
		host.top().findViewById(R.id.choose).performClick();
		host.run(100);
		Intent picker = host.external.get(host.external.size() - 1);
		assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
		// Screens.licencePhoto is given the licence fields as key=value lines and a temp file; the
		// resulting file is returned as the picker's answer.
		File photo = Screens.licencePhoto(File.createTempFile("licence", ".png"), "licenseNo=沪B20516\nowner=李四\n"
				+ "carModel=远山BJ6460\nframeNo=LBJ4D8F21G0011223\nengineNo=K20B7788\nenrollDate=2016-03-02");
		// Answering the recorded picker intent with RESULT_OK and the file's Uri hands the photo
		// to the form. The upload below then reads it and fills model, frame and engine while the
		// form stays on top.
		shadowOf(host.top()).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		host.top().findViewById(R.id.uploadimage).performClick();
		host.run(100);
		assertTrue(host.top() instanceof MyCarCreateDetailActivity);
		assertEquals("远山BJ6460", text(R.id.text_cartype));
		assertEquals("LBJ4D8F21G0011223", text(R.id.text_carframe));
		assertEquals("K20B7788", text(R.id.text_engine));

		// Adding from the full form returns to the list, and its only row shows the plate.
		host.top().findViewById(R.id.button_addcar).performClick();
		host.await(() -> host.top() instanceof MyCarActivity && Screens.rows(list) == 1);
		assertEquals("沪B20516", ((TextView) Screens.row(list, 0).findViewById(R.id.carNo)).getText().toString());
	}

	@Test
	public void theQuickAddFormRefusesMissingOrMalformedFields() {
		// Each case is plate, owner, date and the expected toast. The date is checked first: the
		// first case is refused for the date, although plate and owner are empty too. Date errors
		// are an empty date, a future date and the impossible 2015-02-30. Then come empty plate,
		// empty owner, a plate that fails the format, and the Latin name Tom.
		openMyCars("u6-car3");
		String[][] cases = { { "", "", "", "初登日期不能为空！" }, { "", "", "2099-01-01", "初登日期不能大于当前日期" },
				{ "", "", "2015-02-30", "日期格式错误" }, { "", "王五", "2015-02-03", "车牌号不能为空！" },
				{ "沪A6E821", "", "2015-02-03", "车主姓名不能为空！" }, { "XA12345", "王五", "2015-02-03", "车牌号格式错误！" },
				{ "沪A6E821", "Tom", "2015-02-03", "姓名格式错误！" } };
		for (String[] c : cases) {
			quickAdd(c[0], c[1], c[2]);
			host.run(100);
			assertEquals(c[3], ShadowToast.getTextOfLatestToast());
		}
		// No logged request for this user carries flag 1, so none of the refused forms reached the
		// stub with it.
		assertEquals(0, Screens.logged("u6-car3", "\"flag\":\"1\""));
	}

	@Test
	public void theFullFormRefusesMissingOrMalformedFieldsAndLogsInWithTheCodeWhenLoggedOut() throws Exception {
		// Started directly without a login, so the form shows the get-code button.
		host.start(new Intent(RuntimeEnvironment.getApplication(), MyCarCreateDetailActivity.class));
		View code = host.top().findViewById(R.id.btnGetValidCode);
		assertTrue(code.isShown());
		// Asking for a code with an empty phone is refused before any request is made.
		code.performClick();
		assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
		type(R.id.text_telno, "13900006604");
		code.performClick();
		// Exactly one T1007 request with this phone is logged once the code is asked for.
		host.await(() -> Screens.logged("T1007", "13900006604") == 1);

		String vin = "LSC9E1B47H0099887";
		// Columns are plate, model, frame, engine and expected toast; date and owner are set to
		// valid values each round. Errors run in order: empty plate, empty model, a model with an
		// underscore, the short frame L123, an engine with a hyphen, and finally an all-valid form
		// that still lacks the code.
		String[][] cases = { { "", "远山BJ6460", vin, "M18A1", "车牌号不能为空！" }, { "沪A12345", "", vin, "M18A1", "品牌型号不能为空！" },
				{ "沪A12345", "远山_BJ6460", vin, "M18A1", "品牌型号格式错误！" },
				{ "沪A12345", "远山BJ6460", "L123", "M18A1", "车架号格式错误！" }, { "沪A12345", "远山BJ6460", vin, "M18A-1", "发动号格式错误！" },
				{ "沪A12345", "远山BJ6460", vin, "M18A1", "请输入验证码" } };
		for (String[] c : cases) {
			type(R.id.text_car_no, c[0]);
			type(R.id.text_cartype, c[1]);
			type(R.id.text_carframe, c[2]);
			type(R.id.text_engine, c[3]);
			type(R.id.text_rgisterdate, "2014-05-06");
			type(R.id.text_car_owner, "赵六");
			host.top().findViewById(R.id.button_addcar).performClick();
			// The toast is waited for rather than read at once, because the expected message must
			// have appeared before the next case overwrites the fields.
			host.await(() -> c[4].equals(ShadowToast.getTextOfLatestToast()));
		}
		MyCarCreateDetailActivity form = (MyCarCreateDetailActivity) host.top();
		// Types the code that the stub last issued for this phone, so the add logs in and goes
		// through. The form then finishes.
		type(R.id.yzm, AccountTrans.lastCode("13900006604"));
		form.findViewById(R.id.button_addcar).performClick();
		host.await(() -> form.isFinishing());
		assertEquals("新增车辆成功！", ShadowToast.getTextOfLatestToast());
		// The form keeps the logged-in user as JSON under CURRENTUSER. Its userId must appear with
		// the plate and flag 5 in exactly one T1010 request.
		String userId = new JSONObject(form.getValue("CURRENTUSER")).getString("userId");
		assertEquals(1, Screens.logged("T1010", "\"userId\":\"" + userId + "\"", "\"autoLicense\":\"沪A12345\"", "\"flag\":\"5\""));
	}
}
