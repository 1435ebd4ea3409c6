/*
 * Robolectric tests for the month grid: its header, the blank cells before the first day, colours,
 * taps and swipes through the grid's touch handling, the today label, the two quick-search
 * dialogs, and the month kept across a restart. Each test opens the grid through open, which
 * writes the month and year into the preferences the activity reads at start. It then builds the
 * activity visible, so the grid has laid-out children, and idles the main looper. Touches are raw
 * MotionEvent sequences sent to the grid, followed by an idle so posted work ends before the
 * checks. Grid positions follow one rule: day d sits at the first day's DAY_OF_WEEK minus 2 plus
 * d.
 */
package com.zentaria.taicalendar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.zentaria.taicalendar.GlobVar;
import com.zentaria.taicalendar.R;
import com.zentaria.taicalendar.helper.SharedPreferenceHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class MonthViewActivityTest {

    @Before
    public void setUp() {
        // As WelcomeActivity does before it opens the month view.
        GlobVar.setToDefault(RuntimeEnvironment.getApplication());
        // A nonzero search day left over from another test would mark a cell in this one.
        GlobVar.SEARCH_DAY = 0;
    }

    @Test
    public void gridShowsEveryDayOfTheChosenMonthWithItsMyanmarDayAndHeader() {
        // Month 2 is March, since months are zero-based.
        MonthViewActivity month = open(2, 2024).get();

        assertEquals("March", text(month, R.id.m_monthEN));
        assertEquals("2024", text(month, R.id.m_yearEN));
        assertEquals("၁၃၈၅၊ တပို့တွဲ - တပေါင်း", text(month, R.id.m_header_mm));

        // 1 March 2024 is a Friday: five blanks, then the 31 days.
        GridView grid = (GridView) month.findViewById(R.id.m_MyGrid);
        // 5 blanks plus 31 days make 36 positions, so day d is at position 4 + d: day 1 at 5, day
        // 25 at 29.
        assertEquals(5 + 31, grid.getAdapter().getCount());
        assertEquals("", text(cell(grid, 0), R.id.cell_dayEN));
        for (int day = 1; day <= 31; day++) {
            assertEquals(String.valueOf(day), text(cell(grid, 4 + day), R.id.cell_dayEN));
        }
        // Position 5 is 1 March; this checks the Myanmar day shown under it.
        assertEquals("၆", text(cell(grid, 5), R.id.cell_dayMM));
        assertEquals("လပြည့်", text(cell(grid, 4 + 25), R.id.cell_dayMM));
        // 2 March is a holiday.
        assertEquals(month.getResources().getColor(R.color.muji_red),
                ((TextView) cell(grid, 6).findViewById(R.id.cell_dayEN)).getCurrentTextColor());

        // A tap on a day still reaches it through the swipe detector and opens that day.
        View first = grid.getChildAt(5 - grid.getFirstVisiblePosition());
        float x = first.getLeft() + first.getWidth() / 2f, y = first.getTop() + first.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Down and up at the same point 50 ms apart is a tap, not a swipe, and it must still reach
        // the cell's click.
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult opened = shadowOf(month).getNextStartedActivityForResult();
        assertEquals(DayViewActivity.class.getName(), opened.intent.getComponent().getClassName());
        assertEquals(GlobVar.NOTE_CODE, opened.requestCode);
        assertEquals(1, opened.intent.getIntExtra("day", 0));
        // The extras are zero-based too: month 2 is March.
        assertEquals(2, opened.intent.getIntExtra("month", 0));
        assertEquals(2024, opened.intent.getIntExtra("year", 0));
    }

    @Test
    public void swipesMoveOneMonthAndStopAtTheEnds() {
        // A gesture that starts on a day is measured from the same place wherever it ends.
        MonthViewActivity june = open(5, 1987).get();
        GridView grid = (GridView) june.findViewById(R.id.m_MyGrid);
        // 1 June 1987 is a Monday, so day d is at position d and position 13 is Saturday 13 June.
        View saturday = grid.getChildAt(13 - grid.getFirstVisiblePosition());
        float x = saturday.getLeft() + saturday.getWidth() / 2f, y = saturday.getTop() + saturday.getHeight() / 2f;
        // A purely vertical drag of 250 leaves the month unchanged; from the same start, 300 to
        // the left with 60 down moves one month forward.
        drag(june, x, y, 0, 250);
        assertEquals("June", text(june, R.id.m_monthEN));
        drag(june, x, y, -300, 60);
        assertEquals("July", text(june, R.id.m_monthEN));
        assertEquals("1987", text(june, R.id.m_yearEN));

        // From November of the last year one forward swipe reaches December; a second shows the
        // end message and stays there, and a backward swipe returns to November.
        MonthViewActivity month = open(10, GlobVar.END_YEAR).get();
        swipe(month, -200);
        assertEquals("December", text(month, R.id.m_monthEN));
        swipe(month, -200);
        assertEquals("Sorry, This version ends here.", ShadowToast.getTextOfLatestToast());
        assertEquals("December", text(month, R.id.m_monthEN));
        swipe(month, 200);
        assertEquals("November", text(month, R.id.m_monthEN));

        MonthViewActivity first = open(0, GlobVar.BEGIN_YEAR).get();
        // Cleared so the latest toast can only come from the swipe below.
        ShadowToast.reset();
        swipe(first, 200);
        assertEquals("Sorry, This version ends here.", ShadowToast.getTextOfLatestToast());
        assertEquals("January", text(first, R.id.m_monthEN));
        assertEquals(String.valueOf(GlobVar.BEGIN_YEAR), text(first, R.id.m_yearEN));
    }

    @Test
    public void todayLabelReturnsToToday() {
        MonthViewActivity month = open(2, 2024).get();
        month.findViewById(R.id.m_todayDate).performClick();

        // The expected month and year are read from the device clock, the same way the label is
        // checked against.
        Calendar today = Calendar.getInstance();
        String[] months = month.getResources().getStringArray(R.array.months_full_en);
        assertEquals(months[today.get(Calendar.MONTH)], text(month, R.id.m_monthEN));
        assertEquals(String.valueOf(today.get(Calendar.YEAR)), text(month, R.id.m_yearEN));
    }

    @Test
    public void englishSearchJumpsToThePickedMonthAndMarksTheDay() {
        MonthViewActivity month = open(2, 2024).get();
        // The English search entry is clicked after the settings control; the dialog it opens is
        // the latest alert dialog.
        month.findViewById(R.id.m_Settings).performClick();
        month.findViewById(R.id.quicksearchEN_text_mm).performClick();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // One step up in month and one in year from March 2024 gives April 2025; the day is read
        // from the dialog as it stands.
        dialog.findViewById(R.id.plus_month_area).performClick();
        dialog.findViewById(R.id.plus_year_area).performClick();
        int day = Integer.parseInt(text(dialog.findViewById(R.id.day_area)));
        dialog.findViewById(R.id.textViewOK).performClick();

        assertEquals("April", text(month, R.id.m_monthEN));
        assertEquals("2025", text(month, R.id.m_yearEN));
        // 1 April 2025 is a Tuesday: two blanks.
        View found = cell((GridView) month.findViewById(R.id.m_MyGrid), 1 + day);
        assertEquals(String.valueOf(day), text(found, R.id.cell_dayEN));
        // The searched day is marked with a background colour, read from the cell's ColorDrawable.
        assertEquals(month.getResources().getColor(R.color.unreal_food), ((ColorDrawable) found.getBackground()).getColor());
    }

    @Test
    public void myanmarSearchTurnsTheMyanmarDateIntoItsEnglishMonth() {
        MonthViewActivity month = open(2, 2024).get();
        month.findViewById(R.id.quicksearchMM_text_mm).performClick();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // One step back in the Myanmar year; the English month and day picked are read from
        // GlobVar after OK.
        dialog.findViewById(R.id.minus_year_area).performClick();
        String mmYear = text(dialog.findViewById(R.id.year_area));
        String mmMonth = text(dialog.findViewById(R.id.month_area));
        String mmDay = text(dialog.findViewById(R.id.day_area));
        dialog.findViewById(R.id.textViewOK).performClick();

        // A year earlier in the Myanmar calendar is a year earlier in the English one too.
        assertEquals("၁၃၈၄", mmYear);
        assertEquals("2023", text(month, R.id.m_yearEN));
        assertTrue(text(month, R.id.m_header_mm).contains(mmMonth));
        GridView grid = (GridView) month.findViewById(R.id.m_MyGrid);
        Calendar first = Calendar.getInstance();
        first.set(2023, GlobVar.MONTH, 1);
        // The first of the found month gives the blank count, so the cell at DAY_OF_WEEK - 2 +
        // SEARCH_DAY holds the searched day.
        View found = cell(grid, first.get(Calendar.DAY_OF_WEEK) - 2 + GlobVar.SEARCH_DAY);
        assertEquals(String.valueOf(GlobVar.SEARCH_DAY), text(found, R.id.cell_dayEN));
        // The dialog puts a word before the day number that the cell does not show, so it is
        // stripped before the compare.
        assertEquals(mmDay.replace("လဆန်း ", "").replace("လဆုတ် ", ""), text(found, R.id.cell_dayMM));
    }

    @Test
    public void holdingMyanmarYearPlusStepsByTenAndStopsInsideTheYears() {
        MonthViewActivity month = open(2, 2022).get();
        month.findViewById(R.id.quicksearchMM_text_mm).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("၁၃၈၃", text(dialog.findViewById(R.id.year_area)));

        // No ACTION_UP is sent, so the button counts as held for the whole three seconds the
        // looper is advanced.
        dialog.findViewById(R.id.plus_year_area).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // ten years on is the tenth year from the end of the data, the last that a step of ten leaves
        assertEquals("၁၃၉၃", text(dialog.findViewById(R.id.year_area)));
    }

    @Test
    public void lastMonthShownComesBackAfterRestart() {
        ActivityController<MonthViewActivity> controller = open(2, 2024);
        // The swipe moves to April; a new build then reads the month back without open writing it,
        // so the swipe or the shutdown must have saved it.
        swipe(controller.get(), -200);
        controller.pause().stop().destroy();

        MonthViewActivity again = Robolectric.buildActivity(MonthViewActivity.class).setup().get();
        assertEquals("April", text(again, R.id.m_monthEN));
        assertEquals("2024", text(again, R.id.m_yearEN));
    }

    /** Opens the month view on a month the way a later start does: from the saved month. */
    private static ActivityController<MonthViewActivity> open(int monthEN, int yearEN) {
        // These are the keys the activity reads at start; month is zero-based.
        SharedPreferenceHelper.setSharedIntPref(RuntimeEnvironment.getApplication(), "last_known_month", monthEN);
        SharedPreferenceHelper.setSharedIntPref(RuntimeEnvironment.getApplication(), "last_known_year", yearEN);
        // visible() attaches the window so the grid is laid out and has children to touch.
        ActivityController<MonthViewActivity> controller =
                Robolectric.buildActivity(MonthViewActivity.class).setup().visible();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** A horizontal swipe over the grid: negative dx moves the finger to the left. */
    private static void swipe(MonthViewActivity activity, float dx) {
        // The path is centred on the grid: for dx -200 it starts 100 right of the middle and ends
        // 100 left of it, at y 20 with a drift of only 5 down.
        drag(activity, activity.findViewById(R.id.m_MyGrid).getWidth() / 2f - dx / 2, 20, dx, 5);
    }

    /** A drag over the grid from (x, y), in the grid's frame, by (dx, dy). */
    private static void drag(MonthViewActivity activity, float x, float y, float dx, float dy) {
        View grid = activity.findViewById(R.id.m_MyGrid);
        long now = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The move event sits at the halfway point, 100 ms after the down and 100 ms before the
        // up.
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, x + dx / 2, y + dy / 2, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View cell(GridView grid, int position) {
        // A null convertView makes the adapter build a fresh view, so any position can be read
        // whether or not it is laid out.
        return grid.getAdapter().getView(position, null, grid);
    }

    private static String text(MonthViewActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return text(view.findViewById(id));
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
