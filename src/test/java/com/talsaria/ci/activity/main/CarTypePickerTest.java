/*
 * Tests the three model pickers, each started on top of the quote entry screen held in wytb, whose
 * text_cartype shows the model code a picker sends back. Each test stores the preference keys a
 * picker reads, starts it, picks a row and checks that the picker closed and the code arrived,
 * then starts it again to check a gesture that closes it without a pick.
 */
package com.talsaria.ci.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talsaria.BaseApplication;
import com.talsaria.ci.R;
import com.talsaria.ci.widget.SelectPopupActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.host.Host;
import stub.server.BackendServer;

/** The model pickers, opened over the quote entry whose handler takes the model code picked. */
@RunWith(RobolectricTestRunner.class)
public class CarTypePickerTest {
	private final Host host = new Host();
	private WytbActivity wytb;

	@Before
	public void startServer() throws Exception {
		BackendServer.start();
		wytb = (WytbActivity) host.start(new Intent(RuntimeEnvironment.getApplication(), WytbActivity.class));
	}

	private void store(String key, String value) {
		((BaseApplication) RuntimeEnvironment.getApplication()).getConfig(BaseApplication.PREFERENCECONFIG).setString(key, value);
	}

	/**
	 * Unchecked cast: the caller's target type decides T, and a wrong one fails at the assignment.
	 */
	private <T extends View> T find(int id) {
		return (T) host.top().findViewById(id);
	}

	private void pick(ListView list, int position) {
		list.performItemClick(Screens.row(list, position), position, position);
		host.run(200);
	}

	private void touch(View view, int action, float x, float y) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	private String picked() {
		return ((TextView) wytb.findViewById(R.id.text_cartype)).getText().toString();
	}

	@Test
	public void theLetterBarJumpsTheBrandsABrandsModelsComeFromTheServerAndBackClosesThemFirst() {
		// Three brands with sort letters Q, X and Y, and a map from each name to itself.
		store("CARTYPES", "青湖,星河,远山");
		store("SORTDATA", "Q,X,Y");
		store("CARTYPEOBJ", "{青湖=\"青湖\", 星河=\"星河\", 远山=\"远山\"}");
		host.start(new Intent(RuntimeEnvironment.getApplication(), CarTypeActivity.class));
		ListView brands = find(R.id.listView);
		View bar = find(R.id.view_right);
		// 24.5/26 of the bar's height lies in the 25th of 26 equal slots, which the assert shows
		// is Y; Y is the third sort letter, so brand row 2 is selected.
		touch(bar, MotionEvent.ACTION_DOWN, 5, bar.getHeight() * 24.5f / 26);
		assertEquals("Y", ((TextView) find(R.id.text_tag)).getText().toString());
		assertEquals(2, brands.getSelectedItemPosition());
		touch(bar, MotionEvent.ACTION_UP, 5, 0);
		assertFalse(find(R.id.text_tag).isShown());

		pick(brands, 1);
		ListView models = find(R.id.listViewDetail);
		// The second brand's models come from the server, four rows of them.
		host.await(() -> Screens.rows(models) == 4);
		assertEquals("星河E 1.8L 自动 豪华型 市场新车参考价10.88万", models.getItemAtPosition(3));
		// Back first closes the sliding model panel and leaves the brand screen open, so the brand
		// can be picked again.
		host.top().onBackPressed();
		assertFalse(find(R.id.sildingFinishLayout).isShown());
		pick(brands, 1);
		pick(models, 3);
		assertSame(wytb, host.top());
		// The shown text is the picked model's code, not its label.
		assertEquals("PA-SH7180-01", picked());
	}

	@Test
	public void theStoredModelListSendsTheCodePickedAndASlideToTheRightClosesIt() {
		store("CARTYPEDETAILS", "星河E 1.5L 手动 标准型,星河E 1.8L 自动 豪华型");
		// Each label maps to "code,name"; only the part before the comma reaches the entry screen.
		store("CARTYPEDETAILSOBJ", "{\"星河E 1.5L 手动 标准型\":\"PA-SH7150-01,星河SH7150轿车\",\"星河E 1.8L 自动 豪华型\":\"PA-SH7180-01,星河SH7180轿车\"}");
		host.start(new Intent(RuntimeEnvironment.getApplication(), CarTypeDetailActivity.class));
		ListView models = find(R.id.listView);
		assertEquals("星河E 1.8L 自动 豪华型", ((TextView) Screens.row(models, 1).findViewById(R.id.text_text)).getText().toString());
		pick(models, 1);
		assertSame(wytb, host.top());
		assertEquals("PA-SH7180-01", picked());

		host.start(new Intent(RuntimeEnvironment.getApplication(), CarTypeDetailActivity.class));
		models = find(R.id.listView);
		// A drag along one row from x 10 through 60 to 400 slides the list right and closes the
		// screen.
		touch(models, MotionEvent.ACTION_DOWN, 10, 100);
		touch(models, MotionEvent.ACTION_MOVE, 60, 100);
		touch(models, MotionEvent.ACTION_UP, 400, 100);
		host.run(100);
		assertSame(wytb, host.top());
	}

	@Test
	public void thePopupSendsTheValuePickedAndATouchOutsideClosesIt() {
		// Labels map to bare codes here, and SORTDATATMP gives their row order.
		store("CARTYPEOBTMP", "{\"星河E 1.5L 7.98万\"=\"PA-SH7150-01\", \"星河E 1.8L 10.88万\"=\"PA-SH7180-01\"}");
		store("SORTDATATMP", "星河E 1.5L 7.98万,星河E 1.8L 10.88万");
		host.start(new Intent(RuntimeEnvironment.getApplication(), SelectPopupActivity.class));
		ListView list = find(R.id.cartype);
		assertEquals("星河E 1.8L 10.88万", ((TextView) Screens.row(list, 1).findViewById(R.id.content)).getText().toString());
		pick(list, 1);
		assertSame(wytb, host.top());
		assertEquals("PA-SH7180-01", picked());

		host.start(new Intent(RuntimeEnvironment.getApplication(), SelectPopupActivity.class));
		// A touch outside the popup window closes it with nothing picked.
		host.top().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, 0, 0, 0));
		host.run(100);
		assertSame(wytb, host.top());
	}
}
