/*
 * Shows a date-picker dialog in one of two modes and, when OK is pressed, stores the chosen
 * Gregorian day, month and year in GlobVar before calling back into the month view activity. In
 * the English mode, plus and minus buttons step the day, month and year directly, using the
 * month-name resource array and a days-per-month table. In the Myanmar mode, every step is checked
 * against rows of the SQLite table "data", which pairs each Gregorian date with a Myanmar year,
 * month and day. The mm_date selection is shared by all the listeners, along with the dayList,
 * mm_months and mm_days lists for the loaded year and the mm_years list built in the constructor.
 * The Myanmar lists must be loaded in order: a year's rows go into dayList first, then its months
 * are derived, then the days of the selected month.
 */
package com.zentaria.taicalendar.helper;

import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zentaria.taicalendar.GlobVar;
import com.zentaria.taicalendar.R;
import com.zentaria.taicalendar.activity.MonthViewActivity;
import com.zentaria.taicalendar.activity.MonthView_TabletActivity;
import com.zentaria.taicalendar.persistence.MyDatabase;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

public class MagicSearch  {
	/**
	 * These view fields are reassigned each time either search method inflates a new dialog, so
	 * the listeners always work on the views of the most recently built dialog.
	 */
	private TextView title, ok_btn, month_text, day_text, year_text;
	private Button month_m, month_p, day_m, day_p, year_m, year_p;		
	/**
	 * Index 0 is January. Slot 1 is rewritten from the selected year before every use: 29 when the
	 * year is divisible by 4, otherwise 28.
	 */
	private int [] daysOfMonth = new int [] {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31} ;
	private AlertDialog alert;
	private Context mContext; 
	/**
	 * Only one of phoneMthView and tabletMthView is set, depending on which constructor ran.
	 * callBackToActivity chooses between them by the isTablet resource, so the constructor used
	 * must match that resource or the chosen field is null.
	 */
	private MonthViewActivity phoneMthView ;
	private MonthView_TabletActivity tabletMthView;
	/**
	 * Month names from the months_full_en resource. The English-mode listeners find the month
	 * index by matching the displayed text against this array, so the month view must only ever
	 * hold an exact entry from it.
	 */
	private String mthFullArray[];
	/**
	 * Distinct Myanmar month names of the loaded year, in the order they first appear in dayList.
	 * Rebuilt by constructMmMonths.
	 */
	private ArrayList<String> mm_months;
	/**
	 * Distinct Myanmar years in the order the query returns them. The year buttons treat this
	 * order as the year sequence and wrap from the end to the start.
	 */
	private ArrayList<String> mm_years;
	/**
	 * Myanmar day names belonging to mm_date's month within dayList. Rebuilt by constructMmDays.
	 */
	private ArrayList<String> mm_days;
	/**
	 * The current Myanmar-mode selection. The listeners modify it in place, and the OK handler
	 * converts it back to a Gregorian date.
	 */
	private MyanmarDate mm_date ;
	
	private Cursor cursor;
	private SQLiteDatabase db;
	private MyDatabase myDb;
	/**
	 * Every row of the currently loaded Myanmar year, with both its Gregorian and its Myanmar
	 * parts.
	 */
	private ArrayList<MyanmarDate> dayList;
	
	public MagicSearch (MonthViewActivity mActivity) {
		phoneMthView = mActivity;
		mContext = mActivity;
		mthFullArray = mContext.getResources().getStringArray(R.array.months_full_en);
		// Runs the year query at construction time, so mm_years is ready before any Myanmar search
		// opens.
		constructMmYears();
	}
	
	public MagicSearch (MonthView_TabletActivity mActivity) {
		tabletMthView = mActivity;
		mContext = mActivity;
		mthFullArray = mContext.getResources().getStringArray(R.array.months_full_en);
		constructMmYears();
	}
		
	/**
	 * Reads the GlobVar.MONTH and GlobVar.YEAR values that the OK handlers set just before calling
	 * this.
	 */
	private void callBackToActivity (String direction) {
		if (!mContext.getResources().getBoolean(R.bool.isTablet)) {
			phoneMthView.setMyAdapterToDate (GlobVar.MONTH, GlobVar.YEAR, direction);
		} else {
			tabletMthView.setMyAdapterToDate (GlobVar.MONTH, GlobVar.YEAR, direction);
		}
	}
	
