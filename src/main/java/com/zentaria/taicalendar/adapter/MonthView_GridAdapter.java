package com.zentaria.taicalendar.adapter;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.zentaria.taicalendar.GlobVar;
import com.zentaria.taicalendar.R;
import com.zentaria.taicalendar.activity.DayViewActivity;
import com.zentaria.taicalendar.activity.MonthViewActivity;
import com.zentaria.taicalendar.helper.Typefaces;
import com.zentaria.taicalendar.model.Struct_DayDetails;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * The cells of the month grid: blanks up to the weekday of the 1st, then one cell for each day in
 * GlobVar.DAY_DETAILS_ARRAY with its English number and its Myanmar day without the waxing or
 * waning prefix. Today, the day found by a search, holidays and days with notes are marked.
 */
public class MonthView_GridAdapter extends BaseAdapter {

	private MonthViewActivity mActivity;
	private int month;
	private int year;
	private int blanks;
	private String[] prefixs;

	public MonthView_GridAdapter(MonthViewActivity mActivity, int month, int year) {
		this.mActivity = mActivity;
		this.month = month;
		this.year = year;

		// DAY_OF_WEEK runs 1 (Sunday) to 7 (Saturday), so a month starting on a Wednesday gets
		// 3 blank cells before its 1st.
		Calendar cal = new GregorianCalendar(year, month, 1);
		blanks = cal.get(Calendar.DAY_OF_WEEK) - 1;

		prefixs = mActivity.getResources().getStringArray(R.array.la_prefix);
	}

	@Override
	public int getCount() {
		return blanks + GlobVar.DAY_DETAILS_ARRAY.size();
	}

	@Override
	public Object getItem(int position) {
		if (position < blanks)
			return null;
		return GlobVar.DAY_DETAILS_ARRAY.get(position - blanks);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View cell = convertView;
		CellInfo holder;

		if (cell == null) {
			cell = mActivity.getLayoutInflater().inflate(R.layout.month_view_cell, parent, false);

			holder = new CellInfo();
			holder.dayEN = (TextView) cell.findViewById(R.id.cell_dayEN);
			holder.dayMM = (TextView) cell.findViewById(R.id.cell_dayMM);
			holder.noteMark = cell.findViewById(R.id.cell_noteMark);
			cell.setTag(holder);
		} else {
			holder = (CellInfo) cell.getTag();
		}

		cell.setLayoutParams(new GridView.LayoutParams(GlobVar.CELL_WIDTH, GlobVar.CELL_HEIGHT));
		// Every cell passes its touches to the swipe detector first, so a swipe that starts on a
		// day still changes the month.
		cell.setOnTouchListener(GlobVar.SWIPE_DETECTOR);
		cell.setBackgroundResource(R.color.transparent);

		final Struct_DayDetails aDay = (Struct_DayDetails) getItem(position);

		// A recycled cell may have been a day before, so a blank clears everything it showed.
		if (aDay == null) {
			holder.dayEN.setText("");
			holder.dayMM.setText("");
			holder.noteMark.setVisibility(View.GONE);
			cell.setOnClickListener(null);
			cell.setClickable(false);
			return cell;
		}

		holder.dayEN.setTypeface(Typefaces.get(mActivity, GlobVar.EN_FONT));
		if (GlobVar.NEED_TYPEFACE)
			holder.dayMM.setTypeface(Typefaces.get(mActivity, GlobVar.MY_FONT));
		holder.dayMM.setTextSize(GlobVar.MY_FONT_SIZE);

		holder.dayEN.setText(aDay.getDayEN() + "");
		holder.dayMM.setText(shortenMm(aDay.getDayMM()));

		// Weekends and holidays are red, as in the day view.
		int txtColor = R.color.muji_brown;
		if (aDay.getWkdayEN().equals("SAT") || aDay.getWkdayEN().equals("SUN") || !aDay.getHolidayMM().isEmpty())
			txtColor = R.color.muji_red;
		holder.dayEN.setTextColor(mActivity.getResources().getColor(txtColor));
		holder.dayMM.setTextColor(mActivity.getResources().getColor(txtColor));

		holder.noteMark.setVisibility(aDay.getUserNoteArray().size() > 0 ? View.VISIBLE : View.GONE);

		// Today wins over the searched day when both fall on the same cell.
		if (year == GlobVar.MY_CALENDAR.get(Calendar.YEAR) && month == GlobVar.MY_CALENDAR.get(Calendar.MONTH)
				&& aDay.getDayEN() == GlobVar.MY_CALENDAR.get(Calendar.DAY_OF_MONTH))
			cell.setBackgroundResource(R.color.foreground_today);
		else if (aDay.getDayEN() == GlobVar.SEARCH_DAY)
			cell.setBackgroundResource(R.color.unreal_food);

		cell.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent dayIntent = new Intent(mActivity, DayViewActivity.class);
				dayIntent.putExtra("day", aDay.getDayEN());
				dayIntent.putExtra("month", month);
				dayIntent.putExtra("year", year);
				mActivity.startActivityForResult(dayIntent, GlobVar.NOTE_CODE);
				mActivity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			}
		});

		return cell;
	}

	/**
	 * Removes every la_prefix entry, so a waxing or waning day keeps only its number. A null input
	 * is returned unchanged.
	 */
	private String shortenMm(String longTxt) {
		String s = longTxt;

		if (longTxt != null) {
			for (String prefix : prefixs) {
				s = s.replace(prefix, "");
			}
		}

		return s;
	}

	public static class CellInfo {
		TextView dayEN;
		TextView dayMM;
		View noteMark;
	}
}
