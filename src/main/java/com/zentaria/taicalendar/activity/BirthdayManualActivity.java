package com.zentaria.taicalendar.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zentaria.taicalendar.GlobVar;
import com.zentaria.taicalendar.R;
import com.zentaria.taicalendar.helper.Typefaces;
import com.zentaria.taicalendar.persistence.MyDatabase;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Adds a new birthday or edits and deletes a stored one. All extras arrive as strings: type
 * ("new" or "edit"), fid, imageSrc, name, dayEN, monthEN (0-11), yearEN (-1 when unknown),
 * reminder (code 1-7 as BirthdayManagerAdapter reads it) and phone.
 */
public class BirthdayManualActivity extends Activity
{
	private MyDatabase myDb;
	private String type;
	private String fid;
	private EditText name;
	private DatePicker datePicker;
	private CheckBox yearUnknown;
	private CheckBox onTheDay;
	private CheckBox dayBefore;
	private CheckBox weekBefore;
	private EditText phone;

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		myDb.close();
	}

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.birthday_manual);

		// fall back to default fonts if they are not set yet
		if (GlobVar.MY_FONT == null)
		{
			GlobVar.setToDefault(this);
		}
		myDb = new MyDatabase(this);

		Intent intent = getIntent();
		type = intent.getStringExtra("type");
		fid = intent.getStringExtra("fid");

		TextView title = (TextView) findViewById(R.id.textView_manual_title);
		title.setTypeface(Typefaces.get(this, GlobVar.EN_FONT));

		name = (EditText) findViewById(R.id.editText_name);
		if (GlobVar.NEED_TYPEFACE)
		{
			name.setTypeface(Typefaces.get(this, GlobVar.MY_FONT));
		}
		name.setText(intent.getStringExtra("name"));

		datePicker = (DatePicker) findViewById(R.id.datePicker_birthday);
		yearUnknown = (CheckBox) findViewById(R.id.checkBox_yearUnknown);
		onTheDay = (CheckBox) findViewById(R.id.checkBox_onTheDay);
		dayBefore = (CheckBox) findViewById(R.id.checkBox_dayBefore);
		weekBefore = (CheckBox) findViewById(R.id.checkBox_weekBefore);
		phone = (EditText) findViewById(R.id.editText_phone);

		// A new entry sends "-1" for each date part, so the picker keeps today's date.
		int dayEN = Integer.parseInt(intent.getStringExtra("dayEN"));
		int monthEN = Integer.parseInt(intent.getStringExtra("monthEN"));
		int yearEN = Integer.parseInt(intent.getStringExtra("yearEN"));
		if (dayEN != -1 && monthEN != -1)
		{
			if (yearEN == -1)
			{
				// A leap year, so 29 February stays as it is.
				yearUnknown.setChecked(true);
				datePicker.updateDate(2000, monthEN, dayEN);
			}
			else
			{
				datePicker.updateDate(yearEN, monthEN, dayEN);
			}
		}

		if (intent.getStringExtra("reminder") != null)
		{
			int code = Integer.parseInt(intent.getStringExtra("reminder"));
			onTheDay.setChecked(code == 1 || code == 4 || code == 5 || code == 7);
			dayBefore.setChecked(code == 2 || code == 4 || code == 6 || code == 7);
			weekBefore.setChecked(code == 3 || code == 5 || code == 6 || code == 7);
		}

		// The manager sends "none" for a birthday without a phone number.
		String phoneStr = intent.getStringExtra("phone");
		if (phoneStr != null && !phoneStr.equals("none"))
		{
			phone.setText(phoneStr);
		}

		if ("edit".equals(type))
		{
			title.setText(R.string.birthday_edit_title);
			findViewById(R.id.button_delete).setVisibility(View.VISIBLE);
			ImageView profile = (ImageView) findViewById(R.id.imageView_manual_profile);
			ImageLoader.getInstance().displayImage(intent.getStringExtra("imageSrc"), profile);
		}
	}

	/**
	 * Codes 1 to 3 each pick one reminder: on the day, a day before, a week before. Code 4 is 1
	 * and 2, 5 is 1 and 3, 6 is 2 and 3, and 7 is all three. 0 means no reminder.
	 */
	private int getReminderCode()
	{
		boolean d = onTheDay.isChecked();
		boolean b = dayBefore.isChecked();
		boolean w = weekBefore.isChecked();
		if (d && b && w)
		{
			return 7;
		}
		else if (b && w)
		{
			return 6;
		}
		else if (d && w)
		{
			return 5;
		}
		else if (d && b)
		{
			return 4;
		}
		else if (w)
		{
			return 3;
		}
		else if (b)
		{
			return 2;
		}
		else if (d)
		{
			return 1;
		}
		return 0;
	}

	public void saveBirthday(View v)
	{
		String nameStr = name.getText().toString().trim();
		if (nameStr.isEmpty())
		{
			Toast.makeText(this, R.string.birthday_name_missing, Toast.LENGTH_SHORT).show();
			return;
		}

		int dayEN = datePicker.getDayOfMonth();
		int monthEN = datePicker.getMonth();
		int yearEN = yearUnknown.isChecked() ? -1 : datePicker.getYear();
		int dayIndex = myDb.computeDayIndexOfYear(dayEN, monthEN);
		int reminder = getReminderCode();
		// An empty phone field stores no number (null), as the birthday screens read it.
		String phoneStr = phone.getText().toString().trim();
		if (phoneStr.isEmpty())
			phoneStr = null;

		ArrayList<String> stms = new ArrayList<>();
		ArrayList<Object[]> args = new ArrayList<>();
		if ("edit".equals(type))
		{
			stms.add("UPDATE birthdays SET name=?, yearEN=?, monthEN=?, dayEN=?, reminder=?, dayIndex=?, phone=? WHERE fid=?");
			args.add(new Object[]{nameStr, yearEN, monthEN, dayEN, reminder, dayIndex, phoneStr, fid});
			stms.add("DELETE FROM immediate_notice WHERE fid=?");
			args.add(new Object[]{fid});
			stms.add("DELETE FROM day_notice WHERE fid=?");
			args.add(new Object[]{fid});
			stms.add("DELETE FROM week_notice WHERE fid=?");
			args.add(new Object[]{fid});
		}
		else
		{
			fid = myDb.getLatestBirthdaysId("manual");
			stms.add("INSERT INTO birthdays(fid,source,name,yearEN,monthEN,dayEN,reminder,dayIndex,phone) VALUES(?,?,?,?,?,?,?,?,?)");
			args.add(new Object[]{fid, "manual", nameStr, yearEN, monthEN, dayEN, reminder, dayIndex, phoneStr});
		}

		// Each notice row keeps the birthday's own dayIndex. MyDatabase.extractReminders looks a
		// day and a week ahead of the shown date in day_notice and week_notice.
		Object[] notice = new Object[]{fid, nameStr, yearEN, monthEN, dayEN, dayIndex};
		if (onTheDay.isChecked())
		{
			stms.add("INSERT INTO immediate_notice(fid,name,yearEN,monthEN,dayEN,dayIndex) VALUES(?,?,?,?,?,?)");
			args.add(notice);
		}
		if (dayBefore.isChecked())
		{
			stms.add("INSERT INTO day_notice(fid,name,yearEN,monthEN,dayEN,dayIndex) VALUES(?,?,?,?,?,?)");
			args.add(notice);
		}
		if (weekBefore.isChecked())
		{
			stms.add("INSERT INTO week_notice(fid,name,yearEN,monthEN,dayEN,dayIndex) VALUES(?,?,?,?,?,?)");
			args.add(notice);
		}
		myDb.execTasksInBatch(stms, args);

		setResult(RESULT_OK);
		finish();
		overridePendingTransition(R.anim.animation_enter_reverse, R.anim.animation_leave_reverse);
	}

	public void deleteBirthday(View v)
	{
		// removeBirthday also deletes the birthday's rows in the three notice tables.
		myDb.removeBirthday(fid);

		setResult(RESULT_OK);
		finish();
		overridePendingTransition(R.anim.animation_enter_reverse, R.anim.animation_leave_reverse);
	}

	// back button
	public void onBackPressed()
	{
		this.finish();
		this.overridePendingTransition(R.anim.animation_enter_reverse, R.anim.animation_leave_reverse);
	}
}
