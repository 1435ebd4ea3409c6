/*
 * Keeps a seek bar and the stored "background_gallery_alpha" setting in step: the constructor
 * moves the bar to the stored value (100 when none is saved), and each later move saves the new
 * value and applies it to the month view's picture background at once.
 */
package com.zentaria.taicalendar.helper;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.SeekBar;

import com.zentaria.taicalendar.R;
import com.zentaria.taicalendar.activity.MonthViewActivity;

public class AlphaSeekbarListener implements SeekBar.OnSeekBarChangeListener {
	private MonthViewActivity mActivity;

	/**
	 * Puts the seek bar (0 to 255) at the last saved alpha.
	 */
	public AlphaSeekbarListener(MonthViewActivity mActivity) {
		this.mActivity = mActivity;
		int alpha = SharedPreferenceHelper.getSharedIntPref(mActivity, "background_gallery_alpha", 100);
		((SeekBar) mActivity.findViewById(R.id.pref_background_alpha_seekbar)).setProgress(alpha);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// The value is saved before the drawable check, so it changes even while the plain
		// background shows, and showGalleryBackground uses it the next time a picture is drawn.
		SharedPreferenceHelper.setSharedIntPref(mActivity, "background_gallery_alpha", progress);

		// Only the picked picture fades; the plain background stays as it is.
		Drawable background = mActivity.getBg_ImageView().getDrawable();
		if (background instanceof BitmapDrawable)
			background.setAlpha(progress);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
