/*
 * Tests the birthday screens end to end under Robolectric, with today fixed at 15 June 2024. The
 * add helper fills and saves the manual entry form, and manager, names and openFirstRow read and
 * click the manager's list. The tests cover sort orders, searching, editing reminders, deleting,
 * removing all birthdays, the SMS action with a fake contacts provider, the Facebook row and a
 * refused empty name. Months passed to DatePicker, intents and the database count from 0, so 4 is
 * May.
 */
package com.zentaria.taicalendar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zentaria.taicalendar.GlobVar;
import com.zentaria.taicalendar.R;
import com.zentaria.taicalendar.persistence.MyDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class BirthdayTest {

    @Before
    public void today() {
        // Resets the shared GlobVar state so that ages, the nearest order and reminder days come
        // out the same on every run.
        GlobVar.setToDefault(RuntimeEnvironment.getApplication());
        // Calendar.JUNE is 5, so this is 15 June 2024.
        GlobVar.MY_CALENDAR.set(2024, Calendar.JUNE, 15);
    }

    @Test
    public void addedBirthdayShowsInManagerAndDayView() {
        // Born 15 May 1990, with reminders on the day and a week before, and a phone number.
        Activity manual = add("Aung", 1990, 4, 15, true, false, true, "0912345");
        assertTrue(manual.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(manual).getResultCode());

        ListView list = rows(manager());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Aung", text(row, R.id.bdmgr_line1));
        assertEquals("15 May 1990", text(row, R.id.bdmgr_line2));
        // Age 34: by 15 June 2024 the birthday of 15 May has passed, and 2024 - 1990 = 34.
        assertEquals("34 " + manual.getString(R.string.nhit), text(row, R.id.bdmgr_age));
        assertEquals(manual.getString(R.string.e_di_yat) + " " + manual.getString(R.string.pote_kalay) + " "
                + manual.getString(R.string.ta_pat_kyo) + " ", text(row, R.id.bdmgr_line3));

        // The day view for 15 May 2024 names Aung in textView_bdCount.
        Intent day = new Intent(manual, DayViewActivity.class).putExtra("day", 15).putExtra("month", 4).putExtra("year", 2024);
        assertEquals("Aung", ((TextView) Robolectric.buildActivity(DayViewActivity.class, day).setup().get()
                .findViewById(R.id.textView_bdCount)).getText().toString());
    }

    @Test
    public void searchBoxFiltersByName() throws Exception {
        add("Aung", 1990, 4, 15, false, false, false, "");
        add("Mya", 1991, 5, 1, false, false, false, "");
        BirthdayManagerActivity manager = manager();
        // "my" finds Mya but not Aung, so the match ignores case.
        ListView list = search(manager, "my", 1);
        assertEquals("Mya", text(list.getAdapter().getView(0, null, list), R.id.bdmgr_line1));
        // no match empties the list; an empty box shows every birthday again
        assertEquals(0, search(manager, "xyz", 0).getAdapter().getCount());
        assertEquals(2, search(manager, "", 2).getAdapter().getCount());
    }

    /** Types into the search box and waits for the filter, which runs on its own thread. */
    private static ListView search(BirthdayManagerActivity manager, String query, int expected) throws Exception {
        type(manager, R.id.inputSearchEditText, query);
        ListView list = rows(manager);
        // Polls up to 100 times at 20 ms, about two seconds. The list is returned even if the
        // count never matches, so the caller's assertion reports the failure.
        for (int i = 0; i < 100 && list.getAdapter().getCount() != expected; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return list;
    }

    @Test
    public void threeOrdersSortAsChosenInSettings() {
        add("Aye", 1990, 5, 14, false, false, false, "");
        add("Bo", 1970, 6, 15, false, false, false, "");
        add("Cho", 1980, 5, 16, false, false, false, "");
        // By default the order is by name.
        assertEquals("Aye Bo Cho", names());
        order(R.id.radio_order_age);
        // Oldest first: Bo 1970, Cho 1980, Aye 1990.
        assertEquals("Bo Cho Aye", names());
        order(R.id.radio_order_nearest);
        // Counting from 15 June, Cho's 16 June comes tomorrow and Bo's 15 July next. Aye's 14 June
        // was yesterday, so it comes last.
        assertEquals("Cho Bo Aye", names());
    }

    @Test
    public void editChangesAndDeleteRemovesWithReminders() {
        // 15 May, with only the week-before reminder ticked.
        add("Aung", 1990, 4, 15, false, false, true, "");
        add("Bo", 1970, 6, 15, false, false, false, "");
        BirthdayManualActivity edit = openFirstRow();
        assertEquals("Aung", text(edit.getWindow().getDecorView(), R.id.editText_name));
        type(edit, R.id.editText_name, "Aung Aung");
        tick(edit, R.id.checkBox_weekBefore, false);
        tick(edit, R.id.checkBox_dayBefore, true);
        edit.findViewById(R.id.button_save).performClick();
        // The new name "Aung Aung" still sorts before Bo.
        assertEquals("Aung Aung Bo", names());
        MyDatabase db = new MyDatabase(edit);
        // 14 May is the day before 15 May, where the newly ticked day-before reminder shows the
        // birthday.
        assertEquals("Aung Aung", db.extractADayDetailsAndReminder(2024, 4, 14).getBirthdayArray().get(0).getName());
        // 8 May is a week before, and the unticked week reminder no longer lists the birthday
        // there.
        assertEquals(0, db.extractADayDetailsAndReminder(2024, 4, 8).getBirthdayArray().size());

        edit = openFirstRow();
        edit.findViewById(R.id.button_delete).performClick();
        assertEquals("Bo", names());
        // Deleting the birthday also removes its reminder on 14 May.
        assertEquals(0, db.extractADayDetailsAndReminder(2024, 4, 14).getBirthdayArray().size());

        // A birthday added after a removal gets an id of its own: removing Bo leaves it.
        add("Cho", 1980, 5, 16, false, false, false, "");
        // By name, Bo is now the first row, so this deletes Bo.
        openFirstRow().findViewById(R.id.button_delete).performClick();
        assertEquals("Cho", names());
    }

    @Test
    public void removeAllEmptiesTheList() {
        add("Aung", 1990, 4, 15, true, true, true, "");
        Activity settings = Robolectric.buildActivity(BirthdayManagerSettingsActivity.class).setup().get();
        settings.findViewById(R.id.button_removeAll).performClick();
        // Removing all birthdays waits for the confirm dialog's positive button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        BirthdayManagerActivity manager = manager();
        assertEquals(0, rows(manager).getAdapter().getCount());
        // With no rows left, the manager shows its empty-text view.
        assertEquals(View.VISIBLE, manager.findViewById(R.id.textView_empty).getVisibility());
    }

    @Test
    public void smsActionPicksContactNumberSavesItAndOpensMessaging() {
        add("Aung", 1990, 4, 15, false, false, false, "");
        // Registers Contacts under the authority "test.contacts", so the picked Uri below reaches
        // its fixed row.
        Robolectric.setupContentProvider(Contacts.class, "test.contacts");
        Intent intent = new Intent().putExtra("day", 15).putExtra("month", 4);
        // visible() lays out the list, so getChildAt returns real rows.
        BirthdaysOfDayActivity day = Robolectric.buildActivity(BirthdaysOfDayActivity.class, intent).setup().visible().get();
        ListView list = (ListView) day.findViewById(R.id.listView_birthdays);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Aung", text(list.getChildAt(0), R.id.textView_name));

        list.getChildAt(0).findViewById(R.id.layout_smsAction).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent pick = shadowOf(day).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The picker asks for phone numbers, not whole contacts.
        assertEquals(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE, pick.getType());

        // Picker cancelled: redrawing the open row does not open it again. With a number typed,
        // Send has no stored number to use, and does not crash.
        shadowOf(day).receiveResult(pick, Activity.RESULT_CANCELED, null);
        ((BaseAdapter) list.getAdapter()).notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(day).getNextStartedActivity());
        ((EditText) list.getChildAt(0).findViewById(R.id.phonenumber)).setText("0911111");
        // textView_browse is the Send control.
        list.getChildAt(0).findViewById(R.id.textView_browse).performClick();
        assertNull(shadowOf(day).getNextStartedActivity());

        // imageView_browse opens the picker again.
        list.getChildAt(0).findViewById(R.id.imageView_browse).performClick();
        pick = shadowOf(day).getNextStartedActivity();
        // Only the authority matters, since Contacts.query answers every query with the same row.
        shadowOf(day).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://test.contacts/1")));
        shadowOf(Looper.getMainLooper()).idle();
        // The first column of that row, 0955555, fills the number field.
        assertEquals("0955555", text(list.getChildAt(0), R.id.phonenumber));
        list.getChildAt(0).findViewById(R.id.textView_browse).performClick();
        Intent sms = shadowOf(day).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // The SMS goes to the picked number, with the greeting built from the name.
        assertEquals("smsto:0955555", sms.getDataString());
        assertEquals("Happy Birthday, Aung!", sms.getStringExtra("sms_body"));
        // The picked number is also stored with the birthday found by day 15 and month 4.
        assertEquals("0955555", new MyDatabase(day).extractBirthdayByDayMonth(15, 4).get(0).getPhone());
    }

    @Test
    public void facebookActionShowsOnAFacebookRowDrawnIntoAManualRowsView() {
        add("Aung", 1990, 4, 15, false, false, false, "");
        // A second birthday on 15 May, with source "facebook" and an fid, written directly with
        // SQL.
        new MyDatabase(RuntimeEnvironment.getApplication()).getWritableDatabase().execSQL(
                "INSERT INTO birthdays(fid,source,name,yearEN,monthEN,dayEN,reminder,dayIndex,phone) VALUES(?,?,?,?,?,?,?,?,?)",
                new Object[]{"1234567890", "facebook", "Hla", 1991, 4, 15, 0, 136, null});
        Intent intent = new Intent().putExtra("day", 15).putExtra("month", 4);
        BirthdaysOfDayActivity day = Robolectric.buildActivity(BirthdaysOfDayActivity.class, intent).setup().visible().get();
        ListView list = (ListView) day.findViewById(R.id.listView_birthdays);
        View manual = list.getAdapter().getView(0, null, list);
        assertEquals(View.GONE, manual.findViewById(R.id.layout_fbAction).getVisibility());
        // Passing the manual row as convertView checks that a reused view turns the Facebook
        // action back on, not only that a fresh row has it.
        View facebook = list.getAdapter().getView(1, manual, list);
        assertEquals("Hla", text(facebook, R.id.textView_name));
        assertEquals(View.VISIBLE, facebook.findViewById(R.id.layout_fbAction).getVisibility());
    }

    @Test
    public void entryWithoutNameIsRefused() {
        Activity manual = add("", 1990, 4, 15, true, false, false, "");
        assertFalse(manual.isFinishing());
        // The empty name is refused with a toast, and nothing is saved.
        assertEquals(manual.getString(R.string.birthday_name_missing), ShadowToast.getTextOfLatestToast());
        assertEquals("", names());
    }

    /**
     * Answers every query with one row shaped by the caller's projection: 0955555 in the first
     * column and 2 in the second. The projection must therefore have exactly two columns, or
     * addRow throws.
     */
    public static class Contacts extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(p);
            c.addRow(new Object[]{"0955555", 2});
            return c;
        }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Opens the entry screen in "new" mode with -1 date fields, fills the form and presses save.
     * It returns the activity so callers can check whether it finished; m counts from 0, as
     * DatePicker does.
     */
    private static Activity add(String name, int y, int m, int d, boolean onDay, boolean dayBefore, boolean week, String phone) {
        Intent intent = new Intent().putExtra("type", "new").putExtra("name", "").putExtra("dayEN", "-1")
                .putExtra("monthEN", "-1").putExtra("yearEN", "-1").putExtra("phone", "");
        Activity manual = Robolectric.buildActivity(BirthdayManualActivity.class, intent).setup().get();
        type(manual, R.id.editText_name, name);
        ((DatePicker) manual.findViewById(R.id.datePicker_birthday)).updateDate(y, m, d);
        tick(manual, R.id.checkBox_onTheDay, onDay);
        tick(manual, R.id.checkBox_dayBefore, dayBefore);
        tick(manual, R.id.checkBox_weekBefore, week);
        type(manual, R.id.editText_phone, phone);
        manual.findViewById(R.id.button_save).performClick();
        return manual;
    }

    private static BirthdayManagerActivity manager() {
        return Robolectric.buildActivity(BirthdayManagerActivity.class).setup().get();
    }

    private static ListView rows(Activity manager) {
        return (ListView) manager.findViewById(R.id.birthday_manager_listview);
    }

    /**
     * Builds a fresh manager screen each time, so the names follow the current database and sort
     * setting, joined by single spaces.
     */
    private static String names() {
        ListView list = rows(manager());
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.append(i > 0 ? " " : "").append(text(list.getAdapter().getView(i, null, list), R.id.bdmgr_line1));
        }
        return names.toString();
    }

    /**
     * Only clicks the radio button; the next manager() call shows the chosen order, as the sort
     * test checks.
     */
    private static void order(int radioId) {
        Robolectric.buildActivity(BirthdayManagerSettingsActivity.class).setup().get().findViewById(radioId).performClick();
    }

    private static BirthdayManualActivity openFirstRow() {
        BirthdayManagerActivity manager = manager();
        ListView list = rows(manager);
        // Clicks row 0, then reuses the intent the manager starts in reply to open the edit
        // screen.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent edit = shadowOf(manager).getNextStartedActivity();
        return Robolectric.buildActivity(BirthdayManualActivity.class, edit).setup().get();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void tick(Activity a, int id, boolean on) {
        ((CheckBox) a.findViewById(id)).setChecked(on);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
