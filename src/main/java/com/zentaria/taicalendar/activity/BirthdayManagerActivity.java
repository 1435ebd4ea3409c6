/*
 * Lists saved birthdays in an animated, searchable list and opens the manual entry screen to add a
 * birthday or edit one. On each resume it reads the sort order from shared preferences, loads the
 * birthdays from MyDatabase in that order, and rebuilds the adapter, so changes made on other
 * screens show on return. The search box filters through the adapter. A tapped row is mapped back
 * to the friends list by its fid before the edit intent is built. Leaving through back sends a
 * widget update broadcast and finishes, and the list's scroll state is saved with the instance
 * state and reapplied after the next rebuild.
 */
package com.zentaria.taicalendar.activity;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentaria.taicalendar.CalendarApplication;
import com.zentaria.taicalendar.GlobVar;
import com.zentaria.taicalendar.R;
import com.zentaria.taicalendar.adapter.BirthdayManagerAdapter;
import com.zentaria.taicalendar.helper.SharedPreferenceHelper;
import com.zentaria.taicalendar.helper.Typefaces;
import com.zentaria.taicalendar.model.Struct_BirthdayDetails;
import com.zentaria.taicalendar.persistence.MyDatabase;
import com.zentaria.taicalendar.widget.WidgetProvider;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.melnykov.fab.FloatingActionButton;
import com.nhaarman.listviewanimations.appearance.AnimationAdapter;
import com.nhaarman.listviewanimations.appearance.simple.SwingBottomInAnimationAdapter;
import com.nhaarman.listviewanimations.itemmanipulation.DynamicListView;

import java.util.ArrayList;

public class BirthdayManagerActivity extends Activity implements AdapterView.OnItemClickListener
{
	/**
	 * Bundle key under which the list's scroll state is saved and restored.
	 */
	private static final String LIST_STATE = "listState";
	/**
	 * Opened anew in every onResume; onDestroy closes the instance held at that point.
	 */
	private MyDatabase myDb;
	/**
	 * Loaded in onResume in database order. The adapter is built over it, and onItemClick indexes
	 * into it, so its indices do not follow the filtered rows.
	 */
	private ArrayList<Struct_BirthdayDetails> friends;
	private DynamicListView myList;
	private BirthdayManagerAdapter adapter;
	/**
	 * Holds the scroll state from onSaveInstanceState or onRestoreInstanceState until the next
	 * onResume, which applies it and clears it so it is used only once.
	 */
	private Parcelable mListState = null;

