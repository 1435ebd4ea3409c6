package com.zentaria.taicalendar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.zentaria.taicalendar.GlobVar;
import com.zentaria.taicalendar.R;
import com.zentaria.taicalendar.persistence.MyDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NoteActivitiesTest {

    @Test
    public void noteIsEditedAndDeletedFromTheNoteManager() {
        saveNote(newNote(2024, 0, 4), "Dentist");
        NoteManagerActivity manager = Robolectric.buildActivity(NoteManagerActivity.class).setup().get();
        ListView notes = (ListView) manager.findViewById(R.id.notes_listview);

        NoteDialogActivity edit = openNoteAt(manager, notes);
        assertEquals("Dentist", ((EditText) edit.findViewById(R.id.editText_note)).getText().toString());
        saveNote(edit, "Dentist at 11");
        deliver(manager, edit);
        assertEquals(1, notes.getAdapter().getCount());
        assertEquals("Dentist at 11", DayViewActivityTest.text(notes.getAdapter().getView(0, null, notes), R.id.textView_note));

        NoteDialogActivity delete = openNoteAt(manager, notes);
        delete.findViewById(R.id.button_note_delete).performClick();
        assertTrue(delete.isFinishing());
        deliver(manager, delete);
        assertEquals(0, notes.getAdapter().getCount());
        assertEquals(View.VISIBLE, manager.findViewById(R.id.textView_notes_empty_en).getVisibility());
    }

    @Test
    public void emptyNoteIsRefusedWithAMessage() {
        NoteDialogActivity dialog = newNote(2024, 0, 4);
        saveNote(dialog, "   ");
        assertEquals("The note is empty!", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isFinishing());
        assertTrue(new MyDatabase(dialog).copyAllNotesOrderByDayIndex().isEmpty());
    }

    @Test
    public void noteManagerListsNotesInDateOrderAcrossYears() {
        saveNote(newNote(2025, 0, 5), "later");
        saveNote(newNote(2024, 11, 20), "sooner");
        NoteManagerActivity manager = Robolectric.buildActivity(NoteManagerActivity.class).setup().get();
        ListView notes = (ListView) manager.findViewById(R.id.notes_listview);
        assertEquals("sooner", DayViewActivityTest.text(notes.getAdapter().getView(0, null, notes), R.id.textView_note));
        assertEquals("later", DayViewActivityTest.text(notes.getAdapter().getView(1, null, notes), R.id.textView_note));
    }

    private static NoteDialogActivity newNote(int year, int month, int day) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NoteDialogActivity.class)
                .putExtra("day", day).putExtra("month", month).putExtra("year", year).putExtra("noteId", -99);
        return Robolectric.buildActivity(NoteDialogActivity.class, intent).setup().get();
    }

    private static void saveNote(NoteDialogActivity dialog, String text) {
        ((EditText) dialog.findViewById(R.id.editText_note)).setText(text);
        dialog.findViewById(R.id.button_note_save).performClick();
    }

    private static NoteDialogActivity openNoteAt(NoteManagerActivity manager, ListView notes) {
        View row = notes.getAdapter().getView(0, null, notes);
        notes.performItemClick(row, 0, 0);
        IntentForResult opened = shadowOf(manager).getNextStartedActivityForResult();
        assertEquals(GlobVar.NOTE_CODE, opened.requestCode);
        return Robolectric.buildActivity(NoteDialogActivity.class, opened.intent).setup().get();
    }

    private static void deliver(NoteManagerActivity manager, NoteDialogActivity dialog) {
        assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
        shadowOf(manager).receiveResult(dialog.getIntent(), Activity.RESULT_OK, null);
    }
}
