/*
 * Robolectric tests of the query screen (WzcxActivity), run through a Host that starts the screens
 * the app asks for and closes finished ones, against the stub BackendServer. Each test fills the
 * plate and engine fields and then checks one of several outcomes: the result screen's texts, a
 * toast, the city sent in the request, the server log, or the banner's link. openQuery and query
 * are the shared steps. query only clicks, so the caller must still run or await the host before
 * the reply can arrive.
 */
package com.talsaria.ci.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.talsaria.BaseActivity;
import com.talsaria.ci.R;
import com.talsaria.ci.entity.JqbjInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import stub.host.Host;
import stub.server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class WzcxActivityTest {
	/**
	 * JUnit makes a new instance for each test, so every test starts with an empty screen stack.
	 */
	private final Host host = new Host();

	@Before
	public void startServer() throws Exception {
		// The stub backend starts before each test so the app's requests get replies.
		BackendServer.start();
	}

	/** Opens the query from home's tile, signed in as this user. */
	private void openQuery(String userId) {
		// Signs in by storing a CURRENTUSER JSON on the home screen before the tile click, then
		// runs 100 ms so the Host opens the screen the tile asks for.
		host.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		((BaseActivity) host.top()).setValue("CURRENTUSER", "{\"userId\":\"" + userId + "\"}");
		host.top().findViewById(R.id.wdsy).performClick();
		host.run(100);
	}

	private void query(String plate, String engineNo) {
		((EditText) host.top().findViewById(R.id.cphm)).setText(plate);
		((EditText) host.top().findViewById(R.id.engineNo)).setText(engineNo);
		// Only clicks: the reply comes over a real connection, so callers follow with host.await
		// or host.run.
		host.top().findViewById(R.id.btnQuery).performClick();
	}

	@Test
	@Config(qualifiers = "h1000dp")
	public void recordsAreShownAsATimelineByYearAndAPlateWithoutRecordsSaysSo() {
		openQuery("u9-1");
		query("沪A12345", "E12345");
		// await polls in real time because the stub server answers on its own thread.
		host.await(() -> host.top() instanceof WzcxResultActivity);
		host.run(100);
		// Layout order is the back button and plate, then per year a city and year header followed
		// by each record's time, fine/points line, place and description; the 2015 records come
		// before the 2014 one, and the fine and points are separated by two em spaces.
		assertEquals(Arrays.asList("返回", "沪A12345",
				"上海", "2015", "03月02日08时15分", "罚款：100 元\u2003\u2003扣分：2 分", "晨星路福安街路口", "不按导向车道行驶",
				"01月20日17时40分", "罚款：200 元\u2003\u2003扣分：3 分", "蓝桥路5号", "违反禁止标线指示",
				"上海", "2014", "11月05日09时05分", "罚款：200 元\u2003\u2003扣分：0 分", "东岸大道200号", "违反规定停放"), host.texts());
		host.top().findViewById(R.id.btnBack).performClick();
		// 200 ms lets the Host close the result screen and resume the query screen before the next
		// query.
		host.run(200);
		query("沪A00000", "E00000");
		// A plate with no records gets a toast and must stay on the query screen.
		host.await(() -> ShadowToast.showedToast("您的汽车目前无违章记录"));
		assertTrue(host.top() instanceof WzcxActivity);
	}

	@Test
	public void myCarsFillsPlateAndEngine() {
		openQuery("u9-2");
		host.top().findViewById(R.id.right_more).performClick();
		host.run(100);
		// what a tap on a row of CllbActivity does
		CllbActivity cars = (CllbActivity) host.top();
		JqbjInfo car = new JqbjInfo();
		car.licenseNo = "京A67890";
		car.engineNo = "E67890";
		cars.setValue("JQBJObject", new Gson().toJson(car));
		cars.getBaseApplication().getHandler().sendEmptyMessage(1);
		cars.finish();
		host.run(100);
		assertEquals("京A67890", ((EditText) host.top().findViewById(R.id.cphm)).getText().toString());
		assertEquals("E67890", ((EditText) host.top().findViewById(R.id.engineNo)).getText().toString());
	}

	@Test
	public void wrongInputGetsTheScreensMessageAndAPlateOfNoKnownCityIsNotQueried() {
		// Opened directly, with no signed-in user.
		host.start(new Intent(RuntimeEnvironment.getApplication(), WzcxActivity.class));
		// No run or follow comes after this click, so the screen it asks for is never opened and
		// the queries below still act on this screen.
		host.top().findViewById(R.id.right_more).performClick();
		// The checks go in order: empty plate, a lowercase letter in the plate, then a blank
		// engine number (a single space counts as blank), each with its own toast.
		query("", "E1");
		assertTrue(ShadowToast.showedToast("请输入您的车牌号"));
		query("沪a1234", "E1");
		assertTrue(ShadowToast.showedToast("车牌号输入有误，请重新输入"));
		query("沪A12345", " ");
		assertTrue(ShadowToast.showedToast("请输入发动机号"));
		// A plate whose city is not known must not start a request: no dialog appears and the
		// screen stays put.
		query("沪B12345", "E1");
		assertNull(ShadowDialog.getLatestDialog());
		host.run(100);
		assertTrue(host.top() instanceof WzcxActivity);
	}

	@Test
	public void eachQueryPlacesItsOwnPlatesCityAndAnUnplacedPlateIsNeverQueried() {
		openQuery("u12-1");
		// A reference is kept so the request params can still be read after the result screen
		// covers this one.
		WzcxActivity screen = (WzcxActivity) host.top();
		query("京A67890", "E67890");
		host.await(() -> host.top() instanceof WzcxResultActivity);
		host.run(100);
		assertTrue(host.texts().contains("北京"));
		// params holds the last request's form; "&city=北京&" shows the city came from the 京A plate.
		assertTrue(screen.params.toString().contains("&city=北京&"));
		host.top().findViewById(R.id.btnBack).performClick();
		host.run(200);
		query("沪B57K31", "E1");
		// 500 ms gives a request time to reach the server; the log must then hold no "juhe" line
		// for this plate.
		host.run(500);
		assertFalse(BackendServer.LOG.stream().anyMatch(line -> line.startsWith("juhe 沪B57K31")));
		query("沪A12345", "E12345");
		host.await(() -> host.top() instanceof WzcxResultActivity);
		host.run(100);
		assertTrue(host.texts().contains("上海"));
		// The second query must carry only its own city, not the one left from the first.
		assertFalse(host.texts().contains("北京"));
		assertTrue(screen.params.toString().contains("&city=上海&"));
	}

	@Test
	public void bannerShowsItsAdsAndATapOpensTheLink() {
		ViewPager vp = (ViewPager) host.start(new Intent(RuntimeEnvironment.getApplication(), WzcxActivity.class)).findViewById(R.id.vp);
		// Waits until the first page holds a decoded bitmap, that is, until the ad image has
		// loaded.
		host.await(() -> vp.getChildCount() > 0 && ((ImageView) vp.getChildAt(0)).getDrawable() instanceof BitmapDrawable);
		vp.getChildAt(0).performClick();
		// follow routes the link intent, which is for another app, into host.external.
		host.follow();
		assertEquals(Uri.parse("https://example.com/ci/violation/1"), host.external.get(0).getData());
	}
}
