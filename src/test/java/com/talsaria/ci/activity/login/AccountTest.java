/*
 * Drives the login, register and find-password screens against the BackendServer started before
 * each test, typing into fields and clicking views by id. The static helpers build from single
 * field actions up to whole register and log-in flows that each end on a known screen. Every test
 * uses its own phone number so accounts registered in one test do not meet another. The expected
 * toast texts also pin the order in which each screen checks its fields.
 */
package com.talsaria.ci.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.talsaria.ci.R;
import com.talsaria.ci.activity.my.MyInfoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stub.host.Host;
import stub.server.AccountTrans;
import stub.server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	private final Host host = new Host();

	@Before
	public void startServer() throws Exception {
		BackendServer.start();
		host.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
	}

	public static void type(Host host, int id, String text) {
		((EditText) host.top().findViewById(id)).setText(text);
	}

	public static void click(Host host, int id) {
		host.top().findViewById(id).performClick();
		host.run(200);
	}

	/** Clicks and waits for the message, which may come from the server. */
	public static void expect(Host host, int id, String message) {
		// Clearing toasts first keeps an earlier toast with the same text from satisfying the
		// wait.
		ShadowToast.reset();
		click(host, id);
		host.await(() -> message.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** On the screen on top: asks for an SMS code for the phone in its field and types it in. */
	public static void typeCode(Host host, String phone) {
		type(host, R.id.phone, phone);
		expect(host, R.id.btnGetValidCode, "验证码已发送，请注意查收");
		// The code is taken from what AccountTrans recorded for this phone, so it is the one just
		// sent.
		type(host, R.id.yzm, AccountTrans.lastCode(phone));
	}

	/** From the login screen: registers, reading the agreement, and comes back to a login screen. */
	public static void register(Host host, String phone, String password) {
		click(host, R.id.register);
		typeCode(host, phone);
		// The agreement screen is opened and left through button_next before the password is
		// typed.
		click(host, R.id.tv_protocol);
		assertTrue(host.top() instanceof RegisterProtocolActivity);
		click(host, R.id.button_next);
		type(host, R.id.pwd, password);
		((CheckBox) host.top().findViewById(R.id.checkboxProtocol)).setChecked(true);
		click(host, R.id.next);
		// Registration counts as done once a login screen is back on top.
		host.await(() -> host.top() instanceof LoginActivity);
	}

	/** From the login screen: logs in and lands on my page. */
	public static void logIn(Host host, String phone, String password) {
		type(host, R.id.userNameInput, phone);
		type(host, R.id.passwordInput, password);
		click(host, R.id.btnLogin);
		host.await(() -> host.top() instanceof MyInfoActivity);
	}

	@Test
	public void registerThenLogInWithTheNewAccount() {
		register(host, "13800000001", "abc123");
		logIn(host, "13800000001", "abc123");
		// My page shows the logged-in phone number in click_login.
		assertEquals("13800000001", ((TextView) host.top().findViewById(R.id.click_login)).getText().toString());
	}

	@Test
	public void registerScreenChecksItsFields() {
		click(host, R.id.register);
		// Each step fixes one field and expects the next message, so the run shows the check
		// order: phone present, phone format, password, password format, code, then agreement. The
		// get-code button and the next button word the format message differently.
		expect(host, R.id.btnGetValidCode, "请输入手机号码");
		type(host, R.id.phone, "12345");
		expect(host, R.id.btnGetValidCode, "手机号码格式不正确，请重新录入");
		type(host, R.id.phone, "");
		expect(host, R.id.next, "请输入手机号码");
		type(host, R.id.phone, "12345");
		expect(host, R.id.next, "手机号码格式不正确，请重新输入");
		type(host, R.id.phone, "13800000002");
		expect(host, R.id.next, "请输入密码");
		type(host, R.id.pwd, "ab");
		expect(host, R.id.next, "密码格式有误，请重新输入");
		type(host, R.id.pwd, "abc123");
		expect(host, R.id.next, "请输入验证码");
		// A made-up code passes the local checks, so the unticked agreement is what stops it.
		type(host, R.id.yzm, "000000");
		expect(host, R.id.next, "请同意用户协议");
	}

	@Test
	public void registerRefusesAWrongCodeAndAKnownPhone() {
		register(host, "13800000003", "abc123");
		click(host, R.id.register);
		type(host, R.id.phone, "13800000004");
		type(host, R.id.pwd, "abc123");
		type(host, R.id.yzm, "000000");
		((CheckBox) host.top().findViewById(R.id.checkboxProtocol)).setChecked(true);
		// 000000 is not the code sent, so it is refused as not matching the phone.
		expect(host, R.id.next, "验证码与手机号不匹配，请重新输入");
		// With the correct code for a phone already registered, the refusal comes as an alert
		// whose positive button opens the find-password screen; password and checkbox are still
		// set from above.
		typeCode(host, "13800000003");
		click(host, R.id.next);
		host.await(() -> "你的账号存在，请重新取回密码".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.run(200);
		assertTrue(host.top() instanceof FindPasswordActivity);
	}

	@Test
	public void logInChecksItsFieldsAndTheServerRefusals() {
		expect(host, R.id.btnLogin, "请输入您的账号");
		type(host, R.id.userNameInput, "12345");
		expect(host, R.id.btnLogin, "手机号码格式不正确，请重新输入");
		type(host, R.id.userNameInput, "13800000005");
		expect(host, R.id.btnLogin, "请输入密码");
		type(host, R.id.passwordInput, "abc123");
		// Before registration the phone is unknown; after it, a wrong password gets a different
		// message.
		expect(host, R.id.btnLogin, "您输入的帐号不存在");
		register(host, "13800000005", "abc123");
		type(host, R.id.userNameInput, "13800000005");
		type(host, R.id.passwordInput, "abc124");
		expect(host, R.id.btnLogin, "您输入的帐号或密码有误");
	}

	@Test
	public void resetPasswordReplacesTheOldOne() {
		register(host, "13800000006", "abc123");
		click(host, R.id.find_password);
		typeCode(host, "13800000006");
		type(host, R.id.pwd, "new456");
		click(host, R.id.next);
		host.await(() -> host.top() instanceof LoginActivity);
		type(host, R.id.userNameInput, "13800000006");
		type(host, R.id.passwordInput, "abc123");
		// The old password is refused after the reset, then the new one logs in.
		expect(host, R.id.btnLogin, "您输入的帐号或密码有误");
		logIn(host, "13800000006", "new456");
	}

	@Test
	public void findPasswordChecksItsFieldsAndTheServerRefusals() {
		register(host, "13800000007", "abc123");
		click(host, R.id.find_password);
		expect(host, R.id.next, "请输入手机号码");
		type(host, R.id.phone, "12345");
		expect(host, R.id.next, "手机号码格式不正确，请重新输入");
		type(host, R.id.phone, "13800000008");
		expect(host, R.id.next, "请输入密码");
		type(host, R.id.pwd, "ab");
		expect(host, R.id.next, "密码格式有误，请重新输入");
		type(host, R.id.pwd, "abc123");
		expect(host, R.id.next, "请输入验证码");
		type(host, R.id.yzm, "000000");
		// The unknown-account message comes only once every field passes; a known phone with a
		// wrong code then gets the mismatch message.
		expect(host, R.id.next, "账号不存在");
		type(host, R.id.phone, "13800000007");
		expect(host, R.id.next, "验证码与手机号不匹配，请重新输入");
	}
}
