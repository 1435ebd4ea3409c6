/*
 * Shows one month of a calendar in a grid, mirrors its state in GlobVar statics and saved
 * preferences, and hosts a sliding settings layer that opens manager screens. onCreate loads the
 * saved month, year and font settings, measures the screen and stores shared views in GlobVar,
 * then calls setMyAdapterToDate. That method is the single refresh path: it sizes the grid cells,
 * loads the month's day details from MyDatabase, builds the Myanmar header and installs a new grid
 * adapter. Child screens come back through onActivityResult, which runs the same refresh, mostly
 * after a 900 ms delay. The nested AdFragment loads a banner ad and initialises the plus-one
 * button that the activity stores in a static field.
 */
package com.zentaria.taicalendar.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.zentaria.taicalendar.CalendarApplication;
import com.zentaria.taicalendar.GlobVar;
import com.zentaria.taicalendar.R;
import com.zentaria.taicalendar.adapter.MonthView_GridAdapter;
import com.zentaria.taicalendar.helper.ActivitySwipeDetector;
import com.zentaria.taicalendar.helper.AlphaSeekbarListener;
import com.zentaria.taicalendar.helper.AppRater;
import com.zentaria.taicalendar.helper.BackgroundCheckboxListener;
import com.zentaria.taicalendar.helper.LoadBackgroundFromGallery;
import com.zentaria.taicalendar.helper.MagicSearch;
import com.zentaria.taicalendar.helper.RuntimePermissionHelper;
import com.zentaria.taicalendar.helper.SharedPreferenceHelper;
import com.zentaria.taicalendar.helper.Typefaces;
import com.zentaria.taicalendar.persistence.MyDatabase;
import com.zentaria.taicalendar.ui_widget.AutoResizeTextView;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.plus.PlusOneButton;
import com.slidinglayer.SlidingLayer;

import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

/**
 * Main month screen; most of its state lives in GlobVar statics, so other helpers that receive
 * this activity can read and change the displayed month, the sliding layer and the floating menu.
 */
public class MonthViewActivity extends Activity {

