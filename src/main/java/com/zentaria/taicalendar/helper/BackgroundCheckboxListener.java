/*
 * Connects the background check box to the stored settings: "background_gallery_isUsed" chooses
 * between the picked picture and the plain background, and LoadBackgroundFromGallery draws either
 * one. recallLastStatus restores the saved state, and onCheckedChanged saves each change. While
 * "background_gallery_path" still holds its "NA" default, onCheckedChanged sends the user to pick
 * a picture first.
 */
package com.zentaria.taicalendar.helper;

import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.zentaria.taicalendar.R;
import com.zentaria.taicalendar.activity.MonthViewActivity;

public class BackgroundCheckboxListener implements CompoundButton.OnCheckedChangeListener {
	private MonthViewActivity mActivity;
	private LoadBackgroundFromGallery background;

	public BackgroundCheckboxListener(MonthViewActivity mActivity) {
		this.mActivity = mActivity;
		background = new LoadBackgroundFromGallery(mActivity);
	}

	/**
	 * Ticks the box as it was last saved and shows the matching background.
	 */
	public void recallLastStatus() {
		boolean isUsed = SharedPreferenceHelper.getSharedBooleanPref(mActivity, "background_gallery_isUsed", false);
		((CheckBox) mActivity.findViewById(R.id.pref_background_checkbox)).setChecked(isUsed);
		if (isUsed)
			background.showGalleryBackground();
		else
			background.showPlainBackground();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// With no picture picked yet, ticking the box opens the gallery instead.
		if (isChecked && SharedPreferenceHelper.getSharedStringPref(mActivity, "background_gallery_path", "NA").equals("NA")) {
			// Unticking the box calls onCheckedChanged again with false, which stores false and
			// shows the plain background before the gallery opens.
			buttonView.setChecked(false);
			mActivity.selectBackground(buttonView);
			return;
		}

		SharedPreferenceHelper.setSharedBooleanPref(mActivity, "background_gallery_isUsed", isChecked);
		if (isChecked)
			background.showGalleryBackground();
		else
			background.showPlainBackground();
	}
}
