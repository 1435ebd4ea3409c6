/*
 * Copies the app's calendar database file to or from a file the user names at the root of external
 * storage. The backup and restore buttons first check the storage permissions. If they are held, a
 * dialog asks for the file name; if not, a runtime request is made and onRequestPermissionsResult
 * reopens the matching dialog once access is granted. Each dialog's OK handler passes a source and
 * a destination to DataCopyAsync, which copies on a background thread and reports back on the UI
 * thread. A successful copy sets RESULT_OK and leaves the screen, and any other outcome is written
 * to the status text view.
 */
package com.zentaria.taicalendar.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentaria.taicalendar.CalendarApplication;
import com.zentaria.taicalendar.GlobVar;
import com.zentaria.taicalendar.R;
import com.zentaria.taicalendar.helper.RuntimePermissionHelper;
import com.zentaria.taicalendar.helper.Typefaces;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;

public class BackupCalendarActivity extends Activity
{
	private TextView status;
	private EditText fileLocation;
	private AlertDialog alertDialog;
	/**
	 * Resolved through getDatabasePath, so the file sits in the app's private database directory;
	 * export and import both use this one file.
	 */
	private String DATABASE_NAME = "MmYearX.db";

	/**
	 * Request codes for the two permission requests, so onRequestPermissionsResult can tell which
	 * dialog to reopen; the values differ, so its branches never overlap.
	 */
	private int READ_EXTERNAL_STORAGE = 0;
	private int WRITE_EXTERNAL_STORAGE = 1;

	// back button (up image)
	public void onBackPressed()
	{
		super.onBackPressed();
		// Finishing explicitly and then overriding the transition plays the reverse slide on exit;
		// DataCopyAsync also calls this method to leave after a successful copy.
		this.finish();
		this.overridePendingTransition(R.anim.animation_enter_reverse, R.anim.animation_leave_reverse);
	}