	/**
	 * Header and weekday labels; the seven weekday views are resized to the cell width on every
	 * refresh so the columns line up with the grid.
	 */
	private TextView yearViewEN, monthViewEN, satursday, friday, thursday, wednesday, tuesday, sunday, monday;
	private AutoResizeTextView todayViewEN;
	private GridView calendarView;
	private MyDatabase myDb;
	private MagicSearch magicSearch;
	private TextView mHeaderMM;
	private RelativeLayout lowestLayout;
	private ImageView bg_ImageView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.month_view);

		AppRater.app_launched(this);
		
		//Google Analytics
		Tracker t = ((CalendarApplication) getApplication()).getTracker(
			    CalendarApplication.TrackerName.APP_TRACKER);
		// Sends one screen-view hit to the app tracker each time the activity is created.
		t.enableAdvertisingIdCollection(true);
		t.setScreenName("MonthView Hit");
		t.send(new HitBuilders.ScreenViewBuilder().build());
				
		// Month and weekday name arrays go into GlobVar before setMyAdapterToDate runs, because
		// the refresh indexes MONTHS_ARRAY_EN by the month number.
		GlobVar.MONTHS_ARRAY_EN = getResources().getStringArray(R.array.months_full_en);
		GlobVar.DAYSOFWEEK3C_ARRAY_EN = getResources().getStringArray(R.array.dayOfWeek_3c_en);
		
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Screen size is cached before the first refresh, since the grid height is derived from
		// SCREEN_HEIGHT and the cell width from SCREEN_WIDTH.
		GlobVar.LOGICAL_DENSITY = metrics.density;
		GlobVar.SCREEN_HEIGHT = getResources().getDisplayMetrics().heightPixels;
		GlobVar.SCREEN_WIDTH = getResources().getDisplayMetrics().widthPixels;
		
		//GET last known month and year from Shared Preference
		try{
			// Both keys default to 0, so a first launch leaves MONTH and YEAR at 0 and the check
			// below switches them to the current month.
			GlobVar.MONTH = SharedPreferenceHelper.getSharedIntPref(this, "last_known_month", 0);
			GlobVar.YEAR = SharedPreferenceHelper.getSharedIntPref(this, "last_known_year", 0);
		}catch (NullPointerException e) {}
		
		//Remember previous setting of myFont, myFontSize, isUnicode and needTypeface
		/* set up defaultValues for them first */
		GlobVar.MY_FONT = SharedPreferenceHelper.getSharedStringPref(this, "myFont", GlobVar.MY_FONT);
		// Defaults apply when no value was saved: font size 14, non-Unicode text and a typeface
		// needed for the Myanmar labels.
		GlobVar.MY_FONT_SIZE = SharedPreferenceHelper.getSharedFloatPref(this, "myFontSize", 14.0f);
		GlobVar.IS_UNICODE = SharedPreferenceHelper.getSharedBooleanPref(this, "isUnicode", false);
		GlobVar.NEED_TYPEFACE = SharedPreferenceHelper.getSharedBooleanPref(this, "needTypeface", true);

		//Look for system date
		GlobVar.MY_CALENDAR = Calendar.getInstance(Locale.getDefault());
		
		// A saved pair of 0 and 0 is treated as no saved position; Calendar.MONTH is zero-based,
		// so the value stored for January is 0.
		if ((GlobVar.MONTH == 0) && (GlobVar.YEAR == 0)){
			GlobVar.MONTH = GlobVar.MY_CALENDAR.get(Calendar.MONTH);
			GlobVar.YEAR = GlobVar.MY_CALENDAR.get(Calendar.YEAR);	    	
		}

		// DAY always comes from today's date, not from the saved month.
		GlobVar.DAY = GlobVar.MY_CALENDAR.get(Calendar.DAY_OF_MONTH);

		// Background image view, handed out through getBg_ImageView to the background helpers
		// built from this activity.
		bg_ImageView = (ImageView) findViewById(R.id.m_imageView_background);
		
		yearViewEN = (TextView) this.findViewById(R.id.m_yearEN);
		yearViewEN.setTypeface(Typefaces.get(this, GlobVar.EN_FONT));

		monthViewEN = (TextView) this.findViewById(R.id.m_monthEN);
		monthViewEN.setTypeface(Typefaces.get(this, GlobVar.EN_FONT));
		// The month label, the Myanmar header and the settings icon all open the same settings
		// layer.
		monthViewEN.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				GlobVar.SLIDING_LAYER.openLayer(true);
			}
		});
		
		mHeaderMM = (TextView) this.findViewById(R.id.m_header_mm);
		mHeaderMM.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View view) {
				GlobVar.SLIDING_LAYER.openLayer(true);
			}
		});
		
		// The floating menu is stored before the first refresh, because setMyAdapterToDate
		// collapses it when expanded.
		GlobVar.FLOAT_MENU = (FloatingActionsMenu) findViewById(R.id.multiple_actions_down);
		
		ImageView settings = (ImageView) this.findViewById(R.id.m_Settings);
		settings.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				GlobVar.SLIDING_LAYER.openLayer(true);
			}
		});

		sunday = (TextView)this.findViewById(R.id.m_sunEN);
		monday = (TextView)this.findViewById(R.id.m_monEN);
		tuesday= (TextView)this.findViewById(R.id.m_tueEN);
		wednesday = (TextView)this.findViewById(R.id.m_wedEN);
		thursday= (TextView)this.findViewById(R.id.m_thuEN);
		friday = (TextView)this.findViewById(R.id.m_friEN);
		satursday= (TextView)this.findViewById(R.id.m_satEN);

		sunday.setTypeface(Typefaces.get(this, GlobVar.EN_FONT));
		monday.setTypeface(Typefaces.get(this, GlobVar.EN_FONT));
		tuesday.setTypeface(Typefaces.get(this, GlobVar.EN_FONT));
		wednesday.setTypeface(Typefaces.get(this, GlobVar.EN_FONT));
		thursday.setTypeface(Typefaces.get(this, GlobVar.EN_FONT));
		friday.setTypeface(Typefaces.get(this, GlobVar.EN_FONT));
		satursday.setTypeface(Typefaces.get(this, GlobVar.EN_FONT));

		// One swipe detector instance serves both the grid and the root layout, so a swipe
		// anywhere on the screen is handled the same way.
		GlobVar.SWIPE_DETECTOR = new ActivitySwipeDetector(this);

		calendarView = (GridView) this.findViewById(R.id.m_MyGrid);
		calendarView.setOnTouchListener(GlobVar.SWIPE_DETECTOR);	
		
		lowestLayout = (RelativeLayout) findViewById(R.id.m_main_layout);
		lowestLayout.setOnTouchListener(GlobVar.SWIPE_DETECTOR);
		
		TextView fontIncView = (TextView) this.findViewById(R.id.m_IncFont);
		fontIncView.setTypeface(Typefaces.get(this, GlobVar.EN_FONT));

		TextView fontDecView = (TextView) this.findViewById(R.id.m_DecFont);
		fontDecView.setTypeface(Typefaces.get(this, GlobVar.EN_FONT));
		
		todayViewEN = (AutoResizeTextView) this.findViewById(R.id.m_todayDate);
		todayViewEN.setTypeface(Typefaces.get(this, GlobVar.EN_FONT));
		// Tapping today's date jumps back to the current month and picks an animation direction by
		// comparing the shown month with today.
		todayViewEN.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Example: showing month 5 while today is month 2 of the same year gives "left"; a
				// shown year earlier than today's gives "right"; the same month and year stays
				// "none" and plays no animation.
				String direction = "none";
				if (GlobVar.YEAR > GlobVar.MY_CALENDAR.get(Calendar.YEAR))
					direction = "left";
				else if(GlobVar.YEAR < GlobVar.MY_CALENDAR.get(Calendar.YEAR))
					direction = "right";
				else
				{
					if (GlobVar.MONTH > GlobVar.MY_CALENDAR.get(Calendar.MONTH))
						direction = "left";
					else if(GlobVar.MONTH < GlobVar.MY_CALENDAR.get(Calendar.MONTH))
						direction = "right";
				}

				// MY_CALENDAR is rebuilt so the today label and the day number reflect the moment
				// of the tap.
				GlobVar.MY_CALENDAR = Calendar.getInstance(Locale.getDefault());	//reset to "today"
				GlobVar.MONTH = GlobVar.MY_CALENDAR.get(Calendar.MONTH);	//reset to "today"
		    	GlobVar.YEAR = GlobVar.MY_CALENDAR.get(Calendar.YEAR);	//reset to "today"
		    	GlobVar.SEARCH_DAY = 0;

			    setMyAdapterToDate(GlobVar.MONTH, GlobVar.YEAR, direction);
			}
		});
		
		//Sliding Layer START//
		GlobVar.SLIDING_LAYER = (SlidingLayer) findViewById(R.id.m_slidingLayer);
		activateSlidingLayer();
		//Sliding Layer END//

		myDb = new MyDatabase(this);	

		setMyAdapterToDate(GlobVar.MONTH, GlobVar.YEAR, "none");

		// MagicSearch is created after the first refresh and used only by the two search click
		// handlers.
		magicSearch = new MagicSearch(this);
		
		/* Initialise AdMob */
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the database opened in onCreate; any refresh after this point would use a closed
		// handle.
		myDb.close();
	}

	//  SLIDING LAYER CODE HERE
	//===================================//
	private AlphaSeekbarListener alpha_seekbar;
	/**
	 * Listener on the background checkbox, created in activateSlidingLayer after restoring its
	 * last saved state.
	 */
	private BackgroundCheckboxListener bkg_checkbox;
	/**
	 * Set just before the gallery picker is launched and used when the picked image returns with
	 * LOADIMAGE_CODE.
	 */
	private LoadBackgroundFromGallery backgroundImageFromGallery;
	
	public RelativeLayout getLowestLayout() {
		return lowestLayout;
	}
	public ImageView getBg_ImageView() {
		return bg_ImageView;
	}
	
	/**
	 * Styles every label in the settings layer: English labels always get EN_FONT, while Myanmar
	 * labels get MY_FONT only when NEED_TYPEFACE is true, yet always receive their string text and
	 * MY_FONT_SIZE. It is called again after a font size change or a font screen result so the
	 * layer follows the new settings.
	 */
	private void setFontInSlidingLayer(){
		TextView settingsTitle = (TextView) findViewById(R.id.settings_title);
		settingsTitle.setTypeface(Typefaces.get(this, GlobVar.EN_FONT));
		TextView EvPrEn = (TextView)findViewById(R.id.EVENT_PROMO_EN);
		EvPrEn.setTypeface(Typefaces.get(this, GlobVar.EN_FONT));
		TextView AprEn = (TextView)findViewById(R.id.APPEARANCE_EN);
		AprEn.setTypeface(Typefaces.get(this, GlobVar.EN_FONT));
		TextView SrcEn = (TextView)findViewById(R.id.SEARCH_EN);
		SrcEn.setTypeface(Typefaces.get(this, GlobVar.EN_FONT));
		TextView SclEn = (TextView)findViewById(R.id.SOCIAL_EN);
		SclEn.setTypeface(Typefaces.get(this, GlobVar.EN_FONT));
		TextView EmEn = (TextView)findViewById(R.id.EMERGENCY_EN);
		EmEn.setTypeface(Typefaces.get(this, GlobVar.EN_FONT));
		TextView CrdEn = (TextView)findViewById(R.id.CREDIT_EN);
		CrdEn.setTypeface(Typefaces.get(this, GlobVar.EN_FONT));
		TextView btnCl = (TextView)findViewById(R.id.buttonCloseTextEN);
		btnCl.setTypeface(Typefaces.get(this, GlobVar.EN_FONT));
		
		// Without a needed typeface the Myanmar labels keep their default font but still get their
		// text and size below.
		if(GlobVar.NEED_TYPEFACE)
		{
			((TextView)findViewById(R.id.EVENT_PROMO_MM)).setTypeface(Typefaces.get(this, GlobVar.MY_FONT));
			((TextView)findViewById(R.id.eventManger_text_mm)).setTypeface(Typefaces.get(this, GlobVar.MY_FONT));
			((TextView)findViewById(R.id.holidayManager_text_mm)).setTypeface(Typefaces.get(this, GlobVar.MY_FONT));
			((TextView)findViewById(R.id.APPEARANCE_MM)).setTypeface(Typefaces.get(this, GlobVar.MY_FONT));
			((TextView)findViewById(R.id.pref_background_text_mm)).setTypeface(Typefaces.get(this, GlobVar.MY_FONT));
			((TextView)findViewById(R.id.pref_background_alpha_text_mm)).setTypeface(Typefaces.get(this, GlobVar.MY_FONT));
			((TextView)findViewById(R.id.SEARCH_MM)).setTypeface(Typefaces.get(this, GlobVar.MY_FONT));
			((TextView)findViewById(R.id.quicksearchEN_text_mm)).setTypeface(Typefaces.get(this, GlobVar.MY_FONT));
			((TextView)findViewById(R.id.quicksearchMM_text_mm)).setTypeface(Typefaces.get(this, GlobVar.MY_FONT));
			((TextView)findViewById(R.id.SOCIAL_MM)).setTypeface(Typefaces.get(this, GlobVar.MY_FONT));
			((TextView)findViewById(R.id.birthdayMgr_text_mm)).setTypeface(Typefaces.get(this, GlobVar.MY_FONT));
			((TextView)findViewById(R.id.noteMgr_text_mm)).setTypeface(Typefaces.get(this, GlobVar.MY_FONT));
			((TextView)findViewById(R.id.EMERGENCY_MM)).setTypeface(Typefaces.get(this, GlobVar.MY_FONT));
			((TextView)findViewById(R.id.emergency_text_mm)).setTypeface(Typefaces.get(this, GlobVar.MY_FONT));
			((TextView)findViewById(R.id.CREDIT_MM)).setTypeface(Typefaces.get(this, GlobVar.MY_FONT));
			((TextView)findViewById(R.id.thank_text)).setTypeface(Typefaces.get(this, GlobVar.MY_FONT));
			((TextView)findViewById(R.id.buttonCloseTextMM)).setTypeface(Typefaces.get(this, GlobVar.MY_FONT));
		}
		
		((TextView)findViewById(R.id.EVENT_PROMO_MM)).setText(getString(R.string.tha_din));
		((TextView)findViewById(R.id.eventManger_text_mm)).setText(getString(R.string.myanmar_pwe_myar_phyant_way_yar));
		((TextView)findViewById(R.id.holidayManager_text_mm)).setText(getString(R.string.yone_pait_yat));
		((TextView)findViewById(R.id.APPEARANCE_MM)).setText(getString(R.string.ko_pai_thwin_pyin));
		((TextView)findViewById(R.id.pref_background_text_mm)).setText(getString(R.string.sait_kyite_naut_khan));
		((TextView)findViewById(R.id.pref_background_alpha_text_mm)).setText(getString(R.string.alin_amyaung));
		((TextView)findViewById(R.id.SEARCH_MM)).setText(getString(R.string.hat_cha_laung));
		((TextView)findViewById(R.id.quicksearchEN_text_mm)).setText(getString(R.string.english_lo));
		((TextView)findViewById(R.id.quicksearchMM_text_mm)).setText(getString(R.string.myanmar_lo));
		((TextView)findViewById(R.id.SOCIAL_MM)).setText(getString(R.string.yay_sayar_mhat_sayar));
		((TextView)findViewById(R.id.birthdayMgr_text_mm)).setText(getString(R.string.mway_nae_nhint_nhit_pat_le));
		((TextView)findViewById(R.id.noteMgr_text_mm)).setText(getString(R.string.mhat_su_sar_oat));
		((TextView)findViewById(R.id.EMERGENCY_MM)).setText(getString(R.string.a_yay_paw));
		((TextView)findViewById(R.id.emergency_text_mm)).setText(getString(R.string.apo_mait_htu));
		((TextView)findViewById(R.id.CREDIT_MM)).setText(getString(R.string.kyay_zu_tin_hlwar));
		((TextView)findViewById(R.id.thank_text)).setText(getString(R.string.kyay_zu_tin_thu_myarr));
		((TextView)findViewById(R.id.buttonCloseTextMM)).setText(getString(R.string.mingalar_par));
		
		((TextView)findViewById(R.id.EVENT_PROMO_MM)).setTextSize(GlobVar.MY_FONT_SIZE);
		((TextView)findViewById(R.id.eventManger_text_mm)).setTextSize(GlobVar.MY_FONT_SIZE);
		((TextView)findViewById(R.id.holidayManager_text_mm)).setTextSize(GlobVar.MY_FONT_SIZE);
		((TextView)findViewById(R.id.APPEARANCE_MM)).setTextSize(GlobVar.MY_FONT_SIZE);
		((TextView)findViewById(R.id.pref_background_text_mm)).setTextSize(GlobVar.MY_FONT_SIZE);
		((TextView)findViewById(R.id.pref_background_alpha_text_mm)).setTextSize(GlobVar.MY_FONT_SIZE);
		((TextView)findViewById(R.id.SEARCH_MM)).setTextSize(GlobVar.MY_FONT_SIZE);
		((TextView)findViewById(R.id.quicksearchEN_text_mm)).setTextSize(GlobVar.MY_FONT_SIZE);
		((TextView)findViewById(R.id.quicksearchMM_text_mm)).setTextSize(GlobVar.MY_FONT_SIZE);
		((TextView)findViewById(R.id.SOCIAL_MM)).setTextSize(GlobVar.MY_FONT_SIZE);
		((TextView)findViewById(R.id.birthdayMgr_text_mm)).setTextSize(GlobVar.MY_FONT_SIZE);
		((TextView)findViewById(R.id.noteMgr_text_mm)).setTextSize(GlobVar.MY_FONT_SIZE);
		((TextView)findViewById(R.id.EMERGENCY_MM)).setTextSize(GlobVar.MY_FONT_SIZE);
		((TextView)findViewById(R.id.emergency_text_mm)).setTextSize(GlobVar.MY_FONT_SIZE);
		((TextView)findViewById(R.id.CREDIT_MM)).setTextSize(GlobVar.MY_FONT_SIZE);
		((TextView)findViewById(R.id.thank_text)).setTextSize(GlobVar.MY_FONT_SIZE);
		((TextView)findViewById(R.id.buttonCloseTextMM)).setTextSize(GlobVar.MY_FONT_SIZE);
	}
	
	//Plus One BUTTON
	private static PlusOneButton mPlusOneButton;
	
	/**
	 * Stretches the settings layer to the full screen width aligned to the left, styles its
	 * labels, stores the plus-one button and attaches the background checkbox and alpha seekbar
	 * listeners. recallLastStatus runs before the checkbox listener exists, and each listener is
	 * attached through View.post, so it is only set once the queued work ahead of it on the UI
	 * thread has run; changes made to those widgets earlier in this call reach no listener.
	 */
	private void activateSlidingLayer(){
		RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) GlobVar.SLIDING_LAYER.getLayoutParams();
		rlp.width = getResources().getDisplayMetrics().widthPixels;
		rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		GlobVar.SLIDING_LAYER.setLayoutParams(rlp);
		setFontInSlidingLayer();
		
		//PLUS ONE BUTTON START
		mPlusOneButton = (PlusOneButton) findViewById(R.id.plus_one_button);
		//PLUS ONE BUTTON END
		
		//---for "BackgroundCheckBox" Listener---//

		bkg_checkbox = new BackgroundCheckboxListener(this);
		// Restores the checkbox state before its listener is attached.
		bkg_checkbox.recallLastStatus();
		findViewById(R.id.pref_background_checkbox).post(new Runnable() {
			@Override
			public void run() {
				((CheckBox)findViewById(R.id.pref_background_checkbox)).setOnCheckedChangeListener(bkg_checkbox);
			}
		});
		//---End of "BackgroundCheckBox" Listener---//

		//---for "Alpha Background" Listener---//
		alpha_seekbar = new AlphaSeekbarListener(this);
		findViewById(R.id.pref_background_alpha_seekbar).post(new Runnable() {
			@Override
			public void run() {
				((SeekBar)findViewById(R.id.pref_background_alpha_seekbar)).setOnSeekBarChangeListener(alpha_seekbar);
			}
		});
		//---End of "Alpha Background" Listener---//
	}
	//===================================//
	// END OF SLIDING LAYER

	/* Call when child activity finish */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Each request code is tested in its own if rather than an else-if chain, so a code
		// matching more than one branch runs all of them.
		super.onActivityResult(requestCode, resultCode, data);

		// Any expanded floating menu is folded back on return from a child screen.
		if(GlobVar.FLOAT_MENU.isExpanded())
			GlobVar.FLOAT_MENU.collapse();	
		
		// Note results refresh at once, and only when the child reported RESULT_OK.
		if(requestCode == GlobVar.NOTE_CODE)  {
			if(resultCode == RESULT_OK) {  
					setMyAdapterToDate(GlobVar.MONTH, GlobVar.YEAR, "none");		
			}  
		}  
		
		// The note manager result refreshes whatever its result code, but only while the settings
		// layer is open; the refresh then closes that layer after another 400 ms.
		if(requestCode == GlobVar.NOTEMGR_CODE && GlobVar.SLIDING_LAYER.isOpened()){
				new android.os.Handler().postDelayed(
					    new Runnable() {
					        public void run() {
								setMyAdapterToDate(GlobVar.MONTH, GlobVar.YEAR, "none");
					        }
					    }, 900);
			
		} 
		
		// A font change is applied to both the grid and the settings layer labels once the child
		// returns RESULT_OK with the layer open.
		if(requestCode == GlobVar.FONT_ACTIVITY_CODE && resultCode == RESULT_OK && GlobVar.SLIDING_LAYER.isOpened()){
				new android.os.Handler().postDelayed(
					    new Runnable() {
					        public void run() {
								setMyAdapterToDate(GlobVar.MONTH, GlobVar.YEAR, "none");
								setFontInSlidingLayer();
					        }
					    }, 900);			
		}
		
		try{
			// A NullPointerException here, for example when backgroundImageFromGallery was never
			// set, is shown to the user as a toast instead of ending the activity.
			if (requestCode == GlobVar.LOADIMAGE_CODE && resultCode == Activity.RESULT_OK) {
				if (data != null) {
					backgroundImageFromGallery.handleAfterIntent(data);
				}
			}
		}catch (NullPointerException e) {
			Toast.makeText(this, "Unable to locate the photo", Toast.LENGTH_SHORT).show();
		}
		
		// A backup result refreshes only on RESULT_OK; the birthday and event branches below
		// refresh on any result code.
		if(requestCode == GlobVar.BACKUP_CODE) {
			if(resultCode == RESULT_OK) {  
				new android.os.Handler().postDelayed(
					    new Runnable() {
					        public void run() {
								setMyAdapterToDate(GlobVar.MONTH, GlobVar.YEAR, "none");
					        }
					    }, 900);
			}  
		}  
		
		if(requestCode == GlobVar.BIRTHDAY_CODE) {
				new android.os.Handler().postDelayed(
					    new Runnable() {
					        public void run() {
								setMyAdapterToDate(GlobVar.MONTH, GlobVar.YEAR, "none");
					        }
					    }, 900);
		}  
		
		// EVENT_CODE is also the request code used by showHoliday, so returning from the holiday
		// manager takes this branch.
		if(requestCode == GlobVar.EVENT_CODE) {
			new android.os.Handler().postDelayed(
				    new Runnable() {
				        public void run() {
							setMyAdapterToDate(GlobVar.MONTH, GlobVar.YEAR, "none");
				        }
				    }, 900);
	}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)  {
	    // When the layer is open, Back closes it and the key is consumed by returning true;
	    // otherwise the activity handles Back as usual.
	    if ((keyCode == KeyEvent.KEYCODE_BACK)) {
	    	//Back closes the settings layer first
	    	if(GlobVar.SLIDING_LAYER.isOpened())
	    		GlobVar.SLIDING_LAYER.closeLayer(true);
	    	else
	    		return super.onKeyDown(keyCode, event);
	    	
	        return true;
	    } else {
	        return super.onKeyDown(keyCode, event);
	    }

	}

	
    /*
	 * below methods are called directly by OnClick event
	 */
	
	public void showCredits(View v) {
		Intent creditIntent = new Intent(v.getContext(), CreditsActivity.class);
		startActivity(creditIntent);
	}
	
	/**
	 * Click handler for the layer's close button; it does nothing if the layer is already closed.
	 */
	public void clickToCloseSettings(View v) {
		if(GlobVar.SLIDING_LAYER.isOpened())
			GlobVar.SLIDING_LAYER.closeLayer(true);
	}
	
	@Deprecated
	public void showPromos(View v){
		overridePendingTransition(R.anim.animation_enter, R.anim.animation_leave);
	}
	
	/**
	 * Starts the holiday manager for a result so the grid reloads on return through the EVENT_CODE
	 * branch.
	 */
	public void showHoliday(View v){
		Intent newHolidayIntent = new Intent(v.getContext(), HolidayManagerActivity.class);
		startActivityForResult(newHolidayIntent, GlobVar.EVENT_CODE);
		overridePendingTransition(R.anim.animation_enter, R.anim.animation_leave);
	}
	
	/**
	 * Shared click handler for both font buttons, told apart by view id; the size moves by 1
	 * within 11 to 17, so 16 goes to 17 but 17 stays 17, and any other id leaves the size
	 * unchanged. The size is saved even when unchanged, then the layer and the grid are restyled.
	 */
	public void adjustFontSize (View v){
		
		int upper_limit = 17;
		int lower_limit = 11;
		
	    // Perform action on clicks
	    switch (v.getId())
	    {
	    	case R.id.m_IncFont:
	    		if(GlobVar.MY_FONT_SIZE < upper_limit)	//Max: 17.0f
	    			GlobVar.MY_FONT_SIZE += 1.0f;
	    		break;
	    	case R.id.m_DecFont : 
	    		if(GlobVar.MY_FONT_SIZE > lower_limit)	//Min: 11.0f
	    			GlobVar.MY_FONT_SIZE -= 1.0f;
	    		break;
			default:
				break;
	    }
	    
	    SharedPreferenceHelper.setSharedFloatPref(this, "myFontSize", GlobVar.MY_FONT_SIZE);

	    setFontInSlidingLayer();
		setMyAdapterToDate(GlobVar.MONTH, GlobVar.YEAR, "none");	
	}

	/**
	 * DAY is reset to today's day of month, while the month and year passed on are the ones on
	 * screen.
	 */
	public void searchbyEnglishDate(View v){
		GlobVar.DAY = GlobVar.MY_CALENDAR.get(Calendar.DAY_OF_MONTH);
		magicSearch.searchbyEnglishDate(GlobVar.DAY, GlobVar.MONTH, GlobVar.YEAR);
	}
	
	public void searchbyMyanmarDate(View v){
		GlobVar.DAY = GlobVar.MY_CALENDAR.get(Calendar.DAY_OF_MONTH);
		magicSearch.searchbyMyanmarDate(GlobVar.DAY, GlobVar.MONTH, GlobVar.YEAR);
	}
	
	
	/**
	 * Request code passed to requestPermissions and matched again in onRequestPermissionsResult;
	 * it is not a permission constant.
	 */
	private int READ_EXTERNAL_STORAGE = 0;
	
	/**
	 * Returns true when runtime permissions are not required on this device; otherwise the result
	 * of RuntimePermissionHelper.getPermission for READ_EXTERNAL_STORAGE decides.
	 */
	private boolean checkPermission(){
		boolean state = false;
			if (RuntimePermissionHelper.isRequiredRuntimePermission()) 
			{
				if (RuntimePermissionHelper.getPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
			            )
					state = true;
				
			}else{
				state = true;	//default to allow READ_EXTERNAL_STORAGE below 6.0
			}
		
		return state;
	}
	
	/**
	 * With permission, prepares the gallery helper, unchecks the background checkbox and opens the
	 * image picker; without it, asks for the permission and the picker is opened from
	 * onRequestPermissionsResult when granted.
	 */
	public void selectBackground(View v){
		if (checkPermission()){
			// The helper must be set before the picker starts, because onActivityResult hands the
			// picked image to it.
			backgroundImageFromGallery = new LoadBackgroundFromGallery(this);
			((CheckBox)findViewById(R.id.pref_background_checkbox)).setChecked(false);
			Intent i = new Intent(
					Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			
			startActivityForResult(i, GlobVar.LOADIMAGE_CODE);
		}else
			ActivityCompat.requestPermissions(this,
		            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
		            READ_EXTERNAL_STORAGE);
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode,
	        String[] permissions, int[] grantResults) {
	    // Only a grant for this activity's own request code reopens the picker flow; a denial or
	    // an empty result does nothing.
	    if (requestCode == READ_EXTERNAL_STORAGE && grantResults.length > 0
	            && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
	    	backgroundImageFromGallery = new LoadBackgroundFromGallery(this);
			((CheckBox)findViewById(R.id.pref_background_checkbox)).setChecked(false);
			Intent i = new Intent(
					Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			
			startActivityForResult(i, GlobVar.LOADIMAGE_CODE);
	    }

	    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
	
	/**
	 * Each manager screen is started with its own request code, which chooses its branch in
	 * onActivityResult.
	 */
	public void openBirthdayManager(View v){
		Intent bdMgrIntent = new Intent(v.getContext(), BirthdayManagerActivity.class);
		startActivityForResult(bdMgrIntent, GlobVar.BIRTHDAY_CODE);	
		overridePendingTransition(R.anim.animation_enter, R.anim.animation_leave);
	}
		
	public void openNoteManager(View v){
		Intent noteMgrIntent = new Intent(v.getContext(), NoteManagerActivity.class);
		startActivityForResult(noteMgrIntent, GlobVar.NOTEMGR_CODE);
		overridePendingTransition(R.anim.animation_enter, R.anim.animation_leave);
	}
	
	public void backupCalendar(View v){
		Intent bkCalendarIntent = new Intent(v.getContext(), BackupCalendarActivity.class);
		startActivityForResult(bkCalendarIntent, GlobVar.BACKUP_CODE);	
		overridePendingTransition(R.anim.animation_enter, R.anim.animation_leave);
	}
	
/**
 * Central refresh for a zero-based month and a year; direction "left" or "right" picks the slide
 * animation and any other value plays none. It closes open menus, recomputes cell sizes for the
 * number of week rows, reloads day details, updates the headers, saves the position and installs a
 * fresh adapter.
 */
public void setMyAdapterToDate(int What_Month, int What_Year, String direction){

		if(GlobVar.FLOAT_MENU.isExpanded())
			GlobVar.FLOAT_MENU.collapse();	
		
		// An open settings layer is closed 400 ms later rather than at once.
		if(GlobVar.SLIDING_LAYER.isOpened())
			new android.os.Handler().postDelayed(
				    new Runnable() {
				        public void run() {
				        	GlobVar.SLIDING_LAYER.closeLayer(true);
				        }
				    }, 400);

		int statusbar_height = getStatusBarHeight(); // status bar height px
		int banner_height = (int) convertDpToPixel(BANNER_HEIGHT); // BANNER_HEIGHT dp
		int head_height = (int) convertDpToPixel(HEAD_HEIGHT); // head_height dp
		int weekdays_height = (int) convertDpToPixel(WKDAYS_HEADER_HEIGHT); // weekdays_height dp
		int tail_height = (int) convertDpToPixel(TAIL_HEIGHT); // tail_height dp
		int margin_gap = (int) convertDpToPixel(1); // 1 dp for margin_gap
		// Example at 480 dpi (factor 3) with a 1920 px screen and a 72 px status bar: 1920 - 72 -
		// 150 - 180 - 90 - 3 - 120 = 1305 px left for the grid.
		int gridview_height = GlobVar.SCREEN_HEIGHT - statusbar_height - banner_height - head_height - weekdays_height - margin_gap - tail_height; // space left for the grid
		
		
		// Integer division drops the remainder: a 1080 px width gives 154 px cells with 2 px
		// unused.
		GlobVar.CELL_WIDTH = GlobVar.SCREEN_WIDTH / 7;
		// The grid height is shared by the week rows, so 1305 px over 5 rows gives 261 px cells,
		// while a 6-row month gets shorter cells.
		GlobVar.CELL_HEIGHT = gridview_height / (getNoOfRowsInGridView(What_Month, What_Year));

		sunday.setWidth(GlobVar.CELL_WIDTH);
		monday.setWidth(GlobVar.CELL_WIDTH);
		tuesday.setWidth(GlobVar.CELL_WIDTH);
		wednesday.setWidth(GlobVar.CELL_WIDTH);
		thursday.setWidth(GlobVar.CELL_WIDTH);
		friday.setWidth(GlobVar.CELL_WIDTH);
		satursday.setWidth(GlobVar.CELL_WIDTH);
		
		// Today's label uses the day without padding, the short month name and a two-digit year;
		// the doubled quote prints one literal apostrophe.
		String todayDate = ""+DateFormat.format("d MMM''yy", GlobVar.MY_CALENDAR.getTime());
		
		// Day details are loaded before the header is built, because getMyanmarHeader reads this
		// GlobVar list.
		GlobVar.DAY_DETAILS_ARRAY = myDb.extractDaysDetails(What_Year, What_Month);
		String mm_header = getMyanmarHeader();
		
		if(GlobVar.NEED_TYPEFACE)
			mHeaderMM.setTypeface(Typefaces.get(this, GlobVar.MY_FONT));
		
		mHeaderMM.setText(mm_header);
		todayViewEN.setText(todayDate);
		yearViewEN.setText(What_Year+"");
		monthViewEN.setText(GlobVar.MONTHS_ARRAY_EN[What_Month]);
		
		// The shown month and year are saved here so the next onCreate reopens this month.
		SharedPreferenceHelper.setSharedIntPref(this, "last_known_month", What_Month);
		SharedPreferenceHelper.setSharedIntPref(this, "last_known_year", What_Year);
		// A new adapter is built on each refresh, after the cell sizes and day details have been
		// stored in GlobVar.
		MonthView_GridAdapter adapter = new MonthView_GridAdapter(this, What_Month, What_Year);
		adapter.notifyDataSetChanged();
		calendarView.setAdapter(adapter);
		
		// The grid and weekday row slide in from the side named by direction while the year and
		// month labels flip in over a longer 800 ms.
		if (direction.equals("left")){		
			YoYo.with(Techniques.SlideInLeft)
			.duration(350)
			.playOn(calendarView);
			YoYo.with(Techniques.SlideInLeft)
			.duration(350)
			.playOn(findViewById(R.id.m_weekdays));
			YoYo.with(Techniques.FlipInX)
			.duration(800)
			.playOn(yearViewEN);
			YoYo.with(Techniques.FlipInX)
			.duration(800)
			.playOn(monthViewEN);
		}
		else if(direction.equals("right")){
			YoYo.with(Techniques.SlideInRight)
			.duration(350)
			.playOn(calendarView);	
			YoYo.with(Techniques.SlideInRight)
			.duration(350)
			.playOn(findViewById(R.id.m_weekdays));
			YoYo.with(Techniques.FlipInX)
			.duration(800)
			.playOn(yearViewEN);
			YoYo.with(Techniques.FlipInX)
			.duration(800)
			.playOn(monthViewEN);
		}
	}
	 

	/**
	 * Builds the Myanmar header from the loaded day details: the distinct Myanmar years joined by
	 * "-", a fixed suffix string, then the month part. One month is shown alone, two as "first -
	 * second", three as a short first name followed by the short second and third joined by " - ",
	 * and any other count as the first and the last name.
	 */
	String getMyanmarHeader(){
		Set<String> mmMths = new LinkedHashSet<String>();
		Set<String> mmYrs = new LinkedHashSet<String>();
		
		// LinkedHashSet drops repeats and keeps the order in which names first appear, so the
		// first and last entries follow the order of the day list.
		for (int i = 0; i < GlobVar.DAY_DETAILS_ARRAY.size(); i++) {
			mmMths.add(GlobVar.DAY_DETAILS_ARRAY.get(i).getMonthMM());
			mmYrs.add(GlobVar.DAY_DETAILS_ARRAY.get(i).getYearMM());
		}
		
		// Example: years A and B collected in that order give "A-B".
		String mmyear = "";
		for (String mmYr : mmYrs){
			if(!mmyear.isEmpty())
				mmyear+= "-";
			mmyear+=mmYr;
		}
		
		mmyear += getString(R.string.pote_kalay)+ " ";
		
		String firstMthString;
		String secondMthString;
		
		Iterator<String> iterator = mmMths.iterator();
		if (mmMths.size() == 1){
			firstMthString = iterator.next();
			secondMthString = "";
		}else if (mmMths.size() == 2){
			firstMthString = iterator.next();
            secondMthString = iterator.next();
		}else if (mmMths.size() == 3){
			// Three names are mapped to short forms by position: a name's index in the mMonths
			// array picks the entry at the same index in mMths, so both arrays must list months in
			// the same order.
			String[] mMthsResArr = getResources().getStringArray(R.array.mMonths);
			String firstMonthStr = iterator.next();
			String secMonthStr = iterator.next();
			String thirdMonthStr = iterator.next();
			
			int firstStringIndex = Arrays.asList(mMthsResArr).indexOf(firstMonthStr);
			int secondStringIndex = Arrays.asList(mMthsResArr).indexOf(secMonthStr);
			int thirdStringIndex = Arrays.asList(mMthsResArr).indexOf(thirdMonthStr);
			
			String[] mShtResArr = getResources().getStringArray(R.array.mMths);
			
			firstMthString = mShtResArr[firstStringIndex];
			secondMthString = mShtResArr[secondStringIndex] + " - " + mShtResArr[thirdStringIndex];
		}else{
			// The loop keeps overwriting secondMthString, leaving the last collected month name.
			firstMthString = iterator.next();
            secondMthString = iterator.next();
            while(iterator.hasNext()){
            	secondMthString = iterator.next();
            }
		}
		
		String mDateStr = mmyear  + firstMthString + " - " + secondMthString;
		
		// Only the single-month case leaves the second part empty, and this drops the trailing " -
		// ".
		if (secondMthString.isEmpty())
		{
			mDateStr = mmyear  + firstMthString ;
		}

		return mDateStr;
	}
	
	//Calculation of the AutoFit Cell starts here
	private int BANNER_HEIGHT = 50;
	/**
	 * Fixed heights in dp of the banner, header, weekday row and bottom bar, converted to pixels
	 * and taken away from the screen height before sizing the grid.
	 */
	int HEAD_HEIGHT = 60;
	int WKDAYS_HEADER_HEIGHT = 30;
	int TAIL_HEIGHT = 40;
	
	/**
	 * Converts dp to pixels with densityDpi / 160: at 480 dpi the factor is 3, so 50 dp becomes
	 * 150 px; callers cast the result to int, dropping any fraction.
	 */
	float convertDpToPixel(float dp){
		Resources resources = this.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		float px = dp * (metrics.densityDpi / 160f);
		return px;
	}
	
	int getStatusBarHeight(){
		final int result;
		// getIdentifier returns 0 when the platform dimension is not found, and the height then
		// counts as 0.
		int resourceid = getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceid > 0){
			result = getResources().getDimensionPixelSize(resourceid);
		}
		else    {
			result = 0;
		}
		return result;
	}
	
	/**
	 * Returns how many week rows the grid needs for a month (zero-based) of a year. The grid
	 * height is split evenly among these rows.
	 */
	int getNoOfRowsInGridView(int month, int year)
	{
		
		final int MAX_DAYS_IN_MONTH[] = {31,28,31,30,31,30,31,31,30,31,30,31};
		// The day count is looked up with GlobVar.MONTH, while the weekday of the 1st and the leap
		// test use the month and year parameters.
		int noOfDaysInMonth = MAX_DAYS_IN_MONTH[GlobVar.MONTH];
		
		//Determine which weekday is the 1st of the month
		TimeZone MyTimezone = TimeZone.getDefault();
		GregorianCalendar cal = new GregorianCalendar(MyTimezone);
		cal.set(year,month,1); //Year, month, date  
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 gives the number
		// of blank cells before day 1 in a Sunday-first grid.
		int currentWeekday = cal.get(Calendar.DAY_OF_WEEK)-1; //0 for Sunday

	
		// Months are zero-based as in Calendar.MONTH, so month == 1 is February. It gains its 29th
		// day only when year is a leap year.
		if((cal.isLeapYear(year) == true) && (month == 1)){
			noOfDaysInMonth+=1;
		}
		
		int total = noOfDaysInMonth+currentWeekday; //days plus leading blank cells
        // Example: a leap-year February starting on Saturday gives 29 + 6 = 35 cells, exactly 5
        // rows; a 31-day month starting on Saturday gives 37, which rounds up to 6 rows.
        int totalCells =  (int) Math.ceil(((double)total) / 7.0);
        return totalCells;			
	}
	//CALCULATION OF AutoFit Cell ENDS HERE
	
	//Share a screenshot of the calendar
	public void callShareIntent(View view){
		// Click handler that saves a snapshot of the calendar into the device's media store and
		// offers the returned content URI through a share chooser as a PNG.
		Bitmap originalBitmap = getCalendarView();
		if (originalBitmap != null) {
			String pathOfPic = MediaStore.Images.Media.insertImage(view.getContext().getContentResolver(), originalBitmap, null, null);
		    Intent shareIntent = new Intent(Intent.ACTION_SEND);
		    Uri pngUri = Uri.parse(pathOfPic);
		    shareIntent.setType("image/png");
		    shareIntent.putExtra(Intent.EXTRA_STREAM, pngUri);	    
		    shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    
		    startActivity(Intent.createChooser(shareIntent, "Share"));
		}
	}
	
	/**
	 * Draws the root layout onto a bitmap as wide as its first child and half as tall; drawing
	 * beyond the bitmap is clipped, so only the top half is captured.
	 */
	private Bitmap getCalendarView(){
		RelativeLayout area = (RelativeLayout) findViewById(R.id.m_main_layout);   
		Bitmap bitmap;
		int tHeight = area.getChildAt(0).getHeight()/2; //only half of layout and included action button
		int tWidth = area.getChildAt(0).getWidth(); //but full of width
		
		bitmap = Bitmap.createBitmap(tWidth, tHeight, Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(bitmap);
		area.draw(canvas);
		
		return bitmap;
	}
	
	/**
	 * Fragment holding the banner ad; mAdView stays null when setup fails, and every lifecycle
	 * call checks for that before using it.
	 */
	public static class AdFragment extends Fragment {
		  private AdView mAdView;

		  @Override
		  public void onActivityCreated(Bundle bundle) {
		    super.onActivityCreated(bundle);
		    try{
			// A missing view or ad view throws a NullPointerException that is swallowed, leaving
			// the fragment without an ad.
			mAdView = (AdView) getView().findViewById(R.id.adView);
		    AdRequest adRequest = new AdRequest.Builder().build();
		    mAdView.loadAd(adRequest);
		    }catch(NullPointerException e) {}

		  }

		  @Override
		  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		    return inflater.inflate(R.layout.fragment_ad, container, false);
		  }

		  @Override
		  public void onPause() {
		    if (mAdView != null) {
		      mAdView.pause();
		    }
		    super.onPause();
		  }

		  @Override
		  public void onResume() {
		    super.onResume();
		    if (mAdView != null) {
		      mAdView.resume();
		    }
		    
		    String URL = "https://play.google.com/store/apps/details?id=com.zentaria.taicalendar";
		    // The plus-one button is set by the activity in activateSlidingLayer and shared
		    // through a static field; it is initialised on each resume with the app's store page
		    // and request code 0.
		    if(mPlusOneButton != null)
		    	mPlusOneButton.initialize(URL, 0);

		  }

		  @Override
		  public void onDestroy() {
		    if (mAdView != null) {
		      mAdView.destroy();
		    }
		    super.onDestroy();
		  }
		}
	}