	// ------------------ English Date Search ----------------------
	public void searchbyEnglishDate (int day, int month, int year){
		
		// Builds the English-date dialog. The month is a 0-based index into mthFullArray, and the
		// title shows the day, the first three letters of the month name and the year.
		AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(
                R.layout.date_picker,
                new RelativeLayout(mContext), false);
        dialog.setView(view);
        
        
        title = (TextView) view.findViewById(R.id.textView_date_title);
         
     	title.setText(day+" " + mthFullArray[month].substring(0,3) +" " + year);
     	title.setTypeface(Typefaces.get(mContext, GlobVar.EN_FONT));
     	title.setTextSize(GlobVar.MY_FONT_SIZE+7);
        title.setPadding(20, 30, 20, 30);
     	
     	// Allow change Date, Month date 
     	month_m = (Button) view.findViewById(R.id.minus_month_area);		
     	month_text = (TextView) view.findViewById(R.id.month_area);
     	month_p = (Button) view.findViewById(R.id.plus_month_area);
 		
     	day_m = (Button) view.findViewById(R.id.minus_day_area);		
     	day_text = (TextView) view.findViewById(R.id.day_area);
     	day_p = (Button) view.findViewById(R.id.plus_day_area);

     	year_m = (Button) view.findViewById(R.id.minus_year_area);		
     	year_text = (TextView) view.findViewById(R.id.year_area);
     	year_p = (Button) view.findViewById(R.id.plus_year_area);
 		
     	ok_btn = (TextView) view.findViewById(R.id.textViewOK);
     	
     	TextView textView_instruction_mm = (TextView) view.findViewById(R.id.textView_instruction_mm);
 		if (GlobVar.NEED_TYPEFACE) {
 			textView_instruction_mm.setTypeface(Typefaces.get(mContext, GlobVar.MY_FONT));			
 		}
 		textView_instruction_mm.setTextSize(GlobVar.MY_FONT_SIZE);
     	
     	// Assign data to textview.
     	month_text.setTypeface(Typefaces.get(mContext, GlobVar.EN_FONT));
     	day_text.setTypeface(Typefaces.get(mContext, GlobVar.EN_FONT));
     	year_text.setTypeface(Typefaces.get(mContext, GlobVar.EN_FONT));
     	ok_btn.setTypeface(Typefaces.get(mContext, GlobVar.EN_FONT));
     	
     	day_text.setText(""+day);
     	month_text.setText( mthFullArray[month]);
     	year_text.setText(""+year);
     	
     	// The dialog is created before any listener is attached, because the OK handler dismisses
     	// this alert.
     	alert = dialog.create();

     	// Month section
     	month_m.setOnClickListener(new View.OnClickListener() {
 			@Override
 			public void onClick(View v) {
 				
 				// Pick the last month, 
 				String temp = month_text.getText().toString();
 				// If the displayed text matches no month name, index stays 0 and the step acts as
 				// if the first month were shown.
 				int index = 0;
 				for (int i=0; i<mthFullArray.length; i++) {
 					if (temp.equals(mthFullArray[i])) {
 						index=i;
 						break;
 					} 
 				}
 				// Wraps the first month to the last: index 0 becomes 12, so index-1 selects entry
 				// 11.
 				if (index == 0) index = 12;
 				month_text.setText(mthFullArray[index-1]);
 				
 				// Since month changes, set days. 
 				int day = Integer.parseInt(day_text.getText().toString()); 
 				int year = Integer.parseInt(year_text.getText().toString());
 				// Clamps the day to the length of the new month. For example, stepping back from
 				// 31 March 2021 gives February with 28 days, so the day becomes 28.
 				daysOfMonth[1] = (year%4)==0 ? 29 : 28;
 				if (day> daysOfMonth[index-1]) {
 					day = daysOfMonth[index-1];
 					day_text.setText(""+day);
 				}
 				
 				title.setText(day +" " + mthFullArray[index-1].substring(0,3) +" " + year);
 				
 			}
 		});

     	month_p.setOnClickListener(new View.OnClickListener() {
 			@Override
 			public void onClick(View v) {
 				
 				// Pick the next month, 
 				String temp = month_text.getText().toString();
 				int index = 0;
 				for (int i=0; i<mthFullArray.length; i++) {
 					if (temp.equals(mthFullArray[i])) {
 						index=i;
 						break;
 					} 
 				}
 				// Wraps the last month to the first: index 11 becomes -1, so index+1 selects entry
 				// 0.
 				if (index == 11) index = -1;
 				month_text.setText(mthFullArray[index+1]);
 				
 				// Since month changes, set days. 
 				int day = Integer.parseInt(day_text.getText().toString()); 
 				int year = Integer.parseInt(year_text.getText().toString());
 				// The day is clamped here too. For example, 31 January stepped forward to February
 				// of a year divisible by 4 becomes 29.
 				daysOfMonth[1] = (year%4)==0 ? 29 : 28;
 				if (day> daysOfMonth[index+1]) {
 					day = daysOfMonth[index+1];
 					day_text.setText(""+day);
 				}
 				
 				title.setText(day +" " + mthFullArray[index+1].substring(0,3) +" " + year);
 				
 			}
 		});
     	
     	// day section
     	day_m.setOnClickListener(new View.OnClickListener() {
 			@Override
 			public void onClick(View v) {
 				int month_index = 0;
 				String month = month_text.getText().toString();
 				for (int i=0; i<mthFullArray.length; i++) {
 					if (month.equals(mthFullArray[i])) {
 						month_index = i;
 						break;
 					}
 				}
 				
 				// Pick the day 
 				int day = Integer.parseInt(day_text.getText().toString());
 				int year = Integer.parseInt(year_text.getText().toString());
 				daysOfMonth[1] = (year%4)==0 ? 29 : 28;
 				// Stepping back from day 1 wraps to the last day of the current month, using the
 				// length that applies in the displayed year.
 				if (day==1) {
 					day=daysOfMonth[month_index];
 				} else day--;
 				day_text.setText(""+day);
 				
 				title.setText(day + " " + mthFullArray[month_index].substring(0,3) +" " + year);
 				
 			}
 		});
 		day_p.setOnClickListener(new View.OnClickListener() {
 			@Override
 			public void onClick(View v) {
 				
 				int month_index = 0;
 				String month = month_text.getText().toString();
 				for (int i=0; i<mthFullArray.length; i++) {
 					if (month.equals(mthFullArray[i])) {
 						month_index = i;
 						break;
 					}
 				}
 				
 				// Pick the day 
 				int day = Integer.parseInt(day_text.getText().toString());
 				int year = Integer.parseInt(year_text.getText().toString());
 				daysOfMonth[1] = (year%4)==0 ? 29 : 28;
 				// Stepping forward from the last day of the month wraps to 1, without changing the
 				// month.
 				if (day==daysOfMonth[month_index]) {
 					day=1;
 				} else day++;

 				day_text.setText(""+day);
 				
 				title.setText(day + " " + mthFullArray[month_index].substring(0,3) +" " + year);
 				
 			}
 		});
 		
     	// Implements press-and-hold. ACTION_DOWN creates a Handler and schedules mAction after 300
     	// ms, and ACTION_UP cancels it. The null checks ignore a second down while one is pending
     	// and an up with nothing scheduled.
     	year_m.setOnTouchListener(new View.OnTouchListener() {
 			private Handler mHandler;
 			@Override
 		    public boolean onTouch(View v, MotionEvent event) {
 		        switch (event.getAction()) {
 		        case MotionEvent.ACTION_DOWN:   
 		            if (mHandler != null) return true; 
 		            mHandler = new Handler();
 		            mHandler.postDelayed(mAction, 300);
 		            break;
 		        case MotionEvent.ACTION_UP:
 		            if (mHandler == null) return true; 
 		            mHandler.removeCallbacks(mAction);
 		            mHandler = null;
 		            break;
 		        }
 		        // Returning false passes the touch on, so a short tap still reaches the click
 		        // listener below and steps a single year.
 		        return false;
 		    }
 		    Runnable mAction = new Runnable() {
 		        @Override public void run() { 
 		        	int year = Integer.parseInt(year_text.getText().toString());
 		        	// Repeats every 500 ms, ten years per step, while the year is at least
 		        	// BEGIN_YEAR + 10. For example, starting from BEGIN_YEAR + 25 the year goes to
 		        	// +15, then to +5, and then the repeat stops.
 		        	if (year >= GlobVar.BEGIN_YEAR + 10) {
 			        	decrease_decade();
 		        		mHandler.postDelayed(this, 500);
 		        	}				 		        	
 		        }
 		    };
 		    private void decrease_decade () {

 				// Minus 
 				int year = Integer.parseInt(year_text.getText().toString());
 				if (year >= GlobVar.BEGIN_YEAR + 10) {
 					year = year-10;
 				} else year--;
 				
 				year_text.setText(""+year);
 				// Check the date and month 
 				daysOfMonth[1] = (year%4)==0 ? 29 : 28;
 				int day = Integer.parseInt(day_text.getText().toString());
 				int month_index = 0;
 				String month = month_text.getText().toString();
 				for (int i=0; i<mthFullArray.length; i++) {
 					if (month.equals(mthFullArray[i])) {
 						month_index = i;
 						break;
 					}
 				}
 				// A ten-year jump can move February 29 into a year with a 28-day February, so the
 				// day is clamped to the month length.
 				if (day > daysOfMonth[month_index]) {
 					day = daysOfMonth[month_index];
 					day_text.setText(""+day);
 				}
 				title.setText(day + " " + mthFullArray[month_index].substring(0,3) +" " + year);
 				
 			}
 		});
 		
 		year_m.setOnClickListener(new View.OnClickListener() {
 			@Override
 			public void onClick(View v) {
 				
 				// Minus 
 				int year = Integer.parseInt(year_text.getText().toString());
 				// Stepping below BEGIN_YEAR wraps to END_YEAR.
 				if (year == GlobVar.BEGIN_YEAR) {
 					year = GlobVar.END_YEAR;
 				} else year--;
 				
 				year_text.setText(""+year);
 				// Check the date and month 
 				daysOfMonth[1] = (year%4)==0 ? 29 : 28;
 				int day = Integer.parseInt(day_text.getText().toString());
 				int month_index = 0;
 				String month = month_text.getText().toString();
 				for (int i=0; i<mthFullArray.length; i++) {
 					if (month.equals(mthFullArray[i])) {
 						month_index = i;
 						break;
 					}
 				}
 				if (day > daysOfMonth[month_index]) {
 					day = daysOfMonth[month_index];
 					day_text.setText(""+day);
 				}
 				title.setText(day + " " + mthFullArray[month_index].substring(0,3) +" " + year);
 				
 			}
 		});
 		year_p.setOnClickListener(new View.OnClickListener() {
 			@Override
 			public void onClick(View v) {
 				
 				// Plus 
 				int year = Integer.parseInt(year_text.getText().toString());
 				// Stepping above END_YEAR wraps to BEGIN_YEAR.
 				if (year == GlobVar.END_YEAR) {
 					year = GlobVar.BEGIN_YEAR;
 				} else year++;
 				
 				year_text.setText(""+year);
 				// Check the date and month 
 				daysOfMonth[1] = (year%4)==0 ? 29 : 28;
 				int day = Integer.parseInt(day_text.getText().toString());
 				int month_index = 0;
 				String month = month_text.getText().toString();
 				for (int i=0; i<mthFullArray.length; i++) {
 					if (month.equals(mthFullArray[i])) {
 						month_index = i;
 						break;
 					}
 				}
 				if (day > daysOfMonth[month_index]) {
 					day = daysOfMonth[month_index];
 					day_text.setText(""+day);
 				}
 				title.setText(day + " " + mthFullArray[month_index].substring(0,3) +" " + year);
 			}
 		});
 		
 		year_p.setOnTouchListener(new View.OnTouchListener() {
 			private Handler mHandler;
 			@Override
 		    public boolean onTouch(View v, MotionEvent event) {
 		        switch (event.getAction()) {
 		        case MotionEvent.ACTION_DOWN:   
 		            if (mHandler != null) return true; 
 		            mHandler = new Handler();
 		            mHandler.postDelayed(mAction, 300);
 		            break;
 		        case MotionEvent.ACTION_UP:
 		            if (mHandler == null) return true; 
 		            mHandler.removeCallbacks(mAction);
 		            mHandler = null;
 		            break;
 		        }
 		        return false;
 		    }
 		    Runnable mAction = new Runnable() {
 		        @Override public void run() { 
 		        	int year = Integer.parseInt(year_text.getText().toString());
 		        	// Repeats every 500 ms only while a ten-year jump stays at or below END_YEAR.
 		        	if (year <= GlobVar.END_YEAR - 10) {
 			        	increase_decade();
 		        		mHandler.postDelayed(this, 500);
 		        	}				 		        	
 		        }
 		    };
 		    private void increase_decade () {

 				// Plus 
 				int year = Integer.parseInt(year_text.getText().toString());
 				// Near the end of the range the year grows by one instead, and at END_YEAR it
 				// stays unchanged.
 				if (year <= GlobVar.END_YEAR - 10) {
 					year = year+10;
 				} else if (year < GlobVar.END_YEAR) {
 					year++;
 				}
 				
 				year_text.setText(""+year);
 				// Check the date and month 
 				daysOfMonth[1] = (year%4)==0 ? 29 : 28;
 				int day = Integer.parseInt(day_text.getText().toString());
 				int month_index = 0;
 				String month = month_text.getText().toString();
 				for (int i=0; i<mthFullArray.length; i++) {
 					if (month.equals(mthFullArray[i])) {
 						month_index = i;
 						break;
 					}
 				}
 				if (day > daysOfMonth[month_index]) {
 					day = daysOfMonth[month_index];
 					day_text.setText(""+day);
 				}
 				title.setText(day + " " + mthFullArray[month_index].substring(0,3) +" " + year);
 				
 			}
 		});
 		        
     	
     	// Here we need Ok button, so we can show the result caption.
     	ok_btn.setOnClickListener(new View.OnClickListener() {
 			@Override
 			public void onClick(View v) {
 				
 				// Copies the picked day, the 0-based month index and the year into GlobVar, which
 				// the activity then reads to show that date.
 				GlobVar.SEARCH_DAY = Integer.parseInt(day_text.getText().toString());
 				String month = month_text.getText().toString();
 				int m_index=0;
 				for (int i=0; i<mthFullArray.length; i++) {
 					if (month.equals(mthFullArray[i])) {
 						m_index = i; 
 						break;
 					} 
 				}
 				GlobVar.MONTH = m_index;
 				int year = Integer.parseInt(year_text.getText().toString());
 				GlobVar.YEAR = year;
 				
 				// The dialog is dismissed before the activity is told to redraw at the chosen
 				// month.
 				alert.dismiss();
 				callBackToActivity ("none");
 			}
 		});
     	
 		alert.show();
	}
	
