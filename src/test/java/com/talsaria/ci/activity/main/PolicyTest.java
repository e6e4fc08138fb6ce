/*
 * Drives the policy list, the add form and the edit screen against the stub. openMyPolicies logs a
 * user in, opens PolicyManagerActivity and waits for an empty list. It stores that list, which
 * add, open and the row checks then read. add opens the form, fills a fixed plate and id card with
 * the given date and name, picks insurer 1, and waits for exactly one more row. network swaps the
 * active network info through Robolectric's shadow and returns the previous value, which callers
 * can pass back to restore it.
 */
package com.talsaria.ci.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.talsaria.ci.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import stub.host.Host;
import stub.server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class PolicyTest {
	private final Host host = new Host();
	/**
	 * Set by openMyPolicies; every test here calls that first.
	 */
	private ListView list;

	@Before
	public void startServer() throws Exception {
		BackendServer.start();
	}

	private void openMyPolicies(String userId) {
		Screens.login(userId, "13900006611");
		list = (ListView) host.start(new Intent(RuntimeEnvironment.getApplication(), PolicyManagerActivity.class)).findViewById(R.id.policyListView);
		host.await(() -> Screens.rows(list) == 0);
	}

	private void type(int id, String text) {
		((TextView) host.top().findViewById(id)).setText(text);
	}

	/**
	 * Reads from any view, so it works on a list row as well as on the window's decor view.
	 */
	private String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** Fills the policy form; the phone is the logged-in user's. */
	private void fill(String plate, String date, String name, String idCard, String email) {
		// The phone field is not touched; the form takes it from the login.
		type(R.id.text_car_no, plate);
		type(R.id.text_startdate, date);
		type(R.id.text_username, name);
		type(R.id.text_user_card_id, idCard);
		type(R.id.text_user_mail, email);
	}

	private void add(String date, String name) {
		// The row count is read before the click, so the wait checks for exactly one more row.
		// This keeps repeated add calls in one test working.
		int rows = Screens.rows(list);
		host.top().findViewById(R.id.addPolicy).performClick();
		host.run(100);
		fill("沪A6E821", date, name, "310104198503120013", "");
		((Spinner) host.top().findViewById(R.id.spinner_insurance_company)).setSelection(1);
		host.top().findViewById(R.id.button_add).performClick();
		host.await(() -> host.top() instanceof PolicyManagerActivity && Screens.rows(list) == rows + 1);
	}

	/** Takes the device off the network, or back on with the network it had. */
	private NetworkInfo network(NetworkInfo network) {
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo had = manager.getActiveNetworkInfo();
		// Passing null leaves the device without an active network, so the offline checks fire.
		shadowOf(manager).setActiveNetworkInfo(network);
		return had;
	}

	private void open(int row, Class<?> screen) {
		Screens.row(list, row).performClick();
		// Waits until the top screen is an instance of the given class, because the row tap starts
		// a new screen.
		host.await(() -> screen.isInstance(host.top()));
	}

	@Test
	public void aPolicyIsAddedListedRefreshedEditedAndDeleted() {
		openMyPolicies("u6-pol1");
		// The start date is relative to today. The listed end time is start plus one year minus
		// one day, so a policy starting on the 10th of a month ends on the 9th of that month a
		// year later.
		LocalDate start = LocalDate.now().minusMonths(2);
		add(start.toString(), "王五");
		assertEquals("新增保单成功！", ShadowToast.getTextOfLatestToast());
		View row = Screens.row(list, 0);
		assertEquals("沪A6E821", text(row, R.id.carNo));
		assertEquals("王五", text(row, R.id.userName));
		assertEquals(start.plusYears(1).minusDays(1).toString(), text(row, R.id.endTime));

		// Counts logged listing requests before the pull. The pull must add exactly one.
		String listing = "\"flag\": \"0\",\"userId\":\"u6-pol1\"";
		long listed = Screens.logged(listing);
		Screens.pull(list);
		host.await(() -> Screens.logged(listing) == listed + 1);
		// The header closes once the reply is in.
		host.await(() -> Screens.row(list, -1).getHeight() == 0);

		open(0, PolicyEditActivity.class);
		// The edit screen reopens with insurer 1 selected and the login phone, which is read
		// through the decor view.
		assertEquals(1, ((Spinner) host.top().findViewById(R.id.spinner_insurance_company)).getSelectedItemPosition());
		assertEquals("13900006611", text(host.top().getWindow().getDecorView(), R.id.text_user_phone));
		type(R.id.text_username, "赵六");
		// A bad email is refused first. Then the same click while offline is refused with the
		// button still enabled. The online retry saves, and row 0 shows the new name.
		type(R.id.text_user_mail, "zhao@");
		host.top().findViewById(R.id.button_edit).performClick();
		assertEquals("邮箱格式错误！", ShadowToast.getTextOfLatestToast());
		type(R.id.text_user_mail, "zhao@example.com");
		NetworkInfo online = network(null);
		host.top().findViewById(R.id.button_edit).performClick();
		assertEquals("未连接到互联网，请检查网络配置。", ShadowToast.getTextOfLatestToast());
		assertTrue(host.top().findViewById(R.id.button_edit).isEnabled());
		network(online);
		host.top().findViewById(R.id.button_edit).performClick();
		host.await(() -> host.top() instanceof PolicyManagerActivity && "赵六".equals(text(Screens.row(list, 0), R.id.userName)));

		open(0, PolicyEditActivity.class);
		// Deleting from the edit screen returns to an empty list with the success toast.
		host.top().findViewById(R.id.button_delete).performClick();
		host.await(() -> host.top() instanceof PolicyManagerActivity && Screens.rows(list) == 0);
		assertEquals("删除保单成功！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void thePolicyStatusFollowsItsEndDate() {
		openMyPolicies("u6-pol2");
		LocalDate today = LocalDate.now();
		// End dates are start plus one year minus one day. A start a month ago ends about 11
		// months from now, so the policy is valid. A start a year less 10 days ago ends 9 days
		// from now, so it is due for renewal. A start two years ago ended about a year ago, so it
		// is expired. Rows are expected in the order the policies were added.
		add(today.minusMonths(1).toString(), "孙一");
		add(today.minusYears(1).plusDays(10).toString(), "孙二");
		add(today.minusYears(2).toString(), "孙三");
		String[] statuses = { "有效期内", "待续保", "已过期" };
		for (int i = 0; i < statuses.length; i++) {
			assertEquals(statuses[i], text(Screens.row(list, i), R.id.policyStatus));
		}
	}

	@Test
	public void theAddFormRefusesMissingOrMalformedFields() {
		openMyPolicies("u6-pol3");
		host.top().findViewById(R.id.addPolicy).performClick();
		host.run(100);
		String id = "310104198503120013";
		// Columns are plate, date, name, id card, email and expected toast. Date errors come
		// first: empty, future, then month 13. Then come empty id, empty name, the short plate, an
		// id whose last digit is changed, and an email without a domain. Several cases leave the
		// plate empty and fail on other fields, so an empty plate is accepted.
		String[][] cases = { { "", "", "王五", id, "", "承保日期不能为空！" }, { "", "2099-01-01", "王五", id, "", "承保日期不能大于当前日期" },
				{ "", "2015-13-01", "王五", id, "", "日期格式错误" }, { "", "2015-02-03", "王五", "", "", "身份证号不能为空！" },
				{ "", "2015-02-03", "", id, "", "被保人姓名不能为空！" }, { "沪A123", "2015-02-03", "王五", id, "", "车牌号格式错误！" },
				{ "", "2015-02-03", "王五", "310104198503120014", "", "身份证格式错误！" },
				{ "", "2015-02-03", "王五", id, "wang@", "邮箱格式错误！" } };
		for (String[] c : cases) {
			fill(c[0], c[1], c[2], c[3], c[4]);
			host.top().findViewById(R.id.button_add).performClick();
			host.run(100);
			assertEquals(c[5], ShadowToast.getTextOfLatestToast());
		}
		// With every other field valid, clearing the phone is refused. No request for this user
		// with flag 1 was logged by any of these refusals.
		type(R.id.text_user_phone, "");
		host.top().findViewById(R.id.button_add).performClick();
		assertEquals("手机号码不能为空！", ShadowToast.getTextOfLatestToast());
		assertEquals(0, Screens.logged("\"userId\":\"u6-pol3\"", "\"flag\":\"1\""));

		// A fully valid form while offline still gets only the offline toast, and the add button
		// stays enabled.
		fill("", "2015-02-03", "王五", id, "");
		type(R.id.text_user_phone, "13900006611");
		network(null);
		host.top().findViewById(R.id.button_add).performClick();
		assertEquals("未连接到互联网，请检查网络配置。", ShadowToast.getTextOfLatestToast());
		assertTrue(host.top().findViewById(R.id.button_add).isEnabled());
	}
}
