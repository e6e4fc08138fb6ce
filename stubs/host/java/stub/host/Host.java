// Stand-in for the Android system that hosts the app here (Robolectric only records the screens
// an app starts): it starts each screen the app asks for, hands results back, closes finished
// screens, and shows what the screen on top holds.
package stub.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

public class Host {
	/** A screen that is open, and who asked for it. */
	private static class Screen {
		ActivityController<? extends Activity> controller;
		Activity parent;
		int requestCode;
	}

	private final Application app = RuntimeEnvironment.getApplication();
	private final List<Screen> screens = new ArrayList<Screen>();
	/** Intents for other apps (dialer, browser, installer, camera...), in the order sent. */
	public final List<Intent> external = new ArrayList<Intent>();

	/** Opens the app as its launcher icon does. */
	public Activity launch() {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(app.getPackageName());
		ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
		return start(intent.setClassName(app, info.activityInfo.name));
	}

	/** Opens a screen of the app with this intent, as if another screen had asked for it. */
	public Activity start(Intent intent) {
		open(intent, null, -1);
		return top();
	}

	public Activity top() {
		return screens.isEmpty() ? null : screens.get(screens.size() - 1).controller.get();
	}

	/**
	 * Lets the app run for this long on its clock, starting and closing screens as it asks.
	 */
	public void run(long millis) {
		for (long t = 0; t < millis; t += 50) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			follow();
		}
	}

	/**
	 * Lets the app run, waiting for its server replies in real time, until the condition holds.
	 * @throws AssertionError after 10 seconds
	 */
	public void await(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out on " + top());
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			shadowOf(Looper.getMainLooper()).idle();
			follow();
		}
	}

	/** Starts what the app asked for, then closes the screens it finished. */
	public void follow() {
		shadowOf(Looper.getMainLooper()).idle();
		for (ShadowActivity.IntentForResult next; !screens.isEmpty()
				&& (next = shadowOf(top()).getNextStartedActivityForResult()) != null;) {
			ComponentName component = next.intent.getComponent();
			// Intents for other apps are only recorded in external, whereas Android would start
			// the matching app.
			if (component == null || !component.getPackageName().equals(app.getPackageName())) {
				external.add(next.intent);
			} else {
				open(next.intent, top(), next.requestCode);
			}
		}
		for (Screen screen : new ArrayList<Screen>(screens)) {
			Activity activity = screen.controller.get();
			if (activity.isFinishing()) {
				boolean wasTop = activity == top();
				screens.remove(screen);
				if (screen.requestCode >= 0 && screen.parent != null && !screen.parent.isFinishing()) {
					ShadowActivity child = shadowOf(activity);
					shadowOf(screen.parent).receiveResult(activity.getIntent(), child.getResultCode(), child.getResultIntent());
				}
				if (wasTop && !screens.isEmpty()) {
					screens.get(screens.size() - 1).controller.restart().resume();
				}
				screen.controller.pause().stop().destroy();
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	@SuppressWarnings("unchecked")
	private void open(Intent intent, Activity parent, int requestCode) {
		try {
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			Screen previous = screens.isEmpty() ? null : screens.get(screens.size() - 1);
			if (previous != null && !previous.controller.get().isFinishing()) {
				previous.controller.pause();
			}
			Screen screen = new Screen();
			screen.parent = parent;
			screen.requestCode = requestCode;
			screens.add(screen);
			screen.controller = Robolectric.buildActivity(cls, intent).setup();
			if (previous != null && !previous.controller.get().isFinishing()) {
				previous.controller.stop();
			}
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** @return the texts the screen on top shows, in layout order */
	public List<String> texts() {
		List<String> texts = new ArrayList<String>();
		collect(top().getWindow().getDecorView(), texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}

	/** Saves a picture of the screen on top as a PNG file. */
	public void screenshot(File file) throws IOException {
		View root = top().getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
