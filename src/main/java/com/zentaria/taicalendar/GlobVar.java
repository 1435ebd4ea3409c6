/*
 * Keeps app-wide state in public static fields that any screen reads and writes directly: text
 * settings, the month being shown and the searched day, screen and cell sizes, shared views and
 * the year range of the data table. setToDefault reloads several of these fields: the font
 * settings from shared preferences, the display metrics, the English month and weekday names,
 * today's calendar and day, and the year range from MyDatabase. It does not touch MONTH, YEAR,
 * SEARCH_DAY, the cell sizes or the view fields.
 */
package com.zentaria.taicalendar;

import android.content.Context;
import android.util.DisplayMetrics;

import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.slidinglayer.SlidingLayer;
import com.zentaria.taicalendar.helper.ActivitySwipeDetector;
import com.zentaria.taicalendar.helper.SharedPreferenceHelper;
import com.zentaria.taicalendar.model.Struct_DayDetails;
import com.zentaria.taicalendar.persistence.MyDatabase;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Values shared by every screen. CalendarApplication fills them through setToDefault when the
 * process starts; WelcomeActivity and the sync fill them again.
 */
public class GlobVar {

	//Fonts are asset paths for Typefaces.get
	public static String MY_FONT = "font/Pyidaungsu.ttf";
	public static String EN_FONT = "font/Harabara.ttf";
	public static String RO_FONT = "font/DejaVuSans.ttf";
	public static float MY_FONT_SIZE = 14.0f;
	public static boolean IS_UNICODE = false;
	/**
	 * When false, screens skip setting MY_FONT on their Myanmar text views and keep the system
	 * font.
	 */
	public static boolean NEED_TYPEFACE = true;

	//Date shown in the month view; MONTH is zero-based
	public static int MONTH;
	public static int YEAR;
	public static int DAY;
	/**
	 * Day of month marked in the grid after a search; the swipe detector resets it to 0, which
	 * matches no day.
	 */
	public static int SEARCH_DAY;
	/**
	 * Holds the moment setToDefault ran, and the grid compares its year, month and day to mark
	 * today.
	 */
	public static Calendar MY_CALENDAR;

	public static String[] MONTHS_ARRAY_EN;
	public static String[] DAYSOFWEEK3C_ARRAY_EN;

	public static int SCREEN_WIDTH;
	public static int SCREEN_HEIGHT;
	/**
	 * Size given to every month-grid cell; setToDefault never computes these.
	 */
	public static int CELL_WIDTH;
	public static int CELL_HEIGHT;
	public static float LOGICAL_DENSITY;

	public static SlidingLayer SLIDING_LAYER;
	public static FloatingActionsMenu FLOAT_MENU;
	public static ActivitySwipeDetector SWIPE_DETECTOR;
	/**
	 * One entry per day of the shown month; the grid adapter subtracts its leading blanks from a
	 * position to index this list.
	 */
	public static ArrayList<Struct_DayDetails> DAY_DETAILS_ARRAY;

	//First and last years of the data table
	public static int BEGIN_YEAR;
	/**
	 * Swipes stop at January of BEGIN_YEAR and December of END_YEAR.
	 */
	public static int END_YEAR;

	//Request codes for startActivityForResult
	public static final int NOTE_CODE = 1;
	public static final int NOTEMGR_CODE = 2;
	public static final int BIRTHDAY_CODE = 3;
	public static final int LOADIMAGE_CODE = 4;
	public static final int EVENT_CODE = 5;
	public static final int BACKUP_CODE = 6;
	public static final int FONT_ACTIVITY_CODE = 7;

	public static void setToDefault(Context context) {
		// The current value is the fallback, so a later call with no stored pref keeps the font
		// already in use.
		MY_FONT = SharedPreferenceHelper.getSharedStringPref(context, "myFont", MY_FONT);
		MY_FONT_SIZE = SharedPreferenceHelper.getSharedFloatPref(context, "myFontSize", 14.0f);
		IS_UNICODE = SharedPreferenceHelper.getSharedBooleanPref(context, "isUnicode", false);
		NEED_TYPEFACE = SharedPreferenceHelper.getSharedBooleanPref(context, "needTypeface", true);

		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		LOGICAL_DENSITY = metrics.density;
		SCREEN_WIDTH = metrics.widthPixels;
		SCREEN_HEIGHT = metrics.heightPixels;

		MONTHS_ARRAY_EN = context.getResources().getStringArray(R.array.months_full_en);
		DAYSOFWEEK3C_ARRAY_EN = context.getResources().getStringArray(R.array.dayOfWeek_3c_en);

		MY_CALENDAR = Calendar.getInstance(Locale.getDefault());
		// Only the day is taken from the calendar; MONTH and YEAR keep their values.
		DAY = MY_CALENDAR.get(Calendar.DAY_OF_MONTH);

		MyDatabase myDb = new MyDatabase(context);
		BEGIN_YEAR = myDb.extractBeginningYear();
		END_YEAR = myDb.extractEndingYear();
		// Closed right after the two reads, since callers open their own MyDatabase when they need
		// one.
		myDb.close();
	}
}
