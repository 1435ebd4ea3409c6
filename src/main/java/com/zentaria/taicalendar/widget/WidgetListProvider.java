/*
 * Follows the RemoteViewsFactory contract for the widget's list. onDataSetChanged loads the saved
 * day from MyDatabase and rebuilds listItems as plain strings, with birthday lines first and notes
 * after. getCount and getViewAt then serve rows from that list, each as one text row layout, so
 * the list shows only what the last refresh loaded.
 */
package com.zentaria.taicalendar.widget;

import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.zentaria.taicalendar.R;
import com.zentaria.taicalendar.helper.SharedPreferenceHelper;
import com.zentaria.taicalendar.model.Struct_BirthdayDetails;
import com.zentaria.taicalendar.model.Struct_DayDetails;
import com.zentaria.taicalendar.model.Struct_NoteDetails;
import com.zentaria.taicalendar.persistence.MyDatabase;

import java.util.ArrayList;

/**
 * Fills the day widget's ListView with the birthday reminders and notes of the day the widget
 * shows, which updateAppWidget saves before it sets the adapter.
 */
public class WidgetListProvider implements RemoteViewsService.RemoteViewsFactory {

    private Context context;
    private ArrayList<String> listItems = new ArrayList<>();

    public WidgetListProvider(Context context, Intent intent) {
        this.context = context;
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onDataSetChanged() {
        int day = SharedPreferenceHelper.getSharedIntPref(context, "widget_day", 1);
        // The defaults of day 1, month 0 and year 2015 are used until a day has been saved.
        int month = SharedPreferenceHelper.getSharedIntPref(context, "widget_month", 0);
        int year = SharedPreferenceHelper.getSharedIntPref(context, "widget_year", 2015);
        String[] monthsOfYear = context.getResources().getStringArray(R.array.months_full_en);

        MyDatabase myDb = new MyDatabase(context);
        Struct_DayDetails aDayDetails = myDb.extractADayDetailsAndReminder(year, month, day);

        // The list is cleared before it is refilled, so a refresh replaces the rows instead of
        // adding to them.
        listItems.clear();
        for (Struct_BirthdayDetails aBirthday : aDayDetails.getBirthdayArray()) {
            // getMonthEN indexes months_full_en directly, so it counts from 0: a birthday with
            // monthEN 4 shows the fifth name in the array.
            listItems.add(context.getString(R.string.widget_birthday, aBirthday.getName(),
                    aBirthday.getDayEN(), monthsOfYear[aBirthday.getMonthEN()]));
        }
        for (Struct_NoteDetails aNote : aDayDetails.getUserNoteArray()) {
            listItems.add(aNote.getNote());
        }
    }

    @Override
    public void onDestroy() {
        listItems.clear();
    }

    @Override
    public int getCount() {
        return listItems.size();
    }

    @Override
    public RemoteViews getViewAt(int position) {
        RemoteViews row = new RemoteViews(context.getPackageName(), R.layout.widget_list_item);
        row.setTextViewText(R.id.textView_widget_list_item, listItems.get(position));
        return row;
    }

    @Override
    public RemoteViews getLoadingView() {
        // Returning null lets the widget host use its default loading view.
        return null;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the id, so an id names a slot in the list, not a particular
        // birthday or note across refreshes.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }
}