	public void backupData(View v)
	{
		// When either storage permission is missing, only the write permission is requested here,
		// and the dialog opens later from onRequestPermissionsResult if it is granted.
		if (checkPermission())
		{
			writeDataDialog();
		}
		else
		{
			ActivityCompat.requestPermissions(BackupCalendarActivity.this,
					new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE },
					WRITE_EXTERNAL_STORAGE);
		}
	}

	private void writeDataDialog()
	{
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		// Inflating against a throwaway RelativeLayout with attachToRoot false resolves the XML
		// layout params without adding the view to a parent; the dialog takes the view instead.
		View view = inflater.inflate(R.layout.backup_restore_dialog, new RelativeLayout(this), false);
		dialog.setView(view);

		// title		
		TextView title = (TextView) view.findViewById(R.id.backup_textView_title);
		title.setTypeface(Typefaces.get(BackupCalendarActivity.this, GlobVar.EN_FONT));
		title.setText(getString(R.string.backup_to_sd_card_en));
		title.setPadding(20, 30, 20, 30);

		// location field
		fileLocation = (EditText) view.findViewById(R.id.backup_editText_filename);
		fileLocation.setTypeface(Typefaces.get(BackupCalendarActivity.this, GlobVar.EN_FONT));
		// fileLocation and alertDialog are fields so the OK listener, which runs later, can read
		// the typed name and dismiss the dialog; each opening of either dialog replaces both.
		fileLocation.setText("taicalendar");

		// OK button
		TextView backupOk = (TextView) view.findViewById(R.id.backup_textViewOK);
		backupOk.setTypeface(Typefaces.get(BackupCalendarActivity.this, GlobVar.EN_FONT));
		backupOk.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				alertDialog.dismiss();

				String filename = fileLocation.getText().toString();
				// An empty name skips the copy with no message; any other text is a path relative
				// to the storage root, so a name like backups/cal needs that folder to exist, or
				// the open fails and its message lands in status.
				if (!filename.isEmpty())
				{
					File sd = Environment.getExternalStorageDirectory();
					File database = getDatabasePath(DATABASE_NAME);
					File sdcard = new File(sd, filename);

					// database(original) > sdcard(destination)
					new DataCopyAsync(database, sdcard, "Export").execute();
				}
			}
		});

		alertDialog = dialog.create();
		// The size is set after create because the window exists only once the dialog is built;
		// the values are raw pixels.
		alertDialog.getWindow().setLayout(640, 400);
		alertDialog.show();
	}

	public void restoreData(View v)
	{
		if (checkPermission())
		{
			readDataDialog();
		}
		else
		{
			ActivityCompat.requestPermissions(BackupCalendarActivity.this,
					new String[]{ Manifest.permission.READ_EXTERNAL_STORAGE },
					READ_EXTERNAL_STORAGE);
		}
	}

	private void readDataDialog()
	{
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.backup_restore_dialog, new RelativeLayout(this), false);
		dialog.setView(view);

		// title		
		TextView title = (TextView) view.findViewById(R.id.backup_textView_title);
		title.setTypeface(Typefaces.get(this, GlobVar.EN_FONT));
		title.setText(getString(R.string.restore_from_sd_card_en));
		title.setPadding(20, 30, 20, 30);

		// location field
		fileLocation = (EditText) view.findViewById(R.id.backup_editText_filename);
		fileLocation.setTypeface(Typefaces.get(BackupCalendarActivity.this, GlobVar.EN_FONT));
		fileLocation.setText("taicalendar");

		// OK button
		TextView backupOk = (TextView) view.findViewById(R.id.backup_textViewOK);
		backupOk.setTypeface(Typefaces.get(BackupCalendarActivity.this, GlobVar.EN_FONT));
		backupOk.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				alertDialog.dismiss();

				String filename = fileLocation.getText().toString();
				if (!filename.isEmpty())
				{
					File sd = Environment.getExternalStorageDirectory();
					File database = getDatabasePath(DATABASE_NAME);
					// Restore reverses the roles, so the external file is written over the
					// database file and replaces its contents.
					File sdcard = new File(sd, filename);

					// sdcard(original) > database(destination)
					new DataCopyAsync(sdcard, database, "Import").execute();
				}
			}
		});

		alertDialog = dialog.create();
		alertDialog.getWindow().setLayout(640, 400);
		alertDialog.show();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions,
			int[] grantResults)
	{
		if (requestCode == WRITE_EXTERNAL_STORAGE)
		{
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
			{
				writeDataDialog();
			}
			else
			{
				// status is found in onCreate, which runs before any button can start a permission
				// request, so it is set here.
				status.setText(R.string.denied_permission_msg);
			}
		}
		else if (requestCode == READ_EXTERNAL_STORAGE)
		{
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
			{
				readDataDialog();
			}
			else
			{
				status.setText(R.string.denied_permission_msg);
			}
		}
		else
		{
			// Request codes other than these two are passed on to the superclass.
			super.onRequestPermissionsResult(requestCode,
					permissions,
					grantResults);
		}
	}

	private boolean checkPermission()
	{
		// True when the platform needs no runtime grants, or when both read and write storage
		// permissions are held; one missing permission makes it false.
		return !RuntimePermissionHelper.isRequiredRuntimePermission() ||
				(RuntimePermissionHelper.getPermission(BackupCalendarActivity.this,
						Manifest.permission.READ_EXTERNAL_STORAGE)
						&& RuntimePermissionHelper.getPermission(BackupCalendarActivity.this,
						Manifest.permission.WRITE_EXTERNAL_STORAGE));
	}

	private void checkPermissions()
	{
		// Only shows a notice in status; nothing is requested until the user taps backup or
		// restore.
		if (RuntimePermissionHelper.isRequiredRuntimePermission())
		{
			if (!(RuntimePermissionHelper.getPermission(BackupCalendarActivity.this,
					Manifest.permission.READ_EXTERNAL_STORAGE)
					&& RuntimePermissionHelper.getPermission(BackupCalendarActivity.this,
					Manifest.permission.WRITE_EXTERNAL_STORAGE)))
			{
				status.setText(R.string.need_permission_for_storage_request);
			}
		}
	}

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.backup_calendar);

		//=========== for analytics ===========
		Tracker t = ((CalendarApplication) this.getApplication()).getTracker(CalendarApplication.TrackerName.APP_TRACKER);
		// Enable Advertising Features.
		t.enableAdvertisingIdCollection(true);
		t.setScreenName("BackupCalendar Hit");
		t.send(new HitBuilders.ScreenViewBuilder().build());
		//======================================

		// fall back to default fonts if they are not set yet
		if (GlobVar.MY_FONT == null)
		{
			GlobVar.setToDefault(this);
		}

		TextView back = (TextView) findViewById(R.id.textView_back);
		back.setTypeface(Typefaces.get(this, GlobVar.EN_FONT));
		back.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onBackPressed();
			}
		});

		TextView backup_en = (TextView) findViewById(R.id.textView_backupEN);
		backup_en.setTypeface(Typefaces.get(this, GlobVar.EN_FONT));

		TextView backup_mm = (TextView) findViewById(R.id.textView_backupMM);
		if (GlobVar.NEED_TYPEFACE)
		{
			backup_mm.setTypeface(Typefaces.get(this, GlobVar.MY_FONT));
		}

		TextView restore_en = (TextView) findViewById(R.id.textView_restoreEN);
		restore_en.setTypeface(Typefaces.get(this, GlobVar.EN_FONT));

		TextView restore_mm = (TextView) findViewById(R.id.textView_restoreMM);
		if (GlobVar.NEED_TYPEFACE)
		{
			restore_mm.setTypeface(Typefaces.get(this, GlobVar.MY_FONT));
		}

		status = (TextView) findViewById(R.id.textView_status);
		status.setTypeface(Typefaces.get(this, GlobVar.EN_FONT));

		// Runs last because it may write to status, which is assigned just above.
		checkPermissions();
	}

	/**
	 * Runs one file copy; backup_status carries the outcome from the background thread to
	 * onPostExecute.
	 */
	private class DataCopyAsync extends AsyncTask<Void, Void, Void>
	{
		private ProgressDialog pDialog;
		private String backup_status;
		private String title;
		private File source, dest;

		public DataCopyAsync(File source, File dest, String title)
		{
			this.source = source;
			this.dest = dest;
			this.title = title;
			// The progress dialog is built in the constructor, which runs on the UI thread that
			// calls execute.
			pDialog = new ProgressDialog(BackupCalendarActivity.this);
		}

		@Override
		protected void onPreExecute()
		{
			pDialog.setTitle(title);
			pDialog.setMessage("Copying");
			pDialog.show();
		}

		@Override
		protected Void doInBackground(Void... params)
		{
			try
			{
				File sd = Environment.getExternalStorageDirectory();

				// Only the storage root's writability is tested, for export and import alike; when
				// that test fails, no file is opened.
				if (sd.canWrite())
				{
					// Both channels are closed even when opening dest or the copy throws.
					try (FileChannel src = new FileInputStream(source).getChannel();
							FileChannel dst = new FileOutputStream(dest).getChannel())
					{
						// Asks for src.size() bytes starting at position 0. FileOutputStream
						// truncates the destination when it opens, so a 40 KB source written over
						// a 100 KB file leaves none of the old tail.
						dst.transferFrom(src, 0, src.size());
					}

					backup_status = title + " Successful!";
				}
				else
				{
					backup_status = "Unable to write SD Card!";
				}
			}
			catch (Exception e)
			{
				// The exception's message becomes the status text shown to the user, or its name
				// when it has no message.
				backup_status = e.getMessage() != null ? e.getMessage() : e.toString();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result)
		{
			if (pDialog.isShowing())
			{
				pDialog.dismiss();
			}

			// Success is detected from the text: title Export gives Export Successful!, which
			// contains Success. The storage message does not contain it, so that message is shown
			// in status.
			if (backup_status.contains("Success"))
			{
				// Let's also pass result to calling activity
				setResult(Activity.RESULT_OK);

				// Goes through onBackPressed so the reverse animation plays and the result set
				// above goes to the caller when the activity finishes.
				BackupCalendarActivity.this.onBackPressed();
			}
			else
			{
				status.setText(backup_status);
			}
		}
	}
}
