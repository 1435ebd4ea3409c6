package com.zentaria.taicalendar.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zentaria.taicalendar.GlobVar;
import com.zentaria.taicalendar.retrofit.ApiTasks;

/**
 * The launcher: starts the server sync in the background and opens the month view.
 */
public class WelcomeActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		GlobVar.setToDefault(this);

		ApiTasks.callNetworkGetId(this);
		ApiTasks.callNetworkAnnoucement(this);
		ApiTasks.callNetworkUpdateMmDays(this);

		startActivity(new Intent(this, MonthViewActivity.class));
		finish();
	}
}
