/*
 * Reads and writes a calendar database that SQLiteAssetHelper supplies from the app's assets. It
 * holds a data table with one row per calendar day, user notes, birthdays with three notice
 * tables, and an events table. Day lookups first load the month's birthdays (or the day's
 * reminders) and notes through their own methods, then read the day rows and attach to each day
 * the entries whose dayEN matches. Every method that touches the database opens its own handle
 * with getReadableDatabase or getWritableDatabase and closes it before returning normally, so no
 * open handle is shared between calls. Rows are read by column position, so each reader depends on
 * the tables' column order.
 */
package com.zentaria.taicalendar.persistence;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zentaria.taicalendar.GlobVar;
import com.zentaria.taicalendar.model.Struct_BirthdayDetails;
import com.zentaria.taicalendar.model.Struct_DayDetails;
import com.zentaria.taicalendar.model.Struct_Holiday;
import com.zentaria.taicalendar.model.Struct_NoteDetails;
import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Extends SQLiteAssetHelper, which copies the packaged database file into the app's database
 * directory on first open, so the tables and calendar rows are not created in code.
 */
public class MyDatabase extends SQLiteAssetHelper {

    /**
     * Used only to build DB_DIR.
     */
    private static final String PKG_NAME = "com.zentaria.taicalendar";

    /**
     * Name of the database file; the helper looks for an asset of this name and databaseExists
     * checks for a file of this name.
     */
    private static final String DATABASE_NAME = "MmYearX.db";
    /**
     * Passed to the helper, which compares it with the version stored in the opened database when
     * deciding whether an upgrade is needed.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * Fixed path to the app's private database folder; the lint suppression silences the warning
     * about a hard-coded data path. databaseExists joins it with DATABASE_NAME.
     */
    @SuppressLint("SdCardPath")
    private final static String DB_DIR = "/data/data/" + PKG_NAME + "/databases/";

