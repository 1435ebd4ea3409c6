package com.zentaria.taicalendar.helper;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.CheckBox;

import com.zentaria.taicalendar.GlobVar;
import com.zentaria.taicalendar.R;
import com.zentaria.taicalendar.activity.DayViewActivity;
import com.zentaria.taicalendar.activity.MonthViewActivity;

public class LoadBackgroundFromGallery {
	private MonthViewActivity mActivity;

	public LoadBackgroundFromGallery(MonthViewActivity mActivity) {
		this.mActivity = mActivity;
	}

	/**
	 * The gallery returns a content Uri. Its file path is stored in "background_gallery_path",
	 * where DayViewActivity decodes it again. Ticking the check box then shows the picture.
	 */
	public void handleAfterIntent(Intent data) {
		Uri selectedImage = data.getData();
		String[] filePathColumn = { MediaStore.Images.Media.DATA };

		Cursor cursor = mActivity.getContentResolver().query(selectedImage, filePathColumn, null, null, null);
		cursor.moveToFirst();
		String picturePath = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
		cursor.close();

		SharedPreferenceHelper.setSharedStringPref(mActivity, "background_gallery_path", picturePath);
		((CheckBox) mActivity.findViewById(R.id.pref_background_checkbox)).setChecked(true);
	}

	/**
	 * Shows the stored picture behind the month view with the stored alpha (0 to 255).
	 */
	public void showGalleryBackground() {
		String path = SharedPreferenceHelper.getSharedStringPref(mActivity, "background_gallery_path", "NA");
		int alpha = SharedPreferenceHelper.getSharedIntPref(mActivity, "background_gallery_alpha", 100);
		BitmapDrawable background = new BitmapDrawable(mActivity.getResources(), DayViewActivity.decodeSampledBitmapFromResource(path, GlobVar.SCREEN_WIDTH, GlobVar.SCREEN_HEIGHT));
		background.setAlpha(alpha);
		mActivity.getBg_ImageView().setImageDrawable(background);
	}

	public void showPlainBackground() {
		mActivity.getBg_ImageView().setImageResource(R.color.muji_white);
	}
}
