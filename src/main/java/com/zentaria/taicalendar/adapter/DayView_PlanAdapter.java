/*
 * Shows a day's notes as list rows, reusing inflated rows through planInfo. Each bind applies the
 * optional font, the caller's text colour and the global font size, then picks the background from
 * the note's day colour flag.
 */
package com.zentaria.taicalendar.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentaria.taicalendar.GlobVar;
import com.zentaria.taicalendar.R;
import com.zentaria.taicalendar.helper.Typefaces;
import com.zentaria.taicalendar.model.Struct_NoteDetails;

import java.util.ArrayList;

public class DayView_PlanAdapter extends ArrayAdapter<Struct_NoteDetails>{
   
   private Context context;
   private int layoutResourceId;
   private ArrayList<Struct_NoteDetails> data;
   /**
    * A colour resource id, resolved through getColor on every bind, not a colour value.
    */
   private int txtColor;
   
	public DayView_PlanAdapter(Context context, ArrayList<Struct_NoteDetails> data, int txtColor) {
		super(context, R.layout.day_plans_listitem, data);
		this.context = context;
		this.layoutResourceId = R.layout.day_plans_listitem; 
		this.data = data;
		this.txtColor = txtColor;	
	}

	@Override
	public int getCount() {
		return this.data.size();
	}
     
	/**
	 * Stable ids are declared, so item ids must not change for the same note while it is shown.
	 */
	public boolean hasStableIds() {
		return true;
	}
    
	public long getItemId(int position) {
		// The id is the item's hashCode, so it only stays stable if Struct_NoteDetails' hashCode
		// stays the same for a note; two notes with equal hashes share an id.
		return getItem(position).hashCode();
	}

	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        planInfo holder;

        if (row == null) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            // set up the ViewHolder

            holder = new planInfo();
            holder.plan_layout = row.findViewById(R.id.plan_layout);
            holder.plan_description = row.findViewById(R.id.textView_plan);
            // store the holder with the view.  
            row.setTag(holder);
        } else {
            holder = (planInfo) row.getTag();
        }
       
		if(GlobVar.NEED_TYPEFACE)
			holder.plan_description.setTypeface(Typefaces.get(context, GlobVar.MY_FONT));
        holder.plan_description.setTextColor(context.getResources().getColor(txtColor));
        holder.plan_description.setTextSize(GlobVar.MY_FONT_SIZE);
        Struct_NoteDetails aNote = data.get(position);
        
        holder.plan_description.setText(aNote.getNote());
        
        // A day colour of 1 gets the active shadow drawable; any other value gets the muji_grey2
        // colour resource.
        if(aNote.getDayColor() ==1){
        	holder.plan_layout.setBackgroundResource(R.drawable.listitem_shadow_active);
    		} else {
            holder.plan_layout.setBackgroundResource(R.color.muji_grey2);
    		}

        return row;
    }
   
	static class planInfo{
		RelativeLayout plan_layout;
		TextView plan_description;
	}
}