	// ------------------ End of E Date Search ---------------------
	
	public class MyanmarDate {
		/**
		 * The Myanmar parts are kept as the strings the table returns, and the search dialog
		 * compares and displays them in that form.
		 */
		String yearStrMM;
		String mthStrMM;
		String dayStrMM;

		/**
		 * The Gregorian parts are also held as strings and are parsed back to ints only by the
		 * Myanmar-mode OK handler.
		 */
		String yearStrEN;
		String mthStrEN;
		String dayStrEN;
	}
	
	// Collect search result
// ===================================================================================================
	private MyanmarDate getMyanmarDate (int dayEN, int mthEN, int yearEN) {
		// Looks up the Myanmar date for a Gregorian day, month and year, opening and closing its
		// own database connection. If several rows match, the last one wins. If none match, the
		// Myanmar fields stay null and the object is still returned.
		MyanmarDate tDate = new MyanmarDate();
		tDate.dayStrEN = ""+dayEN;
		tDate.mthStrEN = ""+mthEN;
		tDate.yearStrEN = ""+yearEN;
		
		myDb = new MyDatabase(mContext);
    	db = myDb.getReadableDatabase();
    	
    	// The three numbers are compared against the yearEN, monthEN and dayEN columns exactly as
    	// passed in, so the month must use the same numbering as that column.
    	String sqlString = "SELECT yearMM, monthMM, dayMM FROM data WHERE yearEN='"+yearEN +"' AND monthEN='"+mthEN+"' AND dayEN='"+dayEN+"'";
		cursor = db.rawQuery(sqlString, null);
        if (cursor.moveToFirst()) {
            do {                	
            	tDate.yearStrMM = cursor.getString(0);
            	tDate.mthStrMM = cursor.getString(1);
            	tDate.dayStrMM = cursor.getString(2);
            	
            	} while (cursor.moveToNext());
        }            
    	cursor.close();
    	db.close();
    	myDb.close();
		
		return tDate;
	}
	
