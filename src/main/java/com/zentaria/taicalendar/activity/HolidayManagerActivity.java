/*
 * Lists the holidays of GlobVar.YEAR and the following year in one animated list, read from
 * MyDatabase and shown through HolidayManagerAdapter. Tapping the title closes the screen with the
 * same reverse transition as the back key. The empty-list message is hidden when either year has
 * holidays. The database is closed in onDestroy.
 */
package com.zentaria.taicalendar.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zentaria.taicalendar.CalendarApplication;
import com.zentaria.taicalendar.GlobVar;
import com.zentaria.taicalendar.R;
import com.zentaria.taicalendar.adapter.HolidayManagerAdapter;
import com.zentaria.taicalendar.helper.Typefaces;
import com.zentaria.taicalendar.model.Struct_Holiday;
import com.zentaria.taicalendar.persistence.MyDatabase;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nhaarman.listviewanimations.appearance.AnimationAdapter;
import com.nhaarman.listviewanimations.appearance.simple.SwingBottomInAnimationAdapter;
import com.nhaarman.listviewanimations.itemmanipulation.DynamicListView;

import java.util.ArrayList;

/*
    This activity shows the holidays of the current and the next year.
    Holidays are fetched from the database and shown through HolidayManagerAdapter.
*/
public class HolidayManagerActivity extends Activity {
    private MyDatabase myDb;
    /**
     * Per-year results are kept separately and also merged into one list for the adapter.
     */
    private ArrayList<Struct_Holiday> allHolidaysInCurYear, allHolidaysInNexYear;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        myDb.close();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the reverse slide so leaving mirrors the way the screen was entered.
        overridePendingTransition(R.anim.animation_enter_reverse, R.anim.animation_leave_reverse);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.holidays_list);
        CalendarApplication application = (CalendarApplication) getApplication();
        Tracker mTracker = application.getTracker(CalendarApplication.TrackerName.APP_TRACKER);
        mTracker.enableAdvertisingIdCollection(true);
        mTracker.setScreenName("HolidayManager Hit");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        // Fills in global fonts and the year when MY_FONT is still unset, since the title and
        // typefaces below read them.
        if (GlobVar.MY_FONT == null) {
            GlobVar.setToDefault(this);
        }

        TextView title = (TextView) findViewById(R.id.textViewTitle);
        title.setTypeface(Typefaces.get(this, GlobVar.EN_FONT));
        // Appends " in " and the year shown to the layout's title text.
        title.setText(title.getText() + " in " + GlobVar.YEAR);
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.animation_enter_reverse, R.anim.animation_leave_reverse);
            }
        });

        DynamicListView myList = (DynamicListView) findViewById(R.id.holiday_listview);
        myList.setFastScrollEnabled(true);

        TextView empty_en = (TextView) findViewById(R.id.textView_holidays_empty_en);
        empty_en.setTypeface(Typefaces.get(this, GlobVar.EN_FONT));

        myDb = new MyDatabase(this);
        ArrayList<Struct_Holiday> allHolidays = new ArrayList<>();
        // Current-year rows are added before next-year rows, so the list runs in year order; order
        // within a year comes from extractHolidays.
        allHolidaysInCurYear = myDb.extractHolidays(GlobVar.YEAR);
        allHolidaysInNexYear = myDb.extractHolidays(GlobVar.YEAR + 1);
        allHolidays.addAll(allHolidaysInCurYear);
        allHolidays.addAll(allHolidaysInNexYear);

        // With no holidays in either year the empty message stays visible.
        if (allHolidays.size() > 0) {
            empty_en.setVisibility(View.INVISIBLE);
        }

        HolidayManagerAdapter adapter = new HolidayManagerAdapter(this, R.layout.holidays_listitem, allHolidays);
        adapter.notifyDataSetChanged();

        // Rows swing in from the bottom. The wrapper must be bound to the list before its view
        // animator is read.
        AnimationAdapter animAdapter = new SwingBottomInAnimationAdapter(adapter);
        animAdapter.setAbsListView(myList);

        // The assert is checked only when assertions are enabled.
        assert animAdapter.getViewAnimator() != null;
        animAdapter.getViewAnimator().setInitialDelayMillis(300);
        myList.setAdapter(animAdapter);

    }
}
