/*
 * Gets a driving-licence photo into one file in the app's external files folder, either from the
 * camera writing there directly or by copying a picked image. It then shows the photo and stores
 * its path as drivinglicense_path. The recognise button reads the licence fields from that file
 * and fills a JqbjInfo. It posts that object as message 2 to the application's handler and closes
 * the screen.
 */
package com.talsaria.ci.activity.main;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.talsaria.SuperActivity;
import com.talsaria.annotation.InjectView;
import com.talsaria.ci.R;
import com.talsaria.ci.entity.JqbjInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

import stub.ocr.DrivingLicenseRecognizer;

/**
 * 行驶证拍照: takes or picks the licence photo, keeps it as drivinglicense_path, reads its fields
 * and posts them (what = 2, a JqbjInfo) to the screen that asked.
 */
public class PhotoActivity extends SuperActivity {
	private static final int REQUEST_CAMERA = 1;
	private static final int REQUEST_PICK = 2;
	@InjectView(id = R.id.button_back)
	Button button_back;
	@InjectView(id = R.id.imageview)
	ImageView imageview;
	@InjectView(id = R.id.choose)
	Button choose;
	@InjectView(id = R.id.uploadimage)
	Button uploadimage;

	private File photo;
	View.OnClickListener onClickListener;

	@Override
	protected void beforeInitActivity() {
		// Camera and gallery both end up in this one file, so a new photo replaces the old one.
		photo = new File(getExternalFilesDir(null), "drivinglicense.jpg");
		onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.imageview:
					// 拍照
					startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
							.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo)), REQUEST_CAMERA);
					break;
				case R.id.choose:
					// 从相册选择
					startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_PICK);
					break;
				case R.id.uploadimage:
					recognize();
					break;
				default:
					// Only the back button reaches here, because the other three views have cases
					// of their own.
					activityManager.popActivity(PhotoActivity.this);
					break;
				}
			}
		};
	}

	@Override
	protected void onAfterOnCreate(Bundle savedInstanceState) {
		super.onAfterOnCreate(savedInstanceState);
		button_back.setOnClickListener(onClickListener);
		imageview.setOnClickListener(onClickListener);
		choose.setOnClickListener(onClickListener);
		uploadimage.setOnClickListener(onClickListener);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled capture or pick leaves the file, the image and the stored path as they were.
		if (resultCode != RESULT_OK) {
			return;
		}
		try {
			// The camera already wrote to photo through EXTRA_OUTPUT, so only a pick needs
			// copying.
			if (requestCode == REQUEST_PICK) {
				InputStream in = getContentResolver().openInputStream(data.getData());
				OutputStream out = new FileOutputStream(photo);
				byte[] buffer = new byte[8192];
				// Copies 8 KB at a time until read returns no more bytes.
				for (int n; (n = in.read(buffer)) > 0;) {
					out.write(buffer, 0, n);
				}
				in.close();
				out.close();
			}
		} catch (IOException e) {
			showText("照片读取失败");
			return;
		}
		// Reached for both request codes; the stored path is what recognize checks later.
		imageview.setImageBitmap(BitmapFactory.decodeFile(photo.getPath()));
		setValue("drivinglicense_path", photo.getPath());
	}

	/**
	 * 识别行驶证
	 */
	private void recognize() {
		// The file must exist and match the stored path, which onActivityResult sets after a
		// successful capture or pick.
		if (!photo.exists() || !photo.getPath().equals(getValue("drivinglicense_path"))) {
			showText("请先拍摄或选择行驶证照片");
			return;
		}
		Map<String, String> fields = DrivingLicenseRecognizer.recognize(photo.getPath());
		// A null result posts nothing and leaves the screen open for another try.
		if (fields == null) {
			showText("未能识别行驶证，请重新拍照");
			return;
		}
		JqbjInfo info = new JqbjInfo();
		info.owner = fields.get("owner");
		info.licenseNo = fields.get("licenseNo");
		info.carModel = fields.get("carModel");
		info.frameNo = fields.get("frameNo");
		info.engineNo = fields.get("engineNo");
		info.enrollDate = fields.get("enrollDate");
		// 照片在存储服务上的名称
		info.drivingLicense = "drivinglicense/" + getRequestNo() + ".jpg";
		// Reaches whichever handler was last given to the application through setHandler; the
		// screen closes right after.
		Message.obtain(getBaseApplication().getHandler(), 2, info).sendToTarget();
		activityManager.popActivity(this);
	}
}
