/*
 * A home-screen widget that draws a month grid of Gregorian dates with Myanmar month and day names
 * read from a local database. Broadcasts from the widget's buttons change the shown month or the
 * label mode. Each handler writes the choice to shared preferences and then redraws every
 * instance, so those preferences are the only state carried between broadcasts. drawWidget
 * rebuilds the whole view each time: it picks a full or mini layout from the widget size, moves a
 * Calendar to the Sunday that starts the grid, adds header rows, then steps that Calendar forward
 * one day per cell. Helpers strip prefixes from Myanmar strings so month names can be matched
 * against the month-name resource array, whose index parity picks one of two colors.
 */
package com.zentaria.taicalendar.widget;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;

import com.zentaria.taicalendar.GlobVar;
import com.zentaria.taicalendar.R;
import com.zentaria.taicalendar.activity.WelcomeActivity;
import com.zentaria.taicalendar.helper.SharedPreferenceHelper;
import com.zentaria.taicalendar.model.Struct_DayDetails;
import com.zentaria.taicalendar.persistence.MyDatabase;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

public class MonthCalendarWidget extends AppWidgetProvider {
    /**
     * Month names reloaded at the start of each drawWidget call; stripForWaso reads index 3 of it,
     * so it depends on drawWidget having filled it first.
     */
    private static String[] mMthsResArr;

