package com.zentaria.taicalendar.helper;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.zentaria.taicalendar.GlobVar;
import com.zentaria.taicalendar.activity.MonthViewActivity;

/**
 * Moves the month view one month on a horizontal swipe, within BEGIN_YEAR and END_YEAR. It is set
 * on the grid, on each of its cells and on the layout behind them, so both ends of a gesture are
 * measured on the screen: the finger may go down on a cell and come up on the grid.
 */
public class ActivitySwipeDetector implements View.OnTouchListener {

	private static final int SWIPE_MIN_DISTANCE = 120;

	private MonthViewActivity mActivity;
	private float downX, downY;

	public ActivitySwipeDetector(MonthViewActivity mActivity) {
		this.mActivity = mActivity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getRawX();
			downY = event.getRawY();
			// A clickable view (a day or the grid) keeps the touch for itself, so a tap still
			// reaches it; any other view takes it here, or the rest of the swipe would never come.
			return !v.isClickable();
		case MotionEvent.ACTION_UP:
			float deltaX = downX - event.getRawX();
			float deltaY = downY - event.getRawY();
			if (Math.abs(deltaX) > SWIPE_MIN_DISTANCE && Math.abs(deltaX) > Math.abs(deltaY)) {
				if (deltaX > 0)
					onRightToLeftSwipe();
				else
					onLeftToRightSwipe();
				// The swipe is used up, so the day under the finger is not opened as well.
				return true;
			}
			return false;
		default:
			return false;
		}
	}

	// moves to the next month
	void onRightToLeftSwipe() {
		if (GlobVar.YEAR == GlobVar.END_YEAR && GlobVar.MONTH == 11) {
			Toast.makeText(mActivity, "Sorry, This version ends here.", Toast.LENGTH_SHORT).show();
			return;
		}

		GlobVar.MONTH++;
		if (GlobVar.MONTH == 12) {
			GlobVar.MONTH = 0;
			GlobVar.YEAR++;
		}
		// The searched day is marked only in the month the search went to.
		GlobVar.SEARCH_DAY = 0;
		mActivity.setMyAdapterToDate(GlobVar.MONTH, GlobVar.YEAR, "right");
	}

	// moves to the previous month
	void onLeftToRightSwipe() {
		if (GlobVar.YEAR == GlobVar.BEGIN_YEAR && GlobVar.MONTH == 0) {
			Toast.makeText(mActivity, "Sorry, This version ends here.", Toast.LENGTH_SHORT).show();
			return;
		}

		GlobVar.MONTH--;
		if (GlobVar.MONTH == -1) {
			GlobVar.MONTH = 11;
			GlobVar.YEAR--;
		}
		GlobVar.SEARCH_DAY = 0;
		mActivity.setMyAdapterToDate(GlobVar.MONTH, GlobVar.YEAR, "left");
	}
}
