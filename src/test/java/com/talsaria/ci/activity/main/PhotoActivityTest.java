/*
 * Checks the licence photo step on the full car form. The camera is asked for a photo with an
 * output file; an unreadable photo is refused but its path is still saved; a readable one fills
 * five fields of the form. A stub media content provider is registered before each test. The host
 * records outgoing intents in host.external. The tests answer the last recorded intent with
 * RESULT_OK to act as the camera.
 */
package com.talsaria.ci.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.TextView;

import com.talsaria.BaseApplication;
import com.talsaria.ci.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import stub.host.Host;
import stub.server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class PhotoActivityTest {
	private final Host host = new Host();

	@Before
	public void startServer() throws Exception {
		BackendServer.start();
		// Registers MediaStoreProvider under the media authority, so media store calls made while
		// taking a photo land on it.
		Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
	}

	/** The device's media store, which the system asks to scan the file a camera is to write: it keeps its address. */
	public static class MediaStoreProvider extends ContentProvider {
		/**
		 * Returns a Bundle whose EXTRA_STREAM is the file Uri of the path passed as arg. The
		 * method name and extras are not looked at.
		 */
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		/**
		 * Only call does anything; the other required members return true, null or 0.
		 */
		public boolean onCreate() { return true; }
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) { return null; }
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String selection, String[] args) { return 0; }
		public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	/** Takes a photo with the camera and has it read. */
	private File takeAndRead() {
		host.top().findViewById(R.id.imageview).performClick();
		host.run(100);
		// The camera intent must be the last one the host recorded. Its EXTRA_OUTPUT Uri names the
		// file the photo is to be written to.
		Intent camera = host.external.get(host.external.size() - 1);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		return new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
	}

	private void answerAndRead(File photo) {
		// Answers with no data Intent, so the screen has to read the file it named in
		// EXTRA_OUTPUT.
		shadowOf(host.top()).receiveResult(host.external.get(host.external.size() - 1), Activity.RESULT_OK, null);
		host.top().findViewById(R.id.uploadimage).performClick();
		host.run(100);
	}

	@Test
	public void theCameraPhotoIsKeptAndItsLicenceFieldsFillTheScreenThatAsked() throws Exception {
		Screens.login("u6-photo", "13900006605");
		host.start(new Intent(RuntimeEnvironment.getApplication(), MyCarCreateDetailActivity.class));
		host.top().findViewById(R.id.photo).performClick();
		host.run(100);
		// Uploading before any photo exists is refused with a toast.
		host.top().findViewById(R.id.uploadimage).performClick();
		assertEquals("请先拍摄或选择行驶证照片", ShadowToast.getTextOfLatestToast());

		File photo = takeAndRead();
		// Three bytes are not a licence image, so recognition fails with the retake toast.
		Files.write(photo.toPath(), new byte[] { 1, 2, 3 });
		answerAndRead(photo);
		assertEquals("未能识别行驶证，请重新拍照", ShadowToast.getTextOfLatestToast());
		// Even a failed read keeps the photo's path under drivinglicense_path in the
		// PREFERENCECONFIG settings.
		assertEquals(photo.getPath(), ((BaseApplication) RuntimeEnvironment.getApplication()).getConfig(BaseApplication.PREFERENCECONFIG).getString("drivinglicense_path", ""));

		// The second capture's output file gets a licence photo with these fields before the
		// camera intent is answered.
		Screens.licencePhoto(takeAndRead(), "licenseNo=沪C2N516\nowner=钱七\ncarModel=青湖SH6440\n"
				+ "frameNo=LSC9E1B47H0024680\nengineNo=M18A8901\nenrollDate=2017-09-12");
		answerAndRead(photo);
		assertTrue(host.top() instanceof MyCarCreateDetailActivity);
		// The two arrays pair by index: plate, model, frame, engine and registration date.
		String[] filled = { "沪C2N516", "青湖SH6440", "LSC9E1B47H0024680", "M18A8901", "2017-09-12" };
		int[] fields = { R.id.text_car_no, R.id.text_cartype, R.id.text_carframe, R.id.text_engine, R.id.text_rgisterdate };
		for (int i = 0; i < fields.length; i++) {
			assertEquals(filled[i], ((TextView) host.top().findViewById(fields[i])).getText().toString());
		}
	}
}
