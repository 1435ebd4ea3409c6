package com.zentaria.taicalendar.activity;

/**
 * The month view for tablets. R.bool.isTablet is false, so the phone month view serves both.
 */
public class MonthView_TabletActivity extends MonthViewActivity {
}
