/*
 * Shows one day of the calendar. It loads a Struct_DayDetails for a year, a zero-based month and a
 * day from MyDatabase. It fills the date, weekday, year lines, day attributes, birthday summary
 * and plan notes into the layout, and horizontal swipes step to the next or previous day. onCreate
 * reads the date from the intent and finds the views once through the setup methods; after that,
 * every refresh is loadDataFromDatabase followed by setValuesIntoLayout, which reads the shared
 * aDayDetails field. The outer date fields are rewritten by swipes and passed to the note and
 * birthday screens, whose results trigger the same reload, and result_code goes back to the caller
 * on back.
 */
package com.zentaria.taicalendar.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.zentaria.taicalendar.CalendarApplication;
import com.zentaria.taicalendar.GlobVar;
import com.zentaria.taicalendar.R;
import com.zentaria.taicalendar.adapter.DayView_PlanAdapter;
import com.zentaria.taicalendar.helper.ExpandCollapseAnimation;
import com.zentaria.taicalendar.helper.SharedPreferenceHelper;
import com.zentaria.taicalendar.helper.Typefaces;
import com.zentaria.taicalendar.model.Struct_BirthdayDetails;
import com.zentaria.taicalendar.model.Struct_DayDetails;
import com.zentaria.taicalendar.model.Struct_NoteDetails;
import com.zentaria.taicalendar.persistence.MyDatabase;
import com.zentaria.taicalendar.ui_widget.AutoResizeTextView;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nhaarman.listviewanimations.appearance.AnimationAdapter;
import com.nhaarman.listviewanimations.appearance.simple.SwingBottomInAnimationAdapter;
import com.nhaarman.listviewanimations.itemmanipulation.DynamicListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

public class DayViewActivity extends Activity {

    /**
     * The birthday strip is hidden whenever the birthday summary built in setValuesIntoLayout is
     * empty.
     */
    private RelativeLayout layout_birthday;
    private AutoResizeTextView bdCount;

    private AutoResizeTextView en_year;
    private AutoResizeTextView en_month;
    private AutoResizeTextView en_day;
    private AutoResizeTextView en_dayOfWeek;
    private AutoResizeTextView mm_dayOfWeek;
    private AutoResizeTextView mm_years;
    private AutoResizeTextView mm_mth_day;
    private AutoResizeTextView mm_big_day;

    /**
     * Up to four attribute rows, filled from the top by setValuesIntoLayout; unused rows are set
     * GONE and the holiday row is recolored.
     */
    private TextView mm_details1;
    private TextView mm_details2;
    private TextView mm_details3;
    private TextView mm_details4;

    private LinearLayout hiddenLayout;
    private ImageView toggle_hidden;
    /**
     * Whether the hidden layout counts as expanded. setValuesIntoLayout sets it to true, and
     * toogleHiddenLayout flips it only when its animation ends.
     */
    private boolean hiddenActive;

    private TextView plans_en, plans_mm;
    private TextView no_plans_en, no_plans_mm;
    private DynamicListView plans_list;

    private String[] monthFullArrayEN;
    private String[] dayOfWeekFullArrayEN;
    private String[] daysOfWeekMM;

    /**
     * The displayed date. The month is zero-based like Calendar.MONTH, so 0 is January and 11 is
     * December; swipes rewrite these, and reloads and the birthday list launch read them.
     */
    private int yearIntEn;
    private int mthIntEN;
    private int dayIntEN;

    /**
     * Text sizes for the mm_ views, set in onCreate from GlobVar.MY_FONT_SIZE as the base size,
     * base plus two and base plus four.
     */
    private float mmFontSize16;
    private float mmFontSize14;
    private float mmFontSize20;

    private MyDatabase myDb;
    /**
     * Details of the displayed day. Each loadDataFromDatabase call replaces it, and
     * setValuesIntoLayout, the plan list click handler and callNoteActivity read it.
     */
    private Struct_DayDetails aDayDetails;

    /**
     * Fling limits in pixels and pixels per second: a swipe must travel more than 120 px
     * horizontally, move faster than 200 px/s horizontally and drift no more than 250 px
     * vertically.
     */
    private static final int SWIPE_MIN_DISTANCE = 120;
    private static final int SWIPE_MAX_OFF_PATH = 250;
    private static final int SWIPE_THRESHOLD_VELOCITY = 200;
    private GestureDetector gestureDetector;

    /**
     * Result handed back by onBackPressed; it stays 999 unless the note screen returned RESULT_OK.
     * noteId -99 asks the note screen for a new note; otherwise it holds the id of the tapped
     * note.
     */
    private int result_code = 999;
    private int noteId = -99;

    @Override
    public void onBackPressed() {
        // The result must be set before super.onBackPressed finishes the activity, or the caller
        // would not receive it.
        setResult(result_code);
        super.onBackPressed();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the connection opened in onCreate; no reload may run after this.
        myDb.close();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A note result reloads the day only when the note screen reports RESULT_OK. That code is
        // also kept in result_code so the caller learns that something changed.
        if (requestCode == GlobVar.NOTE_CODE) {
            if(resultCode == RESULT_OK) {
                result_code = resultCode;
                //refresh the screen, the note was changed in the dialog
                loadDataFromDatabase(yearIntEn, mthIntEN, dayIntEN);
                setValuesIntoLayout();

            }

        }
        // Birthday results reload the day whatever the result code, so the birthday summary
        // matches the database.
        if (requestCode == GlobVar.BIRTHDAY_CODE) {
            //refresh the screen after the birthday screen returns
            loadDataFromDatabase(yearIntEn, mthIntEN, dayIntEN);
            setValuesIntoLayout();

        }
    }



