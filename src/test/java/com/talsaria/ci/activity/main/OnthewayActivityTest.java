/*
 * Checks the nearby-services map that opens from the home screen's tile. It covers centring on the
 * device location, category searches that place markers, a marker's info window with a call
 * button, the more dialog, the zoom kept between visits, and a search that finds nothing.
 * MainActivity is started after the stub before every test. Markers and the info window are read
 * as children of the MapView. The last test moves the location through system properties and
 * clears them in finally, so later tests see the default location.
 */
package com.talsaria.ci.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.talsaria.ci.R;
import com.talsaria.ci.widget.MyGridViewDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stub.host.Host;
import stub.server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class OnthewayActivityTest {
	private final Host host = new Host();

	@Before
	public void startServer() throws Exception {
		BackendServer.start();
		host.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
	}

	/** Opens the map from home's tile. */
	private MapView openMap() {
		host.top().findViewById(R.id.bg_zls).performClick();
		host.run(200);
		return (MapView) host.top().findViewById(R.id.bmapView);
	}

	private void tap(int id) {
		host.top().findViewById(id).performClick();
		host.run(200);
	}

	/** The names on the map's markers, in the order shown. */
	private static List<String> markers(MapView map) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < map.getChildCount(); i++) {
			if (map.getChildAt(i) instanceof TextView) {
				names.add(((TextView) map.getChildAt(i)).getText().toString());
			}
		}
		return names;
	}

	@Test
	public void theMapCentresOnTheLocationAndAParkSearchShowsNearbyParksWhoseWindowCalls() {
		MapView map = openMap();
		// The delta of 1e-9 means the map centre must equal the reported location, not just lie
		// near it.
		assertEquals(31.2304, map.getMap().getMapStatus().target.latitude, 1e-9);
		assertEquals(121.4737, map.getMap().getMapStatus().target.longitude, 1e-9);
		tap(R.id.ll_park);
		assertEquals(Arrays.asList("晨星路公共停车场", "福安地下停车库"), markers(map));
		// Clicking the first marker adds its window as the MapView's last child. The window holds
		// the name, the phone line and the call button, in that order.
		map.getChildAt(0).performClick();
		host.run(100);
		ViewGroup window = (ViewGroup) map.getChildAt(map.getChildCount() - 1);
		assertEquals("晨星路公共停车场", ((TextView) window.getChildAt(0)).getText().toString());
		assertEquals("联系电话：021-55501001", ((TextView) window.getChildAt(1)).getText().toString());
		window.getChildAt(2).performClick();
		host.run(100);
		// The call is recorded by the host as an outgoing ACTION_CALL intent whose data is the
		// tel: form of the shown number.
		assertEquals(Intent.ACTION_CALL, host.external.get(0).getAction());
		assertEquals("tel:021-55501001", host.external.get(0).getDataString());
		// The locate button brings the centre back to the device location after the marker tap.
		tap(R.id.iv_locate);
		assertEquals(31.2304, map.getMap().getMapStatus().target.latitude, 1e-9);
	}

	@Test
	public void moreOffersTheOtherServicesAndTheZoomIsKeptForTheNextVisit() {
		MapView map = openMap();
		// The first visit opens at zoom 17.
		assertEquals(17f, map.getMap().getMapStatus().zoom, 0);
		tap(R.id.ll_more);
		// The more dialog is found among the shown dialogs by its type. Its grid is the first
		// child of the content view and holds 8 services.
		Dialog dialog = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof MyGridViewDialog).findFirst().get();
		GridView grid = (GridView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(8, grid.getCount());
		// Picking grid item 1 closes the dialog and runs that search; it leaves one marker and a
		// zoom other than 17.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		host.run(200);
		assertFalse(dialog.isShowing());
		assertEquals(Arrays.asList("惠邻超市"), markers(map));
		float zoom = map.getMap().getMapStatus().zoom;
		assertTrue(zoom != 17f);
		tap(R.id.button_back);
		// Going back and reopening the map restores the changed zoom, not 17.
		assertEquals(zoom, openMap().getMap().getMapStatus().zoom, 0);
	}

	@Test
	public void aSearchWithNothingNearbySaysSoAndClosesTheProgress() {
		// Moves the location to somewhere the gas search finds nothing. The test then expects the
		// not-found toast, no progress dialog still showing, and no markers.
		System.setProperty("baidu.location.lat", "30.5928");
		System.setProperty("baidu.location.lng", "114.3055");
		try {
			MapView map = openMap();
			tap(R.id.ll_gas);
			assertTrue(ShadowToast.showedToast("未找到结果"));
			assertTrue(ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ProgressDialog).noneMatch(Dialog::isShowing));
			assertTrue(markers(map).isEmpty());
		} finally {
			System.clearProperty("baidu.location.lat");
			System.clearProperty("baidu.location.lng");
		}
	}
}
