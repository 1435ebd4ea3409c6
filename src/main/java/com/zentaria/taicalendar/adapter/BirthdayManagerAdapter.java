/*
 * Shows birthday entries as list rows, with a first-letter section index for fast scrolling and a
 * name filter. The constructor builds a map from each first letter to its first position, plus a
 * sorted section array, from the list it is given. It also sets up the image options. getView
 * fills each row from the current data list: name, date, reminder text, age and a today/tomorrow
 * marker, then starts an asynchronous picture load. The filter always searches backup_data and
 * replaces data when it publishes, so getCount and getView follow the filtered rows while section
 * positions still refer to the constructor's list.
 */
package com.zentaria.taicalendar.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.zentaria.taicalendar.GlobVar;
import com.zentaria.taicalendar.R;
import com.zentaria.taicalendar.helper.Typefaces;
import com.zentaria.taicalendar.model.Struct_BirthdayDetails;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class BirthdayManagerAdapter extends ArrayAdapter<Struct_BirthdayDetails> implements SectionIndexer, Filterable{
    
	private Context context;
    private int layoutResourceId;
   /**
    * data starts as the same list object as backup_data; publishing a filter result points data at
    * a different list, while backup_data keeps the constructor's list as the source for every
    * search.
    */
   private ArrayList<Struct_BirthdayDetails> data = null;
   private ArrayList<Struct_BirthdayDetails> backup_data;
   private String[] monthArray_en;

   public BirthdayManagerAdapter(
		   Context context,
           ArrayList<Struct_BirthdayDetails> data) {
       super(context, R.layout.birthday_manager_listitem, data);
       this.context = context;
       this.layoutResourceId = R.layout.birthday_manager_listitem;
       this.data = data;
       this.backup_data = data;
       this.monthArray_en = context.getResources().getStringArray(R.array.months_full_en);
       // alphaIndexer and sections are declared further down, but are first filled here, so the
       // index matches only the list passed in.
       this.alphaIndexer = new HashMap<String, Integer>();
       final int size = data.size();
       for (int i = size - 1; i >= 0; i --) {
          // A name must have at least one character, or substring(0, 1) throws; keys are
          // case-sensitive, so "a" and "A" become separate sections.
          final String element = data.get(i).getName();
          // We store the first letter of the word, and its index.
          // Iterating backwards leaves the first index of each letter in the map.
          alphaIndexer.put(element.substring(0, 1), i);
       }
       Set<String> keys = alphaIndexer.keySet();
       Iterator<String> it = keys.iterator();
       ArrayList<String> keyList = new ArrayList<String>();
       while (it.hasNext()) {
          String key = it.next();
          keyList.add(key);
       }
       // Natural String order puts uppercase letters before lowercase ones, so "B" comes before
       // "a" in the section list.
       Collections.sort(keyList);
       sections = new String[keyList.size()];
       keyList.toArray(sections);
       
       // Shows the profile drawable while loading and clears recycled views first; with memory and
       // disk caching off, each bind loads the picture again. It samples down by powers of two and
       // rounds the corners with radius 10.
       options = new DisplayImageOptions.Builder()
       .showImageOnLoading(R.drawable.profile) // resource or drawable
       .resetViewBeforeLoading(true)
       .cacheOnDisk(false)
       .cacheInMemory(false)
       .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
       .displayer(new RoundedBitmapDisplayer(10))
       .build();		
   }
   
   @Override
   public Filter getFilter() {
           // A new Filter is built on each call; it works on the adapter's fields, not on its own
           // copy.
           Filter filter = new Filter() {
               @Override
               protected void publishResults(CharSequence constraint, FilterResults results) {
                   // The cast holds because performFiltering only ever puts an ArrayList into
                   // results.values.
                   data = (ArrayList<Struct_BirthdayDetails>) results.values;
                   notifyDataSetChanged();
               }

               @Override
               protected FilterResults performFiltering(CharSequence constraint) {
                   FilterResults results = new FilterResults();
                   // An empty or null constraint restores the full list: for example, with 20
                   // entries in backup_data and 3 filtered rows in data, the sizes differ and
                   // backup_data's 20 are returned.
                   if (constraint == null || constraint.length() == 0) {
                       // no filter implemented we return all the list
                	   if(data.size() == backup_data.size()){
                		   results.values = data;
                		   results.count = data.size();
                	   } else {
                		   results.values = backup_data;
                		   results.count = backup_data.size();             		   
                	   }
                   }
                   else {
                       ArrayList<Struct_BirthdayDetails> nData = new ArrayList<Struct_BirthdayDetails>();
                       for (Struct_BirthdayDetails b: backup_data) {
                           // The match is a substring test that ignores case, with both sides
                           // uppercased in the default locale, so "an" matches both "Anna" and
                           // "Joan".
                           if (b.getName().toUpperCase(Locale.getDefault()).contains(constraint.toString().toUpperCase())) {
                               nData.add(b);
                           }
                       }
                       results.values = nData;
                       results.count = nData.size();
                   }
                   return results;
               }
           };
           return filter;
       }
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = convertView;
        UserInfo holder = null;

        if (row == null) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            // set up the ViewHolder

            holder = new UserInfo();
            holder.profileImage = (ImageView)  row.findViewById(R.id.bdmgr_imageView);
            holder.line1 = (TextView) row.findViewById(R.id.bdmgr_line1);
            holder.line2 = (TextView) row.findViewById(R.id.bdmgr_line2);
            holder.line3 = (TextView) row.findViewById(R.id.bdmgr_line3);
            holder.age = (TextView) row.findViewById(R.id.bdmgr_age);
            holder.dayDiff = (TextView) row.findViewById(R.id.bdmgr_dayDiff);
            // store the holder with the view.  
            row.setTag(holder);
        } else {
            holder = (UserInfo) row.getTag();
        }
        
        // Reads from data, so positions are positions in the filtered list.
        Struct_BirthdayDetails aUser = data.get(position);

        // The font is set on every bind, because a recycled row keeps whatever was set on it last.
        if(GlobVar.NEED_TYPEFACE)
        	holder.line1.setTypeface(Typefaces.get(context, GlobVar.MY_FONT));
        holder.line1.setText(aUser.getName());
        // The tag carries the entry's fid, so code holding a UserInfo can find it through
        // getLine1().
        holder.line1.setTag(aUser.getFid());
        if(GlobVar.NEED_TYPEFACE)
        	holder.line2.setTypeface(Typefaces.get(context, GlobVar.MY_FONT));
        try{
            // A year of -1 means no birth year is stored, so only the day and the first three
            // characters of the month name at index monthEN are shown.
            if(aUser.getYearEN() == -1){
            	holder.line2.setText(aUser.getDayEN() + " " + monthArray_en[aUser.getMonthEN()].substring(0, 3));
            } else {
            	holder.line2.setText(aUser.getDayEN() + " " + monthArray_en[aUser.getMonthEN()].substring(0, 3) + " " + aUser.getYearEN());
            }
        } catch(java.lang.ArrayIndexOutOfBoundsException e){
            // Month index out of range: record it for the crash report, and clear a recycled
            // row's date
            holder.line2.setText("");
            Crashlytics.setString("aUser.name", aUser.getName());
            Crashlytics.setInt("aUser.monthEN", aUser.getMonthEN());
        }

        if(GlobVar.NEED_TYPEFACE)
           holder.line3.setTypeface(Typefaces.get(context, GlobVar.MY_FONT));
        String reminderMm = decipherReminderCode(aUser.getReminder());
        holder.line3.setText(reminderMm);
        
        if(GlobVar.NEED_TYPEFACE)
           holder.age.setTypeface(Typefaces.get(context, GlobVar.MY_FONT));
        String year_old ="";
        // Age appears only when a year is stored and the computed age is above zero; an entry
        // dated later this year or in a future year gets an empty age field.
        if((getAge(aUser.getDayEN(),aUser.getMonthEN(),aUser.getYearEN()) > 0) && (aUser.getYearEN() != -1)){
            year_old = getAge(aUser.getDayEN(),aUser.getMonthEN(),aUser.getYearEN()) + " "+context.getString(R.string.nhit);
        } else {
           year_old = "";
        }
        holder.age.setText(year_old); 

        if(GlobVar.NEED_TYPEFACE)
           holder.dayDiff.setTypeface(Typefaces.get(context, GlobVar.MY_FONT));
        // GlobVar.MY_CALENDAR serves as "today" for both the marker and getAge.
        int todayDay = GlobVar.MY_CALENDAR.get(Calendar.DAY_OF_MONTH);
        int todayMth = GlobVar.MY_CALENDAR.get(Calendar.MONTH);
        // Day indexes ignore the year. "Tomorrow" is the index of the calendar's next day, so 31 Dec
        // marks 1 Jan and 28 Feb of a common year marks 1 Mar.
        int todayDayIndex = computeDayIndex(todayDay, todayMth);
        // The calendar is cloned so that adding a day does not move the shared calendar.
        Calendar tomorrow = (Calendar) GlobVar.MY_CALENDAR.clone();
        tomorrow.add(Calendar.DATE, 1);
        String dayIndexMm;
        // The entry's stored day index is compared with the same year-free index for today and for
        // tomorrow; any other day leaves the marker blank.
        if (todayDayIndex == aUser.getDayIndex()){
        	dayIndexMm = context.getString(R.string.ya_nae);
        } else if (aUser.getDayIndex() == computeDayIndex(tomorrow.get(Calendar.DAY_OF_MONTH), tomorrow.get(Calendar.MONTH))){
        	dayIndexMm = context.getString(R.string.ma_nat_pyan);
        } else {
        	dayIndexMm = "";
        }
        holder.dayDiff.setText(dayIndexMm);

        // Converts 60 dp to pixels with rounding; at a density of 2.0 this gives 120.
        final int px = (int) (60 * GlobVar.LOGICAL_DENSITY + 0.5);
   		
   		Boolean isSDPresent = android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
   		String full;
   		String storageRoot;
   		String picturePath;
   		
   		if(isSDPresent){
            full = row.getContext().getExternalCacheDir().getPath();
            storageRoot = Environment.getExternalStorageDirectory().getPath();
            // Drops as many leading characters from the cache path as the external storage root
            // has, then appends the fid; for example, root "/storage/x" and cache
            // "/storage/x/Android/data/p/cache" give "/Android/data/p/cache" followed by the fid.
            picturePath = full.substring(storageRoot.length(),full.length());
       		picturePath += aUser.getFid();
   		} else {
            full = row.getContext().getCacheDir().getPath();
            storageRoot = Environment.getExternalStorageDirectory().getPath();
            picturePath = full.substring(storageRoot.length(),full.length());
       		picturePath += aUser.getFid();   			
   		}
     
        String imageUri;
        // Check, is for the image view the source is from SD Card or Facebook
        if (aUser.getSource().equals("manual")) {
        	imageUri = "file:///mnt/sdcard" + picturePath + ".jpg";
        } else {
        	imageUri = "http://graph.facebook.com/" + aUser.getFid() + "/picture?width=" + px + "&height=" + px;
        } 
        imageLoader.displayImage(imageUri, holder.profileImage, options, animateFirstListener);
        // Binding also changes the model object: a null phone becomes "none".
        if(aUser.getPhone() == null){
            aUser.setPhone("none");
        }
        return row;
    }
   
   /**
    * Counts the days of every month before monthEN (zero-based, so it must be at most 12) and adds
    * the day. February always counts 29, so each calendar day has the same index in every year: 1
    * March gives 31+29+1 = 61 and 31 December gives 366.
    */
   private int computeDayIndex(int dayEN, int monthEN){
      int[] DAYS = new int[]{
         31, 
         29,
         31,  
         30,  
         31,  
         30, 
         31, 
         31, 
         30, 
         31, 
         30, 
         31 
      };

      int daysUptoThisMonth = 0;
      for(int i=0; i<monthEN; i++){
         daysUptoThisMonth += DAYS[i]; 
      }
      return daysUptoThisMonth + dayEN;
   }
   
   
   /**
    * Takes the difference in years and subtracts one if today's month, or the same month with an
    * earlier day, falls before the birthday. For example, someone born 30 years ago in a later
    * month is 29. monthIn must be zero-based, like Calendar.MONTH.
    */
   private int getAge(int dayIn, int monthIn, int yearIn){
      int age = GlobVar.MY_CALENDAR.get(Calendar.YEAR) - yearIn;
      if(GlobVar.MY_CALENDAR.get(Calendar.MONTH) < monthIn ){
         age--;
      } else if ((GlobVar.MY_CALENDAR.get(Calendar.MONTH) == monthIn ) &&
            (GlobVar.MY_CALENDAR.get(Calendar.DAY_OF_MONTH) < dayIn)){
         age--;
      }
      return age;
   }

   /**
    * Codes 1 to 3 each name one reminder string. Codes 4 to 7 join combinations of them: 4 is the
    * first and second, 5 is the first and third, 6 is the second and third, and 7 is all three.
    * The joiner is pote_kalay with a space on each side; any other code gives the
    * tha_ti_pay_yan_ma_lo text. A trailing space is always added.
    */
   private String decipherReminderCode(int code){
      
      String aString = "";
      String s = " " + context.getString(R.string.pote_kalay) + " ";
      
      if(code == 1){
         aString += context.getString(R.string.e_di_yat);
      } else if(code == 2){
         aString += context.getString(R.string.ta_yat_kyo);
      } else if(code == 3){
         aString += context.getString(R.string.ta_pat_kyo);
      } else if(code == 4){
         aString += context.getString(R.string.e_di_yat)
               + s + context.getString(R.string.ta_yat_kyo);
      } else if(code == 5){
         aString += context.getString(R.string.e_di_yat)
               + s +context.getString(R.string.ta_pat_kyo);
      } else if(code == 6){
         aString += context.getString(R.string.ta_yat_kyo)
               + s +context.getString(R.string.ta_pat_kyo);
      } else if(code == 7){
         aString += context.getString(R.string.e_di_yat)
               + s +context.getString(R.string.ta_yat_kyo)
               + s +context.getString(R.string.ta_pat_kyo);
      } else {
         aString += context.getResources().getString(R.string.tha_ti_pay_yan_ma_lo); 
      }
      aString += " ";
      return aString;
   } 	
	
   /**
    * Maps each first letter to the lowest index carrying it in the constructor's list; sections
    * holds the same keys, sorted.
    */
   private HashMap<String, Integer> alphaIndexer;
   private String[] sections;
   
   @Override
   public int getCount() {
	   return data.size();
   }
   
   @Override
   public int getPositionForSection(int section) {
	   // section must be within sections; the letter is always a key of alphaIndexer, because both
	   // were built from the same map.
	   String letter = sections[section];
	   return alphaIndexer.get(letter);
   }

   @Override
   public int getSectionForPosition(int position) {
	   return 0;
   }

   @Override
   public Object[] getSections() {
	   return sections;
   }
 
   private ImageLoader imageLoader = ImageLoader.getInstance();
   private DisplayImageOptions options;

   private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
   
   private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

       /**
        * Static and synchronized, so every adapter instance and loader thread share it; URIs are
        * only ever added here, so each URI fades in once per process.
        */
       static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

       @Override
       public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
           // A failed load delivers no bitmap and gets no animation.
           if (loadedImage != null) {
               ImageView imageView = (ImageView) view;
               boolean firstDisplay = !displayedImages.contains(imageUri);
               if (firstDisplay) {
                   FadeInBitmapDisplayer.animate(imageView, 500);
                   displayedImages.add(imageUri);
               }
           }
       }
   }
   	
	// ViewHolder for the list rows
	public static class UserInfo{
		ImageView profileImage;
		TextView line1, line2, line3, age, dayDiff;

		public TextView getLine1(){
			return line1;
		}
	}
}