    /**
     * Every touch is offered to the gesture detector before normal dispatch, so a swipe is seen
     * even when a child view such as the plans list consumes the events. The detector's return
     * value is ignored and normal dispatch always runs; the null check covers touches before
     * onCreate creates the detector.
     */
    public boolean dispatchTouchEvent(MotionEvent ev){
        if(gestureDetector!=null){
            gestureDetector.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }


    /**
     * Turns horizontal flings into one-day steps. It keeps its own copy of the date, taken from
     * the outer fields when onCreate constructs it, and writes the new date back to the outer
     * fields after each step.
     */
    class DayViewGestureDetector extends GestureDetector.SimpleOnGestureListener {

        /**
         * Days per month, indexed by the zero-based month; the February entry is rewritten before
         * each step.
         */
        private int[] daysOfMonth = {31,28,31,30,31,30,31,31,30,31,30,31};
        private int year = yearIntEn;
        private int month = mthIntEN;
        private int day = dayIntEN;

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2,
                               float velocityX, float velocityY) {
            try {


                // Flings that move more than SWIPE_MAX_OFF_PATH vertically are rejected, so a
                // vertical scroll does not change the day.
                if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
                    return false;

                // right to left swipe
                if(e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                    // The finger moved left far and fast enough, so the next day is shown.
                    // Example: start x 600 and end x 400 gives 200, which is more than 120.
                    onRightToLeftSwipe();
                }  else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                    onLeftToRightSwipe();
                }
            } catch (Exception e) {
                // nothing
            }
            // Any exception from the checks or the step is swallowed above, and the fling is never
            // reported as consumed.
            return false;
        }

        // moves to the next day
        void onRightToLeftSwipe() {

            // Upper bound of the range: December 31 of GlobVar.END_YEAR shows a toast and leaves
            // the date unchanged.
            if(year == GlobVar.END_YEAR && month == 11 && day == 31){
                Toast.makeText(DayViewActivity.this, "Sorry, This version ends here.", Toast.LENGTH_SHORT).show();

            } else {

                // February gets 29 days when the year is divisible by four, otherwise 28.
                if (year % 4 == 0) {

                    daysOfMonth[1] = 29;
                } else {
                    daysOfMonth[1] = 28;
                }

                // day > length - 1 means the current day is the last of its month, so the date
                // rolls to day 1 of the next month. Example: January 31 gives 31 > 30, so day 1 of
                // month 1. December 31 gives month 12, which wraps to month 0 of the next year.
                if (day > daysOfMonth[month]-1) {
                    day = 1;
                    month++;
                    if (month == 12) {
                        month = 0;
                        year++;
                    }

                } else {
                    day++;
                }

                // The stepped date is written back to the outer fields before the reload, so the
                // reload, the note screen and the birthday list all use it.
                yearIntEn = year;
                mthIntEN = month;
                dayIntEN = day;

                loadDataFromDatabase(yearIntEn, mthIntEN, dayIntEN);
                setValuesIntoLayout();
            }

        }

