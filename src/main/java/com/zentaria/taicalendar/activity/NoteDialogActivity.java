/*
 * Reads the date and note id from int extras and falls back to GlobVar's DAY, MONTH and YEAR when
 * a date is missing. It opens one MyDatabase and keeps it until onDestroy. For an existing note,
 * the text is loaded from the database and the delete button stays visible. Save and delete go
 * through MyDatabase and then finish the screen, while cancel only finishes it.
 * NoteManagerActivity starts this screen with NOTE_CODE and reloads its list only on RESULT_OK.
 */
package com.zentaria.taicalendar.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zentaria.taicalendar.GlobVar;
import com.zentaria.taicalendar.R;
import com.zentaria.taicalendar.helper.Typefaces;
import com.zentaria.taicalendar.persistence.MyDatabase;

/*
    This activity writes a new note for a day (noteId -99), or edits or deletes an existing note.
    It returns RESULT_OK only when a note was saved or deleted.
*/
public class NoteDialogActivity extends Activity {

    private MyDatabase myDb;
    private EditText noteText;

    private int dayEN;
    private int monthEN;
    private int yearEN;
    /**
     * -99 marks a new note; any other value is the id of the stored note being edited.
     */
    private int noteId;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the connection opened in onCreate, which the save and delete handlers use.
        myDb.close();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.note_dialog);

        if (GlobVar.MY_FONT == null) {
            GlobVar.setToDefault(this);
        }

        Intent intent = getIntent();
        dayEN = intent.getIntExtra("day", GlobVar.DAY);
        monthEN = intent.getIntExtra("month", GlobVar.MONTH);
        yearEN = intent.getIntExtra("year", GlobVar.YEAR);
        noteId = intent.getIntExtra("noteId", -99);

        myDb = new MyDatabase(this);

        String[] monthFullArrayEN = getResources().getStringArray(R.array.months_full_en);
        TextView title = (TextView) findViewById(R.id.textView_note_date);
        title.setTypeface(Typefaces.get(this, GlobVar.EN_FONT));
        // monthEN is zero-based and indexes the month name array directly, so 0 gives the first
        // name.
        title.setText(dayEN + " " + monthFullArrayEN[monthEN] + " " + yearEN);

        noteText = (EditText) findViewById(R.id.editText_note);
        if (GlobVar.NEED_TYPEFACE)
            noteText.setTypeface(Typefaces.get(this, GlobVar.MY_FONT));
        noteText.setTextSize(GlobVar.MY_FONT_SIZE);

        TextView delete = (TextView) findViewById(R.id.button_note_delete);
        if (noteId == -99) {
            delete.setVisibility(View.GONE);
        } else {
            noteText.setText(myDb.getNoteFromDatabase(noteId));
            // Moves the cursor to the end of the loaded text, so typing continues after it.
            noteText.setSelection(noteText.getText().length());
        }

        findViewById(R.id.button_note_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveNote();
            }
        });

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes at once, with no confirmation and no look at the text field.
                myDb.deleteUserNote(noteId);
                setResult(RESULT_OK);
                finish();
            }
        });

        findViewById(R.id.button_note_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No result is set, so the caller gets RESULT_CANCELED and does not reload.
                finish();
            }
        });
    }

    private void saveNote() {
        // Trimmed, so a note of only spaces is refused and stored text has no outer whitespace.
        String text = noteText.getText().toString().trim();
        if (text.isEmpty()) {
            Toast.makeText(this, "The note is empty!", Toast.LENGTH_SHORT).show();
            return;
        }

        if (noteId == -99) {
            // dayColor 1 lists the note with the active background in the day view
            String weekday = myDb.getWeekdayFromDatabase(dayEN, monthEN, yearEN);
            // 366 days for every earlier year, so notes sorted by dayIndex come in date order
            // across years too.
            int dayIndex = yearEN * 366 + myDb.computeDayIndexOfYear(dayEN, monthEN);
            // Example: a note in 2024 gets 740784 (2024*366) plus its day within the year, while a
            // 2025 note starts at 741150 and sorts after it.
            myDb.insertUserNote(yearEN, monthEN, dayEN, text, 1, dayIndex, weekday);
        } else {
            // An edit changes only the text; the note keeps its date, weekday and dayIndex.
            myDb.updateUserNote(text, noteId);
        }
        setResult(RESULT_OK);
        finish();
    }
}
