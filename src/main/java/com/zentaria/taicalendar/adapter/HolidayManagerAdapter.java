/*
 * Shows holidays as list rows, reusing views through HolidayInfo. Each row has a day-and-weekday
 * block with the weekday shrunk, a short month and year line, and a text block. That block has the
 * enlarged holiday name, then a line built from the MM year, month and day strings and resource
 * words. The private helpers pick a matching short prefix, strip long prefixes from the MM day and
 * decide whether the yat word follows.
 */
package com.zentaria.taicalendar.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zentaria.taicalendar.GlobVar;
import com.zentaria.taicalendar.R;
import com.zentaria.taicalendar.helper.Typefaces;
import com.zentaria.taicalendar.model.Struct_Holiday;

import java.util.List;

public class HolidayManagerAdapter extends ArrayAdapter<Struct_Holiday> { 
	
	private Context context;
	private int layout;
	private List<Struct_Holiday> allHolidays; 
	private String[] months;

	public HolidayManagerAdapter(Context context, int resource,  List<Struct_Holiday> objects) {
		super(context, resource, objects);
		this.context = context;		
		this.layout = resource;
		this.allHolidays = objects;
		months = this.context.getResources().getStringArray(R.array.months_full_en);
	}

	@Override
    public int getCount() {
        return this.allHolidays.size();
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        HolidayInfo holder;

        if (row == null) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layout, parent, false);
            // set up the ViewHolder

            holder = new HolidayInfo();
            holder.day = (TextView) row.findViewById(R.id.textView_day);
            holder.mth_year = (TextView) row.findViewById(R.id.textView_mthYear);
            holder.holidayTxt = (TextView) row.findViewById(R.id.textView_holidayTxt);
            
            // store the holder with the view.  
            row.setTag(holder);
        } else {
            holder = (HolidayInfo) row.getTag();
        }
        
		// The two date views always use EN_FONT; the holiday text gets MY_FONT only when
		// NEED_TYPEFACE is set.
		holder.day.setTypeface(Typefaces.get(context, GlobVar.EN_FONT));
		holder.mth_year.setTypeface(Typefaces.get(context, GlobVar.EN_FONT));
		if(GlobVar.NEED_TYPEFACE)
        	holder.holidayTxt.setTypeface(Typefaces.get(context, GlobVar.MY_FONT));
        holder.holidayTxt.setTextSize(GlobVar.MY_FONT_SIZE);
        
        Struct_Holiday holiday = allHolidays.get(position);
        
        // For day 12, the text is "12", a newline and the weekday; start is 2, the newline's
        // index, so the newline and weekday are drawn at 60% size.
        Spannable span = new SpannableString(holiday.getDayEN()+ "\n"+holiday.getWkdayEN());  
        int start = (holiday.getDayEN()+ "").length(), end = (holiday.getDayEN()+ "\n"+holiday.getWkdayEN()).length();
        span.setSpan(new RelativeSizeSpan(0.6f), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
        holder.day.setText(span);
        // monthEN is a zero-based index into months_full_en; only the first three characters of
        // the name are kept.
        String mth_year = months[holiday.getMonthEN()].substring(0, 3) + " " + holiday.getYearEN();
        holder.mth_year.setText(mth_year);
        
        String ku = context.getString(R.string.ku);
        String pote = context.getString(R.string.pote_kalay);
        
        // Set content
        String rawContent = holiday.getHolidayMM() + "\n" +
				holiday.getYearMM() + " " + ku + pote + " " +
        		holiday.getMonthMM() + " " + stripForMonthPrefix(holiday.getDayMM()) + " " + myanmarDay(holiday.getDayMM()); 
        Spannable	content = new SpannableString(rawContent);
        content.setSpan(new RelativeSizeSpan(1.3f), 0, holiday.getHolidayMM().length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);  
        holder.holidayTxt.setText(content);
        
        return row;
	}

	public static class HolidayInfo{
		TextView day;
		TextView mth_year;
		TextView holidayTxt;
	}
	
	private String myanmarDay(String dayMM){		
		StringBuilder sb = new StringBuilder();		
		sb.append(shortenMm(dayMM));		
		// The Lak Pyae or Lak Kwel will not display "Yat" word
		if(!(dayMM.equals(context.getString(R.string.la_pyae)) || dayMM.equals(context.getString(R.string.la_kwel)))){
          sb.append(" "+context.getString(R.string.yat));
		}
		return sb.toString();
	}
	
	/**
	 * Returns the first la_shortPrefix entry that occurs anywhere in mStr, in array order, so an
	 * earlier entry wins when one contains another; returns "" when none match.
	 */
	private String stripForMonthPrefix(String mStr){
		String[] prefixs = context.getResources().getStringArray(R.array.la_shortPrefix);
		for(String s : prefixs){
			if(mStr.contains(s)){
				return s;
			}
		}
		return "";
	}
	
	/**
	 * Removes every occurrence of each la_prefix entry in turn; a null input comes back as null.
	 */
	private String shortenMm(String longTxt){
		String s = longTxt;
		
		if(longTxt != null){
			String[] prefixs = context.getResources().getStringArray(R.array.la_prefix);
			for(String prefix : prefixs){
				s = s.replace(prefix, "");
			}
		}
		
		return s;
	}
}
