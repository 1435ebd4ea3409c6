/*
 * Checks the launch flow: WelcomeActivity starts MonthViewActivity and finishes itself. A month
 * view built from that same intent then shows the current month, year and Myanmar header.
 */
package com.zentaria.taicalendar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.zentaria.taicalendar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    @Test
    public void launchOpensTheMonthViewOfToday() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // The server's answers may start other screens too, so the month view is looked for.
        Intent next;
        // getNextStartedActivity hands back recorded intents one at a time. The loop skips any
        // that are not the month view.
        do {
            next = shadowOf(welcome).getNextStartedActivity();
        } while (!MonthViewActivity.class.getName().equals(next.getComponent().getClassName()));
        assertTrue(welcome.isFinishing());

        // The month view is built from the very intent Welcome sent, so any extras it carries pick
        // the date that is shown.
        MonthViewActivity month = Robolectric.buildActivity(MonthViewActivity.class, next).setup().get();
        Calendar today = Calendar.getInstance();
        String[] months = month.getResources().getStringArray(R.array.months_full_en);
        // Calendar.MONTH is zero-based, which matches the order of months_full_en.
        assertEquals(months[today.get(Calendar.MONTH)], text(month, R.id.m_monthEN));
        assertEquals(String.valueOf(today.get(Calendar.YEAR)), text(month, R.id.m_yearEN));
        assertTrue(text(month, R.id.m_header_mm).contains(month.getString(R.string.pote_kalay)));
    }

    private static String text(MonthViewActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
