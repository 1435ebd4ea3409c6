/*
 * Tests MyDatabase against the data bundled with the app. It covers the year range, the fields of
 * one known day, replacing a row by id, and whether each distinct Myanmar text in table data can
 * be broken into pieces from the string arrays the app parses. Every test opens a new MyDatabase
 * on the Robolectric application.
 */
package com.zentaria.taicalendar.persistence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zentaria.taicalendar.R;
import com.zentaria.taicalendar.model.Struct_DayDetails;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyDatabaseTest {

    private Context context;
    private MyDatabase myDb;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        myDb = new MyDatabase(context);
    }

    @Test
    public void dataRunsFrom1910Through2040() {
        assertEquals(1910, myDb.extractBeginningYear());
        assertEquals(2040, myDb.extractEndingYear());
    }

    @Test
    public void aDayRowReadsAsTheMyanmarDate() {
        // 17 Apr 2024: the new year's first day, waxing 8 of Tagu, a sabbath
        Struct_DayDetails day = myDb.extractADayDetails(2024, 3, 17);
        assertEquals(2024, day.getYearEN());
        assertEquals(3, day.getMonthEN());
        assertEquals(17, day.getDayEN());
        assertEquals("၁၃၈၆", day.getYearMM());
        assertEquals("တန်ခူး", day.getMonthMM());
        assertEquals("လဆန်း ၈", day.getDayMM());
        assertEquals("WED", day.getWkdayEN());
        assertEquals("ဥပုသ်နေ့", day.getSabbathMM());
        // The holiday field is an empty string on this day, not null.
        assertEquals("", day.getHolidayMM());
        assertEquals("ရက်ရာဇာ", day.getSpecialMM());
        assertEquals("နဂါးခေါင်း အနောက်လှည့်", day.getDragonHeadMM());
        // the day before still belongs to the old year's late Tagu
        assertEquals("နှောင်းတန်ခူး", myDb.extractADayDetails(2024, 3, 16).getMonthMM());
        // extractHolidays returns the seven holiday rows of 2024.
        assertEquals(7, myDb.extractHolidays(2024).size());
    }

    @Test
    public void upsertReplacesTheDayWithTheSameId() {
        Struct_DayDetails day = myDb.extractADayDetails(2024, 3, 17);
        day.setHolidayMM("x");
        ArrayList<Struct_DayDetails> days = new ArrayList<>();
        days.add(day);
        // The row keeps the id it was read with, so the upsert replaces that row.
        myDb.upsertDayDetails(days);

        assertEquals("x", myDb.extractADayDetails(2024, 3, 17).getHolidayMM());
        // April has 30 days, so a count of 30 shows the upsert replaced the row instead of adding
        // a 31st.
        assertEquals(30, myDb.extractDaysDetails(2024, 3).size());
    }

    @Test
    public void myanmarTextsResolveInTheArraysTheCodeParses() {
        Resources res = context.getResources();
        List<String> sMonths = Arrays.asList(res.getStringArray(R.array.sMonths));
        List<String> mMonths = Arrays.asList(res.getStringArray(R.array.mMonths));
        List<String> numbers = Arrays.asList(res.getStringArray(R.array.mNumbers));
        String[] prefixes = res.getStringArray(R.array.la_prefix);
        // mMths must line up one for one with mMonths.
        assertEquals(mMonths.size(), res.getStringArray(R.array.mMths).length);
        assertTrue(sMonths.contains(res.getString(R.string.shan_new_year_month)));

        SQLiteDatabase db = myDb.getReadableDatabase();
        for (String month : distinct(db, "monthMM")) {
            // Each month text must appear in both sMonths and mMonths. The steps below then reduce
            // it to one of the first twelve entries of mMonths.
            assertTrue(month, sMonths.contains(month) && mMonths.contains(month));
            // This removes the nyaung string. For month texts containing mMonths entry 3, the pa
            // and du strings are removed as well.
            String base = month.replace(res.getString(R.string.nyaung), "");
            if (base.contains(mMonths.get(3))) {
                base = base.replace(res.getString(R.string.pa), "").replace(res.getString(R.string.du), "");
            }
            assertTrue(month, mMonths.indexOf(base) >= 0 && mMonths.indexOf(base) < 12);
        }
        for (String year : distinct(db, "yearMM")) {
            for (char c : year.toCharArray()) {
                // Each character of a year must be one of the mNumbers digits.
                assertTrue(year, numbers.contains(String.valueOf(c)));
            }
        }
        for (String day : distinct(db, "dayMM")) {
            String shortDay = day;
            // Every la_prefix entry is removed from the day text.
            for (String prefix : prefixes) {
                shortDay = shortDay.replace(prefix, "");
            }
            // Only la_pyae and la_kwel are exempt. Every other day must lose some prefix and keep
            // at least one character, and every remaining character must be a digit from mNumbers.
            if (!day.equals(res.getString(R.string.la_pyae)) && !day.equals(res.getString(R.string.la_kwel))) {
                assertTrue(day, !shortDay.equals(day) && !shortDay.isEmpty());
                for (char c : shortDay.toCharArray()) {
                    assertTrue(day, numbers.contains(String.valueOf(c)));
                }
            }
        }
        db.close();
    }

    /**
     * Returns each distinct value of a column of table data and fails on any null. The column name
     * is put straight into the SQL, so it must be a plain column name.
     */
    private static List<String> distinct(SQLiteDatabase db, String column) {
        List<String> values = new ArrayList<>();
        Cursor cursor = db.rawQuery("SELECT DISTINCT " + column + " FROM data", null);
        while (cursor.moveToNext()) {
            assertNotNull(cursor.getString(0));
            values.add(cursor.getString(0));
        }
        cursor.close();
        return values;
    }
}