	/**
	 * Performs the reverse lookup with bound parameters. The Gregorian columns are read as ints
	 * and stored as strings. It always returns a new object, and its Gregorian fields stay null
	 * when no row matches.
	 */
	private MyanmarDate getEnglishDate (String dayMM, String mthMM, String yearMM) {
		
		MyanmarDate tDate = new MyanmarDate();
		tDate.dayStrMM = dayMM;
		tDate.mthStrMM = mthMM;
		tDate.yearStrMM = yearMM;
		
		myDb = new MyDatabase(mContext);
    	db = myDb.getReadableDatabase();
    	
    	String sqlString = "SELECT yearEN, monthEN, dayEN FROM data WHERE yearMM=? AND monthMM=? AND dayMM=?";
		cursor = db.rawQuery(sqlString, new String[] {String.valueOf(yearMM), String.valueOf(mthMM), String.valueOf(dayMM)});
        if (cursor.moveToFirst()) {
            do {                	
            	tDate.yearStrEN = ""+cursor.getInt(0);
            	tDate.mthStrEN = ""+cursor.getInt(1);
            	tDate.dayStrEN = ""+cursor.getInt(2);
            	
            	} while (cursor.moveToNext());
        }            
    	cursor.close();
    	db.close();
    	myDb.close();
		
		return tDate;
	}
	
