/*
 * Shows one accident case: the title comes from the "itemIndex" extra, and the text and picture
 * come from the first element of the JSON array stored under that title. beforeInitActivity reads
 * the extra and parses that array; onAfterOnCreate then reads "val" and "imageURL" from the first
 * entry. The picture file name is the URL with the BmpTools.imageUrl prefix removed. If that file
 * already exists under getBitmapPath, it is shown as a GIF movie, or as a bitmap when it cannot be
 * read as one. Otherwise a progress indicator is shown and a download is started with myhandler,
 * whose message 99 repeats the same load and hides the progress.
 */
package com.talsaria.ci.activity.main;

import android.graphics.Bitmap;
import android.graphics.Movie;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talsaria.BaseActivity;
import com.talsaria.annotation.InjectService;
import com.talsaria.annotation.InjectView;
import com.talsaria.ci.R;
import com.talsaria.ci.service.main.MenuService;
import com.talsaria.ci.widget.GifMovieView;
import com.talsaria.util.bitmap.BmpTools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 事故案例详情
 * 
 *
 */
public class SgalDetailActivity extends BaseActivity {

	@InjectService
	MenuService menuService;

	@InjectView(id = R.id.container)
	RelativeLayout container;

	@InjectView(id = R.id.button_back)
	Button button_back;

	@InjectView(id = R.id.rl_home)
	RelativeLayout rl_home;

	@InjectView(id = R.id.title)
	TextView title;

	@InjectView(id = R.id.content)
	TextView contentTextView;

    @InjectView(id = R.id.gifMovieView)
    GifMovieView gifMovieView;
    
    @InjectView(id = R.id.iv_accident)
    ImageView accidentImageView;
    
	/**
	 * Used both as the title text and as the key for the stored content.
	 */
	private String itemIndex;

	/**
	 * Only element 0 is used for display.
	 */
	private List<String> contentList = new ArrayList<String>();

	View.OnClickListener onClickListener;
	PopupWindow menuMorePopWin = null;

	Bitmap mBitmap;
	
	/**
	 * Set before the download starts so the handler rebuilds the same file path later.
	 */
	String pic_name;
	
	@Override
	protected void onAfterOnCreate(Bundle savedInstanceState) {
		super.onAfterOnCreate(savedInstanceState);

		rl_home.setOnClickListener(onClickListener);
		container.setOnClickListener(onClickListener);
		button_back.setOnClickListener(onClickListener);

		title.setText(itemIndex);

		// With no stored content, only the title is shown.
		if(contentList.size() > 0){
			String content = contentList.get(0);
			try {
				JSONObject jsob = new JSONObject(content);
				String val = jsob.getString("val");
				String pic_url = jsob.getString("imageURL");
				// Strips the prefix, so a URL made of prefix P followed by a.gif gives "a.gif"; a
				// missing key or a URL shorter than the prefix throws, and the catch below handles
				// it.
				pic_name = pic_url.substring(BmpTools.imageUrl.length(), pic_url.length());
				
				contentTextView.setText("" + val);				
				
				String[] images = {pic_name};
				if(BmpTools.checkImageExist(images)){
					String path = BmpTools.getBitmapPath() + pic_name;
					// Tries the file as an animated GIF first and falls back to a static bitmap;
					// if neither loads, nothing is shown.
					Movie mMovie = BmpTools.loadGifImage(path);
					if (mMovie != null) {
						gifMovieView.setMovie(mMovie);
					} else {
						Bitmap mBitmap = BmpTools.loadBitmap(path);
						if (mBitmap != null) {
							accidentImageView.setImageBitmap(mBitmap);
						}
					}					
				} else {
					// The progress stays visible until the handler gets message 99.
					showProgress();
					BmpTools.downloadGifImage(pic_url, pic_name, myhandler);		
				}
			} catch (Exception e) {
				// Any parse or substring failure is only logged, leaving the text or picture
				// unset.
				e.printStackTrace();			
			}
		}
	}

	@Override
	protected void beforeInitActivity() {
		initValue();
		onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				switch (v.getId()) {
				case R.id.button_back:
					animateClickView(v, new ClickAnimation() {

						@Override
						public void onClick(View view) {
							activityManager.popActivity(SgalDetailActivity.this);

						}
					});
					break;
				case R.id.rl_home:
					animateClickView(v, new ClickAnimation() {

						@Override
						public void onClick(View view) {
							doStartActivity(MainActivity.class);
							activityManager.popAllActivityExceptOne(null);
						}
					});
					break;
				}
			}
		};

	}

	private void initValue() {
		// Relies on the caller putting an "itemIndex" extra, as SgalActivity does.
		itemIndex = getIntent().getExtras().getString("itemIndex");
		// If the stored text is not a JSON array, contentList stays empty and only the title is
		// shown.
		String sttitle = getValue(itemIndex);

		try {
			JSONArray jsarkey = new JSONArray(sttitle);
			for (int i = 0; i < jsarkey.length(); i++) {
				contentList.add(jsarkey.optString(i));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/** 加载gif 图片 */
	MyHandler myhandler = new MyHandler();

    /**
     * Created at field initialisation, so it handles messages on the thread that built the
     * activity; only message 99 is acted on.
     */
    public class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 99: {
                    String path = BmpTools.getBitmapPath() + pic_name;
                    Movie mMovie = BmpTools.loadGifImage(path);
                    if (mMovie != null) {

                        gifMovieView.setMovie(mMovie);
                    } else {
                        mBitmap = BmpTools.loadBitmap(path);
                        if (mBitmap != null) {

                            accidentImageView.setImageBitmap(mBitmap);
                        }
                    }
                    // Hides the progress whether or not either image format loaded.
                    hideProgress();
                }
                break;
               
            }
        }
    }

}
