/*
 * Opens the claims guide screen before each test and follows its tiles into the screens they
 * start, with content from the BackendServer and stored preferences. Dialled numbers are read from
 * the intents the host collects in external after follow, and server traffic from the shared
 * server log. Preference keys are set directly to test stored data that does not parse or that the
 * server no longer has.
 */
package com.talsaria.ci.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talsaria.BaseApplication;
import com.talsaria.ci.R;
import com.talsaria.ci.util.FastClickUtil;
import com.talsaria.ci.widget.LplcDialog;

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
public class ClaimsGuideTest {
	private final Host host = new Host();
	private Activity balp;

	@Before
	public void openClaimsGuide() throws Exception {
		BackendServer.start();
		// Static and shared by all tests, so reset for the same start each time.
		FastClickUtil.lastClickTime = 0;
		balp = host.start(new Intent(RuntimeEnvironment.getApplication(), BalpActivity.class));
	}

	/** Taps a tile of the claims guide and waits for the screen it opens. */
	private Activity open(int tile, Class<?> screen) {
		balp.findViewById(tile).performClick();
		host.await(() -> screen.isInstance(host.top()));
		return host.top();
	}

	private static int t1029s() {
		// The log is a static list on the server class; it is counted while holding that class's
		// lock, as HomeTest.logged does.
		synchronized (BackendServer.class) {
			return (int) BackendServer.LOG.stream().filter(line -> line.startsWith("T1029")).count();
		}
	}

	@Test
	public void bannerAndHotline() {
		// Waits for the banner address before pressing the hotline tile.
		host.await(() -> ((BalpActivity) balp).getValue("ad_2_0").endsWith("/CI/img/banner_b.png"));
		balp.findViewById(R.id.lpzx).performClick();
		host.follow();
		// The hotline tile sends a call action rather than a dial.
		assertEquals(Intent.ACTION_CALL, host.external.get(0).getAction());
		assertEquals(Uri.parse("tel:4008006000"), host.external.get(0).getData());
	}

	@Test
	public void materialsListTheirItemsAndTitlesAreFetchedOnce() {
		ListView list = (ListView) open(R.id.sxcl, LpclActivity.class).findViewById(R.id.content);
		host.run(100);
		// After one open, the titles are stored in SXCLTITLE as a JSON-style array.
		assertEquals("[\"单方事故无人伤\", \"单方事故有人伤\", \"双方事故车损\", \"双方事故有人伤\", \"车辆被盗抢\"]",
				((BalpActivity) balp).getValue("SXCLTITLE"));
		list.performItemClick(list.getChildAt(2), 2, 0);
		host.await(() -> host.top() instanceof LpclDetailActivity);
		assertTrue(host.texts().containsAll(Arrays.asList("双方事故车损", "1、", "双方的行驶证和驾驶证", "3、", "车辆维修发票")));
		// Counts T1029 requests once detail and list are both shown, then backs out of both;
		// reopening the list must not send another.
		int fetched = t1029s();
		host.top().finish();
		host.run(100);
		host.top().finish();
		host.run(100);
		open(R.id.sxcl, LpclActivity.class);
		assertEquals(fetched, t1029s());
	}

	@Test
	public void materialsOpenWithNoRowsWhenTheStoredTitlesDoNotParse() {
		((BaseApplication) RuntimeEnvironment.getApplication()).getConfig(BaseApplication.PREFERENCECONFIG)
				.setString("SXCLTITLE", "[\"车辆\"被盗抢\"\"]");
		ListView list = (ListView) open(R.id.sxcl, LpclActivity.class).findViewById(R.id.content);
		host.run(100);
		assertTrue(host.top() instanceof LpclActivity);
		assertEquals(0, list.getChildCount());
	}

	@Test
	public void claimStepShowsItsTextInADialog() {
		// Tapping the submit step opens an LplcDialog carrying its title and text.
		open(R.id.lplc, LplcActivity.class).findViewById(R.id.iv_tijiaolipei).performClick();
		host.await(() -> ShadowDialog.getLatestDialog() instanceof LplcDialog);
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertEquals("提交理赔申请", ((TextView) dialog.findViewById(R.id.lplc_dialog_title)).getText().toString());
		assertEquals("按所需材料清单准备单证，交给保险公司。", ((TextView) dialog.findViewById(R.id.lplc_dialog_content)).getText().toString());
	}

	/** @return the height of the animation on the accident case screen, 0 when it has none */
	private int movieHeight() {
		View gif = host.top().findViewById(R.id.gifMovieView);
		// Measuring with no limits reports the animation's own height, whatever the layout.
		gif.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		return gif.getMeasuredHeight();
	}

	private Object picture() {
		return ((ImageView) host.top().findViewById(R.id.iv_accident)).getDrawable();
	}

	@Test
	public void accidentCasesShowTheirTextWithAnAnimationOrAPicture() {
		ListView list = (ListView) open(R.id.sgal, SgalActivity.class).findViewById(R.id.content);
		host.run(100);
		String[][] cases = { { "路口追尾", "前车在路口减速" }, { "停车剐蹭", "倒车入位时" } };
		for (int i = 0; i < cases.length; i++) {
			list.performItemClick(list.getChildAt(i), i, 0);
			// Waits for either an animation height or a picture, since each case loads one of
			// them.
			host.await(() -> host.top() instanceof SgalDetailActivity && (movieHeight() > 0 || picture() != null));
			assertEquals(cases[i][0], ((TextView) host.top().findViewById(R.id.title)).getText().toString());
			assertTrue(((TextView) host.top().findViewById(R.id.content)).getText().toString().startsWith(cases[i][1]));
			// The first case has a 48-high animation and no picture; the second has a picture and
			// no animation.
			assertEquals(i == 0 ? 48 : 0, movieHeight());
			assertEquals(i == 1, picture() != null);
			host.top().finish();
			host.run(100);
		}
	}

	@Test
	public void insurersAreListedWithLogosAndDialled() {
		ListView list = (ListView) open(R.id.lxbx, LxbxActivity.class).findViewById(R.id.content);
		host.run(100);
		assertTrue(host.texts().containsAll(Arrays.asList("太保", "4000000001", "平安", "4000000002")));
		// Row 1 has its logo loaded as well as its number.
		assertNotNull(((ImageView) list.getChildAt(1).findViewById(R.id.image)).getDrawable());
		list.getChildAt(1).findViewById(R.id.callButton).performClick();
		host.follow();
		assertEquals(Uri.parse("tel:4000000002"), host.external.get(0).getData());
	}

	@Test
	public void hotlinePageDialsTheHotline() {
		// Started directly from balp rather than through a tile.
		Activity lpzx = host.start(new Intent(balp, LpzxActivity.class));
		assertTrue(host.texts().contains("4008006000"));
		lpzx.findViewById(R.id.lpzx_btncall).performClick();
		host.follow();
		assertEquals(Uri.parse("tel:4008006000"), host.external.get(0).getData());
	}

	@Test
	public void anEntryTheServerNoLongerHasShowsItsErrorMessage() {
		((BaseApplication) RuntimeEnvironment.getApplication()).getConfig(BaseApplication.PREFERENCECONFIG)
				.setString("SGALTITLE", "[\"旧的案例\"]");
		ListView list = (ListView) open(R.id.sgal, SgalActivity.class).findViewById(R.id.content);
		host.run(100);
		list.performItemClick(list.getChildAt(0), 0, 0);
		// The error toast names the section and the title, and the list stays on top.
		host.await(() -> "没有找到内容: 事故案例 旧的案例".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(host.top() instanceof SgalActivity);
	}
}
