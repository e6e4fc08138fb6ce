/*
 * Checks the order list and the order detail screen, using orders written straight into the stub
 * through OrderTrans.record. One order exists before the list opens; two more are added and a pull
 * refresh must bring the count to 3. The first order then appears in the last row, so the newest
 * order is at the top. Each row's price is the commercial premium plus the compulsory one, and the
 * detail screen shows the chosen order's people and coverages.
 */
package com.talsaria.ci.activity.main;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.talsaria.ci.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.host.Host;
import stub.server.BackendServer;
import stub.server.OrderTrans;

@RunWith(RobolectricTestRunner.class)
public class OrderTest {
	private final Host host = new Host();

	@Before
	public void startServer() throws Exception {
		BackendServer.start();
	}

	/** Records an order of the user as the policy submit does. */
	private static String order(String company, String vci, String ici) throws Exception {
		// Three people are recorded with types 01, 02 and 03. The detail screen shows 01 as
		// applicant, 02 in the spqyr fields and 03 as car owner.
		JSONArray persons = new JSONArray();
		String[][] people = { { "01", "周一", "310104198503120013" }, { "02", "周二", "110102199007150023" }, { "03", "周三", "310104198503120013" } };
		for (String[] p : people) {
			persons.put(new JSONObject().put("type", p[0]).put("name", p[1]).put("certificateType", "01").put("certificateNumber", p[2]));
		}
		// The company code also forms detailedCompareId as Q followed by the code. The return
		// value is the order number that the stub assigns.
		return OrderTrans.record(new JSONObject().put("userId", "u6-ord").put("detailedCompareId", "Q" + company)
				.put("insuranceCompany", company).put("autoUser", "周一").put("certificateNo", "310104198503120013")
				.put("phone", "13900006621").put("email", "zhou@example.com").put("address", "上海,上海市,长宁路1号")
				.put("personInfo", persons).put("vciPremium", vci).put("iciPremium", ici)
				.put("damageLossCoverage", "1").put("thirdPartyLiabilityCoverage", "500000").put("glassBrokenCoverage", "0"));
	}

	private String text(int id) {
		return ((TextView) host.top().findViewById(id)).getText().toString();
	}

	@Test
	public void myOrdersAreListedRefreshedAndOpenTheirDetail() throws Exception {
		String orderNo = order("2", "1850.5", "950");
		Screens.login("u6-ord", "13900006621");
		ListView list = (ListView) host.start(new Intent(RuntimeEnvironment.getApplication(), OrderManagerActivity.class))
				.findViewById(R.id.orderListView);
		host.await(() -> Screens.rows(list) == 1);
		order("4", "2100.3", "950.4");
		order("1", "1234.56", "");
		Screens.pull(list);
		host.await(() -> Screens.rows(list) == 3);
		TextView first = (TextView) Screens.row(list, 2).findViewById(R.id.ordernumber);
		// The list shows only the first 10 characters of the order number.
		assertEquals(orderNo.substring(0, 10), first.getText().toString());
		// 1850.5 + 950 gives 2800.5 for the first order.
		assertEquals("2800.5", ((TextView) Screens.row(list, 2).findViewById(R.id.maxPrice)).getText().toString());
		// Decimal premiums add up exactly, and a compulsory premium not yet known counts as 0.
		assertEquals("3050.7", ((TextView) Screens.row(list, 1).findViewById(R.id.maxPrice)).getText().toString());
		assertEquals("1234.56", ((TextView) Screens.row(list, 0).findViewById(R.id.maxPrice)).getText().toString());

		// Opened from the row's orderDetailList view. The wait holds until the premium field is
		// filled.
		Screens.row(list, 2).findViewById(R.id.orderDetailList).performClick();
		host.await(() -> host.top() instanceof OrderDetailListActivity && text(R.id.premium).length() > 0);
		assertEquals("平安", text(R.id.companyname));
		assertEquals(orderNo, text(R.id.orderno));
		// The detail screen prints the premium with two decimals, 2800.50, where the list shows
		// 2800.5.
		assertEquals("2800.50", text(R.id.premium));
		assertEquals("周一", text(R.id.applicant_name));
		assertEquals("周二", text(R.id.spqyr_name));
		assertEquals("110102199007150023", text(R.id.spqyr_certificateNum));
		assertEquals("周三", text(R.id.car_owner_name));
		// szxvalue and dqxvalue show the recorded thirdPartyLiabilityCoverage 500000 and
		// glassBrokenCoverage 0.
		assertEquals("500000", text(R.id.szxvalue));
		assertEquals("0", text(R.id.dqxvalue));
	}
}
