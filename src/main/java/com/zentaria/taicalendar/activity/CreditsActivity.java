/*
 * Shows a dialog-sized, bottom-swing animated list of credit lines: fixed texts followed by the
 * app version and a database version read from shared preferences.
 */
package com.zentaria.taicalendar.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zentaria.taicalendar.GlobVar;
import com.zentaria.taicalendar.R;
import com.zentaria.taicalendar.helper.SharedPreferenceHelper;
import com.zentaria.taicalendar.helper.Typefaces;
import com.nhaarman.listviewanimations.appearance.AnimationAdapter;
import com.nhaarman.listviewanimations.appearance.simple.SwingBottomInAnimationAdapter;
import com.nhaarman.listviewanimations.itemmanipulation.DynamicListView;

import java.util.ArrayList;

public class CreditsActivity extends Activity {
    private DynamicListView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_credits);
        // Fills in the global fonts and screen sizes when MY_FONT is still unset, since the
        // typeface and window size below depend on them.
        if (GlobVar.MY_FONT == null) {
            GlobVar.setToDefault(this);
        }

        // Window takes 95% of the screen width and 70% of its height.
        getWindow().setLayout((int) (GlobVar.SCREEN_WIDTH * 0.95), (int) (GlobVar.SCREEN_HEIGHT * 0.7));

        TextView title = (TextView) findViewById(R.id.textView_title);
        title.setTypeface(Typefaces.get(this, GlobVar.EN_FONT));
        title.setText("Thank you so much");
        list = (DynamicListView) findViewById(R.id.listview_people);

        ArrayList<String> people = new ArrayList<String>();
        people.add("- Contributor A (Photo/Video)");
        people.add("- Contributor B (Photo)");
        people.add("- Contributor C (Server)");
        people.add("- Contributor D (Icons/Graphics)");
        people.add("- Contributor E (Shan Calendar)");
        people.add("- Contributor F (Myanmar Calendar)");
        people.add("- Contributor G (Smart Zawgyi)");
        people.add("- Paytan contributors (Zgy-Uni Converter)");
        people.add("- Contributor H (First Volunteer)");
        people.add("- Contributor I (Mentorship)");
        people.add("- Contributor J (Cropping Image)");
        people.add("- 6wunderkinder (SlidingLayer)");
        people.add("- Contributor K (AutoResizeTextview)");
        people.add("- Contributor L (Universal Image Loader)");
        people.add("- Contributor M (SqliteAssetHelper)");
        people.add("- Contributor N (NineOldAndroids)");
        people.add("- Contributor O (ListViewAnimation)");
        people.add("- Contributor P (Floating Action Button)");
        people.add("- Contributor Q (AndroidAnimation)");

        people.add("- Beta/Preview testers");
        people.add("- All my friends");

        people.add("App version: 1");
        // Reads the stored "mmdays_ver" preference, showing 1 when none is saved.
        people.add("DB version: " + SharedPreferenceHelper.getSharedIntPref(this, "mmdays_ver", 1));
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.credit_listitem, R.id.listTextView, people);

        // Wraps the plain adapter so rows swing in from the bottom. It must be bound to the list
        // before its view animator is used.
        AnimationAdapter animDAdapter = new SwingBottomInAnimationAdapter(adapter);
        animDAdapter.setAbsListView(list);

        // The assert is checked only when assertions are enabled; otherwise a null animator would
        // fail on the next call.
        assert animDAdapter.getViewAnimator() != null;
        // Row animations start after a 300 ms delay.
        animDAdapter.getViewAnimator().setInitialDelayMillis(300);
        list.setAdapter(animDAdapter);
    }
}
