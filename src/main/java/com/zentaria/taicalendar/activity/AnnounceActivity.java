package com.zentaria.taicalendar.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zentaria.taicalendar.R;
import com.zentaria.taicalendar.helper.SharedPreferenceHelper;

import java.util.ArrayList;
import java.util.Collections;

/*
    This activity shows the new announcements that ApiTasks passes in the parallel lists ids, msgs
    and urls. Tapping one opens its url.
*/
public class AnnounceActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.announce);

        ArrayList<Integer> ids = getIntent().getIntegerArrayListExtra("ids");
        ArrayList<String> msgs = getIntent().getStringArrayListExtra("msgs");
        final ArrayList<String> urls = getIntent().getStringArrayListExtra("urls");

        ListView list = (ListView) findViewById(R.id.listview_announcements);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, msgs));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!TextUtils.isEmpty(urls.get(position))) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(urls.get(position))));
                }
            }
        });

        // ApiTasks only passes announcements above displayedId, so the highest id shown here is
        // not shown again.
        SharedPreferenceHelper.setSharedIntPref(this, "displayedId", Collections.max(ids));
    }
}
