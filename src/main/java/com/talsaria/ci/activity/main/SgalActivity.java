/*
 * Shows a list of accident-case titles together with an auto-rotating banner of ad images.
 * beforeInitActivity fills titleList from the stored "SGALTITLE" JSON array and builds the adapter
 * and click listener. onAfterOnCreate then attaches them to the injected views, so the two must
 * run in that order or null objects get attached. Tapping a row sends a T1029 request keyed by the
 * title, plus an intent for SgalDetailActivity, to service.getDetailInfo. For the banner,
 * MyHandler builds imageViews and the pager once ads are available; ScrollTask then advances
 * currentItem on a background thread, and handler applies it on the main thread.
 */
package com.talsaria.ci.activity.main;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talsaria.BaseActivity;
import com.talsaria.SuperActivity;
import com.talsaria.annotation.InjectService;
import com.talsaria.annotation.InjectView;
import com.talsaria.ci.R;
import com.talsaria.ci.service.main.AdService;
import com.talsaria.ci.service.main.BalpService;
import com.talsaria.util.bitmap.BmpTools;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 事故案例列表
 * 
 *
 */
public class SgalActivity extends SuperActivity {

	/**
	 * Receives each tapped row's request parameters together with the detail intent.
	 */
	@InjectService
	BalpService service;

	@InjectView(id = R.id.btnBack)
	Button button_back;

	@InjectView(id = R.id.rl_home)
	RelativeLayout rl_home;

	@InjectView(id = R.id.content)
	ListView listView;
	/**
	 * Created in beforeInitActivity; it reads titleList lazily, so rows reflect whatever that list
	 * holds when the ListView asks.
	 */
	private ListViewAdapter listViewAdapter;
	/**
	 * Shared by the back button and the home layout; it dispatches on the clicked view's id.
	 */
	View.OnClickListener onClickListener;

	@InjectView(id = R.id.vp)
	private ViewPager viewPager;
	// 定义一个ArrayList来存放View
	private List<View> imageViews;
	/**
	 * 装点点的ImageView数组
	 */
	private List<View> dots;

	private Integer[] images = { R.drawable.bu_dfzswrs, R.drawable.bu_dfzshrs, R.drawable.bu_sfzscs,
			R.drawable.bu_sfzsjrs, R.drawable.bu_dqxaj };

	// 切换当前显示的图片
	private int currentItem = 0;

	/**
	 * A new executor is created in every onStart and shut down in onStop, because a shut-down
	 * executor accepts no further tasks.
	 */
	private ScheduledExecutorService scheduledExecutorService;

	/**
	 * Backs both the adapter and the row-click lookup; a row position indexes straight into it.
	 */
	private List<String> titleList = new ArrayList<String>();

	/**
	 * Gets MSG_LOAD_ADS either from AdService.getAdInfo after a fetch, or directly when the ads
	 * are already stored locally.
	 */
	private Handler myhandler = new MyHandler();

