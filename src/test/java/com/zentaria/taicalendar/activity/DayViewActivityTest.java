/*
 * Robolectric tests that drive the day view, the note dialog and the note manager as a user would,
 * then read back the text their views show. Each test resets the globals and saves January 2024 as
 * the last known month, so a month grid built with no extras opens on that month. Robolectric does
 * not launch an activity that another one starts for a result. The tests take the recorded intent,
 * build the next activity from it, and hand its result code back through receiveResult. Notes
 * saved in one step are read back later through a freshly built note manager or a new database
 * helper, so the stored notes are the state the steps share.
 */
package com.zentaria.taicalendar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.zentaria.taicalendar.GlobVar;
import com.zentaria.taicalendar.R;
import com.zentaria.taicalendar.helper.SharedPreferenceHelper;
import com.zentaria.taicalendar.persistence.MyDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DayViewActivityTest {
    /**
     * Application context from Robolectric, used to build intents and to write preferences.
     */
    private Context app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // GlobVar is used through static members, so without this reset a value set by an earlier
        // test could carry into this one.
        GlobVar.setToDefault(app);
        // Month numbers are zero-based here: 0 is January, which is why openDay(2024, 0, 4) is 4
        // January.
        SharedPreferenceHelper.setSharedIntPref(app, "last_known_month", 0);
        SharedPreferenceHelper.setSharedIntPref(app, "last_known_year", 2024);
    }

    @Test
    public void dayTappedInTheMonthGridShowsItsDatesAndLines() {
        // Built with no extras, the month view starts from the saved month and year, so it shows
        // January 2024.
        MonthViewActivity month = Robolectric.buildActivity(MonthViewActivity.class).setup().get();
        // tapDay clicks the grid cell labelled 4 and returns the intent the month view started for
        // a result.
        IntentForResult opened = tapDay(month, 4);
        assertEquals(GlobVar.NOTE_CODE, opened.requestCode);
        // Building from the recorded intent gives the day view the same extras the month view put
        // in.
        DayViewActivity day = Robolectric.buildActivity(DayViewActivity.class, opened.intent).setup().get();

        assertEquals("4 January 2024 Thursday ကြာသပတေး", text(day, R.id.day_EN) + " " + text(day, R.id.month_EN) + " "
                + text(day, R.id.year_EN) + " " + text(day, R.id.dayOfWeek_EN) + " " + text(day, R.id.dayOfWeek_MM));
        // Words that come from string resources are fetched at run time, so only the digits and
        // separators are written out here.
        assertEquals(day.getString(R.string.shan) + " 2118 " + day.getString(R.string.shan_nit) + "၊ "
                + day.getString(R.string.tharthanar_nhit) + " ၂၅၆၇ " + day.getString(R.string.war), text(day, R.id.years_MM));
        assertEquals(day.getString(R.string.kaw_zar) + " ၁၃၈၅ " + day.getString(R.string.ku) + "၊ နတ်တော် လဆုတ်", text(day, R.id.month_day_MM));
        assertEquals("၈ " + day.getString(R.string.yat), text(day, R.id.big_dayMM));
        // A Thursday of Nadaw: pyathada, and the dragon head faces south.
        assertEquals("နဂါးခေါင်း တောင်လှည့်", text(day, R.id.dayDetails1_MM));
        assertEquals("ပြဿဒါး", text(day, R.id.dayDetails2_MM));
        assertEquals("ဥပုသ်နေ့", text(day, R.id.dayDetails3_MM));
        assertEquals(" လွတ်လပ်ရေးနေ့ ", text(day, R.id.dayDetails4_MM));
    }

    @Test
    public void swipeMovesOneDayAndStopsAtTheEndsOfTheData() {
        DayViewActivity day = openDay(2024, 0, 4);
        // A fling of -300 moves the finger right to left, which goes to the next day, 5 January;
        // that day has no third detail line, so the view is hidden rather than left blank.
        fling(day, -300);
        assertEquals("5", text(day, R.id.day_EN));
        assertEquals("ရက်ရာဇာ", text(day, R.id.dayDetails2_MM));
        assertEquals(View.GONE, day.findViewById(R.id.dayDetails3_MM).getVisibility());

        // At the last day of the data a forward fling shows the end message and the view stays on
        // 31 December.
        DayViewActivity last = openDay(GlobVar.END_YEAR, 11, 31);
        fling(last, -300);
        assertEquals("Sorry, This version ends here.", ShadowToast.getTextOfLatestToast());
        assertEquals("31", text(last, R.id.day_EN));

        DayViewActivity first = openDay(GlobVar.BEGIN_YEAR, 0, 1);
        fling(first, 300);
        // The count includes the toast raised by the end of the data above, so 2 means the
        // backward fling at the first day was refused as well.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("1", text(first, R.id.day_EN));
    }

    @Test
    public void noteTypedForADayShowsInItsPlansTheMonthGridAndTheNoteManager() {
        MonthViewActivity month = Robolectric.buildActivity(MonthViewActivity.class).setup().get();
        IntentForResult dayOpened = tapDay(month, 4);
        DayViewActivity day = Robolectric.buildActivity(DayViewActivity.class, dayOpened.intent).setup().get();

        // Walks the action menu once: it collects the text of every label child and clicks the
        // child whose content description is the note action's title.
        ViewGroup fabMenu = (ViewGroup) day.findViewById(R.id.multiple_actions_down);
        String labels = "";
        for (int i = 0; i < fabMenu.getChildCount(); i++) {
            if (fabMenu.getChildAt(i) instanceof TextView)
                labels += ((TextView) fabMenu.getChildAt(i)).getText() + ";";
            if (day.getString(R.string.day_fab_note).equals(fabMenu.getChildAt(i).getContentDescription()))
                fabMenu.getChildAt(i).performClick();
        }
        // each button of the menu has its title beside it
        assertEquals(day.getString(R.string.day_fab_note) + ";" + day.getString(R.string.day_fab_birthday) + ";", labels);
        // The click started the note dialog for a result; its intent is used to build the dialog.
        IntentForResult noteOpened = shadowOf(day).getNextStartedActivityForResult();
        NoteDialogActivity dialog = Robolectric.buildActivity(NoteDialogActivity.class, noteOpened.intent).setup().get();
        saveNote(dialog, "Dentist at 10");
        assertTrue(dialog.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());

        // Passing RESULT_OK back makes the day view reload its plans, which now hold the one saved
        // note.
        shadowOf(day).receiveResult(noteOpened.intent, Activity.RESULT_OK, null);
        ListView plans = (ListView) day.findViewById(R.id.listview_plans);
        assertEquals(1, plans.getAdapter().getCount());
        assertEquals("Dentist at 10", text(plans.getAdapter().getView(0, null, plans), R.id.textView_plan));
        // Tapping the plan opens the note dialog again; it is answered as cancelled so no dialog
        // is left pending before the day view closes.
        plans.performItemClick(plans.getAdapter().getView(0, null, plans), 0, 0);
        shadowOf(day).receiveResult(shadowOf(day).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);

        // Back sets the day view's result code, which is passed on to the month view; idling the
        // looper lets its redraw run before the note mark on day 4 is checked.
        day.onBackPressed();
        shadowOf(month).receiveResult(dayOpened.intent, shadowOf(day).getResultCode(), null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, dayCell(month, 4).findViewById(R.id.cell_noteMark).getVisibility());

        // A new note manager reads the stored notes, so this checks what was written, not what the
        // day view holds in memory.
        ListView notes = noteManagerList();
        assertEquals(1, notes.getAdapter().getCount());
        assertEquals("THU 4 January 2024", noteRow(notes, 0, R.id.textView_note_date));
        assertEquals("Dentist at 10", noteRow(notes, 0, R.id.textView_note));
    }

    @Test
    public void noteIsEditedAndDeletedFromTheNoteManager() {
        // The note is saved straight through a new-note dialog, with no day view in between.
        saveNote(newNote(2024, 0, 4), "Dentist");
        ListView notes = noteManagerList();

        NoteDialogActivity edit = openFirstNote(notes);
        assertEquals("Dentist", ((EditText) edit.findViewById(R.id.editText_note)).getText().toString());
        saveNote(edit, "Dentist at 11");
        // returnTo hands the dialog's result to the manager, which refreshes the same list in
        // place.
        returnTo(notes, edit);
        assertEquals("Dentist at 11", noteRow(notes, 0, R.id.textView_note));

        NoteDialogActivity delete = openFirstNote(notes);
        // Delete finishes the dialog just as save does, and the refreshed list then has no rows.
        delete.findViewById(R.id.button_note_delete).performClick();
        returnTo(notes, delete);
        assertEquals(0, notes.getAdapter().getCount());
    }

    @Test
    public void emptyNoteIsRefusedWithAMessage() {
        NoteDialogActivity dialog = newNote(2024, 0, 4);
        // Only spaces: the save is refused with a message, the dialog stays open, and nothing is
        // written.
        saveNote(dialog, "   ");
        assertEquals("The note is empty!", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isFinishing());
        // Reads straight from the database to show no row was stored.
        assertTrue(new MyDatabase(app).copyAllNotesOrderByDayIndex().isEmpty());
    }

    @Test
    public void noteManagerListsNotesInDateOrderAcrossYears() {
        // The later date is saved first, so the order shown must come from the manager's sorting
        // and not from the order the notes were saved in.
        saveNote(newNote(2025, 0, 5), "later");
        saveNote(newNote(2024, 11, 20), "sooner");
        ListView notes = noteManagerList();
        assertEquals("sooner", noteRow(notes, 0, R.id.textView_note));
        assertEquals("later", noteRow(notes, 1, R.id.textView_note));
    }

    /**
     * Opens the day view directly with day, zero-based month and year extras, as the month view
     * would pass them.
     */
    private DayViewActivity openDay(int year, int month, int day) {
        return Robolectric.buildActivity(DayViewActivity.class, new Intent(app, DayViewActivity.class)
                .putExtra("day", day).putExtra("month", month).putExtra("year", year)).setup().get();
    }

    /**
     * Builds the note dialog directly with the date extras and a noteId of -99.
     */
    private NoteDialogActivity newNote(int year, int month, int day) {
        return Robolectric.buildActivity(NoteDialogActivity.class, new Intent(app, NoteDialogActivity.class)
                .putExtra("day", day).putExtra("month", month).putExtra("year", year).putExtra("noteId", -99)).setup().get();
    }

    /**
     * Puts the text in the field, then clicks save; any check on the text happens in the click.
     */
    private static void saveNote(NoteDialogActivity dialog, String note) {
        ((EditText) dialog.findViewById(R.id.editText_note)).setText(note);
        dialog.findViewById(R.id.button_note_save).performClick();
    }

    /**
     * setup runs create, start and resume, so the list is filled before it is returned.
     */
    private static ListView noteManagerList() {
        return Robolectric.buildActivity(NoteManagerActivity.class).setup().get().findViewById(R.id.notes_listview);
    }

    private static String noteRow(ListView notes, int position, int id) {
        return text(notes.getAdapter().getView(position, null, notes), id);
    }

    /**
     * The manager activity is the list's context, so its shadow holds the intent started by the
     * row click, which must carry NOTE_CODE.
     */
    private static NoteDialogActivity openFirstNote(ListView notes) {
        notes.performItemClick(notes.getAdapter().getView(0, null, notes), 0, 0);
        IntentForResult opened = shadowOf((Activity) notes.getContext()).getNextStartedActivityForResult();
        assertEquals(GlobVar.NOTE_CODE, opened.requestCode);
        return Robolectric.buildActivity(NoteDialogActivity.class, opened.intent).setup().get();
    }

    /**
     * The dialog's own intent stands in as the request, and its recorded result code is what the
     * manager receives.
     */
    private static void returnTo(ListView notes, NoteDialogActivity dialog) {
        assertTrue(dialog.isFinishing());
        shadowOf((Activity) notes.getContext()).receiveResult(dialog.getIntent(), shadowOf(dialog).getResultCode(), null);
    }

    /** A quick horizontal drag; dx below 0 is right to left (next day). */
    private static void fling(Activity activity, float dx) {
        // For dx -300 the finger goes down at x 310, passes x 160 after 10 ms and lifts at x 10
        // after 20 ms, all at y 200; idling runs any work the gesture posted.
        long t = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 160 - dx / 2, 200, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 160, 200, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 160 + dx / 2, 200, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the intent the month view started when the cell was clicked.
     */
    private static IntentForResult tapDay(MonthViewActivity month, int dayEN) {
        dayCell(month, dayEN).performClick();
        return shadowOf(month).getNextStartedActivityForResult();
    }

    /**
     * Only the grid's laid-out children are searched; blank cells have empty day text and so never
     * match, and a day with no laid-out cell fails the test.
     */
    private static View dayCell(MonthViewActivity month, int dayEN) {
        GridView grid = (GridView) month.findViewById(R.id.m_MyGrid);
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (text(grid.getChildAt(i), R.id.cell_dayEN).equals(dayEN + ""))
                return grid.getChildAt(i);
        }
        throw new AssertionError("no cell for day " + dayEN);
    }

    private static String text(Activity activity, int id) {
        // Searching from the decor view reaches any view in the activity's window.
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
