package com.talsaria.ci.activity.main;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.talsaria.BaseApplication;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import stub.server.BackendServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.zip.CRC32;

import javax.imageio.ImageIO;

/** What the tests of my cars, policies, orders and the licence photo do on the screens. */
class Screens {
	/** Logs the user in as the login screen does. */
	static void login(String userId, String phone) {
		((BaseApplication) RuntimeEnvironment.getApplication()).getConfig(BaseApplication.PREFERENCECONFIG).setString("CURRENTUSER",
				"{\"userId\":\"" + userId + "\",\"phoneNumber\":\"" + phone + "\"}");
	}

	/** @return how many lines of the server's log hold all the parts */
	static long logged(String... parts) {
		// The server's code appends to this log; the stream runs under the lock on the server's
		// class so that the count is taken while the log holds still.
		synchronized (BackendServer.class) {
			return BackendServer.LOG.stream().filter(line -> Arrays.stream(parts).allMatch(line::contains)).count();
		}
	}

	/** Waits for the screen the activity asks for next, and leaves it unopened. */
	static String next(Activity activity) throws InterruptedException {
		ShadowActivity.IntentForResult next;
		// Polls every 10 ms for up to 10 s. Each turn idles the main looper so that posted work
		// can run and start the next screen. The shadow's queue gives up the started intent
		// without opening that screen.
		for (long end = System.currentTimeMillis() + 10000; (next = shadowOf(activity).getNextStartedActivityForResult()) == null; Thread.sleep(10)) {
			// Fails the test after 10 s instead of hanging when no screen is ever started.
			assertTrue(System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return next.intent.getComponent().getClassName();
	}

	/** @return the rows the list shows, or -1 before it has any */
	static int rows(ListView list) {
		ListAdapter adapter = list.getAdapter();
		// A list with header or footer views wraps its adapter. Unwrapping it keeps those views
		// out of the count.
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		// -1 keeps "no adapter yet" apart from an adapter with no rows, which gives 0.
		return adapter == null ? -1 : adapter.getCount();
	}

	/** @return the view of the list's row, as laid out on the screen */
	static View row(ListView list, int position) {
		// Rows get child views only after a measure and a layout. A 480x800 screen is enough for
		// the rows the tests read, but a row below 800 px has no child, and this returns null for
		// it.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		// Children start with the header views. With the list scrolled to its top, row n is child
		// headers + n.
		return list.getChildAt(list.getHeaderViewsCount() + position);
	}

	/** Pulls the list down from its top and lets go. */
	static void pull(ListView list) {
		// All events share one down time. The finger goes down 10 px from the top and moves in 50
		// px steps to 400, a drag of 390 px.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 50; y <= 400; y += 50) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 400, 0));
	}

	/** Writes a photo of a licence whose fields are the given key=value lines. */
	static File licencePhoto(File file, String fields) throws IOException {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// Any valid PNG serves; its pixels are never read, only the text chunk added below.
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
		byte[] image = png.toByteArray();
		// The chunk's keyword is "licence", ended by NUL, then the key=value lines as UTF-8.
		byte[] text = ("licence\0" + fields).getBytes(StandardCharsets.UTF_8);
		CRC32 crc = new CRC32();
		// A PNG chunk's CRC covers its type and its data, but not its length.
		crc.update("tEXt".getBytes(StandardCharsets.US_ASCII));
		crc.update(text);
		try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
			// 33 bytes are the 8-byte signature plus the IHDR chunk (4 length + 4 type + 13 data +
			// 4 CRC). The tEXt chunk therefore goes right after IHDR, before the image data.
			out.write(image, 0, 33);
			// The length counts the data only. DataOutputStream writes it big-endian, as PNG
			// needs.
			out.writeInt(text.length);
			out.writeBytes("tEXt");
			out.write(text);
			// getValue gives the CRC as an unsigned long; the cast keeps its low 32 bits, which
			// are the chunk's CRC.
			out.writeInt((int) crc.getValue());
			out.write(image, 33, image.length - 33);
		}
		return file;
	}
}
