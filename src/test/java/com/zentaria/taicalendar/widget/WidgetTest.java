/*
 * Tests the home-screen widgets: the day widget with its list service and configure screen, the
 * mini widget, and the month widget. Widgets are created through ShadowAppWidgetManager, and their
 * inflated views are read back. Text drawn as images is compared pixel by pixel with bitmaps from
 * WidgetProvider.getFontBitmap, which needs the NATIVE graphics mode. Taps are followed by idling
 * the main looper so the resulting work runs before the next check.
 */
package com.zentaria.taicalendar.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.zentaria.taicalendar.GlobVar;
import com.zentaria.taicalendar.R;
import com.zentaria.taicalendar.helper.SharedPreferenceHelper;
import com.zentaria.taicalendar.model.Struct_DayDetails;
import com.zentaria.taicalendar.persistence.MyDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.GregorianCalendar;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final AppWidgetManager manager = AppWidgetManager.getInstance(context);
    private final ShadowAppWidgetManager widgets = shadowOf(manager);
    private final MyDatabase myDb = new MyDatabase(context);

    @Test
    public void dayWidgetShowsTheDayWithRemindersAndNotesAndItsButtonsMoveIt() {
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR), month = cal.get(Calendar.MONTH), day = cal.get(Calendar.DATE);
        // Uses day of year in 2016, a leap year, so every month and day has one fixed index. For
        // example, 1 March is 31 + 29 + 1 = 61.
        int dayIndex = new GregorianCalendar(2016, month, day).get(Calendar.DAY_OF_YEAR);
        myDb.insertUserNote(year, month, day, "Market day", 0, dayIndex, "");
        // A 1990 birthday on today's month and day. The list must still show it for today.
        myDb.getWritableDatabase().execSQL("INSERT INTO immediate_notice(fid,name,yearEN,monthEN,dayEN,dayIndex) VALUES(?,?,?,?,?,?)",
                new Object[]{"m1", "Aye Aye", 1990, month, day, dayIndex});

        int id = widgets.createWidget(WidgetProvider.class, R.layout.widget_muji_layout);
        assertShowsDay(id, cal);
        RemoteViewsService.RemoteViewsFactory list = Robolectric.buildService(WidgetService.class).create().get()
                .onGetViewFactory(new Intent(context, WidgetService.class));
        list.onDataSetChanged();
        // Two entries: the birthday first, then the note.
        assertEquals(2, list.getCount());
        assertEquals(context.getString(R.string.widget_birthday, "Aye Aye", day, context.getResources().getStringArray(R.array.months_full_en)[month]),
                listText(list, 0));
        assertEquals("Market day", listText(list, 1));

        click(id, R.id.textView_prev);
        Calendar yesterday = (Calendar) cal.clone();
        yesterday.add(Calendar.DATE, -1);
        assertShowsDay(id, yesterday);
        // a periodic update keeps the day the tap moved to
        widgets.getAppWidgetProviderFor(id).onUpdate(context, manager, new int[]{id});
        assertShowsDay(id, yesterday);
        // Both entries belong to today, so yesterday's list is empty.
        list.onDataSetChanged();
        assertEquals(0, list.getCount());

        click(id, R.id.textView_next);
        // Two next taps go from yesterday through today to tomorrow.
        click(id, R.id.textView_next);
        Calendar tomorrow = (Calendar) cal.clone();
        tomorrow.add(Calendar.DATE, 1);
        assertShowsDay(id, tomorrow);
        // The middle button returns to today.
        click(id, R.id.textView_middle);
        assertShowsDay(id, cal);
    }

    @Test
    public void dayWidgetRefusesNextOnTheLastDayOfTheDataBeforeTheAppWasEverOpened() {
        // Where a run of "next" taps has left the widget: no screen of the app has run.
        SharedPreferenceHelper.setSharedIntPref(context, "widget_day", 31);
        SharedPreferenceHelper.setSharedIntPref(context, "widget_month", 11);
        // 31 December 2040 is the last day of the data.
        SharedPreferenceHelper.setSharedIntPref(context, "widget_year", 2040);
        SharedPreferenceHelper.setSharedStringPref(context, "widgetAction", "");
        int id = widgets.createWidget(WidgetProvider.class, R.layout.widget_muji_layout);
        Calendar last = new GregorianCalendar(2040, Calendar.DECEMBER, 31);
        assertShowsDay(id, last);

        click(id, R.id.textView_next);
        // A next tap on the last day shows this toast and leaves the day unchanged.
        assertEquals("Sorry, This version ends here.", ShadowToast.getTextOfLatestToast());
        assertShowsDay(id, last);
    }

    @Test
    public void dayWidgetConfigureReturnsTheIdAndDrawsTheWidget() {
        int id = 7;
        widgets.bindAppWidgetId(id, new ComponentName(context, WidgetProvider.class));
        // Binding alone draws nothing. The view appears only after the configure screen finishes.
        assertNull(widgets.getViewFor(id));

        Activity activity = Robolectric.buildActivity(WidgetConfigure.class,
                new Intent(context, WidgetConfigure.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setup().get();
        activity.findViewById(R.id.textView_Done).performClick();

        // Done returns RESULT_OK with the same widget id and finishes the activity.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(id, shadowOf(activity).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        assertTrue(activity.isFinishing());
        assertShowsDay(id, Calendar.getInstance());
    }

    @Test
    public void miniWidgetShowsTodayInTheChosenColour() {
        int id = widgets.createWidget(MiniWidget.class, R.layout.widget_mini_layout);
        Activity activity = Robolectric.buildActivity(MiniWidgetConfigure.class,
                new Intent(context, MiniWidgetConfigure.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setup().get();
        // This first colour choice is expected to be the aoi colour, which both texts then use.
        activity.findViewById(R.id.imageView_txtColor1).performClick();
        activity.findViewById(R.id.textView_Done).performClick();
        assertEquals(id, shadowOf(activity).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));

        Calendar cal = Calendar.getInstance();
        int aoi = context.getResources().getColor(R.color.aoi);
        TextView en = widgets.getViewFor(id).findViewById(R.id.textView_widget_eng_date);
        assertEquals(DateFormat.format("EEE, yyyy MMM d", cal).toString(), en.getText().toString());
        assertEquals(aoi, en.getCurrentTextColor());
        assertTrue(shown(id, R.id.imageView_widget_mya_date).sameAs(WidgetProvider.getFontBitmap(context,
                myanmarDate(cal), aoi, 16, GlobVar.MY_FONT, false, true, true)));
    }

    @Test
    public void monthWidgetShowsMyanmarDaysMovesAndToggles() {
        int id = widgets.createWidget(MonthCalendarWidget.class, R.layout.widget_mth);
        Bundle size = new Bundle();
        // A 300 by 300 minimum size is given so the month widget lays out its grid.
        size.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, 300);
        size.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, 300);
        manager.updateAppWidgetOptions(id, size);

        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.DATE, 1);
        // In the date pattern, '' is a literal quote, so February 2014 reads "Feb '14".
        assertEquals(DateFormat.format("MMM ''yy", cal).toString(), label(id));
        String dayMM = myDb.extractADayDetails(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), 1).getDayMM();
        for (String prefix : context.getResources().getStringArray(R.array.la_prefix)) {
            dayMM = dayMM.replace(prefix, "");
        }
        // In Myanmar mode the grid has two header rows, and the first cell shows the day text with
        // its la_prefix removed.
        assertEquals(dayMM, firstDayCell(id, cal, 2));

        click(id, R.id.toggle_mm_en);
        // After the toggle there is one header row, and the first cell reads "1".
        assertEquals("1", firstDayCell(id, cal, 1));

        click(id, R.id.next_month_button);
        cal.add(Calendar.MONTH, 1);
        assertEquals(DateFormat.format("MMM ''yy", cal).toString(), label(id));
        assertEquals("1", firstDayCell(id, cal, 1));
        click(id, R.id.prev_month_button);
        cal.add(Calendar.MONTH, -1);
        assertEquals(DateFormat.format("MMM ''yy", cal).toString(), label(id));
    }

    @Test
    @Config(qualifiers = "en-rGB")
    public void monthWidgetDrawsAMonthInsideOneMyanmarMonthAndEveryWeekWhereWeeksStartOnMonday() {
        SharedPreferenceHelper.setSharedBooleanPref(context, "toggleCalendar", false);
        // February 2014 lies inside one Myanmar month.
        SharedPreferenceHelper.setSharedIntPref(context, "mth_widget_month", Calendar.FEBRUARY);
        SharedPreferenceHelper.setSharedIntPref(context, "mth_widget_year", 2014);
        int id = widgets.createWidget(MonthCalendarWidget.class, R.layout.widget_mth);
        Bundle size = new Bundle();
        size.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, 300);
        size.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, 300);
        manager.updateAppWidgetOptions(id, size);
        assertEquals("Feb '14", label(id));

        // 1 June 2024 is a Saturday, so the 30th, a Sunday, opens a sixth row of the Sunday-first grid.
        SharedPreferenceHelper.setSharedIntPref(context, "mth_widget_month", Calendar.JULY);
        SharedPreferenceHelper.setSharedIntPref(context, "mth_widget_year", 2024);
        // The previous button starts from the stored July 2024 and moves to June.
        click(id, R.id.prev_month_button);
        ViewGroup grid = widgets.getViewFor(id).findViewById(R.id.calendar);
        // Child 0 is the header row, so child 1 + 5 is the sixth week row, and its first cell must
        // read 30.
        assertEquals("30", ((TextView) ((ViewGroup) grid.getChildAt(1 + 5)).getChildAt(0)).getText().toString());
    }

    /**
     * Taps a view of the widget, then idles the main looper so the update it starts runs before
     * the next assert.
     */
    private void click(int id, int viewId) {
        widgets.getViewFor(id).findViewById(viewId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Bitmap shown(int id, int viewId) {
        return ((BitmapDrawable) ((ImageView) widgets.getViewFor(id).findViewById(viewId)).getDrawable()).getBitmap();
    }

    /**
     * The widget passes only if three bitmaps match exactly. These are the day number in white at
     * size 30, the upper-case short weekday in white at 15, and the Myanmar date in brown at 16.
     */
    private void assertShowsDay(int id, Calendar cal) {
        int white = context.getResources().getColor(R.color.muji_white);
        int brown = context.getResources().getColor(R.color.muji_brown);
        assertTrue(shown(id, R.id.imageView_widget_dd).sameAs(WidgetProvider.getFontBitmap(context,
                "" + cal.get(Calendar.DATE), white, 30, "font/Harabara.ttf", false, false, true)));
        assertTrue(shown(id, R.id.imageView_widget_wkday).sameAs(WidgetProvider.getFontBitmap(context,
                DateFormat.format("EEE", cal).toString().toUpperCase(), white, 15, "font/Harabara.ttf", false, false, true)));
        assertTrue(shown(id, R.id.imageView_widget_mya_date_line1).sameAs(WidgetProvider.getFontBitmap(context,
                myanmarDate(cal), brown, 16, GlobVar.MY_FONT, false, true, true)));
    }

    /** "year month prefix day yat", as the widgets write a Myanmar date */
    private String myanmarDate(Calendar cal) {
        Struct_DayDetails d = myDb.extractADayDetails(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE));
        String prefix = "";
        // Takes the first short prefix that the day text contains.
        for (String p : context.getResources().getStringArray(R.array.la_shortPrefix)) {
            if (d.getDayMM().contains(p)) {
                prefix = p;
                break;
            }
        }
        String day = d.getDayMM();
        // Removes every full prefix, leaving only the day number.
        for (String p : context.getResources().getStringArray(R.array.la_prefix)) {
            day = day.replace(p, "");
        }
        // For la_pyae and la_kwel days, the yat string is left off.
        boolean fullOrNew = d.getDayMM().equals(context.getString(R.string.la_pyae)) || d.getDayMM().equals(context.getString(R.string.la_kwel));
        return d.getYearMM() + " " + d.getMonthMM() + " " + prefix + " " + day + (fullOrNew ? "" : " " + context.getString(R.string.yat));
    }

    private String listText(RemoteViewsService.RemoteViewsFactory list, int position) {
        // Inflates the list row's RemoteViews with no parent so its text can be read.
        View row = list.getViewAt(position).apply(context, null);
        return ((TextView) row.findViewById(R.id.textView_widget_list_item)).getText().toString();
    }

    private String label(int id) {
        return ((TextView) widgets.getViewFor(id).findViewById(R.id.month_label)).getText().toString();
    }

    /** the 1st of the month, in the first week row below the header rows */
    private String firstDayCell(int id, Calendar cal, int headerRows) {
        ViewGroup grid = widgets.getViewFor(id).findViewById(R.id.calendar);
        ViewGroup week = (ViewGroup) grid.getChildAt(headerRows);
        // DAY_OF_WEEK counts Sunday as 1, so subtracting 1 gives column 0 for Sunday.
        return ((TextView) week.getChildAt(cal.get(Calendar.DAY_OF_WEEK) - 1)).getText().toString();
    }
}