    /**
     * Actions for the broadcasts onReceive dispatches on; drawWidget binds TOGGLE, PREVIOUS_MONTH
     * and NEXT_MONTH to buttons.
     */
    private static final String ACTION_TOGGLE = "com.zentaria.taicalendar.widget.action.TOGGLE";
    private static final String ACTION_PREVIOUS_MONTH = "com.zentaria.taicalendar.widget.action.PREVIOUS_MONTH";
    private static final String ACTION_NEXT_MONTH = "com.zentaria.taicalendar.widget.action.NEXT_MONTH";
    private static final String ACTION_RESET_MONTH = "com.zentaria.taicalendar.widget.action.RESET_MONTH";
    /**
     * Month (Calendar's 0-based MONTH, 0 = January) and year shown by the full view; readers fall
     * back to today's values when a key is absent, which is how clearing them resets the view.
     */
    private static final String PREF_MONTH = "mth_widget_month";
    private static final String PREF_YEAR = "mth_widget_year";
    /**
     * Reloaded from the "toggleCalendar" preference (default true) on every draw; true shows
     * Myanmar day labels and the Myanmar header row in the full view.
     */
    private static boolean toggle;

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);

        for (int appWidgetId : appWidgetIds) {
            drawWidget(context, appWidgetManager, appWidgetId);
        }
    }

    /**
     * Redraws every instance of this provider, since the month and toggle preferences are shared
     * by all of them.
     */
    private void redrawWidgets(Context context) {
        int[] appWidgetIds = AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, MonthCalendarWidget.class));
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        for (int appWidgetId : appWidgetIds) {
            drawWidget(context, appWidgetManager, appWidgetId);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        String action = intent.getAction();
        if (ACTION_PREVIOUS_MONTH.equals(action)) {
            Calendar cal = Calendar.getInstance();
            // Starts from the stored month and year, or today's when none is stored.
            int thisMonth = SharedPreferenceHelper.getSharedIntPref(context, PREF_MONTH, cal.get(Calendar.MONTH));
            int thisYear = SharedPreferenceHelper.getSharedIntPref(context, PREF_YEAR, cal.get(Calendar.YEAR));
            // Day 1 is set before the month so the date resolves to a valid day; left at today's
            // 31st, a month set to February would resolve into early March.
            cal.set(Calendar.DATE, 1);
            cal.set(Calendar.MONTH, thisMonth);
            cal.set(Calendar.YEAR, thisYear);
            // add() carries across years, e.g. January (0) 2024 becomes December (11) 2023.
            cal.add(Calendar.MONTH, -1);
            SharedPreferenceHelper.setSharedIntPref(context, PREF_MONTH, cal.get(Calendar.MONTH));
            SharedPreferenceHelper.setSharedIntPref(context, PREF_YEAR, cal.get(Calendar.YEAR));
            redrawWidgets(context);
        } else if (ACTION_NEXT_MONTH.equals(action)) {
            Calendar cal = Calendar.getInstance();
            int thisMonth = SharedPreferenceHelper.getSharedIntPref(context, PREF_MONTH, cal.get(Calendar.MONTH));
            int thisYear = SharedPreferenceHelper.getSharedIntPref(context, PREF_YEAR, cal.get(Calendar.YEAR));
            cal.set(Calendar.DATE, 1);
            cal.set(Calendar.MONTH, thisMonth);
            cal.set(Calendar.YEAR, thisYear);
            // add() carries across years, e.g. December (11) 2023 becomes January (0) 2024.
            cal.add(Calendar.MONTH, 1);
            SharedPreferenceHelper.setSharedIntPref(context, PREF_MONTH, cal.get(Calendar.MONTH));
            SharedPreferenceHelper.setSharedIntPref(context, PREF_YEAR, cal.get(Calendar.YEAR));
            redrawWidgets(context);
        } else if (ACTION_RESET_MONTH.equals(action)) {
            // With both keys removed, every reader falls back to today's month and year.
            SharedPreferenceHelper.clearPref(context, PREF_MONTH);
            SharedPreferenceHelper.clearPref(context, PREF_YEAR);
            redrawWidgets(context);
        } else if (ACTION_TOGGLE.equals(action)) {
            // Flips the stored flag; because the default is true, the first tap switches to
            // numeric day labels.
            toggle = SharedPreferenceHelper.getSharedBooleanPref(context, "toggleCalendar", true);
            SharedPreferenceHelper.setSharedBooleanPref(context, "toggleCalendar", !toggle);
            redrawWidgets(context);
        }
    }

    /**
     * A resize changes the size options, so redrawing lets the mini/full choice and the row count
     * follow the new size.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
        drawWidget(context, appWidgetManager, appWidgetId);
    }

    /**
     * Builds the complete view for one widget id and pushes it, replacing whatever that widget
     * showed. It reads every setting from preferences on each call, so any handler only needs to
     * store a value and redraw.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    static void drawWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        Resources res = context.getResources();

        Bundle widgetOptions = appWidgetManager.getAppWidgetOptions(appWidgetId);

        // Must run before the month-name lookups and stripForWaso below.
        mMthsResArr = context.getResources().getStringArray(R.array.mMonths);

        String MY_FONT = SharedPreferenceHelper.getSharedStringPref(context, "myFont", GlobVar.MY_FONT);
        float MY_FONT_SIZE = SharedPreferenceHelper.getSharedFloatPref(context, "myFontSize", 14);
        boolean IS_UNICODE = SharedPreferenceHelper.getSharedBooleanPref(context, "isUnicode", false);
        boolean NEED_TYPEFACE = SharedPreferenceHelper.getSharedBooleanPref(context, "needTypeface", true);
        // Both colors, stored or default, are later passed to res.getColor, so they are treated as
        // color resource ids, not ARGB values.
        int color1 = SharedPreferenceHelper.getSharedIntPref(context, "oddMonthColor", R.color.giant_goldfish);
        int color2 = SharedPreferenceHelper.getSharedIntPref(context, "evenMonthColor", R.color.unreal_food);

        toggle = SharedPreferenceHelper.getSharedBooleanPref(context, "toggleCalendar", true);

        MyDatabase myDb = new MyDatabase(context);

        // Used when the host gives no size options: full view with six rows.
        boolean shortMonthName = false;
        boolean mini = false;
        int numWeeks = 6;
        if (widgetOptions != null) {
            // Extract the sizes on the widget, in dp
            final int minWidthDp = widgetOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH);
            final int minHeightDp = widgetOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT);
            // Thresholds come from integer resources in dp; a narrow widget sets shortMonthName
            // and a short one switches to the mini view.
            shortMonthName = minWidthDp <= res.getInteger(R.integer.max_width_short_month_label_dp);
            mini = minHeightDp <= res.getInteger(R.integer.max_height_mini_view_dp);
            if (mini) {
                // The mini view shows two weeks, or no rows at all when it is at or below the
                // one-row height limit.
                numWeeks = minHeightDp <= res.getInteger(R.integer.max_height_mini_view_1_row_dp) ? 0 : 2;
            }
        }

        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.widget_mth);

        Calendar cal = Calendar.getInstance();
        // Today's day of year and year identify the highlighted cell in the grid loop.
        int today = cal.get(Calendar.DAY_OF_YEAR);
        int todayYear = cal.get(Calendar.YEAR);
        int todayMonth = cal.get(Calendar.MONTH);
        int todayDay = cal.get(Calendar.DAY_OF_MONTH);

        // The full view shows the month chosen with the arrows, the mini view always the current one
        int thisMonth;
        int thisYear;
        if (!mini) {
            thisMonth = SharedPreferenceHelper.getSharedIntPref(context, PREF_MONTH, cal.get(Calendar.MONTH));
            thisYear = SharedPreferenceHelper.getSharedIntPref(context, PREF_YEAR, cal.get(Calendar.YEAR));
            // Day 1 is set first for the same reason as in onReceive: the date must resolve inside
            // the chosen month.
            cal.set(Calendar.DATE, 1);
            cal.set(Calendar.MONTH, thisMonth);
            cal.set(Calendar.YEAR, thisYear);
            // Rows needed for this month, e.g. a 31-day month starting on a Saturday spans 6
            // weeks. Weeks are counted from Sunday, as the grid below starts, and a first week of
            // one day counts, whatever the locale.
            cal.setFirstDayOfWeek(Calendar.SUNDAY);
            cal.setMinimalDaysInFirstWeek(1);
            numWeeks = cal.getActualMaximum(Calendar.WEEK_OF_MONTH);
        } else {
            thisMonth = cal.get(Calendar.MONTH);
            thisYear = cal.get(Calendar.YEAR);
        }

        // With rows, the label is month and two-digit year, e.g. "Mar '24"; with no rows the day
        // is added, e.g. "5 Mar '24". The doubled quote gives a literal apostrophe. cal is today
        // in the mini view and the 1st of the chosen month in the full view.
        String month_lable_str;
        if (numWeeks > 0) {
            month_lable_str = DateFormat.format("MMM ''yy", cal).toString();
        } else {
            month_lable_str = DateFormat.format("d MMM ''yy", cal).toString();
        }
        rv.setTextViewText(R.id.month_label, month_lable_str);

        // DAY_OF_WEEK is 1 for Sunday whatever the locale, so adding 1 - dow moves back to the
        // Sunday on or before the date; a 1st on Wednesday (4) moves back 3 days into the previous
        // month.
        if (!mini) {
            cal.set(Calendar.DATE, 1);
            int monthStartDayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
            cal.add(Calendar.DATE, 1 - monthStartDayOfWeek);
        } else {
            // The mini view starts at the Sunday of the current week.
            int todayDayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
            cal.add(Calendar.DATE, 1 - todayDayOfWeek);
        }

        // The button text and color reflect the current state: white " E " when toggle is true, "
        // M " in the odd-month color otherwise.
        if(toggle) {
            rv.setTextViewText(R.id.toggle_mm_en, " E ");
            rv.setTextColor(R.id.toggle_mm_en, res.getColor(R.color.muji_white));
        } else {
            rv.setTextViewText(R.id.toggle_mm_en, " M ");
            rv.setTextColor(R.id.toggle_mm_en, res.getColor(R.color.giant_goldfish));
        }

        // Empties the grid container so it holds only the rows added below.
        rv.removeAllViews(R.id.calendar);

        // Today's Myanmar date, used only in the mini header.
        Struct_DayDetails todayDayDetails = myDb.extractADayDetails(todayYear, todayMonth, todayDay);

        String mmFullDayStr = todayDayDetails.getYearMM() + " " + context.getString(R.string.ku)
                                + context.getString(R.string.pote_kalay) + " " + todayDayDetails.getMonthMM()
                                + " " + todayDayDetails.getDayMM();

        // The grid loop reads this list by day of month minus 1, so it must hold one entry per day
        // of the shown month, in order.
        ArrayList<Struct_DayDetails> dayDetailsArrayList = myDb.extractDaysDetails(thisYear, thisMonth);

        // Insertion order is kept and duplicates dropped, so a Gregorian month spanning two
        // Myanmar months yields those two names in the order they occur.
        Set<String> mmMths = new LinkedHashSet<>();
        Set<String> mmYrs = new LinkedHashSet<>();

        for (int i = 0; i < dayDetailsArrayList.size(); i++) {
            mmMths.add(dayDetailsArrayList.get(i).getMonthMM());
            mmYrs.add(dayDetailsArrayList.get(i).getYearMM());
        }

        String mmyear = "";

        // Distinct Myanmar years are joined with '-', e.g. years A and B give "A-B"; a single year
        // stays as it is.
        for(String mmYr : mmYrs) {
            if (!mmyear.isEmpty()) {
                mmyear += '-';
            }
            mmyear += mmYr;
        }

        mmyear += " " + context.getString(R.string.ku) + context.getString(R.string.pote_kalay) + " ";

        Iterator<String> iterator = mmMths.iterator();
        String firstMthString, secondMthString;
        // Two names are taken in order; otherwise the first and the last are used, so one name
        // gives the same name twice. At least one day entry is needed, or the first next() throws.
        if (mmMths.size() == 2) {
            firstMthString = iterator.next();
            secondMthString = iterator.next();
        } else {
            firstMthString = iterator.next();
            secondMthString = firstMthString;
            while(iterator.hasNext()) {
                secondMthString = iterator.next();
            }
        }

        // The nyaung prefix is removed so the names can match entries of the month array.
        firstMthString = stripNhaung(context, firstMthString);
        secondMthString = stripNhaung(context, secondMthString);

        int firstStringIndex = Arrays.asList(mMthsResArr).indexOf(firstMthString);
        int secondStringIndex = Arrays.asList(mMthsResArr).indexOf(secondMthString);

        // Parity alternates colors between neighbouring months: index 0 gets color1, index 1
        // color2. A name not found gives -1, and -1 % 2 is -1 in Java, so it gets color2.
        int firstStringColor = firstStringIndex % 2 == 0 ? color1 : color2;
        int secondStringColor = secondStringIndex % 2 == 0 ? color1 : color2;

        RemoteViews headerMmRowRv = new RemoteViews(context.getPackageName(), R.layout.widget_mth_row_header);

        // Each header piece is rendered to a bitmap by WidgetProvider.getFontBitmap using the
        // preferred font, at two sizes above MY_FONT_SIZE. The mini view shows today's full
        // Myanmar date; the full view shows the year, then first month, " - " and second month,
        // each month in its parity color.
        if (mini) {
            RemoteViews fullMmRv = new RemoteViews(context.getPackageName(), R.layout.widget_mth_mm_img_header);
            fullMmRv.setImageViewBitmap(R.id.mth_header_mm_img,
                    WidgetProvider.getFontBitmap(context, "   " + mmFullDayStr, res.getColor(R.color.muji_white), MY_FONT_SIZE + 2, MY_FONT, IS_UNICODE, true, NEED_TYPEFACE));
            headerMmRowRv.addView(R.id.row_container, fullMmRv);
        } else {
            RemoteViews yearMmRv = new RemoteViews(context.getPackageName(), R.layout.widget_mth_mm_img_header);
            yearMmRv.setImageViewBitmap(R.id.mth_header_mm_img,
                    WidgetProvider.getFontBitmap(context, "   " + mmyear, res.getColor(R.color.muji_white), MY_FONT_SIZE + 2, MY_FONT, IS_UNICODE, true, NEED_TYPEFACE));
            headerMmRowRv.addView(R.id.row_container, yearMmRv);

            RemoteViews mMth1Rv = new RemoteViews(context.getPackageName(), R.layout.widget_mth_mm_img_header);
            mMth1Rv.setImageViewBitmap(R.id.mth_header_mm_img,
                    WidgetProvider.getFontBitmap(context, firstMthString, res.getColor(firstStringColor), MY_FONT_SIZE + 2, MY_FONT, IS_UNICODE, true, NEED_TYPEFACE));
            headerMmRowRv.addView(R.id.row_container, mMth1Rv);

            RemoteViews mMthSeperatorRv = new RemoteViews(context.getPackageName(), R.layout.widget_mth_mm_img_header);
            mMthSeperatorRv.setImageViewBitmap(R.id.mth_header_mm_img,
                    WidgetProvider.getFontBitmap(context, " - ", res.getColor(R.color.muji_white), MY_FONT_SIZE + 2, MY_FONT, IS_UNICODE, true, NEED_TYPEFACE));
            headerMmRowRv.addView(R.id.row_container, mMthSeperatorRv);

            RemoteViews mMth2Rv = new RemoteViews(context.getPackageName(), R.layout.widget_mth_mm_img_header);
            mMth2Rv.setImageViewBitmap(R.id.mth_header_mm_img,
                    WidgetProvider.getFontBitmap(context, secondMthString, res.getColor(secondStringColor), MY_FONT_SIZE + 2, MY_FONT, IS_UNICODE, true, NEED_TYPEFACE));
            headerMmRowRv.addView(R.id.row_container, mMth2Rv);

        }

        // The Myanmar header row always appears in the mini view, but in the full view only while
        // toggle is true.
        if (toggle || mini) {
            rv.addView(R.id.calendar, headerMmRowRv);
        }

        if (numWeeks > 0) {
            RemoteViews headerRowRv = new RemoteViews(context.getPackageName(), R.layout.widget_mth_row_header);
            // The short-weekday array is indexed by Calendar constants, 1 = SUNDAY through 7 =
            // SATURDAY, with index 0 unused; the columns therefore start on Sunday to match the
            // grid.
            String[] weekdays = DateFormatSymbols.getInstance().getShortWeekdays();
            for (int day = 1; day <= 7; day++) {
                RemoteViews dayRv = new RemoteViews(context.getPackageName(), R.layout.widget_mth_cell_header);
                dayRv.setTextViewText(R.id.cellheadertxt, weekdays[day]);
                headerRowRv.addView(R.id.row_container, dayRv);
            }
            rv.addView(R.id.calendar, headerRowRv);
        }

        // Each cell reads cal and then advances it by one day, so after the loop cal has moved
        // numWeeks * 7 days.
        for (int week = 0; week < numWeeks; week++) {
            RemoteViews rowRv = new RemoteViews(context.getPackageName(), R.layout.widget_mth_row_week);
            for (int day = 0; day < 7; day++) {
                boolean inMonth = cal.get(Calendar.MONTH) == thisMonth;
                // Only the cell in today's year, the shown month and today's day of year is
                // highlighted.
                boolean inYear = cal.get(Calendar.YEAR) == todayYear;
                boolean isToday = inYear && inMonth && cal.get(Calendar.DAY_OF_YEAR) == today;
                // Cells outside the shown month keep the unused-day layout and the Gregorian
                // number set below.
                int cellLayoutResId = R.layout.widget_mth_week_daynotused;
                if (isToday) {
                    cellLayoutResId = R.layout.widget_mth_week_today;
                } else if (inMonth) {
                    cellLayoutResId = R.layout.widget_mth_week_dayinused;
                }
                RemoteViews cellRv = new RemoteViews(context.getPackageName(), cellLayoutResId);

                // Default text for every cell; in-month cells overwrite it with their own text,
                // size and color.
                cellRv.setTextViewText(R.id.mth_cell_day_mm, Integer.toString(cal.get(Calendar.DATE)));
                cellRv.setTextViewTextSize(R.id.mth_cell_day_mm, TypedValue.COMPLEX_UNIT_SP, MY_FONT_SIZE + 2);

                if (inMonth) {
                    // The 15th reads list entry 14.
                    int dIndex = cal.get(Calendar.DATE) - 1;
                    String dMonth = dayDetailsArrayList.get(dIndex).getMonthMM();
                    // The month name is stripped of nyaung and, for the month at index 3, of the
                    // pa and du strings before lookup, so each day takes its Myanmar month's
                    // parity color.
                    int dayColor = Arrays.asList(mMthsResArr).indexOf(stripForWaso(context, stripNhaung(context, dMonth))) % 2 == 0 ? color1 : color2;
                    String dDay = shortenMm(context, dayDetailsArrayList.get(dIndex).getDayMM(), R.array.la_prefix);
                    String txt = Integer.toString(cal.get(Calendar.DATE));
                    // Toggle on shows the shortened Myanmar day; off keeps the Gregorian number.
                    if (toggle) {
                        txt = dDay;
                    }

                    if (isToday) {
                        // Today's cell takes this color instead of the month color.
                        dayColor = R.color.foreground_today;
                    }

                    cellRv.setTextViewText(R.id.mth_cell_day_mm, txt);
                    cellRv.setTextViewTextSize(R.id.mth_cell_day_mm, TypedValue.COMPLEX_UNIT_SP, MY_FONT_SIZE);
                    cellRv.setTextColor(R.id.mth_cell_day_mm, res.getColor(dayColor));
                }
                rowRv.addView(R.id.row_container, cellRv);
                cal.add(Calendar.DATE, 1);
            }
            rv.addView(R.id.calendar, rowRv);
        }
        // The mini view hides month navigation, since it always shows the current month.
        rv.setViewVisibility(R.id.prev_month_button, mini ? View.GONE : View.VISIBLE);
        // All three broadcasts use request code 0 but carry different actions, so Android keeps
        // them as separate PendingIntents and FLAG_UPDATE_CURRENT does not merge them.
        rv.setOnClickPendingIntent(R.id.prev_month_button,
                PendingIntent.getBroadcast(context, 0,
                        new Intent(context, MonthCalendarWidget.class)
                                .setAction(ACTION_PREVIOUS_MONTH),
                        PendingIntent.FLAG_UPDATE_CURRENT));

        rv.setViewVisibility(R.id.next_month_button, mini ? View.GONE : View.VISIBLE);
        rv.setOnClickPendingIntent(R.id.next_month_button,
                PendingIntent.getBroadcast(context, 0,
                        new Intent(context, MonthCalendarWidget.class)
                                .setAction(ACTION_NEXT_MONTH),
                        PendingIntent.FLAG_UPDATE_CURRENT));


        // Tapping the month label opens WelcomeActivity.
        Intent intentM = new Intent(context, WelcomeActivity.class);
        PendingIntent pendingIntentMV = PendingIntent.getActivity(context, 1, intentM, PendingIntent.FLAG_UPDATE_CURRENT);
        rv.setOnClickPendingIntent(R.id.month_label, pendingIntentMV);

        rv.setViewVisibility(R.id.toggle_mm_en, mini ? View.GONE : View.VISIBLE);
        rv.setOnClickPendingIntent(R.id.toggle_mm_en,
                PendingIntent.getBroadcast(context, 0,
                        new Intent(context, MonthCalendarWidget.class)
                                .setAction(ACTION_TOGGLE),
                        PendingIntent.FLAG_UPDATE_CURRENT));

        appWidgetManager.updateAppWidget(appWidgetId, rv);
    }

    /**
     * Removes every occurrence of the nyaung string; null passes through as null.
     */
    private static String stripNhaung(Context myContext, String input) {
        String result = null;
        String nyaung_prefix;
        if (input != null) {
            nyaung_prefix = myContext.getResources().getString(R.string.nyaung);
            result = input.replace(nyaung_prefix, "");
        }
        return result;
    }

    /**
     * Only for names containing the month at index 3 of mMthsResArr, every pa and du string is
     * removed; other names and null are returned unchanged.
     */
    private static String stripForWaso(Context myContext, String input) {
        String pa_prefix;
        String du_prefix;
        if (input != null) {
            if (input.contains(mMthsResArr[3])) {
                pa_prefix = myContext.getResources().getString(R.string.pa);
                du_prefix = myContext.getResources().getString(R.string.du);
                input = input.replace(pa_prefix, "");
                input = input.replace(du_prefix, "");
            }
        }
        return input;
    }

    /**
     * Removes every occurrence of each string in the given array resource, applied in array order;
     * null returns null.
     */
    private static String shortenMm(Context myContext, String longTxt, int arrayToUse) {
        String[] prefixs;
        String result = null;
        if (longTxt != null) {
            result = longTxt;
            prefixs = myContext.getResources().getStringArray(arrayToUse);
            for (String prefix : prefixs) {
                result = result.replace(prefix, "");
            }
        }
        return result;
    }
}