	private TextWatcher searchTextWatcher = new TextWatcher()
	{
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
			// Empty text goes to the filter too, which then gives back the full list.
			if (s != null)
			{
				// adapter is assigned in onResume, which runs before the user can type, so it is
				// set by the time this fires.
				adapter.getFilter().filter(s.toString());
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{
		}

		@Override
		public void afterTextChanged(Editable s)
		{
		}
	};

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Closes the database opened by the latest onResume.
		myDb.close();
	}

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.birthday_manager_list);

		//=========== for analytics ===========
		Tracker t = ((CalendarApplication) this.getApplication()).getTracker(CalendarApplication.TrackerName.APP_TRACKER);
		// Enable Advertising Features.
		t.enableAdvertisingIdCollection(true);
		t.setScreenName("BirthdayManager Hit");
		t.send(new HitBuilders.ScreenViewBuilder().build());
		//======================================
		// fall back to default fonts if they are not set yet
		if (GlobVar.MY_FONT == null)
		{
			GlobVar.setToDefault(this);
		}

		TextView empty = (TextView) findViewById(R.id.textView_empty);
		empty.setTypeface(Typefaces.get(this, GlobVar.EN_FONT));
		// The empty-state text also works as an add button, with the same extras as the floating
		// button and the add icon.
		empty.setText("No birthday yet.\nMake one now.");
		empty.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// goto manual add screen
				Intent newBirthdayScreen = new Intent(getApplicationContext(), BirthdayManualActivity.class);
				// The new type, with an empty name and phone and -1 for each date part, marks a
				// fresh entry, unlike the edit type and real values that onItemClick sends.
				newBirthdayScreen.putExtra("type", "new");
				newBirthdayScreen.putExtra("name", "");
				newBirthdayScreen.putExtra("dayEN", "-1");
				newBirthdayScreen.putExtra("monthEN", "-1");
				newBirthdayScreen.putExtra("yearEN", "-1");
				newBirthdayScreen.putExtra("phone", "");
				BirthdayManagerActivity.this.startActivity(newBirthdayScreen);
				((Activity) v.getContext()).overridePendingTransition(R.anim.animation_enter, R.anim.animation_leave);
			}
		});

		myList = (DynamicListView) findViewById(R.id.birthday_manager_listview);
		myList.setFastScrollEnabled(true);
		myList.setOnItemClickListener(this);

		FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
		// Attaching the button to the list lets it respond to list scrolling.
		fab.attachToListView(myList);
		fab.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// goto manual add screen
				Intent newBirthdayScreen = new Intent(getApplicationContext(), BirthdayManualActivity.class);
				newBirthdayScreen.putExtra("type", "new");
				newBirthdayScreen.putExtra("name", "");
				newBirthdayScreen.putExtra("dayEN", "-1");
				newBirthdayScreen.putExtra("monthEN", "-1");
				newBirthdayScreen.putExtra("yearEN", "-1");
				newBirthdayScreen.putExtra("phone", "");
				BirthdayManagerActivity.this.startActivity(newBirthdayScreen);
				((Activity) v.getContext()).overridePendingTransition(R.anim.animation_enter, R.anim.animation_leave);
			}
		});

		// search
		EditText inputSearch = (EditText) findViewById(R.id.inputSearchEditText);
		if (GlobVar.NEED_TYPEFACE)
		{
			inputSearch.setTypeface(Typefaces.get(this, GlobVar.MY_FONT));
		}
		// Each keystroke reruns the adapter's filter through searchTextWatcher.
		inputSearch.addTextChangedListener(searchTextWatcher);

		ImageView addNewBirthday = (ImageView) findViewById(R.id.addUserImageView);
		addNewBirthday.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// goto manual add screen
				Intent newBirthdayScreen = new Intent(getApplicationContext(), BirthdayManualActivity.class);
				newBirthdayScreen.putExtra("type", "new");
				newBirthdayScreen.putExtra("name", "");
				newBirthdayScreen.putExtra("dayEN", "-1");
				newBirthdayScreen.putExtra("monthEN", "-1");
				newBirthdayScreen.putExtra("yearEN", "-1");
				newBirthdayScreen.putExtra("phone", "");
				BirthdayManagerActivity.this.startActivity(newBirthdayScreen);
				((Activity) v.getContext()).overridePendingTransition(R.anim.animation_enter, R.anim.animation_leave);
			}
		});

		// overflow menu
		ImageView overflow = (ImageView) findViewById(R.id.imageView_overflow);
		overflow.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				showOverflowMenu(v);
			}
		});

		// back button (up image)
		View back = findViewById(R.id.textView_back);
		back.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onBackPressed();
			}
		});
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		// The stored order name, or default when none has been saved, is passed unchanged to
		// extractAndOrderBirthdays.
		String order = SharedPreferenceHelper.getSharedStringPref(this, "birthday_order", "default");

		myDb = new MyDatabase(this);
		friends = myDb.extractAndOrderBirthdays(order);

		updateListView();

		// Restoring has to follow setAdapter in updateListView, because the saved position refers
		// to rows that exist only once the adapter is attached.
		if (mListState != null)
		{
			myList.onRestoreInstanceState(mListState);
		}
		mListState = null;
	}

	@Override
	protected void onRestoreInstanceState(Bundle state)
	{
		super.onRestoreInstanceState(state);
		// Runs before onResume, so the state read here is what onResume applies.
		mListState = state.getParcelable(LIST_STATE);
	}

	@Override
	protected void onSaveInstanceState(Bundle state)
	{
		super.onSaveInstanceState(state);
		// Keeping the state in the field as well means a later resume without recreating the
		// activity still scrolls back to this position.
		mListState = myList.onSaveInstanceState();
		state.putParcelable(LIST_STATE, mListState);
	}

	private void showOverflowMenu(View v)
	{
		Intent settingScreen = new Intent(v.getContext(), BirthdayManagerSettingsActivity.class);
		startActivity(settingScreen);
		((Activity) v.getContext()).overridePendingTransition(R.anim.animation_enter, R.anim.animation_leave);
	}

	/**
	 * helper to update listview
	 */
	private void updateListView()
	{
		// The empty-state text is shown only when friends is empty; INVISIBLE hides it but keeps
		// its space in the layout.
		if (friends.size() > 0)
		{
			findViewById(R.id.textView_empty).setVisibility(View.INVISIBLE);
		}
		else
		{
			findViewById(R.id.textView_empty).setVisibility(View.VISIBLE);
		}

		// Re-attach and update
		adapter = new BirthdayManagerAdapter(this, friends);
		// Each call builds a new adapter over the current friends list and wraps it so rows swing
		// in from the bottom, starting 300 ms after display.
		adapter.notifyDataSetChanged();
		AnimationAdapter animAdapter = new SwingBottomInAnimationAdapter(adapter);
		// setAbsListView attaches the list before getViewAnimator is used to set the delay.
		animAdapter.setAbsListView(myList);
		assert animAdapter.getViewAnimator() != null;
		animAdapter.getViewAnimator().setInitialDelayMillis(300);

		myList.setAdapter(animAdapter);
	}

	private void updateWidget()
	{
		// update widget
		Intent intent = new Intent(BirthdayManagerActivity.this, WidgetProvider.class);
		// The update action and every id of this provider's widgets are broadcast, so each placed
		// widget redraws.
		intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
		int[] ids = AppWidgetManager.getInstance(BirthdayManagerActivity.this.
				getApplication()).getAppWidgetIds(new ComponentName(this.getApplication(),
				WidgetProvider.class));
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
		this.sendBroadcast(intent);
	}

	// back button (up image)
	public void onBackPressed()
	{
		// update widget
		updateWidget();

		// super.onBackPressed is not called; finish alone closes the screen, after the widget
		// broadcast so widgets refresh as the list is left.
		this.finish();
		this.overridePendingTransition(R.anim.animation_enter_reverse, R.anim.animation_leave_reverse);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Each row's tag holds its view holder, and the tag on line1 carries the fid of the entry
		// shown in that row.
		BirthdayManagerAdapter.UserInfo info = (BirthdayManagerAdapter.UserInfo) view.getTag();

		String fid = info.getLine1().getTag().toString();
		// The adapter position can differ from the friends index while a filter is active, so the
		// entry is looked up by fid; if no fid matches, the adapter's position is used unchanged.
		for (int index = 0;
		     index < friends.size();
		     index++)
		{
			if (fid.equals(friends.get(index).getFid()))
			{
				position = index;
				break;
			}
		}
		final Struct_BirthdayDetails item = friends.get(position);

		// image src
		int px = (int) (60.0f * GlobVar.LOGICAL_DENSITY + 0.5);
		String imageUri;
		Boolean isSDPresent = android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
		String picturePath;
		if (isSDPresent)
		{
			String full = view.getContext().getExternalCacheDir().getPath();
			String storageRoot = android.os.Environment.getExternalStorageDirectory().getPath();
			// The external storage root is cut from the front of the cache path, so root
			// /storage/emulated/0 and cache /storage/emulated/0/Android/data/app/cache give
			// /Android/data/app/cache, and then the fid is appended.
			picturePath = full.substring(storageRoot.length(), full.length()) + item.getFid();
		}
		else
		{
			String full = view.getContext().getCacheDir().getPath();
			String storageRoot = android.os.Environment.getExternalStorageDirectory().getPath();
			picturePath = full.substring(storageRoot.length(), full.length()) + item.getFid();
		}

		// Entries whose source is manual use a local jpg at that path under /mnt/sdcard; all other
		// entries load a px by px picture from the Graph API by fid.
		if (item.getSource().equals("manual"))
		{
			imageUri = "file:///mnt/sdcard" + picturePath + ".jpg";
		}
		else
		{
			imageUri = "http://graph.facebook.com/" + item.getFid() + "/picture?width=" + px + "&height=" + px;
		}

		// never pass a null phone to the edit screen
		if (item.getPhone() == null)
		{
			// The placeholder none is written into the list item itself, so it stays for later
			// clicks during this resume.
			item.setPhone("none");
		}

		// goto manual update screen
		Intent editBirthdayScreen = new Intent(BirthdayManagerActivity.this, BirthdayManualActivity.class);
		editBirthdayScreen.putExtra("type", "edit");
		editBirthdayScreen.putExtra("fid", item.getFid());
		editBirthdayScreen.putExtra("imageSrc", imageUri);
		editBirthdayScreen.putExtra("name", item.getName());
		// The date parts and reminder are sent as strings built by concatenation, like the string
		// extras sent for new entries.
		editBirthdayScreen.putExtra("dayEN", "" + item.getDayEN());
		editBirthdayScreen.putExtra("monthEN", "" + item.getMonthEN());
		editBirthdayScreen.putExtra("yearEN", "" + item.getYearEN());
		editBirthdayScreen.putExtra("reminder", "" + item.getReminder());
		editBirthdayScreen.putExtra("phone", item.getPhone());
		BirthdayManagerActivity.this.startActivity(editBirthdayScreen);
		BirthdayManagerActivity.this.overridePendingTransition(R.anim.animation_enter, R.anim.animation_leave);
	}
}
