package com.talsaria.ci.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.talsaria.ci.R;

/**
 * Plays an animated GIF through android.graphics.Movie. In XML, gif names the resource to play
 * and paused holds it on its first frame.
 */
public class GifMovieView extends View {

	private Movie mMovie;
	private long mMovieStart;
	private boolean mPaused;

	public GifMovieView(Context context, AttributeSet attrs) {
		this(context, attrs, R.attr.gifMoviewViewStyle);
	}

	public GifMovieView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.GifMoviewView, defStyle, 0);
		int gif = array.getResourceId(R.styleable.GifMoviewView_gif, 0);
		mPaused = array.getBoolean(R.styleable.GifMoviewView_paused, false);
		array.recycle();
		if (gif != 0) {
			setMovieResource(gif);
		}
	}

	/**
	 * Plays the GIF stored as the given raw or drawable resource.
	 */
	public void setMovieResource(int movieResId) {
		setMovie(Movie.decodeStream(getResources().openRawResource(movieResId)));
	}

	/**
	 * Plays the given movie from its start.
	 */
	public void setMovie(Movie movie) {
		mMovie = movie;
		mMovieStart = 0;
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mMovie == null) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} else {
			setMeasuredDimension(resolveSize(mMovie.width(), widthMeasureSpec),
					resolveSize(mMovie.height(), heightMeasureSpec));
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mMovie == null) {
			return;
		}
		long now = SystemClock.uptimeMillis();
		if (mMovieStart == 0) {
			mMovieStart = now;
		}
		// A GIF without timing reports a duration of 0 and is shown as one still frame.
		int duration = mMovie.duration();
		mMovie.setTime(mPaused || duration == 0 ? 0 : (int) ((now - mMovieStart) % duration));
		mMovie.draw(canvas, (getWidth() - mMovie.width()) / 2f, (getHeight() - mMovie.height()) / 2f);
		if (!mPaused) {
			postInvalidateOnAnimation();
		}
	}
}
