/*
 * Starts the home screen against the BackendServer and checks its banner, update check, tiles and
 * pushed messages, plus two small pages reached from it. Some tests change the ci.server or
 * ci.appVersion system properties and restore them in finally blocks; others read the server log
 * under the BackendServer class lock.
 */
package com.talsaria.ci.activity.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.talsaria.ci.R;
import com.talsaria.ci.activity.my.MyInfoActivity;
import com.talsaria.ci.service.main.MyReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;

import stub.host.Host;
import stub.server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	private final Host host = new Host();

	@Before
	public void startServer() throws Exception {
		BackendServer.start();
	}

	private Activity home() {
		return host.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
	}

	@Test
	public void bannerShowsTheStoredAdsAdvancesAndOpensTheLink() {
		MainActivity main = (MainActivity) home();
		ViewPager vp = (ViewPager) main.findViewById(R.id.vp);
		// Waits until the second stored ad address is in place and the pager has two pages whose
		// second image is a 96-pixel-wide bitmap.
		host.await(() -> main.getValue("ad_1_1").endsWith("/CI/img/banner_b.png") && vp.getChildCount() == 2
				&& ((ImageView) vp.getChildAt(1)).getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) ((ImageView) vp.getChildAt(1)).getDrawable()).getBitmap().getWidth() == 96);
		host.await(() -> vp.getCurrentItem() == 1);
		vp.getChildAt(1).performClick();
		host.follow();
		assertEquals(Uri.parse("https://example.com/ci/home/2"), host.external.get(0).getData());
	}

	@Test
	public void bannerIsBuiltAlsoWhenTheServerCannotBeReached() {
		String server = System.getProperty("ci.server");
		// Nothing listens on port 1 of the local host, so the request fails.
		System.setProperty("ci.server", "127.0.0.1:1");
		try {
			ViewPager vp = (ViewPager) home().findViewById(R.id.vp);
			host.await(() -> "服务器连接失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
			assertEquals(3, vp.getAdapter().getCount());
		} finally {
			System.setProperty("ci.server", server);
		}
	}

	@Test
	public void newerVersionIsDownloadedAndHandedToTheInstaller() throws Exception {
		home();
		// The server offers a newer version, so an update dialog appears; accepting it downloads
		// the package.
		host.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		host.await(() -> !host.external.isEmpty());
		Intent install = host.external.get(0);
		assertEquals("application/vnd.android.package-archive", install.getType());
		try (InputStream served = BackendServer.class.getResourceAsStream("/download/ci-2.apk")) {
			// The file the install intent points at must hold the same bytes as the package
			// served.
			assertArrayEquals(served.readAllBytes(), Files.readAllBytes(new File(install.getData().getPath()).toPath()));
		}
	}

	@Test
	public void sameVersionOffersNoUpdate() throws Exception {
		// With the app version set to 1, the server reply has status 100 and no dialog is
		// expected.
		System.setProperty("ci.appVersion", "1");
		try {
			home();
			host.await(() -> logged("T1028 {\"appType\": \"1\"} -> {\"status\":\"100\""));
			// A real sleep and another run give any late dialog the chance to appear before the
			// null check.
			Thread.sleep(300);
			host.run(100);
			assertNull(ShadowAlertDialog.getLatestAlertDialog());
		} finally {
			System.clearProperty("ci.appVersion");
		}
	}

	/**
	 * True once any log line starts with the given text; reads under the class lock, as the count
	 * in ClaimsGuideTest does.
	 */
	private static boolean logged(String start) {
		synchronized (BackendServer.class) {
			return BackendServer.LOG.stream().anyMatch(line -> line.startsWith(start));
		}
	}

	@Test
	public void tilesOpenTheirScreens() {
		Activity main = home();
		int[] tiles = { R.id.myinfo, R.id.balp, R.id.xsrm, R.id.bg_zls, R.id.cxbj, R.id.wdsy };
		Class<?>[] screens = { MyInfoActivity.class, BalpActivity.class, BbxActivity.class, OnthewayActivity.class,
				WybjFragmentActivity.class, WzcxActivity.class };
		for (int i = 0; i < tiles.length; i++) {
			main.findViewById(tiles[i]).performClick();
			// Idles the main looper directly and reads the started intent from home itself, so
			// only the intended target is checked.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void pushedMessageIsShownWhileHomeIsOpen() {
		Activity main = home();
		main.getApplication().sendBroadcast(new Intent(MainActivity.MESSAGE_RECEIVED_ACTION).putExtra(MyReceiver.KEY_MESSAGE, "保单即将到期"));
		host.run(100);
		assertEquals("保单即将到期", ShadowToast.getTextOfLatestToast());
		main.finish();
		host.run(100);
		// After home finishes, the second broadcast leaves the latest toast unchanged, so the
		// message is shown only while home is open.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(MainActivity.MESSAGE_RECEIVED_ACTION).putExtra(MyReceiver.KEY_MESSAGE, "新的消息"));
		host.run(100);
		assertEquals("保单即将到期", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void notAvailablePageLoadsItsImageAndCloses() {
		Activity none = host.start(new Intent(RuntimeEnvironment.getApplication(), NoneActivity.class));
		// Waits for the page's image to load as the background of its alert view.
		host.await(() -> none.findViewById(R.id.alert).getBackground() instanceof BitmapDrawable);
		none.findViewById(R.id.bs_btnext).performClick();
		host.run(100);
		assertTrue(none.isFinishing());
	}

	@Test
	public void purchaseFailedPageGoesBackOrHome() {
		Activity main = home();
		Activity error = host.start(new Intent(main, BuyErrorActivity.class));
		error.findViewById(R.id.bs_btn_back).performClick();
		host.run(200);
		assertTrue(host.top() == main);
		error = host.start(new Intent(main, BuyErrorActivity.class));
		error.findViewById(R.id.bs_btnext).performClick();
		host.run(200);
		// The next button finishes both the error page and the old home, and puts a new home on
		// top.
		assertTrue(main.isFinishing() && error.isFinishing() && host.top() instanceof MainActivity);
	}
}
