/*
 * Fetches all notes from MyDatabase already sorted by dayIndex. NoteDialogActivity builds that
 * index from the year and the day within the year, so the order holds across years. A nested
 * ArrayAdapter formats each row as weekday, day, month name and year above the note text. List
 * positions map straight onto allNotes, so loadNotes replaces the list and the adapter together.
 * An empty-state label shows when the database returns no notes.
 */
package com.zentaria.taicalendar.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zentaria.taicalendar.GlobVar;
import com.zentaria.taicalendar.R;
import com.zentaria.taicalendar.helper.Typefaces;
import com.zentaria.taicalendar.model.Struct_NoteDetails;
import com.zentaria.taicalendar.persistence.MyDatabase;
import com.nhaarman.listviewanimations.itemmanipulation.DynamicListView;

import java.util.ArrayList;

/*
    This activity lists every note in date order. A tapped note opens NoteDialogActivity, and the
    list is reloaded when a note was changed there.
*/
public class NoteManagerActivity extends Activity {
    private MyDatabase myDb;
    /**
     * The same list the adapter holds; the click handler indexes it by the tapped position.
     */
    private ArrayList<Struct_NoteDetails> allNotes;
    private DynamicListView myList;
    private TextView empty_en;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        myDb.close();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super, which finishes the activity, so the reverse slide replaces the default
        // exit.
        overridePendingTransition(R.anim.animation_enter_reverse, R.anim.animation_leave_reverse);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled dialog does not return RESULT_OK, so the list is rebuilt only after a save
        // or a delete.
        if (requestCode == GlobVar.NOTE_CODE && resultCode == RESULT_OK) {
            loadNotes();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notes_list);
        if (GlobVar.MY_FONT == null) {
            GlobVar.setToDefault(this);
        }

        TextView title = (TextView) findViewById(R.id.textViewTitle);
        title.setTypeface(Typefaces.get(this, GlobVar.EN_FONT));
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title works as a back control, with the same reverse animation as the back
                // key.
                finish();
                overridePendingTransition(R.anim.animation_enter_reverse, R.anim.animation_leave_reverse);
            }
        });

        empty_en = (TextView) findViewById(R.id.textView_notes_empty_en);
        empty_en.setTypeface(Typefaces.get(this, GlobVar.EN_FONT));

        myList = (DynamicListView) findViewById(R.id.notes_listview);
        myList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Struct_NoteDetails selectedNote = allNotes.get(position);
                Intent noteIntent = new Intent(view.getContext(), NoteDialogActivity.class);
                // month is sent zero-based, because NoteDialogActivity indexes its month names
                // with it.
                noteIntent.putExtra("day", selectedNote.getDayEN());
                noteIntent.putExtra("month", selectedNote.getMonthEN());
                noteIntent.putExtra("year", selectedNote.getYearEN());
                // Passing the stored id makes the dialog load the text and offer delete instead of
                // creating a new note.
                noteIntent.putExtra("noteId", selectedNote.get_id());
                startActivityForResult(noteIntent, GlobVar.NOTE_CODE);
            }
        });

        // Opened only after the views are found, because loadNotes writes to empty_en and myList.
        myDb = new MyDatabase(this);
        loadNotes();
    }

    private void loadNotes() {
        // Reassigned on each load, so the click listener reads the same list the new adapter
        // shows.
        allNotes = myDb.copyAllNotesOrderByDayIndex();

        if (allNotes.size() > 0) {
            empty_en.setVisibility(View.GONE);
        } else {
            empty_en.setVisibility(View.VISIBLE);
        }

        // A new adapter is set each time instead of notifying the old one, since allNotes is a
        // different list after every load.
        myList.setAdapter(new NoteManagerAdapter(this, allNotes));
    }

    static class NoteManagerAdapter extends ArrayAdapter<Struct_NoteDetails> {
        private String[] months;

        NoteManagerAdapter(Context context, ArrayList<Struct_NoteDetails> notes) {
            super(context, R.layout.notes_listitem, notes);
            // Month names are loaded once per adapter and indexed by the zero-based monthEN.
            months = context.getResources().getStringArray(R.array.months_full_en);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            if (row == null) {
                // The cast needs the adapter's context to be an Activity, which holds because
                // loadNotes builds it with this activity.
                row = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.notes_listitem, parent, false);
            }

            TextView date = (TextView) row.findViewById(R.id.textView_note_date);
            TextView note = (TextView) row.findViewById(R.id.textView_note);
            date.setTypeface(Typefaces.get(getContext(), GlobVar.EN_FONT));
            if (GlobVar.NEED_TYPEFACE)
                note.setTypeface(Typefaces.get(getContext(), GlobVar.MY_FONT));
            // Font and size are set on every bind, recycled row or not, so each row follows the
            // current GlobVar settings.
            note.setTextSize(GlobVar.MY_FONT_SIZE);

            Struct_NoteDetails aNote = getItem(position);
            // Example: weekday W, day 5, monthEN 2 and year 2024 give "W 5 ", then the third month
            // name, then " 2024".
            date.setText(aNote.getWeekdayEN() + " " + aNote.getDayEN() + " " + months[aNote.getMonthEN()] + " " + aNote.getYearEN());
            note.setText(aNote.getNote());
            return row;
        }
    }
}
