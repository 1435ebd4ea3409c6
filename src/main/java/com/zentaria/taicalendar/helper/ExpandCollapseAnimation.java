package com.zentaria.taicalendar.helper;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Grows (type 0) or shrinks (type 1) a view's height between 0 and the height it had when the
 * animation was made. Call setHeightForWrapContent first so that height is the view's full height.
 */
public class ExpandCollapseAnimation extends Animation {
	private View mAnimatedView;
	private int mEndHeight;
	private int mType;

	public ExpandCollapseAnimation(View view, int type) {
		mAnimatedView = view;
		mEndHeight = mAnimatedView.getLayoutParams().height;
		mType = type;
		setDuration(300);
		if (mType == 0) {
			mAnimatedView.getLayoutParams().height = 0;
			mAnimatedView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		super.applyTransformation(interpolatedTime, t);
		if (interpolatedTime < 1.0f) {
			if (mType == 0) {
				mAnimatedView.getLayoutParams().height = (int) (mEndHeight * interpolatedTime);
			} else {
				mAnimatedView.getLayoutParams().height = mEndHeight - (int) (mEndHeight * interpolatedTime);
			}
			mAnimatedView.requestLayout();
		} else {
			if (mType != 0) {
				mAnimatedView.setVisibility(View.GONE);
			}
			mAnimatedView.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
			mAnimatedView.requestLayout();
		}
	}

	/**
	 * Measures the view at the screen's width with no height limit and fixes its height to the
	 * result, so an animation made next knows how tall the view is when fully shown.
	 */
	public static void setHeightForWrapContent(Activity activity, View view) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

		int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY);
		int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		view.measure(widthMeasureSpec, heightMeasureSpec);
		view.getLayoutParams().height = view.getMeasuredHeight();
	}
}
