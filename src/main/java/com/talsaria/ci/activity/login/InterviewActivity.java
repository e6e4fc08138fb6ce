/*
 * Shows a four-page first-run guide in a ViewPager: three image pages and an inflated last page
 * with a start button, with four dots that follow the selected page. The start button records the
 * guide as done in the properties store and moves to the home screen, closing the guide.
 */
package com.talsaria.ci.activity.login;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.talsaria.SuperActivity;
import com.talsaria.annotation.InjectView;
import com.talsaria.ci.R;
import com.talsaria.ci.activity.main.MainActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页: four pages; the last one's button marks the guide done and opens the home screen.
 */
public class InterviewActivity extends SuperActivity {
	@InjectView(id = R.id.vp)
	ViewPager viewPager;
	/**
	 * Index i is page i and matches dot i, so the three images must stay before the inflated last
	 * page.
	 */
	private List<View> pages = new ArrayList<View>();
	private List<View> dots = new ArrayList<View>();

	@Override
	protected void onAfterOnCreate(Bundle savedInstanceState) {
		super.onAfterOnCreate(savedInstanceState);
		int[] images = { R.drawable.interview1, R.drawable.interview2, R.drawable.interview3 };
		for (int image : images) {
			ImageView imageView = new ImageView(this);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setImageResource(image);
			pages.add(imageView);
		}
		View last = getLayoutInflater().inflate(R.layout.interview4, null);
		last.findViewById(R.id.startbutton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 完成引导流程
				getBaseApplication().getPropertiesConfig().setString("INTERVIEW_FLAG", "1");
				// Set before starting MainActivity so that doStartActivity pops the guide and back
				// does not return to it.
				destoryFlag = true;
				doStartActivity(MainActivity.class);
			}
		});
		pages.add(last);
		dots.add(findViewById(R.id.v_dot0));
		dots.add(findViewById(R.id.v_dot1));
		dots.add(findViewById(R.id.v_dot2));
		dots.add(findViewById(R.id.v_dot3));
		viewPager.setAdapter(new GuideAdapter());
		// Fires only on a change, so until the first swipe the dots keep their layout backgrounds;
		// selecting page 2 makes dot 2 white and the other three normal.
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				for (int i = 0; i < dots.size(); i++) {
					dots.get(i).setBackgroundResource(i == position ? R.drawable.dot_white : R.drawable.dot_normal);
				}
			}
		});
	}

	private class GuideAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return pages.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		/**
		 * Each page is one view built up front; it is added here and removed in destroyItem, and
		 * the view itself is the key that isViewFromObject matches.
		 */
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(pages.get(position));
			return pages.get(position);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public Parcelable saveState() {
			return null;
		}
	}
}