        // moves to the previous day
        void onLeftToRightSwipe() {
            // Lower bound: January 1 of GlobVar.BEGIN_YEAR shows a toast and leaves the date
            // unchanged.
            if(year == GlobVar.BEGIN_YEAR && month == 0 && day == 1){
                Toast.makeText(DayViewActivity.this, "Sorry, This version ends here.", Toast.LENGTH_SHORT).show();

            } else {
                // February's length is set from the year before any year change. It only matters
                // when stepping back from March 1, which never changes the year.
                if (year % 4 == 0) {
                    daysOfMonth[1] = 29;
                } else {
                    daysOfMonth[1] = 28;
                }

                // On day 1 the date moves to the last day of the previous month. Example: March 1,
                // 2024 (month 2) gives month 1, day 29. January 1 gives December 31 of the year
                // before.
                if (day == 1) {

                    if (month == 0) {
                        year--;
                        month = 11;
                    } else {
                        month--;
                    }
                    day = daysOfMonth[month];

                } else {
                    day--;
                }

                yearIntEn = year;
                mthIntEN = month;
                dayIntEN = day;

                loadDataFromDatabase(yearIntEn, mthIntEN, dayIntEN);
                setValuesIntoLayout();
            }
        }
    }



    /**
     * Builds the screen in a fixed order: the date from the intent, the string arrays, the
     * background, the font sizes, the database, then the data load, the view setup and the first
     * fill. The gesture detector is created last, after the date is final, because it copies the
     * date when it is constructed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.day_view);


        // Sends a screen-view hit to the app tracker, with advertising id collection enabled.
        Tracker t = ((CalendarApplication) this.getApplication())
                .getTracker(CalendarApplication.TrackerName.APP_TRACKER);
        t.enableAdvertisingIdCollection(true);
        t.setScreenName("DayView Hit");
        t.send(new HitBuilders.ScreenViewBuilder().build());

        // Restores the GlobVar defaults while GlobVar.MY_FONT is still null, because the font
        // sizes and typefaces below read from GlobVar.
        if (GlobVar.MY_FONT == null) {
            GlobVar.setToDefault(this);
        }

        Intent intent = getIntent();
        // The date comes from the launching intent; each extra that is absent falls back to
        // GlobVar's matching field.
        dayIntEN = intent.getIntExtra("day", GlobVar.DAY);
        mthIntEN =  intent.getIntExtra("month", GlobVar.MONTH);
        yearIntEn = intent.getIntExtra("year", GlobVar.YEAR);

        String action = intent.getAction();
        String data = intent.getDataString();

        // A VIEW intent that carries data opens on today's date from the device calendar,
        // replacing any extras.
        if (Intent.ACTION_VIEW.equals(action) && data != null) {

            Calendar myCalendar = Calendar.getInstance(Locale.getDefault());
            mthIntEN = myCalendar.get(Calendar.MONTH);
            yearIntEn = myCalendar.get(Calendar.YEAR);
            dayIntEN = myCalendar.get(Calendar.DAY_OF_MONTH);
        }

        monthFullArrayEN = getResources().getStringArray(R.array.months_full_en);
        dayOfWeekFullArrayEN = getResources().getStringArray(R.array.dayOfWeek_full_en);
        daysOfWeekMM = getResources().getStringArray(R.array.ta_pat_tar_yat_myar);

        // Background image
        ImageView backgroundView = (ImageView) findViewById(R.id.imageView_background);

        // Without a custom background, the image view shows a plain color resource. Otherwise the
        // saved image is decoded at about screen size and drawn with the saved alpha, which
        // defaults to 100 out of 255.
        boolean backgroundIsUsed = SharedPreferenceHelper.getSharedBooleanPref(this, "background_gallery_isUsed", false);
        if (!backgroundIsUsed) {
            backgroundView.setImageResource(R.color.muji_white);
        } else {
            String path =  SharedPreferenceHelper.getSharedStringPref(this, "background_gallery_path", "NA");
            int alpha = SharedPreferenceHelper.getSharedIntPref(this, "background_gallery_alpha", 100);
            BitmapDrawable background = new BitmapDrawable(null, decodeSampledBitmapFromResource(path, GlobVar.SCREEN_WIDTH, GlobVar.SCREEN_HEIGHT));
            background.setAlpha(alpha);
            backgroundView.setImageDrawable(background);
        }

        // Example: with MY_FONT_SIZE 14, these become 16, 14 and 18.
        mmFontSize16 = GlobVar.MY_FONT_SIZE + 2;
        mmFontSize14 = GlobVar.MY_FONT_SIZE;
        mmFontSize20 = GlobVar.MY_FONT_SIZE + 4;

        // database connection
        myDb = new MyDatabase(this);

        // aDayDetails must be loaded and the setup methods must have found their views before
        // setValuesIntoLayout runs, because it reads both.
        loadDataFromDatabase(yearIntEn, mthIntEN, dayIntEN);
        setupDayPortion();
        setupPlansPortion();
        setupBirthdayPortion();
        setValuesIntoLayout();


        gestureDetector = new GestureDetector(this, new DayViewGestureDetector());
        View.OnTouchListener gestureListener = new View.OnTouchListener() {

            // The root layout's listener also feeds the detector. It calls performClick on every
            // touch event it receives and returns the detector's verdict.
            public boolean onTouch(View v, MotionEvent event) {
                v.performClick();
                return gestureDetector.onTouchEvent(event);
            }
        };

        RelativeLayout dayView = (RelativeLayout)findViewById(R.id.dayview_layout);
        dayView.setOnTouchListener(gestureListener);



    }

    /**
     * Removes every occurrence of each la_prefix string, in array order; null input gives null.
     */
    private String shortenMm(String longTxt) {
        String s= null;
        if (longTxt != null) {
            s = longTxt;
            String[] prefixs = getResources().getStringArray(R.array.la_prefix);
            for (String prefix: prefixs) {
                s = s.replace(prefix,"");
            }
        }

        return s;
    }

    /**
     * Builds an ExpandCollapseAnimation for the hidden layout, with argument 1 while hiddenActive
     * is true and 0 otherwise, and switches the arrow icon to match. hiddenActive flips only in
     * the end callback, so a second tap during the animation builds the same kind of animation
     * again.
     */
    private void toogleHiddenLayout() {
        ExpandCollapseAnimation.setHeightForWrapContent(this, hiddenLayout);
        Animation a;
        if (hiddenActive) {
            toggle_hidden.setImageResource(R.drawable.ic_down_arrow_black);
            a = new ExpandCollapseAnimation(hiddenLayout, 1);
        } else {
            toggle_hidden.setImageResource(R.drawable.ic_up_arrow_black);
            a =  new ExpandCollapseAnimation(hiddenLayout, 0);
        }

        hiddenLayout.startAnimation(a);

        a.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                hiddenActive = !hiddenActive;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }


    /**
     * Collapses the floating action menu and opens the note screen with noteId -99, which requests
     * a new note for the displayed day.
     */
    public void createANote(View v) {
        FloatingActionsMenu downFAB = (FloatingActionsMenu) findViewById(R.id.multiple_actions_down);
        downFAB.collapse();

        noteId = -99;
        callNoteActivity(v);
    }

    /**
     * Opens the birthday editor in new mode, with an empty name and phone and "-1" strings for the
     * three date fields. Its result reloads the day in onActivityResult.
     */
    public void createABirthday(View v) {
        FloatingActionsMenu downFAB = (FloatingActionsMenu) findViewById(R.id.multiple_actions_down);
        downFAB.collapse();

        Intent newBirthdayScreen = new Intent(getApplicationContext(), BirthdayManualActivity.class);
        newBirthdayScreen.putExtra("type", "new");
        newBirthdayScreen.putExtra("name", "");
        newBirthdayScreen.putExtra("dayEN", "-1");
        newBirthdayScreen.putExtra("monthEN", "-1");
        newBirthdayScreen.putExtra("yearEN", "-1");
        newBirthdayScreen.putExtra("phone", "");
        startActivityForResult(newBirthdayScreen, GlobVar.BIRTHDAY_CODE);
    }


    /**
     * Finds the date views and sets their typefaces and sizes once. The year, month and day sizes
     * are pixel fractions of the screen width: on a 1080 px screen, 6% is 64.8 px and 30% is 324
     * px. The mm_ typeface is applied only when GlobVar.NEED_TYPEFACE is set. Tapping any of the
     * three mm_ date views toggles the hidden layout, and the toggle arrow starts out GONE.
     */
    private void setupDayPortion() {

        en_year = (AutoResizeTextView) findViewById(R.id.year_EN);
        en_year.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (GlobVar.SCREEN_WIDTH * 0.06));
        en_year.setTypeface(Typefaces.get(this, GlobVar.EN_FONT));

        en_month = (AutoResizeTextView) findViewById(R.id.month_EN);
        en_month.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (GlobVar.SCREEN_WIDTH * 0.06));
        en_month.setTypeface(Typefaces.get(this, GlobVar.EN_FONT));

        en_day = (AutoResizeTextView) findViewById(R.id.day_EN);
        en_day.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (GlobVar.SCREEN_WIDTH * 0.3));
        en_day.setMinimumWidth((int) (GlobVar.SCREEN_WIDTH * 0.3));

        en_dayOfWeek = (AutoResizeTextView) findViewById(R.id.dayOfWeek_EN);
        en_dayOfWeek.setTypeface(Typefaces.get(this, GlobVar.EN_FONT));

        mm_dayOfWeek = (AutoResizeTextView) findViewById(R.id.dayOfWeek_MM);
        if (GlobVar.NEED_TYPEFACE)
            mm_dayOfWeek.setTypeface(Typefaces.get(this, GlobVar.MY_FONT));
        mm_dayOfWeek.setTextSize(mmFontSize20);


        mm_years = (AutoResizeTextView) findViewById(R.id.years_MM);
        if (GlobVar.NEED_TYPEFACE)
            mm_years.setTypeface(Typefaces.get(this, GlobVar.MY_FONT));
        mm_years.setTextSize(mmFontSize14);
        mm_years.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toogleHiddenLayout();
            }
        });

        mm_mth_day = (AutoResizeTextView) findViewById(R.id.month_day_MM);
        if (GlobVar.NEED_TYPEFACE)
            mm_mth_day.setTypeface(Typefaces.get(this, GlobVar.MY_FONT));
        mm_mth_day.setTextSize(mmFontSize14);
        mm_mth_day.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toogleHiddenLayout();
            }
        });

        mm_big_day = (AutoResizeTextView) findViewById(R.id.big_dayMM);
        if (GlobVar.NEED_TYPEFACE)
            mm_big_day.setTypeface(Typefaces.get(this, GlobVar.MY_FONT));
        mm_big_day.setTextSize(mmFontSize20);
        mm_big_day.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toogleHiddenLayout();
            }
        });

        mm_details1 = (TextView) findViewById(R.id.dayDetails1_MM);
        if (GlobVar.NEED_TYPEFACE)
            mm_details1.setTypeface(Typefaces.get(this, GlobVar.MY_FONT));
        mm_details1.setTextSize(mmFontSize14);

        mm_details2 = (TextView) findViewById(R.id.dayDetails2_MM);
        if (GlobVar.NEED_TYPEFACE)
            mm_details2.setTypeface(Typefaces.get(this, GlobVar.MY_FONT));
        mm_details2.setTextSize(mmFontSize14);

        mm_details3 = (TextView) findViewById(R.id.dayDetails3_MM);
        if (GlobVar.NEED_TYPEFACE)
            mm_details3.setTypeface(Typefaces.get(this, GlobVar.MY_FONT));
        mm_details3.setTextSize(mmFontSize14);

        mm_details4 = (TextView) findViewById(R.id.dayDetails4_MM);
        if (GlobVar.NEED_TYPEFACE)
            mm_details4.setTypeface(Typefaces.get(this, GlobVar.MY_FONT));
        mm_details4.setTextSize(mmFontSize14);


        hiddenLayout = (LinearLayout) findViewById(R.id.hidden_layout);
        toggle_hidden = (ImageView) findViewById(R.id.imageView_toggle_hidden);
        toggle_hidden.setVisibility(View.GONE);
    }

    /**
     * Sets up the plan headers and the empty-state texts; tapping either empty-state text opens
     * the note screen for a new note.
     */
    void setupPlansPortion() {
        View focusHelper = findViewById(R.id.layout_plans);
        // Color 0 is fully transparent.
        focusHelper.setBackgroundColor(0);


        plans_mm = (TextView) findViewById(R.id.textView_plans_MM);
        if (GlobVar.NEED_TYPEFACE)
            plans_mm.setTypeface(Typefaces.get(this, GlobVar.MY_FONT));
        plans_mm.setText(getString(R.string.yay_mi_yay_yar));
        plans_mm.setTextSize(mmFontSize14);

        plans_en = (TextView) findViewById(R.id.textView_plans_EN);
        plans_en.setTypeface(Typefaces.get(this, GlobVar.EN_FONT));

        no_plans_en = (TextView) findViewById(R.id.textView_plans_empty_en);
        no_plans_en.setTypeface(Typefaces.get(this, GlobVar.EN_FONT));
        no_plans_en.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noteId = -99;
                callNoteActivity(v);
            }
        });

        no_plans_mm = (TextView) findViewById(R.id.textView_plans_empty_mm);
        if (GlobVar.NEED_TYPEFACE)
            no_plans_mm.setTypeface(Typefaces.get(this, GlobVar.MY_FONT));
        no_plans_mm.setText(getString(R.string.mhat_su_yay_me));
        no_plans_mm.setTextSize(mmFontSize14);
        no_plans_mm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noteId = -99;
                callNoteActivity(v);
            }
        });


        plans_list = (DynamicListView) findViewById(R.id.listview_plans);
        // The click position indexes aDayDetails.getUserNoteArray() directly; setValuesIntoLayout
        // hands this same array to the list adapter.
        plans_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Struct_NoteDetails selectedNote = aDayDetails.getUserNoteArray().get(position);
                noteId = selectedNote.get_id();
                callNoteActivity(view);
            }
        });
    }





    /**
     * Tapping the birthday strip opens the birthday list for the displayed day and month. No year
     * is passed and no result is awaited, so closing that screen triggers no reload.
     */
    private void setupBirthdayPortion() {
        bdCount = (AutoResizeTextView) findViewById(R.id.textView_bdCount);
        layout_birthday = (RelativeLayout) findViewById(R.id.layout_birthday);

        layout_birthday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent bdlistIntent = new Intent(v.getContext(), BirthdaysOfDayActivity.class);
                bdlistIntent.putExtra("day", dayIntEN);
                bdlistIntent.putExtra("month", mthIntEN);
                startActivity(bdlistIntent);
            }
        });
    }

    /**
     * Fills every view from aDayDetails and runs after each load. It first makes all four detail
     * rows visible in the default color, because the previous day may have hidden some rows or
     * painted one white on red.
     */
    private void setValuesIntoLayout() {

        mm_details1.setVisibility(View.VISIBLE);
        mm_details1.setTextColor(getResources().getColor(R.color.muji_brown));
        mm_details2.setVisibility(View.VISIBLE);
        mm_details2.setTextColor(getResources().getColor(R.color.muji_brown));
        mm_details3.setVisibility(View.VISIBLE);
        mm_details3.setTextColor(getResources().getColor(R.color.muji_brown));
        mm_details4.setVisibility(View.VISIBLE);
        mm_details4.setTextColor(getResources().getColor(R.color.muji_brown));

        // Weekends, recognized by the weekday codes SAT and SUN, switch every date, header, detail
        // and birthday color to red; other days use brown.
        int txtColor = R.color.muji_brown;
        if (aDayDetails.getWkdayEN().equals("SAT") || aDayDetails.getWkdayEN().equals("SUN")) {
            txtColor = R.color.muji_red;
        }
        en_year.setTextColor(getResources().getColor(txtColor));
        en_month.setTextColor(getResources().getColor(txtColor));
        en_day.setTextColor(getResources().getColor(txtColor));
        en_dayOfWeek.setBackgroundColor(getResources().getColor(txtColor));

        mm_dayOfWeek.setTextColor(getResources().getColor(txtColor));
        mm_years.setTextColor(getResources().getColor(txtColor));
        mm_mth_day.setTextColor(getResources().getColor(txtColor));
        mm_big_day.setTextColor(getResources().getColor(txtColor));


        mm_details1.setTextColor(getResources().getColor(txtColor));
        mm_details2.setTextColor(getResources().getColor(txtColor));
        mm_details3.setTextColor(getResources().getColor(txtColor));
        mm_details4.setTextColor(getResources().getColor(txtColor));
        mm_details1.setBackgroundResource(android.R.color.transparent);
        mm_details2.setBackgroundResource(android.R.color.transparent);
        mm_details3.setBackgroundResource(android.R.color.transparent);
        mm_details4.setBackgroundResource(android.R.color.transparent);


        plans_en.setTextColor(getResources().getColor(txtColor));
        plans_mm.setTextColor(getResources().getColor(txtColor));
        no_plans_en.setTextColor(getResources().getColor(txtColor));
        no_plans_mm.setTextColor(getResources().getColor(txtColor));



        bdCount.setTextColor(getResources().getColor(txtColor));


        en_year.setText(aDayDetails.getYearEN()+"");
        // The month index is zero-based and indexes monthFullArrayEN directly.
        en_month.setText(monthFullArrayEN[aDayDetails.getMonthEN()]);
        en_day.setText(aDayDetails.getDayEN() + "");

        // The day number flips in on every refresh, so it animates on each swipe too.
        YoYo.with(Techniques.FlipInX)
                .duration(700)
                .playOn(en_day);

        // weekday portion
        String[] wkDayCapEN = {"SUN", "MON", "TUE", "WED", "THU", "FRI", "SAT"};
        // Maps the weekday code to an index into both weekday-name arrays; an unknown code falls
        // back to 0, the SUN position.
        int weekdayIndex = 0;
        for (int i = 0; i < wkDayCapEN.length; i++) {
            if (wkDayCapEN[i].equals(aDayDetails.getWkdayEN())) {
                weekdayIndex = i;
                break;
            }

        }
        en_dayOfWeek.setText(dayOfWeekFullArrayEN[weekdayIndex]);

        mm_dayOfWeek.setText(daysOfWeekMM[weekdayIndex]);

        //setup MM year portion
        String myanmar_year = getString(R.string.tharthanar_nhit) + " " + convertEtoMnumber(convertMtoENumber(aDayDetails.getYearMM()) + 1182) + " " + getString(R.string.war);
        String shan_n_age = shanYear();
        // The shanYear label comes first, so the line reads shan year, pote_kalay, then the year
        // built above.
        myanmar_year = shan_n_age + getString(R.string.pote_kalay) + " " + myanmar_year;

        // The month-and-day line is kaw_zar, the raw year text, ku, pote_kalay, the month name,
        // and whichever la_shortPrefix entry the day text contains.
        String myanmar_month_and_day = getString(R.string.kaw_zar) + " " + aDayDetails.getYearMM() + " " + getString(R.string.ku) + getString(R.string.pote_kalay)  + " " + aDayDetails.getMonthMM() + " " + stripForMonthPrefix(aDayDetails.getDayMM());
        String myanmar_day = shortenMm(aDayDetails.getDayMM());
        // Unless the day text equals la_pyae or la_kwel, compound drawables are cleared and yat is
        // appended. For those two values, the label keeps whatever drawables it already has.
        if (!aDayDetails.getDayMM().equals(getString(R.string.la_pyae)) && !aDayDetails.getDayMM().equals(getString(R.string.la_kwel))) {
            mm_big_day.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            myanmar_day += " " + getString(R.string.yat);
        }


        mm_years.setText(myanmar_year);
        mm_mth_day.setText(myanmar_month_and_day);
        mm_big_day.setText(myanmar_day);


        // day attribute details
        ArrayList<String> dayAttr = new ArrayList<String>();

        // Collects the non-empty attributes in a fixed order: dragon head, special, sabbath,
        // holiday. holiday_index is the holiday's 1-based row, always the last one added, or -1
        // when there is no holiday.
        int holiday_index = -1;
        if (!aDayDetails.getDragonHeadMM().isEmpty() ) {
            dayAttr.add(aDayDetails.getDragonHeadMM());
        }
        if (!aDayDetails.getSpecialMM().isEmpty()) {
            dayAttr.add(aDayDetails.getSpecialMM());
        }
        if (!aDayDetails.getSabbathMM().isEmpty()) {
            dayAttr.add(aDayDetails.getSabbathMM());
        }
        if (!aDayDetails.getHolidayMM().isEmpty()) {
            dayAttr.add(" " + aDayDetails.getHolidayMM() + " ");
            holiday_index = dayAttr.size();
        }

        // Rows are filled from the top and the unused ones are hidden. Example: special and
        // holiday only give two entries, so rows 1 and 2 are shown and rows 3 and 4 are GONE.
        if (dayAttr.size() == 4) {

            mm_details1.setText(dayAttr.get(0));
            mm_details2.setText(dayAttr.get(1));
            mm_details3.setText(dayAttr.get(2));
            mm_details4.setText(dayAttr.get(3));

        } else if (dayAttr.size() == 3) {

            mm_details1.setText(dayAttr.get(0));
            mm_details2.setText(dayAttr.get(1));
            mm_details3.setText(dayAttr.get(2));
            mm_details4.setVisibility(View.GONE);

        } else if (dayAttr.size() == 2) {

            mm_details1.setText(dayAttr.get(0));
            mm_details2.setText(dayAttr.get(1));
            mm_details3.setVisibility(View.GONE);
            mm_details4.setVisibility(View.GONE);

        } else if (dayAttr.size() == 1) {
            mm_details1.setText(dayAttr.get(0));
            mm_details2.setVisibility(View.GONE);
            mm_details3.setVisibility(View.GONE);
            mm_details4.setVisibility(View.GONE);
        } else {
            mm_details1.setVisibility(View.GONE);
            mm_details2.setVisibility(View.GONE);
            mm_details3.setVisibility(View.GONE);
            mm_details4.setVisibility(View.GONE);
        }
        // Example: with special and holiday only, holiday_index is 2, so the second row is drawn
        // white on red. The reset at the start of this method undoes it for the next day.
        if (holiday_index != -1) {
            if (holiday_index == 1) {
                mm_details1.setTextColor(getResources().getColor(R.color.muji_white));
                mm_details1.setBackgroundResource(R.color.muji_red);

            } else if (holiday_index == 2) {
                mm_details2.setTextColor(getResources().getColor(R.color.muji_white));
                mm_details2.setBackgroundResource(R.color.muji_red);

            } else if (holiday_index == 3) {
                mm_details3.setTextColor(getResources().getColor(R.color.muji_white));
                mm_details3.setBackgroundResource(R.color.muji_red);

            } else if (holiday_index == 4) {
                mm_details4.setTextColor(getResources().getColor(R.color.muji_white));
                mm_details4.setBackgroundResource(R.color.muji_red);
            }
        }

        // Each refresh shows the hidden layout and marks it expanded, so a collapse from the
        // previous day does not carry over.
        hiddenActive = true;
        hiddenLayout.setVisibility(View.VISIBLE);




        // manage birthday portion
        SpannableStringBuilder bdStr = getBirthDayStringFromArrayList();
        bdCount.setText(bdStr);
        // An empty summary means the day has no birthdays, so the whole birthday strip is hidden.
        if(bdStr.length() == 0) {
            layout_birthday.setVisibility(View.GONE);
        } else {
            layout_birthday.setVisibility(View.VISIBLE);
        }

        // manage plan notes portion
        if (aDayDetails.getUserNoteArray().size() > 0) {
            // The empty-state texts show only when the day has no notes.
            no_plans_en.setVisibility(View.GONE);
            no_plans_mm.setVisibility(View.GONE);
        } else {
            no_plans_en.setVisibility(View.VISIBLE);
            no_plans_mm.setVisibility(View.VISIBLE);
        }


        // A new adapter is built on every refresh, and it gets the weekend or weekday color so the
        // rows match the rest of the screen.
        DayView_PlanAdapter plan_adapter = new DayView_PlanAdapter(DayViewActivity.this,aDayDetails.getUserNoteArray(), txtColor);

        AnimationAdapter animDAdapter;

        animDAdapter = new SwingBottomInAnimationAdapter(plan_adapter);

        // The list view is handed to the animation adapter before its view animator is read and
        // before the adapter is set on the list. Rows swing in from the bottom after an initial
        // 300 ms delay.
        animDAdapter.setAbsListView(plans_list);

        assert (animDAdapter.getViewAnimator() != null);
        animDAdapter.getViewAnimator().setInitialDelayMillis(300);

        plans_list.setAdapter(animDAdapter);



    }

    private void loadDataFromDatabase(int year, int month, int day) {
        // Replaces aDayDetails with the details for this zero-based date; callers follow it with
        // setValuesIntoLayout to show the change.
        aDayDetails = myDb.extractADayDetails(year, month, day);
    }




    /**
     * Builds the birthday summary. No birthdays gives an empty builder and one gives the name. Two
     * give "name and 1 other", and three or more give "name and N others" with N the rest. The
     * first name is set in bold. Example: four birthdays give "first and 3 others".
     */
    private SpannableStringBuilder getBirthDayStringFromArrayList() {
        SpannableStringBuilder retStrBuilder = new SpannableStringBuilder();

        String retStr = "";
        ArrayList<Struct_BirthdayDetails> bdBoysGirls = aDayDetails.getBirthdayArray();
        if (bdBoysGirls.size() == 1) {
            retStr = bdBoysGirls.get(0).getName();
        } else if (bdBoysGirls.size() > 2) {
            retStr = bdBoysGirls.get(0).getName() + " and " + (bdBoysGirls.size() - 1) + " others";
        } else if (bdBoysGirls.size() > 1) {
            retStr = bdBoysGirls.get(0).getName() + " and " + (bdBoysGirls.size() - 1) + " other";
        }

        if (bdBoysGirls.size() > 0) {
            retStrBuilder = makeSectionOfTextBold(retStr, bdBoysGirls.get(0).getName());
        }


        return retStrBuilder;
    }


    /**
     * Returns text with the first case-insensitive match of textToBold in bold; both strings are
     * lower-cased with Locale.US for the search. A blank textToBold or no match returns the text
     * unstyled. Example: "Ann and 2 others" with "ann" bolds characters 0 to 3.
     */
    private static SpannableStringBuilder makeSectionOfTextBold(String text, String textToBold) {
        SpannableStringBuilder builder = new SpannableStringBuilder();

        if(textToBold.length() > 0 && !textToBold.trim().equals("")) {
            // find the first appearance of the textToBold in the text String
            String testText = text.toLowerCase(Locale.US);
            String testTextToBold = textToBold.toLowerCase(Locale.US);
            int startingIndex = testText.indexOf(testTextToBold);
            int endingIndex = startingIndex + testTextToBold.length();

            if (startingIndex < 0 || endingIndex < 0) {
                return builder.append(text);
            } else if (startingIndex >= 0 && endingIndex >= 0) {
                builder.append(text);
                builder.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), startingIndex, endingIndex, 0);
            }
        } else {
            return builder.append(text);
        }

        return builder;
    }

    /**
     * Reads outHeight and outWidth from the bounds-only pass. It returns 1 when the image fits the
     * requested size, else the smaller of the rounded height and width ratios. Example: a
     * 4000x3000 image for 1080x1920 gives a width ratio of round(3.70) = 4 and a height ratio of
     * round(1.56) = 2, so 2.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            // Calculate ratios of height and width to requested height and width
            final int heightRatio = Math.round((float) height/ (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);

            // Choose the smallest ratio as inSampleSize value, this will guarantee
            // a final image with both dimensions larger than or equal to the
            // requested height and width.
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }

        return inSampleSize;
    }

    /**
     * Decodes the file at path, scaled down toward reqWidth by reqHeight. The first pass with
     * inJustDecodeBounds only fills the size fields; the second decodes pixels with the computed
     * sample size. If that decode runs out of memory, it retries once with RGB_565, two bytes per
     * pixel instead of four, with dithering on. A second OutOfMemoryError is not caught, and
     * BitmapFactory returns null for a file it cannot decode.
     */
    public static Bitmap decodeSampledBitmapFromResource(String path, int reqWidth, int reqHeight) {

        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);


        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;

        Bitmap bitmap;
        try {
            bitmap = BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError e1) {
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inDither = true;
            bitmap = BitmapFactory.decodeFile(path, options);
        }

        return bitmap;
    }

    void callNoteActivity(View v){
        // Opens the note screen for the date held in aDayDetails, passing noteId: -99 for a new
        // note, or the id of an existing one. The result comes back through onActivityResult under
        // GlobVar.NOTE_CODE.
        Intent noteIntent = new Intent(v.getContext(), NoteDialogActivity.class);
        noteIntent.putExtra("day", aDayDetails.getDayEN());
        noteIntent.putExtra("month", aDayDetails.getMonthEN());
        noteIntent.putExtra("year", aDayDetails.getYearEN());
        noteIntent.putExtra("noteId", noteId);
        startActivityForResult(noteIntent, GlobVar.NOTE_CODE);
    }

    /**
     * Builds the shan year label. The year is the converted year digits plus 732, plus 1 more when
     * the day's month sits at or after shan_new_year_month in R.array.sMonths. Example: 1385 in
     * such a month gives 2118. The number is written in decimal digits, and both month names must
     * be in the array or unboxing the lookup fails.
     */
    private String shanYear() {
        //for shan year checking
        String[] mMonths	= getResources().getStringArray(R.array.sMonths);
        HashMap<String, Integer> monthIndexes = new HashMap<String, Integer>();
        for (int i = 0; i < mMonths.length; i++) {
            monthIndexes.put(mMonths[i], i);
        }

        int shanNewYearMonthIndex = monthIndexes.get(getString(R.string.shan_new_year_month));
        int curMonthIndex = monthIndexes.get(aDayDetails.getMonthMM());
        int shanYear = convertMtoENumber(aDayDetails.getYearMM())+732;
        if (curMonthIndex >= shanNewYearMonthIndex) {
            shanYear += 1;
        }
        String shanYearString = getString(R.string.shan) + " " + shanYear + " " + getString(R.string.shan_nit);

        return shanYearString;
    }

    /**
     * Writes each decimal digit of eNum as the mNumbers entry at that digit's index. Example: 2567
     * becomes the entries at 2, 5, 6 and 7, concatenated.
     */
    private String convertEtoMnumber(int eNum) {
        String retStr = "";
        String eNumStr = eNum+"";

        String[] mNums	= getResources().getStringArray(R.array.mNumbers);
        for (int i =0; i < eNumStr.length(); i++){
            try {
                char aChar = eNumStr.charAt(i);
                int index = Character.getNumericValue(aChar);
                retStr += mNums[index];
            } catch (NumberFormatException e) {
                // ignored
            }

        }


        return retStr;
    }

    /**
     * Reverses convertEtoMnumber. Each character is looked up as a one-character string in the
     * mNumbers map, and its index is appended as a decimal digit before parsing. A character not
     * in the array appends the text null, so parseInt throws NumberFormatException; an empty
     * string throws as well.
     */
    private int convertMtoENumber(String mStr) {
        String output = "";

        String[] mNums	= getResources().getStringArray(R.array.mNumbers);
        HashMap<String, Integer> digitValues = new HashMap<String, Integer>();
        for (int i = 0; i < mNums.length; i++) {
            digitValues.put(mNums[i], i);
        }
        for (int i =0; i < mStr.length(); i++){
            String aChar = String.valueOf(mStr.charAt(i));
            output += String.valueOf(digitValues.get(aChar));
        }
        return	Integer.parseInt(output);
    }

    /**
     * Returns the first la_shortPrefix entry that mStr contains, rather than mStr with that entry
     * removed, or an empty string when none matches. setValuesIntoLayout places the result at the
     * end of the month-and-day line.
     */
    private String stripForMonthPrefix(String mStr) {
        String[] prefixs = getResources().getStringArray(R.array.la_shortPrefix);
        for (String s : prefixs) {
            if (mStr.contains(s)) {
                return s;
            }
        }
        return "";
    }
}
