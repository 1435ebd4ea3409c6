/*
 * Tests BackupCalendarActivity under Robolectric. copy drives a row tap and the file-name dialog,
 * and waitUntilFinishing runs the main looper until the screen finishes with RESULT_OK. The first
 * test exports the database file, checks the copy byte for byte, deletes a note and restores it,
 * then checks that an empty name leaves the screen open and adds no file. The second test refuses
 * storage permission and checks that the status text changes from the request message to the
 * denial message.
 */
package com.zentaria.taicalendar.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.zentaria.taicalendar.R;
import com.zentaria.taicalendar.model.Struct_NoteDetails;
import com.zentaria.taicalendar.persistence.MyDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class BackupCalendarActivityTest {
    /**
     * One application object serves the database, the storage paths and the granted permissions.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private BackupCalendarActivity open() {
        return Robolectric.buildActivity(BackupCalendarActivity.class).setup().get();
    }

    /**
     * Taps the row holding the given text, types the file name into the dialog and presses OK.
     */
    private void copy(BackupCalendarActivity activity, int rowText, String filename) {
        ((View) activity.findViewById(rowText).getParent()).performClick();
        // The row is the parent of the text view, so the click goes to the parent; the dialog that
        // click opens is the latest one.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.backup_editText_filename)).setText(filename);
        dialog.findViewById(R.id.backup_textViewOK).performClick();
    }

    /**
     * The copy runs in the background and finishes the screen when it succeeds.
     */
    private void waitUntilFinishing(Activity activity) throws InterruptedException {
        // A cap of 10 seconds makes a copy that never finishes fail on the assertion below instead
        // of hanging the test.
        long end = System.currentTimeMillis() + 10000;
        while (!activity.isFinishing() && System.currentTimeMillis() < end) {
            // Results posted to the main looper run only when it is idled here.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void exportThenImportBringsBackADeletedNote() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MyDatabase db = new MyDatabase(app);
        db.insertUserNote(2025, 4, 6, "Dentist at nine", 0, 127, "TUE");
        // The note's id is found afterwards by its text. If no note matches, noteId stays -1 and
        // the later lookups fail.
        int noteId = -1;
        for (Struct_NoteDetails note : db.copyAllNotesOrderByDayIndex()) {
            if (note.getNote().equals("Dentist at nine")) {
                noteId = note.get_id();
            }
        }

        BackupCalendarActivity export = open();
        copy(export, R.id.textView_backupEN, "calendar_backup");
        waitUntilFinishing(export);
        File backup = new File(Environment.getExternalStorageDirectory(), "calendar_backup");
        // The whole file is compared, so the backup must be an exact copy of MmYearX.db.
        assertArrayEquals(Files.readAllBytes(app.getDatabasePath("MmYearX.db").toPath()),
                Files.readAllBytes(backup.toPath()));

        db.deleteUserNote(noteId);
        // For an id with no row, getNoteFromDatabase gives an empty string, not null.
        assertEquals("", db.getNoteFromDatabase(noteId));

        BackupCalendarActivity restore = open();
        copy(restore, R.id.textView_restoreEN, "calendar_backup");
        waitUntilFinishing(restore);
        // After the restore, the note comes back under the same id through the same MyDatabase
        // object.
        assertEquals("Dentist at nine", db.getNoteFromDatabase(noteId));

        // The directory listings before and after show that the empty name created nothing.
        String[] before = Environment.getExternalStorageDirectory().list();
        BackupCalendarActivity empty = open();
        copy(empty, R.id.textView_backupEN, "");
        // A single idle is enough here, since the screen must not finish at all.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(empty.isFinishing());
        assertArrayEquals(before, Environment.getExternalStorageDirectory().list());
    }

    @Test
    public void refusedStoragePermissionShowsTheDenial() {
        BackupCalendarActivity activity = open();
        TextView status = (TextView) activity.findViewById(R.id.textView_status);
        // Without a grant, the status starts on the request message.
        assertEquals(activity.getString(R.string.need_permission_for_storage_request), status.getText().toString());

        ((View) activity.findViewById(R.id.textView_backupEN).getParent()).performClick();
        // Answers the request the row tap made, with one denied result.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(activity.getString(R.string.denied_permission_msg), status.getText().toString());
    }
}