	@Override
	protected void onAfterOnCreate(Bundle savedInstanceState) {
		super.onAfterOnCreate(savedInstanceState);
		button_back.setOnClickListener(onClickListener);
		rl_home.setOnClickListener(onClickListener);
		
		
		listView.setAdapter(listViewAdapter);
		listView.setEnabled(true);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// Position is in range because the adapter's getCount is titleList.size().
				final String itemIndex = titleList.get(position);
				

				// Fills the params map on every click, overwriting the previous click's values for
				// the same keys.
				params.put("transCode", "T1029");
				params.put("requestNo",getRequestNo());
				// JSONObject.quote escapes the title, so a title such as a"b becomes "a\"b" and
				// the body stays valid JSON.
				params.put("requestBodyJson", "{" + "\"indexest\": \"事故案例\","
						+ "\"keyest\": " + JSONObject.quote(itemIndex) + "}");

				Intent it = new Intent(SgalActivity.this,
						SgalDetailActivity.class);
				Bundle b = new Bundle();
				// SgalDetailActivity reads this extra to set its title and to look up the stored
				// content under the same key.
				b.putString("itemIndex", itemIndex);
				it.putExtras(b);

				// The intent is handed over together with the params instead of being started
				// here.
				service.getDetailInfo(SgalActivity.this, params, itemIndex, it);
			}
		});
		// Uses the locally stored ad block if present; otherwise it fetches it, and the handler is
		// notified when done.
		boolean flag = AdService.isLocalExist(this, AdService.AD_BLOCK_BALP);
		if (!flag) {
			AdService.getAdInfo(this, AdService.AD_BLOCK_BALP, myhandler);
		} else {
			myhandler.sendEmptyMessage(MainActivity.MSG_LOAD_ADS);
		}

	}

	@Override
	protected void beforeInitActivity() {
		// Fills titleList before the adapter and listener are built and attached in
		// onAfterOnCreate.
		initValue();
		listViewAdapter = new ListViewAdapter(this);
		onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				switch (v.getId()) {
				case R.id.btnBack:
					animateClickView(v, new BaseActivity.ClickAnimation() {

						@Override
						public void onClick(View view) {
							finish();

						}
					});
					break;
				case R.id.rl_home:
					animateClickView(v, new BaseActivity.ClickAnimation() {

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
		// If the stored text is not a JSON array, the JSONException is only logged and titleList
		// stays empty, so the list shows no rows.
		String sttitle = getValue("SGALTITLE");
		try {
			JSONArray jsarkey = new JSONArray(sttitle);
			for (int i = 0; i < jsarkey.length(); i++) {
				// optString turns non-string elements into text, so an element 5 becomes "5".
				titleList.add(jsarkey.optString(i));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onStart() {
		// The banner switches first after 4 seconds and then every 8 seconds (at 4 s, 12 s, 20
		// s…); onStop's shutdown stops further switches while the screen is not visible.
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		// 每隔8秒钟切换一张图片
		scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 4, 8,
				TimeUnit.SECONDS);
		super.onStart();
	}

	@Override
	protected void onStop() {
		// 当Activity不可见的时候停止切换
		scheduledExecutorService.shutdown();
		super.onStop();
	}

	/**
	 * Rows come straight from titleList; getItem and getItemId return placeholders, since the
	 * click handler reads titleList itself.
	 */
	class ListViewAdapter extends BaseAdapter {

		private Context context;
		private LayoutInflater listContainer;

		public ListViewAdapter(Context context) {
			this.context = context;
			listContainer = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return titleList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ListItemView listItemView;

			// Holder pattern: the row layout is inflated once and its subviews are cached in the
			// tag; recycled rows reuse that cached holder.
			if (convertView == null) {
				listItemView = new ListItemView();
				convertView = listContainer.inflate(R.layout.list_item_fkkf,
						null);
				listItemView.image = (ImageView) convertView
						.findViewById(R.id.image);
				listItemView.content = (TextView) convertView
						.findViewById(R.id.content);
				convertView.setTag(listItemView);
			} else {
				listItemView = (ListItemView) convertView.getTag();
			}
			// Every row gets the same icon; only the text differs by position.
			listItemView.image.setImageResource(R.drawable.sgal_list_icon);
			listItemView.content.setText(titleList.get(position));

			return convertView;
		}

		public final class ListItemView { // 自定义控件集合
			public ImageView image;
			public TextView content;
		}

	}

	/**
	 * 图片轮播切换任务
	 * 
	 *
	 */
	private class ScrollTask implements Runnable {

		@Override
		public void run() {
			// Holds viewPager's monitor while checking and advancing currentItem, so successive
			// runs update it one at a time.
			synchronized (viewPager) {
				// Skips the switch until message 99 has filled imageViews.
				if (imageViews == null) {
					return;
				}
				// Wraps to the first page, e.g. with 3 views the index goes 1, 2, 0.
				currentItem = (currentItem + 1) % imageViews.size();
				// ScrollTask runs on the executor thread, so the page change is posted to handler,
				// which applies it on the thread that created the activity.
				handler.obtainMessage().sendToTarget();
			}
		}

	}

	/**
	 * Ignores the message contents and simply shows whatever currentItem holds when the message is
	 * handled.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			viewPager.setCurrentItem(currentItem);
		}
	};

	/**
	 * Builds the banner pages and the pager once the ad data for the block is available.
	 */
	public final class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {

			case MainActivity.MSG_LOAD_ADS: {
				BmpTools.getBitmapPath();
				// Once this is non-null, ScrollTask starts advancing pages.
				imageViews = new ArrayList<View>();
				ImageLoader imageLoader = ImageLoader.getInstance();
				// One ImageView is created per ad slot; each slot's image URL comes from the
				// stored value under getAdKey(block, i).
				for (int i = 0; i < AdService.AD_LENGTH; i++) {

					ImageView imageView = new ImageView(SgalActivity.this);
					imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					// Each listener captures a final copy of its slot number, so every image opens
					// its own slot's link.
					final int index = i;
					String imageURL = getValue(AdService.getAdKey(
							AdService.AD_BLOCK_BALP,i));
					imageLoader.displayImage(imageURL, imageView, options);
					// A click handler is attached only when the URL is neither empty nor the
					// literal text "null".
					if (!"".equals(imageURL) && !"null".equals(imageURL)) {
						imageView.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {

								// The link is read at click time, so a value stored after the
								// banner was built is still used.
								String urlString = getValue(AdService
										.getAdUrlKey(AdService.AD_BLOCK_BALP,index));
								if (urlString != null
										&& !"null".equals(urlString)
										&& !"".equals(urlString)) {
									Uri content_url = Uri.parse(urlString);
									Intent intent = new Intent(
											Intent.ACTION_VIEW, content_url);

									doStartActivity(intent);
								}
							}
						});
					}

					imageViews.add(imageView);

				}

				// onPageSelected looks up dots by page position, so each selectable page needs an
				// entry here.
				dots = new ArrayList<View>();
				dots.add(findViewById(R.id.v_dot0));
				dots.add(findViewById(R.id.v_dot1));
				dots.add(findViewById(R.id.v_dot2));

				// The adapter is set only after imageViews is filled, because instantiateItem
				// reads from it.
				viewPager.setAdapter(new MyAdapter());
				viewPager.setOnPageChangeListener(new MyPageChangeListener());

			}
				break;
			}

		}
	}

	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * Starts at 0, matching the first page shown, so the first selection resets the right dot.
		 */
		private int oldPosition = 0;

		public void onPageScrollStateChanged(int state) {
		}

		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		public void onPageSelected(int position) {
			// Syncing currentItem means that after a swipe to page 2, the next tick moves to (2 +
			// 1) % size instead of continuing from the old page.
			currentItem = position;
			dots.get(oldPosition).setBackgroundResource(R.drawable.dot_normal);
			dots.get(position).setBackgroundResource(R.drawable.dot_white);

			oldPosition = position;
		}

	}

	/**
	 * getCount reports BmpTools.AD_LENGTH pages, while instantiateItem indexes imageViews by
	 * position; the view itself serves as the page key, so isViewFromObject compares by identity.
	 */
	private class MyAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return BmpTools.AD_LENGTH;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		/**
		 * Removes the page's view from the pager when it drops out of range; instantiateItem adds
		 * it back when needed.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public Object instantiateItem(View view, int position) {
			((ViewPager) view).addView(imageViews.get(position));
			return imageViews.get(position);
		}

		@Override
		public void finishUpdate(View view) {
		}

		@Override
		public void restoreState(Parcelable dtate, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			// No pager state is saved, and restoreState ignores what it is given.
			return null;
		}

		@Override
		public void startUpdate(View view) {
		}

	}

}
