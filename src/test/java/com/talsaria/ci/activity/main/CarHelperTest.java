/*
 * Opens the car helper screen before each test and follows its tiles into the screens they start,
 * checking the content that the BackendServer or stored preferences supply. open taps a tile on
 * the car helper and waits for the expected screen; tap does the same for a row of the list on
 * top.
 */
package com.talsaria.ci.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talsaria.BaseApplication;
import com.talsaria.ci.R;
import com.talsaria.ci.util.FastClickUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import stub.host.Host;
import stub.server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class CarHelperTest {
	private final Host host = new Host();
	private Activity bbx;

	@Before
	public void openCarHelper() throws Exception {
		BackendServer.start();
		// The field is static and shared by all tests, so it is reset to give each test the same
		// starting state.
		FastClickUtil.lastClickTime = 0;
		bbx = host.start(new Intent(RuntimeEnvironment.getApplication(), BbxActivity.class));
	}

	/** Taps a tile of the car helper and waits for the screen it opens. */
	private Activity open(int tile, Class<?> screen) {
		bbx.findViewById(tile).performClick();
		host.await(() -> screen.isInstance(host.top()));
		return host.top();
	}

	/** Taps a row of the list on top and waits for the screen it opens. */
	private void tap(int row, Class<?> screen) {
		ListView list = (ListView) host.top().findViewById(R.id.content);
		// Lets the list lay out so that getChildAt returns the row views before the click.
		host.run(100);
		list.performItemClick(list.getChildAt(row), row, 0);
		host.await(() -> screen.isInstance(host.top()));
	}

	@Test
	public void restrictionsShowEachCitysRules() {
		// First checks that the banner address for ad_4_0 is in place.
		host.await(() -> ((BbxActivity) bbx).getValue("ad_4_0").endsWith("/CI/img/banner_c.png"));
		Activity qgxx = open(R.id.qgxx, QgxxActivity.class);
		TextView shanghai = (TextView) qgxx.findViewById(R.id.textView1);
		TextView beijing = (TextView) qgxx.findViewById(R.id.textView2);
		host.await(() -> shanghai.length() > 0 && beijing.length() > 0);
		assertTrue(host.texts().contains("外省市号牌的小客车在工作日早晚高峰不能驶入高架道路。"));
		// Switching to the Beijing tab shows its scroll view and rules.
		qgxx.findViewById(R.id.text_beijing).performClick();
		assertEquals(View.VISIBLE, qgxx.findViewById(R.id.scrollView2).getVisibility());
		assertTrue(host.texts().contains("工作日按尾号轮换限行，每天两个尾号，范围为五环路以内。"));
	}

	@Test
	@Config(qualifiers = "h2000dp")
	public void rescueListsTheirNumbersAndDialOne() {
		Activity jjjy = open(R.id.jjjy, JjjyActivity.class);
		host.await(() -> host.texts().containsAll(Arrays.asList("拖车救援", "4000000101", "搭电救援", "4000000104", "太保", "4000000001", "大地")));
		assertEquals(5, ((ListView) jjjy.findViewById(R.id.contentInsurance)).getChildCount());
		((ListView) jjjy.findViewById(R.id.contentRescue)).getChildAt(0).findViewById(R.id.callButton).performClick();
		// The dial intent leaves the app, so it is read from host.external after follow.
		host.follow();
		assertEquals(Uri.parse("tel:4000000101"), host.external.get(0).getData());
	}

	@Test
	public void finesCategoryListsItsViolations() {
		open(R.id.wzkf, WzkfActivity.class);
		// Row 4 is the six-point category.
		tap(4, CyfkkfActivity.class);
		assertTrue(host.texts().containsAll(Arrays.asList("记6分违法行为", "1、", "闯红灯", "2、", "违法占用应急车道")));
	}

	@Test
	public void finesOpenWithNoRowsWhenTheStoredTitlesDoNotParse() {
		((BaseApplication) RuntimeEnvironment.getApplication()).getConfig(BaseApplication.PREFERENCECONFIG)
				.setString("FKKFTITLE", "[\"记\"6\"分违法行为\"]");
		ListView list = (ListView) open(R.id.wzkf, WzkfActivity.class).findViewById(R.id.content);
		host.run(100);
		assertTrue(host.top() instanceof WzkfActivity);
		assertEquals(0, list.getChildCount());
	}

	@Test
	public void maintenanceTopicShowsItsTips() {
		open(R.id.byzs, ByzsActivity.class);
		assertTrue(host.texts().containsAll(Arrays.asList("机油更换", "轮胎保养", "刹车检查")));
		// Row 1 is tyre care.
		tap(1, CybyzsActivity.class);
		assertTrue(host.texts().containsAll(Arrays.asList("轮胎保养", "1、", "每月检查一次胎压", "2、", "胎纹深度不足时及时更换轮胎")));
	}
}
