/*
 * Covers where the launcher leads: on a first start the splash hands over to the guide, whose last
 * page opens home and stores INTERVIEW_FLAG as "1"; once that flag is "1", the splash goes
 * straight home.
 */
package com.talsaria.ci.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;

import com.talsaria.BaseApplication;
import com.talsaria.ci.R;
import com.talsaria.ci.activity.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.host.Host;
import stub.server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	private final Host host = new Host();

	@Before
	public void startServer() throws Exception {
		BackendServer.start();
	}

	@Test
	public void firstStartShowsTheSplashThenTheGuideWhoseButtonOpensHome() {
		assertTrue(host.launch() instanceof TransitionActivity);
		host.run(1200);
		assertTrue(host.top() instanceof InterviewActivity);
		ViewPager pager = (ViewPager) host.top().findViewById(R.id.vp);
		// Page index 3 holds startbutton, so the pager is moved there before the click.
		pager.setCurrentItem(3);
		host.run(100);
		pager.findViewById(R.id.startbutton).performClick();
		host.run(100);
		assertTrue(host.top() instanceof MainActivity);
		assertEquals("1", ((BaseApplication) RuntimeEnvironment.getApplication()).getPropertiesConfig()
				.getString("INTERVIEW_FLAG", ""));
	}

	@Test
	public void laterStartGoesFromTheSplashStraightHome() {
		((BaseApplication) RuntimeEnvironment.getApplication()).getPropertiesConfig().setString("INTERVIEW_FLAG", "1");
		host.launch();
		host.run(1200);
		assertTrue(host.top() instanceof MainActivity);
	}
}
