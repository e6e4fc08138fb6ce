/*
 * Robolectric tests of the exact quote opened from the home tile, a WybjFragmentActivity that
 * shows one of four fragments tagged Wybj1 to Wybj4. Step 1 takes plate, date, phone, id and name;
 * an unknown car leads to step 2 (licence photo or typed fields), a car without a model leads to
 * step 3's six cascading spinners, and a known car leads to TjtcActivity. Helpers find views
 * inside the fragment found by tag, so a step must already be added before its views are read or
 * typed into. Assertions read toasts, values kept by the activity, files the upload writes and
 * lines in the stub server's log counted by Screens.logged.
 */
package com.talsaria.ci.activity.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.talsaria.BaseActivity;
import com.talsaria.ci.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import stub.host.Host;
import stub.server.AccountTrans;
import stub.server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class WybjTest {
	private static final String ID = "11010519491231002X";
	/**
	 * JUnit builds a new test instance per test method, so each test has its own Host.
	 */
	private final Host host = new Host();

	@Before
	public void startServer() throws Exception {
		// Screens.logged reads the log of this server, so it must be running before any screen
		// sends a request.
		BackendServer.start();
	}

	/** Opens the quote from home's tile. */
	private void quote() {
		// MainActivity is started only when it is not already on top, so a test that returned home
		// with back reuses that screen.
		if (!(host.top() instanceof MainActivity)) {
			host.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		}
		host.top().findViewById(R.id.cxbj).performClick();
		host.run(200);
		// The cxbj tile must open the fragment quote, or the casts in wybj() below would fail.
		assertTrue(host.top() instanceof WybjFragmentActivity);
	}

	private WybjFragmentActivity wybj() {
		// The cast throws when another screen is on top, so the helpers below are only used while
		// the quote is shown.
		return (WybjFragmentActivity) host.top();
	}

	/** @return whether the step (Wybj1, Wybj2, Wybj3, or the simple tab Wybj4) is the one shown */
	private boolean shown(String step) {
		Fragment fragment = wybj().getSupportFragmentManager().findFragmentByTag(step);
		// False both when the fragment was never added and when it is added but hidden.
		return fragment != null && fragment.isVisible();
	}

	private View view(String step, int id) {
		// getView() is read from the fragment found by tag, so a step not yet added makes this
		// throw.
		return wybj().getSupportFragmentManager().findFragmentByTag(step).getView().findViewById(id);
	}

	private String text(String step, int id) {
		return ((TextView) view(step, id)).getText().toString();
	}

	private void type(String step, int id, String text) {
		((TextView) view(step, id)).setText(text);
	}

	private void click(String step, int id) {
		view(step, id).performClick();
		// host.run(200) follows the click so its work can complete before the next assertion.
		host.run(200);
	}

	private void back() {
		host.top().findViewById(R.id.button_back).performClick();
		// The top screen's back button: between steps it returns to step 1, from step 1 it leaves
		// the quote.
		host.run(200);
	}

	/** Fills step 1; a plate of seven characters has its province picked in the dialog. */
	private void stepOne(String plate, String date, String phone, String idcard, String owner) {
		// Seven characters means the province character is included; a six-character plate such as
		// "A6E821" skips the dialog, which leaves the province empty for the refusal checks.
		if (plate.length() == 7) {
			view("Wybj1", R.id.text_carno_provice).performClick();
			GridView grid = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gridView1);
			// Grid position is the first character's index in the string, e.g. "沪" is 8 and "京" is
			// 0.
			grid.performItemClick(null, "京津冀晋蒙辽吉黑沪".indexOf(plate.charAt(0)), 0);
			plate = plate.substring(1);
		}
		type("Wybj1", R.id.text_car_no, plate);
		type("Wybj1", R.id.text_rgisterdate, date);
		type("Wybj1", R.id.text_telno, phone);
		type("Wybj1", R.id.text_idcard, idcard);
		type("Wybj1", R.id.text_insuredname, owner);
	}

	/** Waits for the screen the app asks for next, and leaves it unopened. */
	private String next() throws InterruptedException {
		ShadowActivity.IntentForResult next;
		// Polls up to ten seconds, idling the main looper between tries, until the top screen has
		// asked for an activity for result.
		for (long end = System.currentTimeMillis() + 10000; (next = shadowOf(host.top()).getNextStartedActivityForResult()) == null; Thread.sleep(10)) {
			assertTrue(System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return next.intent.getComponent().getClassName();
	}

	/** Fills step 2 from a licence photo with these fields, chosen from the gallery. */
	private void licencePhoto(String fields) throws Exception {
		click("Wybj2", R.id.photo);
		host.top().findViewById(R.id.choose).performClick();
		host.run(100);
		// Screens.licencePhoto writes an 8x8 PNG that carries the key=value fields in a text chunk
		// under the keyword "licence".
		File photo = Screens.licencePhoto(File.createTempFile("licence", ".png"), fields);
		// The photo comes back as the result of the last external request recorded by host, the
		// gallery pick just made by choose.
		shadowOf(host.top()).receiveResult(host.external.get(host.external.size() - 1), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		host.top().findViewById(R.id.uploadimage).performClick();
		host.run(200);
	}

	/** Types step 2's car fields by hand and adds the car. */
	private void byHand(String model, String frameNo, String engineNo) {
		type("Wybj2", R.id.text_car_owner, "钱七");
		type("Wybj2", R.id.text_cartype, model);
		type("Wybj2", R.id.text_carframe, frameNo);
		type("Wybj2", R.id.text_engine, engineNo);
		click("Wybj2", R.id.button_getpremium);
	}

	/** @return step 3's spinner of this level, 1 (brand) to 6 (vehicle) */
	private Spinner level(int level) {
		// Level 1 maps to text_cartype_step2, because text_cartype_step1 is the search text field;
		// a level outside 1 to 6 throws.
		int[] ids = { R.id.text_cartype_step2, R.id.text_cartype_step3, R.id.text_cartype_step4, R.id.text_cartype_step5, R.id.text_cartype_step6, R.id.text_cartype_step7 };
		return (Spinner) view("Wybj3", ids[level - 1]);
	}

	/** Picks the level's item as the user does, and waits for the next level's choices. */
	private void pick(int level, int position) {
		level(level).setSelection(position, false);
		host.run(100);
		// Level 6 has no level below, so it returns at once; for the others, the next spinner
		// becoming enabled marks its choices as fetched.
		host.await(() -> level == 6 || level(level + 1).isEnabled());
	}

	@Test
	public void stepOneLogsInBySmsCodeAndAKnownCarWithItsModelGoesToThePackageChoice() throws Exception {
		quote();
		// Logged out, so step 1 shows the SMS code input.
		assertTrue(view("Wybj1", R.id.inputYZM).isShown());
		stepOne("沪A6E821", "2015-06-01", "13900007001", ID, "张三");
		assertEquals("沪", text("Wybj1", R.id.text_carno_provice));
		click("Wybj1", R.id.btnGetValidCode);
		host.await(() -> AccountTrans.lastCode("13900007001") != null);
		type("Wybj1", R.id.yzm, AccountTrans.lastCode("13900007001"));
		view("Wybj1", R.id.button_getpremium).performClick();
		assertEquals(TjtcActivity.class.getName(), next());
		// After the SMS login the toast tells that the code is now the account password.
		assertEquals("您的账户密码为输入的验证码。", ShadowToast.getTextOfLatestToast());
		assertTrue(wybj().getValue("CURRENTUSER").contains("13900007001"));
		assertTrue(wybj().getValue("JQBJObject").contains("\"vehicleId\":\"PA-SH7150-01\""));
	}

	@Test
	public void stepOneRefusesMissingOrMalformedFields() {
		// Logged in so only the field checks stand between the form and the server.
		Screens.login("u7-check", "13900007003");
		quote();
		// Each row is plate, date, phone, id, name and the expected toast; the rows run in order
		// on the same form, each getting one check further.
		String[][] cases = { { "", "", "13900007003", ID, "王五", "车牌号不能为空！" }, { "A6E821", "", "13900007003", ID, "王五", "注册日期不能为空！" },
				{ "A6E821", "2015-02-30", "13900007003", ID, "王五", "日期格式错误" }, { "A6E821", "2099-01-01", "13900007003", ID, "王五", "注册日期不能大于当前日期" },
				{ "A6E821", "2015-02-03", "", ID, "王五", "手机号码不能为空！" }, { "A6E821", "2015-02-03", "13900007003", "", "王五", "身份证号不能为空！" },
				{ "A6E821", "2015-02-03", "13900007003", ID, "王五", "牌照省份不能为空！" }, { "沪A6E821", "2015-02-03", "13900007003", ID, "", "姓名 不能为空！" },
				{ "沪A6E82", "2015-02-03", "13900007003", ID, "王五", "车牌号格式错误！" }, { "沪A6E821", "2015-02-03", "12900007003", ID, "王五", "手机号码格式错误！" },
				{ "沪A6E821", "2015-02-03", "13900007003", "110105194912310021", "王五", "身份证格式错误！" }, { "沪A6E821", "2015-02-03", "13900007003", ID, "Tom", "姓名格式错误！" } };
		for (String[] c : cases) {
			stepOne(c[0], c[1], c[2], c[3], c[4]);
			click("Wybj1", R.id.button_getpremium);
			assertEquals(c[5], ShadowToast.getTextOfLatestToast());
		}
		// No refused row reached the server: there is no T1010 flag 1 request for this user.
		assertEquals(0, Screens.logged("T1010", "\"flag\":\"1\"", "u7-check"));
	}

	@Test
	public void stepTwoAddsAnUnknownCarFromTheLicencePhotoUploadsThePhotoAndGoesToStepThree() throws Exception {
		File oss = Files.createTempDirectory("oss").toFile();
		// The upload's root folder is pointed at a fresh temporary directory, so the file it
		// writes can be found there below.
		System.setProperty("oss.root", oss.getPath());
		Screens.login("u7-photo", "13900007004");
		quote();
		stepOne("沪D20716", "2017-09-12", "13900007004", ID, "钱七");
		click("Wybj1", R.id.button_getpremium);
		host.await(() -> shown("Wybj2"));
		assertEquals("暂无车辆信息，您可以选择拍照并识别行驶证或者手动输入", ShadowToast.getTextOfLatestToast());
		assertEquals("沪D20716", text("Wybj2", R.id.text_car_no));
		assertEquals(ID, text("Wybj2", R.id.text_idcard));

		licencePhoto("licenseNo=沪D20716\nowner=钱七\ncarModel=青湖SH6440\nframeNo=LSC9E1B47H0024680\nengineNo=M18A8901\nenrollDate=2017-09-12");
		assertEquals("LSC9E1B47H0024680", text("Wybj2", R.id.text_carframe));
		// An underscore in the model is refused with the model format toast.
		type("Wybj2", R.id.text_cartype, "青湖_SH6440");
		click("Wybj2", R.id.button_getpremium);
		assertEquals("品牌型号格式错误！", ShadowToast.getTextOfLatestToast());
		type("Wybj2", R.id.text_cartype, "青湖SH6440");
		click("Wybj2", R.id.button_getpremium);

		// Step 3 opens with the model from step 2 already chosen, shown at level 5 as SH6440.
		host.await(() -> shown("Wybj3") && "SH6440".equals(level(5).getSelectedItem()));
		assertEquals("青湖SH6440", text("Wybj3", R.id.text_car_type));
		File bucket = new File(oss, "drivinglicense/drivinglicense");
		// Waits for exactly one uploaded file in that bucket folder.
		host.await(() -> bucket.list() != null && bucket.list().length == 1);
		File[] uploaded = bucket.listFiles();
		// The uploaded bytes must equal the local copy kept under drivinglicense_path.
		assertArrayEquals(Files.readAllBytes(new File(wybj().getValue("drivinglicense_path")).toPath()), Files.readAllBytes(uploaded[0].toPath()));
		// The car is added with flag 5 and the licence path as JSON escapes it, drivinglicense\/
		// followed by the file name.
		assertEquals(1, Screens.logged("T1010", "\"flag\":\"5\"", "u7-photo", "\"drivingLicense\":\"drivinglicense\\/" + uploaded[0].getName()));
	}

	@Test
	public void stepThreePrefillsTheModelSearchesABrandFetchesEachLevelAndSavesThePickOnTheCar() throws Exception {
		Screens.login("u7-model", "13900007005");
		quote();
		stepOne("京B3K7Q9", "2016-03-02", "13900007005", ID, "李四");
		click("Wybj1", R.id.button_getpremium);
		// A car known without its model goes straight to step 3; level 6 becoming enabled marks
		// the prefill as done.
		host.await(() -> shown("Wybj3") && level(6).isEnabled());
		assertEquals("远山BJ6460", text("Wybj3", R.id.text_car_type));
		// Levels 1 to 5 come from the car's model; level 6 still shows its placeholder.
		String[] prefilled = { "远山", "远山山行", "2.0L", "手动", "BJ6460", "请选择" };
		for (int i = 0; i < 6; i++) {
			assertEquals(prefilled[i], level(i + 1).getSelectedItem());
		}
		type("Wybj3", R.id.text_cartype_step1, "远");
		click("Wybj3", R.id.button_search);
		// The prefill left level 1 enabled: the search's reply is in when the levels below are reset.
		host.await(() -> level(1).isEnabled() && !level(2).isEnabled());
		// Each pick waits for the level below before the next, since each level's choices come
		// from a separate request.
		pick(1, 0);
		pick(2, 1);
		pick(3, 0);
		pick(4, 0);
		pick(5, 0);
		assertEquals("远山云途 2.4L 自动 尊享版", level(6).getItemAtPosition(1));
		pick(6, 0);
		view("Wybj3", R.id.button_getpremium2).performClick();
		assertEquals(TjtcActivity.class.getName(), next());
		// One T1035 request at step 6 carries the model code of the pick.
		assertEquals(1, Screens.logged("T1035", "\"step\":\"6\"", "\"vehicleFgwCode\":\"BJ6480\""));
		// This check expects a space after the colon in the flag field.
		assertEquals(1, Screens.logged("T1010", "\"flag\": \"3\"", "\"vehicleId\":\"PA-BJ6480-01\"", "\"modelNamePingAn\":\"远山BJ6480多用途乘用车 旗舰版\"", "\"autoLicense\":\"京B3K7Q9\""));
	}

	@Test
	public void stepThreeFillsItsLevelsForEachCarItIsShownFor() {
		Screens.login("u12-levels", "13900012001");
		quote();
		stepOne("沪D5T208", "2017-09-12", "13900012001", ID, "钱七");
		click("Wybj1", R.id.button_getpremium);
		host.await(() -> shown("Wybj2"));
		byHand("青湖SH6440", "LSC9E1B47H0012001", "M18A2001");
		// The first car's model fills step 3 with SH6440 at level 5.
		host.await(() -> shown("Wybj3") && "SH6440".equals(level(5).getSelectedItem()));
		back();
		stepOne("京B3K7Q9", "2016-03-02", "13900012001", ID, "钱七");
		click("Wybj1", R.id.button_getpremium);
		// Shown again for another car, step 3 refills its levels from that car's model, BJ6460.
		host.await(() -> shown("Wybj3") && "BJ6460".equals(level(5).getSelectedItem()));
		assertEquals("远山", level(1).getSelectedItem());
	}

	@Test
	public void aCarTypedByHandAfterOneFromALicencePhotoIsAddedWithoutThatLicence() throws Exception {
		File oss = Files.createTempDirectory("oss").toFile();
		System.setProperty("oss.root", oss.getPath());
		Screens.login("u12-licence", "13900012002");
		quote();
		stepOne("沪F3H9P2", "2017-09-12", "13900012002", ID, "钱七");
		click("Wybj1", R.id.button_getpremium);
		host.await(() -> shown("Wybj2"));
		licencePhoto("licenseNo=沪F3H9P2\nowner=钱七\ncarModel=青湖SH6440\nframeNo=LSC9E1B47H0012002\nengineNo=M18A2002\nenrollDate=2017-09-12");
		click("Wybj2", R.id.button_getpremium);
		File bucket = new File(oss, "drivinglicense/drivinglicense");
		// The first car's licence photo is uploaded once before going back.
		host.await(() -> shown("Wybj3") && bucket.list() != null && bucket.list().length == 1);
		back();
		stepOne("沪K5R8T1", "2017-09-12", "13900012002", ID, "钱七");
		click("Wybj1", R.id.button_getpremium);
		host.await(() -> shown("Wybj2"));
		byHand("青湖SH6440", "LSC9E1B47H0012003", "M18A2003");
		host.await(() -> shown("Wybj3"));
		// Leaves time for any upload the second car could start before the counts below.
		host.run(500);
		// The typed car is added with flag 5 and an empty drivingLicense, and the bucket still
		// holds a single file.
		assertEquals(1, Screens.logged("T1010", "\"flag\":\"5\"", "沪K5R8T1", "\"drivingLicense\":\"\""));
		assertEquals(1, bucket.list().length);
	}

	@Test
	public void backGoesFromStepTwoOrThreeToStepOneClearingTheQuoteAndFromStepOneOut() {
		Screens.login("u7-back", "13900007006");
		quote();
		stepOne("沪D30001", "2016-03-02", "13900007006", ID, "周八");
		click("Wybj1", R.id.button_getpremium);
		host.await(() -> shown("Wybj2"));
		back();
		assertTrue(shown("Wybj1"));
		// Back from step 2 clears the kept quote to an empty value.
		assertEquals("", wybj().getValue("JQBJObject"));
		stepOne("京B3K7Q9", "2016-03-02", "13900007006", ID, "周八");
		click("Wybj1", R.id.button_getpremium);
		host.await(() -> shown("Wybj3"));
		back();
		// Back from step 3 shows only step 1, not step 2 or 3.
		assertTrue(shown("Wybj1") && !shown("Wybj2") && !shown("Wybj3"));
		assertEquals("", wybj().getValue("JQBJObject"));
		back();
		// Back from step 1 leaves the quote for home.
		assertTrue(host.top() instanceof MainActivity);
	}

	@Test
	public void aQuoteRecreatedFromItsSavedStateShowsOneStep() {
		// setup() takes the screen through create, start and resume; recreate() rebuilds it from
		// its saved state.
		ActivityController<WybjFragmentActivity> screen = Robolectric.buildActivity(WybjFragmentActivity.class).setup();
		screen.recreate();
		ViewGroup content = (ViewGroup) screen.get().findViewById(R.id.wybj_content);
		int shown = 0;
		for (int i = 0; i < content.getChildCount(); i++) {
			shown += content.getChildAt(i).getVisibility() == View.VISIBLE ? 1 : 0;
		}
		// Exactly one child of wybj_content is visible after the rebuild.
		assertEquals(1, shown);
	}

	@Test
	public void theLatestCarPrefillsStepOneAndMyCarsFillsItWithTheCarPicked() throws Exception {
		Screens.login("u7-mine", "13900007007");
		quote();
		stepOne("沪C2N516", "2017-09-12", "13900007007", ID, "孙九");
		// This plate is known with its model, so step 1 leads straight to TjtcActivity, which
		// next() leaves unopened.
		view("Wybj1", R.id.button_getpremium).performClick();
		assertEquals(TjtcActivity.class.getName(), next());
		stepOne("京B3K7Q9", "2016-03-02", "13900007007", ID, "孙九");
		click("Wybj1", R.id.button_getpremium);
		host.await(() -> shown("Wybj3"));
		back();
		// Two backs: from step 3 to step 1, then out to home, so quote() reopens the screen.
		back();
		quote();
		// Reopened, step 1 is prefilled from the latest car added, 京B3K7Q9.
		host.await(() -> "B3K7Q9".equals(text("Wybj1", R.id.text_car_no)));
		assertEquals("京", text("Wybj1", R.id.text_carno_provice));
		assertEquals("北京市", ((Spinner) view("Wybj1", R.id.text_runcity)).getSelectedItem());
		assertEquals("2016-03-02", text("Wybj1", R.id.text_rgisterdate));
		// Logged in, so there is no code input.
		assertFalse(view("Wybj1", R.id.inputYZM).isShown());

		click("Wybj1", R.id.right_more);
		assertTrue(host.top() instanceof CllbActivity);
		ListView list = (ListView) host.top().findViewById(R.id.listview);
		// My cars lists both cars added in this test.
		host.await(() -> Screens.rows(list) == 2);
		// Row 1 is the first car added, 沪C2N516, which fills step 1.
		Screens.row(list, 1).performClick();
		host.run(200);
		assertTrue(host.top() instanceof WybjFragmentActivity);
		assertEquals("沪", text("Wybj1", R.id.text_carno_provice));
		assertEquals("C2N516", text("Wybj1", R.id.text_car_no));
		assertEquals("2017-09-12", text("Wybj1", R.id.text_rgisterdate));
	}

	@Test
	public void theSimpleTabListsEachInsurersPremiumForTheCityAndPrice() {
		quote();
		host.top().findViewById(R.id.text_simple).performClick();
		host.run(200);
		// The simple tab shows Wybj4 in place of step 1.
		assertTrue(shown("Wybj4") && !shown("Wybj1"));
		((Spinner) view("Wybj4", R.id.text_runcity2)).setSelection(1, false);
		// 15.5 is refused with the price prompt.
		type("Wybj4", R.id.price, "15.5");
		click("Wybj4", R.id.button_simplepremium);
		assertEquals("请输入车辆价格", ShadowToast.getTextOfLatestToast());
		type("Wybj4", R.id.price, "15");
		click("Wybj4", R.id.button_simplepremium);
		// Waits for the result screen and for row 1's service text, the last part of the list to
		// fill.
		host.await(() -> host.top() instanceof JdchexianzsActivity
				&& ((TextView) Screens.row((ListView) host.top().findViewById(R.id.company), 1).findViewById(R.id.service_name)).length() > 0);
		// The typed 15 is sent as 150000 for the city picked at spinner position 1.
		assertEquals(1, Screens.logged("T1005", "{\"cityName\":\"北京市\",\"price\":\"150000\"}"));
		ListView list = (ListView) host.top().findViewById(R.id.company);
		assertEquals("中国太平洋保险", rowText(list, 0, R.id.company_name));
		assertEquals("6134", rowText(list, 0, R.id.company_premium));
		assertEquals("网点覆盖城乡，异地理赔便捷", rowText(list, 1, R.id.service_name));
		// The insurer in row 3 shows no premium.
		assertEquals("暂无报价", rowText(list, 3, R.id.company_premium));
		// opened again with no premiums kept, every insurer shows no quote
		((BaseActivity) host.top()).removeValue("SIMPLEPREMIUMMAP");
		// A new result screen is started with the premiums removed, so every row falls back to no
		// quote.
		ListView none = (ListView) host.start(new Intent(RuntimeEnvironment.getApplication(), JdchexianzsActivity.class)).findViewById(R.id.company);
		host.run(200);
		assertEquals("暂无报价", rowText(none, 0, R.id.company_premium));
	}

	private static String rowText(ListView list, int position, int id) {
		// Screens.row lays the list out at 480x800 first; a row outside that area has no child
		// view, and findViewById then throws.
		return ((TextView) Screens.row(list, position).findViewById(id)).getText().toString();
	}
}