	// Build the lists of Myanmar years, months and days 
	void constructMmYears () {
		
		// Fills mm_years with each distinct yearMM value in the query's row order. Each call opens
		// and closes its own connection.
		mm_years = new ArrayList<String>();
		
		myDb = new MyDatabase(mContext);
    	db = myDb.getReadableDatabase();
    	
    	String sqlString = "SELECT DISTINCT yearMM FROM data";
    	
		cursor = db.rawQuery(sqlString, null);
        if (cursor.moveToFirst()) {
            do {                	
            	mm_years.add(cursor.getString(0));
            	} while (cursor.moveToNext());
        }            
    	cursor.close();
    	db.close();
    	myDb.close();
		
	}
	
	/**
	 * Collects the month of every row in dayList and removes duplicates while keeping first-seen
	 * order. For example, rows with months A, A, B, B, C give [A, B, C]. dayList must already be
	 * loaded.
	 */
	void constructMmMonths () {
		
		ArrayList<String> allmonths = new ArrayList<String>();
		for (MyanmarDate aDayList : dayList) {
			allmonths.add(aDayList.mthStrMM);
		}
		Set<String> uniqueMonths = new LinkedHashSet<String>(allmonths);
		mm_months = new ArrayList<String>(uniqueMonths);
		
	}
	
	/**
	 * Keeps the day strings of the dayList rows whose month equals mm_date.mthStrMM, in row order.
	 * This requires that both dayList and mm_date are set.
	 */
	void constructMmDays () {
		
		ArrayList<String> alldays = new ArrayList<String>();
		for (MyanmarDate aDayList: dayList) {
			String mth = aDayList.mthStrMM; 
			if (mth.equals(mm_date.mthStrMM)) {
				alldays.add(aDayList.dayStrMM);
			}
		}
		mm_days = new ArrayList<String>(alldays);
		
	}
	

	
	/**
	 * Replaces dayList with every row of the given Myanmar year and then rebuilds the month and
	 * day lists. The day list depends on mm_date's current month, which may not exist in the new
	 * year until the caller checks it.
	 */
	void copyOneMyanmarYearResultFromDatabase (String yyyy) {		

		dayList = new ArrayList<MyanmarDate> ();
		
		// Start filling in data 
		myDb = new MyDatabase(mContext);
    	db = myDb.getReadableDatabase();
    	String sqlString = "SELECT yearEN, monthEN, dayEN, yearMM, monthMM, dayMM FROM data WHERE yearMM=?";
		cursor = db.rawQuery(sqlString, new String[] {String.valueOf(yyyy)});
        if (cursor.moveToFirst()) {
            do {                	
                MyanmarDate temp = new MyanmarDate();
                temp.yearStrEN = cursor.getString(0);
                temp.mthStrEN = cursor.getString(1);
                temp.dayStrEN = cursor.getString(2);
                temp.yearStrMM = cursor.getString(3);
                temp.mthStrMM = cursor.getString(4);
                temp.dayStrMM = cursor.getString(5);
                
                dayList.add(temp);
            	} while (cursor.moveToNext());
        }            
    	cursor.close();
    	db.close();
    	myDb.close();
    	
    	// Rebuild the month and day lists for the loaded year 
    	constructMmMonths();
    	constructMmDays();
	}
	
	// Search complete 	
	// ==============================================================================================
	
