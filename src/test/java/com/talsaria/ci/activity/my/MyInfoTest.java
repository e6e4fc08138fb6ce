/*
 * Robolectric tests of the personal page (MyInfoActivity) and the screens reached from it, using
 * AccountTest's click, type and expect helpers and the stub backend. Each test first registers and
 * logs in with its own phone number. opens reads the intent the page asked for without following
 * it, so the page stays on top for the next check. The tests cover the entries' targets, a
 * password change followed by log-out and log-in, and sending feedback with the network off and
 * then on.
 */
package com.talsaria.ci.activity.my;

import static com.talsaria.ci.activity.login.AccountTest.click;
import static com.talsaria.ci.activity.login.AccountTest.expect;
import static com.talsaria.ci.activity.login.AccountTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import com.talsaria.ci.R;
import com.talsaria.ci.activity.login.AccountTest;
import com.talsaria.ci.activity.login.FindPasswordActivity;
import com.talsaria.ci.activity.login.LoginActivity;
import com.talsaria.ci.activity.main.MyCarActivity;
import com.talsaria.ci.activity.main.OrderManagerActivity;
import com.talsaria.ci.activity.main.PolicyManagerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.host.Host;
import stub.server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class MyInfoTest {
	private final Host host = new Host();

	@Before
	public void startServer() throws Exception {
		BackendServer.start();
	}

	/** Opens my page and logs in there as a newly registered user. */
	private void logIn(String phone) {
		// Before sign-in the page shows its login label, and tapping the account row leads into
		// the register and log-in flow.
		host.start(new Intent(RuntimeEnvironment.getApplication(), MyInfoActivity.class));
		assertEquals("点击登录", shown(R.id.click_login));
		click(host, R.id.commonInfoLayout);
		AccountTest.register(host, phone, "abc123");
		AccountTest.logIn(host, phone, "abc123");
	}

	private String shown(int id) {
		return ((TextView) host.top().findViewById(id)).getText().toString();
	}

	/** Clicks the entry and tells which screen it asks for. */
	private String opens(int id) {
		host.top().findViewById(id).performClick();
		// getNextStartedActivity takes the recorded intent, and Host.follow is never called, so no
		// screen is opened and several entries can be checked in a row.
		return shadowOf(host.top()).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void myPageShowsTheUserAndOpensItsEntries() {
		logIn("13800000011");
		assertEquals("13800000011", shown(R.id.click_login));
		assertEquals(OrderManagerActivity.class.getName(), opens(R.id.wddd));
		assertEquals(PolicyManagerActivity.class.getName(), opens(R.id.wdbd));
		assertEquals(MyCarActivity.class.getName(), opens(R.id.mycar));
		assertEquals(AdviceActivity.class.getName(), opens(R.id.yjfk));
		assertEquals(MyInfoViewActivity.class.getName(), opens(R.id.commonInfoLayout));
	}

	@Test
	public void changePasswordFromTheAccountThenLogOut() {
		logIn("13800000012");
		// Once signed in, the account row opens MyInfoViewActivity, which shows the phone as the
		// name.
		click(host, R.id.commonInfoLayout);
		assertEquals("13800000012", shown(R.id.name));
		click(host, R.id.rl_updatepwd);
		assertTrue(host.top() instanceof FindPasswordActivity);
		// The password change reuses FindPasswordActivity under a different title.
		assertEquals("修改密码", shown(R.id.title));
		AccountTest.typeCode(host, "13800000012");
		type(host, R.id.pwd, "new456");
		click(host, R.id.next);
		host.await(() -> host.top() instanceof MyInfoViewActivity);
		// After log-out the page shows the login label again and the order entry asks for
		// LoginActivity instead.
		click(host, R.id.exit);
		assertEquals("点击登录", shown(R.id.click_login));
		assertEquals(LoginActivity.class.getName(), opens(R.id.wddd));
		click(host, R.id.commonInfoLayout);
		// Logging in with the new password proves the change reached the server.
		AccountTest.logIn(host, "13800000012", "new456");
		assertEquals("13800000012", shown(R.id.click_login));
	}

	@Test
	public void feedbackIsSentAndThanked() {
		logIn("13800000013");
		click(host, R.id.yjfk);
		expect(host, R.id.button_add, "我的意见不能为空！");
		type(host, R.id.et_advice, "希望增加夜间客服");
		type(host, R.id.et_contact, "13800000013");
		ConnectivityManager connectivity = (ConnectivityManager) host.top().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = connectivity.getActiveNetworkInfo();
		// Clearing the active network makes the app see no connection; the old info is kept so it
		// can be put back.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		expect(host, R.id.button_add, "未连接到互联网，请检查网络配置。");
		// The failed send must leave the button enabled so the user can retry.
		assertTrue(host.top().findViewById(R.id.button_add).isEnabled());
		shadowOf(connectivity).setActiveNetworkInfo(online);
		expect(host, R.id.button_add, "感谢您反馈的意见。");
		// After the thanks the feedback screen is gone and the personal page is on top again.
		assertTrue(host.top() instanceof MyInfoActivity);
	}
}
