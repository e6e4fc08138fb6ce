/*
 * Starts the advice screen, asks it to open an app by a package name that is not installed, and
 * checks that no activity is started as a result.
 */
package com.talsaria;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.talsaria.ci.activity.my.AdviceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.host.Host;

@RunWith(RobolectricTestRunner.class)
public class SuperActivityTest {

	@Test
	public void openingAnAppThatIsNotInstalledStartsNothing() {
		Host host = new Host();
		host.start(new Intent(RuntimeEnvironment.getApplication(), AdviceActivity.class));
		((SuperActivity) host.top()).openOtherApp("com.example.notinstalled");
		assertNull(shadowOf(host.top()).getNextStartedActivity());
	}
}