	public void searchbyMyanmarDate (int day, int month, int year){
		
		// The Gregorian date passed in is converted first, because its Myanmar parts fill the
		// title and the three value views.
		mm_date = getMyanmarDate (day, month, year);
		
		AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(
                R.layout.date_picker,
                new RelativeLayout(mContext), false);
        dialog.setView(view);
        
        // The separator between the year and the month is built from two string resources, with a
        // space on each side.
        final String seperator = " " + mContext.getString(R.string.ku) + mContext.getString(R.string.pote_kalay) + " ";
        
        title = (TextView) view.findViewById(R.id.textView_date_title);
        String titleMm = mm_date.yearStrMM + seperator + mm_date.mthStrMM + " " + mm_date.dayStrMM;
        if (GlobVar.NEED_TYPEFACE) {
        	title.setTypeface(Typefaces.get(mContext, GlobVar.MY_FONT));	
        }
        	
        title.setText(titleMm);
        title.setPadding(20, 30, 20, 30);
        title.setTextSize(GlobVar.MY_FONT_SIZE+4);
     	
     	// Allow change Date, Month date 
     	month_m = (Button) view.findViewById(R.id.minus_month_area);		
     	month_text = (TextView) view.findViewById(R.id.month_area);
     	month_p = (Button) view.findViewById(R.id.plus_month_area);
 		
     	day_m = (Button) view.findViewById(R.id.minus_day_area);		
     	day_text = (TextView) view.findViewById(R.id.day_area);
     	day_p = (Button) view.findViewById(R.id.plus_day_area);

     	year_m = (Button) view.findViewById(R.id.minus_year_area);		
     	year_text = (TextView) view.findViewById(R.id.year_area);
     	year_p = (Button) view.findViewById(R.id.plus_year_area);
 		
     	ok_btn = (TextView) view.findViewById(R.id.textViewOK);
     	ok_btn.setTypeface(Typefaces.get(mContext, GlobVar.EN_FONT));
     	
     	TextView textView_instruction_mm = (TextView) view.findViewById(R.id.textView_instruction_mm);
 		if (GlobVar.NEED_TYPEFACE) {
 			textView_instruction_mm.setTypeface(Typefaces.get(mContext, GlobVar.MY_FONT));			
 		}
 		textView_instruction_mm.setTextSize(GlobVar.MY_FONT_SIZE);
     	
     	// Assign data to textview.
 		month_text.setTextSize(GlobVar.MY_FONT_SIZE);
 		if (GlobVar.NEED_TYPEFACE) {
 			month_text.setTypeface(Typefaces.get(mContext, GlobVar.MY_FONT));	
 		}
     	month_text.setText(mm_date.mthStrMM);
     	
     	day_text.setTextSize(GlobVar.MY_FONT_SIZE);
		if (GlobVar.NEED_TYPEFACE) {
			day_text.setTypeface(Typefaces.get(mContext, GlobVar.MY_FONT));	
		}
     	day_text.setText(mm_date.dayStrMM);
     	
     	year_text.setTextSize(GlobVar.MY_FONT_SIZE);
		if (GlobVar.NEED_TYPEFACE) {
	     	year_text.setTypeface(Typefaces.get(mContext, GlobVar.MY_FONT));	
		}
     	year_text.setText(mm_date.yearStrMM);
     	
     	// Get dayList, mm_months and mm_days for the current year
     	copyOneMyanmarYearResultFromDatabase (mm_date.yearStrMM);
     	
     	alert = dialog.create();

     	// Month section
     	month_m.setOnClickListener(new View.OnClickListener() {
 			@Override
 			public void onClick(View v) {
 				
 				// Pick the last month, 
 				String temp = mm_date.mthStrMM;
 				int index = 0;				
 				for (int i=0; i<mm_months.size(); i++) {
 					if (temp.equals(mm_months.get(i))) {
 						index=i;
 						break;
 					} 
 				}
 				if (index == 0) index = mm_months.size(); 
 				month_text.setText(mm_months.get(index-1));
 				mm_date.mthStrMM = mm_months.get(index-1);
 				
 				// Since month changes, set days. 
 				constructMmDays();
 				Boolean valid = false;
 				for (String mm_day : mm_days) {
 					if (mm_date.dayStrMM.equals(mm_day)) {
 						valid = true; 
 						break;
 					}
 				}
 				if (!valid) {
 					mm_date.dayStrMM = mm_days.get(mm_days.size()-1);
 					day_text.setText(mm_date.dayStrMM);
 				}
 				
 				title.setText(mm_date.yearStrMM + seperator + mm_date.mthStrMM + " " + mm_date.dayStrMM);
 			}
 		});

     	month_p.setOnClickListener(new View.OnClickListener() {
 			@Override
 			public void onClick(View v) {
 				
 				// Pick the next month, 
 				String temp = mm_date.mthStrMM;
 				int index = 0;				
 				for (int i=0; i<mm_months.size(); i++) {
 					if (temp.equals(mm_months.get(i))) {
 						index=i;
 						break;
 					} 
 				}
 				// The last month wraps to the first one within the loaded year. The year itself
 				// does not change.
 				if (index == mm_months.size()-1) index = -1; 
 				month_text.setText(mm_months.get(index+1));
 				mm_date.mthStrMM = mm_months.get(index+1);
 				
 				// Since month changes, set days. 
 				constructMmDays();
 				Boolean valid = false;
 				for (String mm_day : mm_days) {
 					if (mm_date.dayStrMM.equals(mm_day)) {
 						valid = true; 
 						break;
 					}
 				}
 				if (!valid) {
 					mm_date.dayStrMM = mm_days.get(mm_days.size()-1);
 					day_text.setText(mm_date.dayStrMM);
 				} 				
 				
 				title.setText(mm_date.yearStrMM + seperator + mm_date.mthStrMM + " " + mm_date.dayStrMM);
 				
 			}
 		});
     	
 		// Day section
 		day_m.setOnClickListener(new View.OnClickListener() {
 			@Override
 			public void onClick(View v) {
 				
 				// Pick the previous day, 
 				String day_str = mm_date.dayStrMM;
 				int index = 0;				
 				for (int i=0; i<mm_days.size(); i++) {
 					if (day_str.equals(mm_days.get(i))) {
 						index=i;
 						break;
 					} 
 				}
 				// Steps to the previous day within the current month, wrapping from the first day
 				// to the last.
 				if (index == 0) index = mm_days.size(); 
 				day_text.setText(mm_days.get(index-1));
 				mm_date.dayStrMM = mm_days.get(index-1);
 				
 				title.setText(mm_date.yearStrMM + seperator + mm_date.mthStrMM + " " + mm_date.dayStrMM);
 			}
 		});

 		day_p.setOnClickListener(new View.OnClickListener() {
 			@Override
 			public void onClick(View v) {
 				
 				// Pick the next day, 
 				String day_str = mm_date.dayStrMM;
 				int index = 0;				
 				for (int i=0; i<mm_days.size(); i++) {
 					if (day_str.equals(mm_days.get(i))) {
 						index=i;
 						break;
 					} 
 				}
 				// Steps to the next day within the current month, wrapping from the last day to
 				// the first.
 				if (index == mm_days.size()-1) index = -1; 
 				day_text.setText(mm_days.get(index+1));
 				mm_date.dayStrMM = mm_days.get(index+1);
 				
 				title.setText(mm_date.yearStrMM + seperator + mm_date.mthStrMM + " " + mm_date.dayStrMM);
 			}
 		});
     	
 		// Year section
 		year_m.setOnClickListener(new View.OnClickListener() {
 			@Override
 			public void onClick(View v) {
 				
 				// Pick the previous year, 
 				String year_str = mm_date.yearStrMM;
 				int index = 0;				
 				for (int i=0; i<mm_years.size(); i++) {
 					if (year_str.equals(mm_years.get(i))) {
 						index=i;
 						break;
 					} 
 				}
 				// Steps to the previous year in mm_years order, wrapping from the first entry to
 				// the last.
 				if (index == 0) index = mm_years.size(); 
 				year_text.setText(mm_years.get(index-1));
 				mm_date.yearStrMM = mm_years.get(index-1);
 				
 				// *** Different from E date 
 				// Reading that year's value. 
 				copyOneMyanmarYearResultFromDatabase (mm_date.yearStrMM);
 				
 				// Check month & set month 				
 				constructMmMonths();
 				Boolean validMth = false;
 				for (String mm_month : mm_months) {
 					if (mm_date.mthStrMM.equals(mm_month)) {
 						validMth = true; 
 						break;
 					} 
 				}
 				if (!validMth) {
 					// If the selected month does not exist in the new year, the first month of
 					// that year is chosen.
 					mm_date.mthStrMM = mm_months.get(0);
 					month_text.setText(mm_date.mthStrMM);
 				}
 				
 				// Check day & set day. 
 				constructMmDays();
 				Boolean validDay = false;
 				for (String mm_day : mm_days) {
 					if (mm_date.dayStrMM.equals(mm_day)) {
 						validDay = true; 
 						break;
 					}
 				}
 				if (!validDay) {
 					// If the current day does not exist in the chosen month, that month's last day
 					// is used.
 					mm_date.dayStrMM = mm_days.get(mm_days.size()-1);
 					day_text.setText(mm_date.dayStrMM);
 				} 				
 				
 				title.setText(mm_date.yearStrMM + seperator + mm_date.mthStrMM + " " + mm_date.dayStrMM);
 			}
 		}); 
 		
 		
 		// Press-and-hold for the Myanmar year-minus button, with the same 300 ms start, 500 ms
 		// repeat and ACTION_UP cancel as in the English mode.
 		year_m.setOnTouchListener(new View.OnTouchListener() {
 			private Handler mHandler;
 			@Override
 		    public boolean onTouch(View v, MotionEvent event) {
 		        switch (event.getAction()) {
 		        case MotionEvent.ACTION_DOWN:   
 		            if (mHandler != null) return true; 
 		            mHandler = new Handler();
 		            mHandler.postDelayed(mAction, 300);
 		            break;
 		        case MotionEvent.ACTION_UP:
 		            if (mHandler == null) return true; 
 		            mHandler.removeCallbacks(mAction);
 		            mHandler = null;
 		            break;
 		        }
 		        return false;
 		    }
 		    // The position in mm_years is shared between mAction and decrease_decade. mAction
 		    // recomputes it from mm_date on each tick, and decrease_decade then steps from that
 		    // value.
 		    private int index;
 		    Runnable mAction = new Runnable() {
 		        @Override public void run() { 

 		 		 // Find the current year, 
 				String year_str = mm_date.yearStrMM;
 				index = 0;				
 				for (int i=0; i<mm_years.size(); i++) {
 					if (year_str.equals(mm_years.get(i))) {
 						index=i;
 						break;
 					} 
 				}
 				// Repeats only while the current year is at least ten positions from the start of
 				// mm_years, so a ten-step jump stays in range.
 				if (index >= 10) {
 					decrease_decade();
 	        		mHandler.postDelayed(this, 500);		        		
 				}
 		        }
 		    };
 		    
 		    private void decrease_decade () {
 				// Moves back ten positions. Near the start it moves back by one, and at position 0
 				// it wraps to the last year.
 				if (index >= 10) index = index-10;
 				else if (index > 0 && index < 10) index--;
 				else if (index == 0) index = mm_years.size()-1;			
 				
 				year_text.setText(mm_years.get(index));
 				mm_date.yearStrMM = mm_years.get(index);
 				
 				// *** Different from E date 
 				// Reading that year's value. 
 				copyOneMyanmarYearResultFromDatabase (mm_date.yearStrMM);
 				
 				// Check month & set month 				
 				constructMmMonths();
 				Boolean validMth = false;
 				for (String mm_month : mm_months) {
 					if (mm_date.mthStrMM.equals(mm_month)) {
 						validMth = true; 
 						break;
 					} 
 				}
 				if (!validMth) {
 					mm_date.mthStrMM = mm_months.get(0);
 					month_text.setText(mm_date.mthStrMM);
 				}
 				
 				// Check day & set day. 
 				constructMmDays();
 				Boolean validDay = false;
 				for (String mm_day : mm_days) {
 					if (mm_date.dayStrMM.equals(mm_day)) {
 						validDay = true; 
 						break;
 					}
 				}
 				if (!validDay) {
 					mm_date.dayStrMM = mm_days.get(mm_days.size()-1);
 					day_text.setText(mm_date.dayStrMM);
 				} 				
 				
 				title.setText(mm_date.yearStrMM + seperator + mm_date.mthStrMM + " " + mm_date.dayStrMM);  				
 			}
 		});
 		
 		// Steps to the next year in mm_years order, wrapping from the last entry to the first, and
 		// then revalidates the month and day as year-minus does.
 		year_p.setOnClickListener(new View.OnClickListener() {
 			@Override
 			public void onClick(View v) {
 				
 				// Pick the next year, 
 				String year_str = mm_date.yearStrMM;
 				int index = 0;				
 				for (int i=0; i<mm_years.size(); i++) {
 					if (year_str.equals(mm_years.get(i))) {
 						index=i;
 						break;
 					} 
 				}
 				if (index == mm_years.size()-1) index = -1; 
 				year_text.setText(mm_years.get(index+1));
 				mm_date.yearStrMM = mm_years.get(index+1);
 				
 				// *** Different from E date 
 				// Reading that year's value. 
 				copyOneMyanmarYearResultFromDatabase (mm_date.yearStrMM);
 				
 				// Check month & set month 				
 				constructMmMonths();
 				Boolean validMth = false;
 				for (String mm_month : mm_months) {
 					if (mm_date.mthStrMM.equals(mm_month)) {
 						validMth = true; 
 						break;
 					} 
 				}
 				if (!validMth) {
 					mm_date.mthStrMM = mm_months.get(0);
 					month_text.setText(mm_date.mthStrMM);
 				}
 				
 				// Check day & set day. 
 				constructMmDays();
 				Boolean validDay = false;
 				for (String mm_day : mm_days) {
 					if (mm_date.dayStrMM.equals(mm_day)) {
 						validDay = true; 
 						break;
 					}
 				}
 				if (!validDay) {
 					mm_date.dayStrMM = mm_days.get(mm_days.size()-1);
 					day_text.setText(mm_date.dayStrMM);
 				} 				
 				
 				title.setText(mm_date.yearStrMM + seperator + mm_date.mthStrMM + " " + mm_date.dayStrMM);
 			}
 		});
 		
 		year_p.setOnTouchListener(new View.OnTouchListener() {
 			private Handler mHandler;
 			@Override
 		    public boolean onTouch(View v, MotionEvent event) {
 		        switch (event.getAction()) {
 		        case MotionEvent.ACTION_DOWN:   
 		            if (mHandler != null) return true; 
 		            mHandler = new Handler();
 		            mHandler.postDelayed(mAction, 300);
 		            break;
 		        case MotionEvent.ACTION_UP:
 		            if (mHandler == null) return true; 
 		            mHandler.removeCallbacks(mAction);
 		            mHandler = null;
 		            break;
 		        }
 		        return false;
 		    }
 		    // Shared position for year-plus, recomputed by mAction before every call to
 		    // increase_decade.
 		    private int index;
 		    Runnable mAction = new Runnable() {
 		        @Override public void run() { 

 		 		 // Find the current year, 
 				String year_str = mm_date.yearStrMM;
 				index = 0;				
 				for (int i=0; i<mm_years.size(); i++) {
 					if (year_str.equals(mm_years.get(i))) {
 						index=i;
 						break;
 					} 
 				}
 				// This repeats only while index is more than ten positions short of the end of
 				// mm_years, so a step of ten stays inside it.
 				if (index < mm_years.size()-10) {
 					increase_decade();
 	        		mHandler.postDelayed(this, 500);		        		
 				}
 		        }
 		    };
 		    
 		    private void increase_decade () {
 				// Moves forward ten positions while that stays inside mm_years, and otherwise
 				// moves forward by one.
 				if (index < mm_years.size()-10) index = index +10;
 				else if (index < mm_years.size()) index++;
 				else if (index == mm_years.size()) index = 0;			
 				
 				year_text.setText(mm_years.get(index));
 				mm_date.yearStrMM = mm_years.get(index);
 				
 				// *** Different from E date 
 				// Reading that year's value. 
 				copyOneMyanmarYearResultFromDatabase (mm_date.yearStrMM);
 				
 				// Check month & set month 				
 				constructMmMonths();
 				Boolean validMth = false;
 				for (String mm_month : mm_months) {
 					if (mm_date.mthStrMM.equals(mm_month)) {
 						validMth = true; 
 						break;
 					} 
 				}
 				if (!validMth) {
 					mm_date.mthStrMM = mm_months.get(0);
 					month_text.setText(mm_date.mthStrMM);
 				}
 				
 				// Check day & set day. 
 				constructMmDays();
 				Boolean validDay = false;
 				for (String mm_day : mm_days) {
 					if (mm_date.dayStrMM.equals(mm_day)) {
 						validDay = true; 
 						break;
 					}
 				}
 				if (!validDay) {
 					mm_date.dayStrMM = mm_days.get(mm_days.size()-1);
 					day_text.setText(mm_date.dayStrMM);
 				} 				
 				
 				title.setText(mm_date.yearStrMM + seperator + mm_date.mthStrMM + " " + mm_date.dayStrMM);  				
 			}
 		});
 		 		        
     	
     	// Here we need Ok button, so we can show the result caption.
     	ok_btn.setOnClickListener(new View.OnClickListener() {
 			@Override
 			public void onClick(View v) {
 				
 				// Converts the selected Myanmar date back to a Gregorian one through the table.
 				// The parsed strings require that a matching row exists.
 				MyanmarDate result_date = getEnglishDate(mm_date.dayStrMM, mm_date.mthStrMM, mm_date.yearStrMM);
 				
 				if (result_date!=null) {
 					GlobVar.SEARCH_DAY = Integer.parseInt(result_date.dayStrEN);
 	 				
 	 				// GlobVar.MONTH receives the table's monthEN value in whatever numbering that
 	 				// column uses.
 	 				GlobVar.MONTH = Integer.parseInt(result_date.mthStrEN);
 	 				
 	 				GlobVar.YEAR = Integer.parseInt(result_date.yearStrEN);
 				} else {
 					Toast.makeText(v.getContext(), "Search was empty!", Toast.LENGTH_SHORT).show();
 				}
 				
 				
 				// The dialog is dismissed before the activity is called back, in the same order as
 				// the English mode.
 				alert.dismiss();
 				callBackToActivity ("none");
 			}
 		});
     	
 		alert.show();
		
	}
	
}