    //This constructor takes the context to allow the database OpenHelper to know the database is saved in internal
    // application storage and the name of our database
    public MyDatabase(Context myContext){
        // Passing null as the cursor factory makes queries return the platform's default cursors.
        super(myContext, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Only checks for the file on disk and never opens the database, so it reports false until the
     * helper has copied the asset for the first time.
     */
    public Boolean databaseExists() {
        File dbFile = new File(DB_DIR + DATABASE_NAME);
        return dbFile.exists();
    }

    /**
     * Maps a day and month onto a fixed 366-day scale by adding the lengths of the monthEN months
     * before it and then dayEN. February always counts 29 days, so a date gets the same index in
     * every year. monthEN counts whole preceding months: monthEN 0 adds nothing, and dayEN 10 with
     * monthEN 2 gives 31 + 29 + 10 = 70. A monthEN above 12 runs past the array and throws
     * ArrayIndexOutOfBoundsException, while zero or a negative monthEN returns dayEN unchanged.
     */
    public int computeDayIndexOfYear(int dayEN, int monthEN) {
        //this method is to compute the day index of year from the given dayEN and monthEN
        int[] daysOfMonth = new int[]{31, 29, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};

        //getting total days upto the month of the given day
        int daysUptoThisMonth = 0;
        for (int i = 0; i < monthEN; i++) {
            daysUptoThisMonth += daysOfMonth[i];
        }

        //return the day index of the year
        return daysUptoThisMonth + dayEN;
    }

    /**
     * Returns yearEN of the first row the query yields from data, or 0 when the table is empty;
     * LIMIT 1 means the loop runs at most once.
     */
    public int extractBeginningYear() {
        int beginningYear = 0;
        SQLiteDatabase db = this.getReadableDatabase();
        String sqlString = "SELECT yearEN FROM data LIMIT 1";
        Cursor cursor = db.rawQuery(sqlString, null);

        if (cursor.moveToFirst()) {
            do {
                beginningYear = cursor.getInt(0);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return beginningYear;
    }

    /**
     * Takes yearEN from the row with the largest _id, so it relies on _id rising with the date;
     * returns 0 when data is empty.
     */
    public int extractEndingYear() {
        int endingYear = 0;
        SQLiteDatabase db = this.getReadableDatabase();
        String sqlString = "SELECT yearEN FROM data ORDER BY _id DESC LIMIT 1";
        Cursor cursor = db.rawQuery(sqlString, null);

        if (cursor.moveToFirst()) {
            do {
                endingYear = cursor.getInt(0);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return endingYear;
    }

    /**
     * Builds one day from data and attaches the birthdays and notes for that dayEN. The month's
     * birthdays and notes are loaded first, each call opening and closing the database itself, and
     * only then is the handle for the day query opened. If no row matches, the returned object is
     * new and empty with no birthday or note lists set. If several rows match, each overwrites the
     * fields and lists of the one before.
     */
    public Struct_DayDetails extractADayDetails(int year, int month, int day) {

        ArrayList<Struct_BirthdayDetails> allBirthdays = extractBirthdays(month, year);
        ArrayList<Struct_NoteDetails> allNotes = extractNotes(month, year);

        Struct_DayDetails aDayDetails = new Struct_DayDetails();

        SQLiteDatabase db = this.getReadableDatabase();
        String sqlString = "SELECT * FROM data WHERE yearEN='" + year + "' AND monthEN='" + month + "' AND dayEN='" + day + "'";

        Cursor cursor = db.rawQuery(sqlString, null);

        if (cursor.moveToFirst()) {
            do {
                // Columns are read by position 0 to 11 in the data table's column order; a change
                // to that layout must be matched here, in the other day readers and in
                // upsertDayDetails.
                aDayDetails.set_id(cursor.getInt(0));
                aDayDetails.setYearEN(cursor.getInt(1));
                aDayDetails.setMonthEN(cursor.getInt(2));
                aDayDetails.setDayEN(cursor.getInt(3));
                aDayDetails.setYearMM(cursor.getString(4));
                aDayDetails.setMonthMM(cursor.getString(5));
                aDayDetails.setDayMM(cursor.getString(6));
                aDayDetails.setHolidayMM(cursor.getString(7));
                aDayDetails.setWkdayEN(cursor.getString(8));
                aDayDetails.setSpecialMM(cursor.getString(9));
                aDayDetails.setDragonHeadMM(cursor.getString(10));
                aDayDetails.setSabbathMM(cursor.getString(11));

                ArrayList<Struct_BirthdayDetails> aDayDetailsBirthdayArray = new ArrayList<>();
                for (Struct_BirthdayDetails aBirthdayInfo : allBirthdays) {
                    // Birthdays were selected by month alone, so matching on dayEN keeps the ones
                    // falling on this day of the month, whatever their birth year.
                    if (aBirthdayInfo.getDayEN() == aDayDetails.getDayEN()) {
                        aDayDetailsBirthdayArray.add(aBirthdayInfo);
                    }
                }

                aDayDetails.setBirthdayArray(aDayDetailsBirthdayArray);

                ArrayList<Struct_NoteDetails> aDayDetailsUserNoteArray = new ArrayList<>();
                for (Struct_NoteDetails aNoteInfo : allNotes) {
                    // Notes were selected by year and month, so matching on dayEN keeps exactly
                    // this date's notes.
                    if (aNoteInfo.getDayEN() == aDayDetails.getDayEN()) {
                        aDayDetailsUserNoteArray.add(aNoteInfo);
                    }
                }

                aDayDetails.setUserNoteArray(aDayDetailsUserNoteArray);

            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();

        return aDayDetails;
    }

    /**
     * Works like extractADayDetails, except the birthday list comes from extractReminders. That
     * list holds the notices due on this day, the next day and seven days ahead, chosen by day
     * index rather than by month.
     */
    public Struct_DayDetails extractADayDetailsAndReminder(int year, int month, int day) {

        // extractReminders takes day before month, unlike extractBirthdays and extractNotes, which
        // take month first.
        ArrayList<Struct_BirthdayDetails> allBirthdays = extractReminders(day, month);
        ArrayList<Struct_NoteDetails> allNotes = extractNotes(month, year);

        Struct_DayDetails aDayDetails = new Struct_DayDetails();

        SQLiteDatabase db = this.getReadableDatabase();
        String sqlString = "SELECT * FROM data WHERE yearEN='" + year + "' AND monthEN='" + month + "' AND dayEN='" + day + "'";

        Cursor cursor = db.rawQuery(sqlString, null);

        if (cursor.moveToFirst()) {
            do {
                aDayDetails.set_id(cursor.getInt(0));
                aDayDetails.setYearEN(cursor.getInt(1));
                aDayDetails.setMonthEN(cursor.getInt(2));
                aDayDetails.setDayEN(cursor.getInt(3));
                aDayDetails.setYearMM(cursor.getString(4));
                aDayDetails.setMonthMM(cursor.getString(5));
                aDayDetails.setDayMM(cursor.getString(6));
                aDayDetails.setHolidayMM(cursor.getString(7));
                aDayDetails.setWkdayEN(cursor.getString(8));
                aDayDetails.setSpecialMM(cursor.getString(9));
                aDayDetails.setDragonHeadMM(cursor.getString(10));
                aDayDetails.setSabbathMM(cursor.getString(11));

                // Every reminder is attached without a dayEN filter, because extractReminders
                // already chose them by day index and some belong to later dates.
                ArrayList<Struct_BirthdayDetails> aDayDetailsBirthdayArray = new ArrayList<>();
                for (Struct_BirthdayDetails aBirthdayInfo : allBirthdays) {
                    aDayDetailsBirthdayArray.add(aBirthdayInfo);
                }

                aDayDetails.setBirthdayArray(aDayDetailsBirthdayArray);

                ArrayList<Struct_NoteDetails> aDayDetailsUserNoteArray = new ArrayList<>();
                for (Struct_NoteDetails aNoteInfo : allNotes) {
                    if (aNoteInfo.getDayEN() == aDayDetails.getDayEN()) {
                        aDayDetailsUserNoteArray.add(aNoteInfo);
                    }
                }

                aDayDetails.setUserNoteArray(aDayDetailsUserNoteArray);

            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();

        return aDayDetails;
    }

    /**
     * Returns one entry per data row of the month, in the order SQLite yields them. Each entry
     * gets its own birthdays and notes picked out of the month-wide lists, which are scanned once
     * per day.
     */
    public ArrayList<Struct_DayDetails> extractDaysDetails(int year, int month) {

        ArrayList<Struct_BirthdayDetails> allBirthdays = extractBirthdays(month, year);
        ArrayList<Struct_NoteDetails> allNotes = extractNotes(month, year);

        ArrayList<Struct_DayDetails> allDays = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        String sqlString = "SELECT * FROM data WHERE yearEN='" + year + "' AND monthEN='" + month + "'";
        Cursor cursor = db.rawQuery(sqlString, null);

        if (cursor.moveToFirst()) {
            do {
                // A new object per row, unlike the single-day readers, so each day keeps its own
                // fields and lists.
                Struct_DayDetails aDayDetails = new Struct_DayDetails();
                aDayDetails.set_id(cursor.getInt(0));
                aDayDetails.setYearEN(cursor.getInt(1));
                aDayDetails.setMonthEN(cursor.getInt(2));
                aDayDetails.setDayEN(cursor.getInt(3));
                aDayDetails.setYearMM(cursor.getString(4));
                aDayDetails.setMonthMM(cursor.getString(5));
                aDayDetails.setDayMM(cursor.getString(6));
                aDayDetails.setHolidayMM(cursor.getString(7));
                aDayDetails.setWkdayEN(cursor.getString(8));
                aDayDetails.setSpecialMM(cursor.getString(9));
                aDayDetails.setDragonHeadMM(cursor.getString(10));
                aDayDetails.setSabbathMM(cursor.getString(11));

                ArrayList<Struct_BirthdayDetails> aDayDetailsBirthdayArray = new ArrayList<>();
                for (Struct_BirthdayDetails aBirthdayInfo : allBirthdays) {
                    if (aBirthdayInfo.getDayEN() == aDayDetails.getDayEN()) {
                        aDayDetailsBirthdayArray.add(aBirthdayInfo);
                    }
                }

                aDayDetails.setBirthdayArray(aDayDetailsBirthdayArray);

                ArrayList<Struct_NoteDetails> aDayDetailsUserNoteArray = new ArrayList<>();
                for (Struct_NoteDetails aNoteInfo : allNotes) {
                    if (aNoteInfo.getDayEN() == aDayDetails.getDayEN()) {
                        aDayDetailsUserNoteArray.add(aNoteInfo);
                    }
                }

                aDayDetails.setUserNoteArray(aDayDetailsUserNoteArray);

                allDays.add(aDayDetails);

            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();

        return allDays;
    }

    /**
     * Writes all days in one transaction and returns how many statements ran. INSERT OR REPLACE
     * replaces a stored row whose key conflicts with the new one and otherwise adds a row.
     */
    public int upsertDayDetails(ArrayList<Struct_DayDetails> allDays) {
        SQLiteDatabase db = this.getWritableDatabase();
        int upsertCnt = 0;

        db.beginTransaction();
        try {
            for (int i = 0; i < allDays.size(); ++i) {
                Struct_DayDetails aDay = allDays.get(i);
                // Twelve placeholders, one per data column; with no column list, the values must
                // follow the table's column order, and each is passed as its String.valueOf text.
                db.execSQL("INSERT OR REPLACE INTO data VALUES (?,?,?,?,?,?,?,?,?,?,?,?)",
                        new Object[]{String.valueOf(aDay.get_id()), String.valueOf(aDay.getYearEN()),
                                String.valueOf(aDay.getMonthEN()), String.valueOf(aDay.getDayEN()),
                                String.valueOf(aDay.getYearMM()), String.valueOf(aDay.getMonthMM()),
                                String.valueOf(aDay.getDayMM()), String.valueOf(aDay.getHolidayMM()),
                                String.valueOf(aDay.getWkdayEN()), String.valueOf(aDay.getSpecialMM()),
                                String.valueOf(aDay.getDragonHeadMM()), String.valueOf(aDay.getSabbathMM())});
                ++upsertCnt;
                // Lets another thread waiting for the database run between rows; the transaction
                // is committed and restarted at that point, so rows written before a yield stay
                // stored even if a later row fails.
                db.yieldIfContendedSafely();
            }
            // Marked successful only after the loop. A throw from a row skips this line, so
            // endTransaction rolls back the rows written since the last commit, and the exception
            // reaches the caller with no count returned.
            db.setTransactionSuccessful();
        } finally {
            // endTransaction and close sit in finally so the handle is released on failure too.
            db.endTransaction();
            db.close();
        }
        return upsertCnt;
    }

    /**
     * Returns the notes of one month and year ordered by dayIndex, reading columns by position 0
     * to 7.
     */
    public ArrayList<Struct_NoteDetails> extractNotes(int month, int year) {
        ArrayList<Struct_NoteDetails> allNotes = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        String sqlNoteString = "SELECT * FROM user_note WHERE yearEN='" + year + "' AND monthEN='" + month + "' ORDER BY dayIndex";
        Cursor cursor = db.rawQuery(sqlNoteString, null);

        if (cursor.moveToFirst()) {
            do {
                Struct_NoteDetails aNote = new Struct_NoteDetails();

                aNote.set_id(cursor.getInt(0));
                aNote.setYearEN(cursor.getInt(1));
                aNote.setMonthEN(cursor.getInt(2));
                aNote.setDayEN(cursor.getInt(3));
                aNote.setNote(cursor.getString(4));
                aNote.setDayColor(cursor.getInt(5));
                aNote.setDayIndex(cursor.getInt(6));
                aNote.setWeekdayEN(cursor.getString(7));

                allNotes.add(aNote);

            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();

        return allNotes;
    }

    /**
     * Returns the text of the note with this _id, or an empty string when none exists.
     */
    public String getNoteFromDatabase(int noteId) {
        String returnValue = "";
        SQLiteDatabase db = this.getReadableDatabase();
        String sqlString = "SELECT note FROM user_note WHERE _id='" + noteId + "'";
        Cursor cursor = db.rawQuery(sqlString, null);

        if (cursor.moveToFirst()) {
            do {
                returnValue = cursor.getString(0);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return returnValue;
    }

    /**
     * Returns every note of every year, ordered by dayIndex with no year term in the ordering.
     */
    public ArrayList<Struct_NoteDetails> copyAllNotesOrderByDayIndex() {

        ArrayList<Struct_NoteDetails> allNotes = new ArrayList<>();

        SQLiteDatabase db = this.getReadableDatabase();
        String sqlStr = "SELECT * FROM user_note ORDER BY dayIndex";

        Cursor cursor = db.rawQuery(sqlStr, null);

        if (cursor.moveToFirst()) {
            do {
                Struct_NoteDetails aNote = new Struct_NoteDetails();
                aNote.set_id(cursor.getInt(0));
                aNote.setYearEN(cursor.getInt(1));
                aNote.setMonthEN(cursor.getInt(2));
                aNote.setDayEN(cursor.getInt(3));
                aNote.setNote(cursor.getString(4));
                aNote.setDayColor(cursor.getInt(5));
                aNote.setDayIndex(cursor.getInt(6));
                aNote.setWeekdayEN(cursor.getString(7));

                allNotes.add(aNote);

            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return allNotes;
    }

    /**
     * Returns the wkdayEN text stored for the date, or an empty string when data has no such row.
     */
    public String getWeekdayFromDatabase(int dayEN, int monthEN, int yearEN) {
        String returnValue = "";
        SQLiteDatabase db = this.getReadableDatabase();
        String sqlString = "SELECT wkdayEN FROM data WHERE yearEN='" + yearEN + "' AND monthEN='" + monthEN + "' AND dayEN='" + dayEN + "'";

        Cursor cursor = db.rawQuery(sqlString, null);

        if (cursor.moveToFirst()) {
            do {
                returnValue = cursor.getString(0);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return returnValue;
    }

    /**
     * The note text is bound as an argument, so quotes in it need no escaping; the id is an int
     * joined into the SQL.
     */
    public void updateUserNote(String text, int noteId) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("UPDATE user_note SET note=? WHERE _id='" + noteId + "'", new Object[]{text});
        db.close();
    }

    /**
     * Text and weekday are bound as arguments while the numbers are joined into the SQL; no _id is
     * given, so the row's key is left to the table.
     */
    public void insertUserNote(int yearEN, int monthEN, int dayEN, String text, int dayColor, int dayIndex, String weekday) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("INSERT INTO user_note(yearEN,monthEN,dayEN,note,dayColor,dayIndex,weekday) " +
                "VALUES('" + yearEN + "','" + monthEN + "','" + dayEN + "',?,'" + dayColor + "','" + dayIndex + "',?)",
                new Object[]{text, weekday});
        db.close();
    }

    /**
     * Deletes the note with this _id; nothing changes when none matches.
     */
    public void deleteUserNote(int noteId) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DELETE FROM user_note WHERE _id='" + noteId + "'");
        db.close();
    }

    /**
     * Collects reminders for a date from three notice tables on one open handle. It reads
     * immediate_notice at the date's own day index, day_notice one day ahead and week_notice seven
     * days ahead, appending results in that order. Indexes wrap on the 366-day scale of
     * computeDayIndexOfYear. These tables are read from column 1 to 6 with name at column 2, so
     * the _id, source, reminder and phone fields stay unset.
     */
    ArrayList<Struct_BirthdayDetails> extractReminders(int day, int month) {
        int nextDayIndex, nextWeekIndex;
        Struct_BirthdayDetails aBirthday;
        ArrayList<Struct_BirthdayDetails> allBirthdays = new ArrayList<>();

        SQLiteDatabase db = this.getReadableDatabase();
        int dayIndex = computeDayIndexOfYear(day, month);

        // To get immediate notice
        String sqlImmediateString = "SELECT * FROM immediate_notice WHERE dayIndex = '" + dayIndex + "'";
        Cursor cursor = db.rawQuery(sqlImmediateString, null);

        if (cursor.moveToFirst()) {
            do {
                aBirthday = new Struct_BirthdayDetails();
                aBirthday.setFid(cursor.getString(1));
                aBirthday.setName(cursor.getString(2));
                aBirthday.setYearEN(cursor.getInt(3));
                aBirthday.setMonthEN(cursor.getInt(4));
                aBirthday.setDayEN(cursor.getInt(5));
                aBirthday.setDayIndex(cursor.getInt(6));

                allBirthdays.add(aBirthday);
            } while (cursor.moveToNext());
        }
        // Each cursor is closed before the variable is reused for the next query, while the
        // database handle stays open until all three tables are read.
        cursor.close();

        // To get day notice (one day ahead, wrapping at the end of the year)
        nextDayIndex = dayIndex + 1;
        // Day 366 is the last on the scale, so the next day is 1.
        if (dayIndex == 366) {
            nextDayIndex = 1;
        }
        String sqlDayString = "SELECT * FROM day_notice WHERE dayIndex = '" + nextDayIndex + "'";
        cursor = db.rawQuery(sqlDayString, null);

        if (cursor.moveToFirst()) {
            do {
                aBirthday = new Struct_BirthdayDetails();
                aBirthday.setFid(cursor.getString(1));
                aBirthday.setName(cursor.getString(2));
                aBirthday.setYearEN(cursor.getInt(3));
                aBirthday.setMonthEN(cursor.getInt(4));
                aBirthday.setDayEN(cursor.getInt(5));
                aBirthday.setDayIndex(cursor.getInt(6));

                allBirthdays.add(aBirthday);
            } while (cursor.moveToNext());
        }
        cursor.close();

        // To get week notice (seven days ahead, wrapping at the end of the year)
        if (dayIndex < 360) {
            nextWeekIndex = dayIndex + 7;
        } else {
            // Indexes 360 to 366 wrap: for 362, (362 - 366) + 7 = 3. By contrast, 359 + 7 = 366
            // still fits the scale.
            nextWeekIndex = (dayIndex - 366) + 7;
        }
        String sqlWeekString = "SELECT * FROM week_notice WHERE dayIndex = '" + nextWeekIndex + "'";
        cursor = db.rawQuery(sqlWeekString, null);

        if (cursor.moveToFirst()) {
            do {
                aBirthday = new Struct_BirthdayDetails();
                aBirthday.setFid(cursor.getString(1));
                aBirthday.setName(cursor.getString(2));
                aBirthday.setYearEN(cursor.getInt(3));
                aBirthday.setMonthEN(cursor.getInt(4));
                aBirthday.setDayEN(cursor.getInt(5));
                aBirthday.setDayIndex(cursor.getInt(6));

                allBirthdays.add(aBirthday);
            } while (cursor.moveToNext());
        }
        cursor.close();

        db.close();
        return allBirthdays;
    }

    /**
     * Returns the birthdays whose monthEN matches, ordered by dayIndex. Columns are read by
     * position 0 to 9, a layout that differs from the notice tables.
     */
    ArrayList<Struct_BirthdayDetails> extractBirthdays(int month, int year) {
        ArrayList<Struct_BirthdayDetails> allBirthdays = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        String sqlBirthdayString = "SELECT * FROM birthdays WHERE monthEN = '" + month + "' ORDER BY dayIndex";
        Cursor cursor = db.rawQuery(sqlBirthdayString, null);

        if (cursor.moveToFirst()) {
            do {
                Struct_BirthdayDetails aBirthday = new Struct_BirthdayDetails();
                aBirthday.set_id(cursor.getInt(0));
                aBirthday.setFid(cursor.getString(1));
                aBirthday.setSource(cursor.getString(2));
                aBirthday.setName(cursor.getString(3));
                aBirthday.setYearEN(cursor.getInt(4));
                aBirthday.setMonthEN(cursor.getInt(5));
                aBirthday.setDayEN(cursor.getInt(6));
                aBirthday.setReminder(cursor.getInt(7));
                aBirthday.setDayIndex(cursor.getInt(8));
                aBirthday.setPhone(cursor.getString(9));

                allBirthdays.add(aBirthday);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return allBirthdays;
    }

    //Note : Day Index can be computed with out year varible
    public ArrayList<Struct_BirthdayDetails> extractAndOrderBirthdays(String order) {
        // Returns every birthday in the order named by order. "age" sorts by birth date, oldest
        // first. "nearest" lists those from today's day index onward first and the earlier ones
        // after, each group by dayIndex. Any other value sorts by name, ignoring case, and a null
        // order throws NullPointerException.
        ArrayList<Struct_BirthdayDetails> allBirthdays = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        String sqlBdStr = "SELECT * FROM birthdays ORDER BY ";
        String orderByStr = "LOWER(name)";
        if (order.equals("age")) {
            orderByStr = "yearEN, monthEN, dayEN";
        } else if (order.equals("nearest")) {
            // Calendar.MONTH counts from 0, matching computeDayIndexOfYear's count of whole
            // preceding months.
            int day = GlobVar.MY_CALENDAR.get(Calendar.DAY_OF_MONTH);
            int month = GlobVar.MY_CALENDAR.get(Calendar.MONTH);
            int dayIndex = computeDayIndexOfYear(day, month);
            // The comparison is false for rows on or after today and true for earlier ones, and
            // false sorts first. With today at 100, indexes 50, 120 and 300 come out as 120, 300,
            // 50.
            orderByStr = "dayIndex<'" + dayIndex + "', dayIndex";
        }
        Cursor cursor = db.rawQuery(sqlBdStr + orderByStr, null);

        if (cursor.moveToFirst()) {
            do {
                Struct_BirthdayDetails aBirthday = new Struct_BirthdayDetails();
                aBirthday.set_id(cursor.getInt(0));
                aBirthday.setFid(cursor.getString(1));
                aBirthday.setSource(cursor.getString(2));
                aBirthday.setName(cursor.getString(3));
                aBirthday.setYearEN(cursor.getInt(4));
                aBirthday.setMonthEN(cursor.getInt(5));
                aBirthday.setDayEN(cursor.getInt(6));
                aBirthday.setReminder(cursor.getInt(7));
                aBirthday.setDayIndex(cursor.getInt(8));
                aBirthday.setPhone(cursor.getString(9));

                allBirthdays.add(aBirthday);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return allBirthdays;
    }

    /**
     * Returns birthdays on an exact day and month, of any birth year.
     */
    public ArrayList<Struct_BirthdayDetails> extractBirthdayByDayMonth(int day, int month) {
        ArrayList<Struct_BirthdayDetails> allBirthdays = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        String sqlBirthdayString = "SELECT * FROM birthdays WHERE dayEN = '" + day + "' AND monthEN = '" + month + "' ORDER BY dayIndex";
        Cursor cursor = db.rawQuery(sqlBirthdayString, null);
        if (cursor.moveToFirst()) {
            do {
                Struct_BirthdayDetails aBirthday = new Struct_BirthdayDetails();
                aBirthday.set_id(cursor.getInt(0));
                aBirthday.setFid(cursor.getString(1));
                aBirthday.setSource(cursor.getString(2));
                aBirthday.setName(cursor.getString(3));
                aBirthday.setYearEN(cursor.getInt(4));
                aBirthday.setMonthEN(cursor.getInt(5));
                aBirthday.setDayEN(cursor.getInt(6));
                aBirthday.setReminder(cursor.getInt(7));
                aBirthday.setDayIndex(cursor.getInt(8));
                aBirthday.setPhone(cursor.getString(9));

                allBirthdays.add(aBirthday);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return allBirthdays;
    }

    /**
     * Updates every birthday row with this fid; both values are bound arguments.
     */
    public void updatePhoneNum(String fid, String newPhone) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("UPDATE birthdays SET phone=? WHERE fid=?;", new Object[]{newPhone, fid});
        db.close();
    }

    /**
     * Clears birthdays and its three notice tables. Each DELETE commits on its own, so a failure
     * part way leaves the earlier tables emptied.
     */
    public void removeAllBirthdays() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DELETE FROM birthdays;");
        db.execSQL("DELETE FROM immediate_notice");
        db.execSQL("DELETE FROM day_notice");
        db.execSQL("DELETE FROM week_notice");
        db.close();
    }

    public String getLatestBirthdaysId(String source) {
        SQLiteDatabase db = this.getReadableDatabase();
        String sqlStr = "SELECT * FROM birthdays WHERE source=?";
        Cursor cursor = db.rawQuery(sqlStr, new String[]{source});

        // The id is the first character of source followed by the highest number in use for that
        // source plus one, so an id freed by a removal is not handed out again. For example, source
        // "phone" with rows "p1" and "p4" gives "p5". An empty source throws
        // StringIndexOutOfBoundsException.
        int last = 0;
        while (cursor.moveToNext()) {
            // Every fid of this source must be one character followed by digits, or parseInt
            // throws NumberFormatException.
            last = Math.max(last, Integer.parseInt(cursor.getString(1).substring(1)));
        }
        String fid = source.substring(0, 1) + (last + 1);

        cursor.close();
        db.close();
        return fid;
    }

    /**
     * Removes a birthday and its rows in the three notice tables by fid, each DELETE committing on
     * its own.
     */
    public void removeBirthday(String fid) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DELETE FROM birthdays WHERE fid=?;", new Object[]{fid});
        db.execSQL("DELETE FROM immediate_notice WHERE fid=?", new Object[]{fid});
        db.execSQL("DELETE FROM day_notice WHERE fid=?", new Object[]{fid});
        db.execSQL("DELETE FROM week_notice WHERE fid=?", new Object[]{fid});
        db.close();
    }

    /**
     * Package-private; empties the events table, which no other method here reads.
     */
    void removeEvents() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DELETE FROM events");
        db.close();
    }

    /**
     * Runs raw statements in list order on one handle with no transaction. Each commits on its
     * own, so statements before a failing one stay applied. An empty list only opens and closes
     * the database.
     */
    public void execTasksInBatch(ArrayList<String> Stms) {
        SQLiteDatabase db = this.getWritableDatabase();

        for (String Stm : Stms) {
            db.execSQL(Stm);
        }

        db.close();
    }

    /**
     * Like execTasksInBatch, but each statement takes its values from the matching entry of Args.
     */
    public void execTasksInBatch(ArrayList<String> Stms, ArrayList<Object[]> Args) {
        SQLiteDatabase db = this.getWritableDatabase();

        for (int i = 0; i < Stms.size(); i++) {
            // Args needs an entry for every statement; a shorter list throws
            // IndexOutOfBoundsException when it runs out, after the earlier statements have run.
            db.execSQL(Stms.get(i), Args.get(i));
        }

        db.close();
    }

    /**
     * Returns the days of one year whose holidayMM is not empty; a NULL holidayMM also fails the
     * != test and is left out. Only columns 0 to 8 are read into each Struct_Holiday.
     */
    public ArrayList<Struct_Holiday> extractHolidays(int yearEn) {

        ArrayList<Struct_Holiday> array = new ArrayList<>();

        SQLiteDatabase db = this.getReadableDatabase();
        String SQLStm = "SELECT * FROM data WHERE holidayMM != '' AND yearEN='" + yearEn + "'";
        Cursor cursor = db.rawQuery(SQLStm, null);
        // A new cursor sits before its first row, so moveToNext visits every row and skips the
        // loop on an empty result.
        while (cursor.moveToNext()) {
            Struct_Holiday holiday = new Struct_Holiday();
            holiday.set_id(cursor.getInt(0));
            holiday.setYearEN(cursor.getInt(1));
            holiday.setMonthEN(cursor.getInt(2));
            holiday.setDayEN(cursor.getInt(3));
            holiday.setYearMM(cursor.getString(4));
            holiday.setMonthMM(cursor.getString(5));
            holiday.setDayMM(cursor.getString(6));
            holiday.setHolidayMM(cursor.getString(7));
            holiday.setWkdayEN(cursor.getString(8));

            array.add(holiday);
        }
        cursor.close();
        db.close();

        return array;
    }
}
