/*
 * Shows the birthday order as a radio group preset from the stored pref and writes the pref on
 * every change, so there is no separate save step. removeAllBirthdays takes the clicked View and
 * clears the table only after the user confirms the dialog. The title and the system back key both
 * finish the screen with the reverse slide animation.
 */
package com.zentaria.taicalendar.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.zentaria.taicalendar.GlobVar;
import com.zentaria.taicalendar.R;
import com.zentaria.taicalendar.helper.SharedPreferenceHelper;
import com.zentaria.taicalendar.helper.Typefaces;
import com.zentaria.taicalendar.persistence.MyDatabase;

/**
 * Sets the "birthday_order" pref ("default" by name, "age" or "nearest") that
 * BirthdayManagerActivity reads on resume, and removes all birthdays.
 */
public class BirthdayManagerSettingsActivity extends Activity
{
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.birthday_manager_settings);

		// fall back to default fonts if they are not set yet
		if (GlobVar.MY_FONT == null)
		{
			GlobVar.setToDefault(this);
		}

		TextView back = (TextView) findViewById(R.id.textView_settings_back);
		back.setTypeface(Typefaces.get(this, GlobVar.EN_FONT));
		back.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onBackPressed();
			}
		});

		RadioGroup orderGroup = (RadioGroup) findViewById(R.id.radioGroup_order);
		// Any stored value other than "age" or "nearest", including the "default" fallback, checks
		// the by-name button.
		String order = SharedPreferenceHelper.getSharedStringPref(this, "birthday_order", "default");
		if (order.equals("age"))
		{
			orderGroup.check(R.id.radio_order_age);
		}
		else if (order.equals("nearest"))
		{
			orderGroup.check(R.id.radio_order_nearest);
		}
		else
		{
			orderGroup.check(R.id.radio_order_default);
		}
		// The listener is attached after the initial check, so restoring the saved choice does not
		// write the pref back.
		orderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
				// Any checked id other than the age or nearest button stores "default".
				String newOrder = "default";
				if (checkedId == R.id.radio_order_age)
				{
					newOrder = "age";
				}
				else if (checkedId == R.id.radio_order_nearest)
				{
					newOrder = "nearest";
				}
				SharedPreferenceHelper.setSharedStringPref(BirthdayManagerSettingsActivity.this, "birthday_order", newOrder);
			}
		});
	}

	public void removeAllBirthdays(View v)
	{
		new AlertDialog.Builder(this)
				.setMessage(R.string.birthday_remove_all_confirm)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						// A MyDatabase is opened and closed around this single call, because the
						// activity keeps no connection.
						MyDatabase myDb = new MyDatabase(BirthdayManagerSettingsActivity.this);
						myDb.removeAllBirthdays();
						myDb.close();
						Toast.makeText(BirthdayManagerSettingsActivity.this, R.string.birthday_removed_all, Toast.LENGTH_SHORT).show();
					}
				})
				.setNegativeButton(android.R.string.cancel, null)
				.show();
	}

	// back button
	public void onBackPressed()
	{
		this.finish();
		// Called after finish so the reverse animation replaces the default closing transition.
		this.overridePendingTransition(R.anim.animation_enter_reverse, R.anim.animation_leave_reverse);
	}
}
