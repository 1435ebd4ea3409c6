/*
 * Draws a home-screen calendar widget for one day, with prev, next and today buttons that step the
 * shown date. Taps arrive as broadcasts in onReceive, which stores the action in shared
 * preferences and calls updateAppWidget. That method reads the stored action and the last shown
 * date, moves the date, saves it back, loads the day's details from MyDatabase and renders each
 * text line as a bitmap through getFontBitmap. Because the date (widget_day, widget_month,
 * widget_year) and the pending action live in shared preferences, periodic onUpdate calls redraw
 * the date the buttons last reached. The widget's ListView is filled through WidgetService.
 */
package com.zentaria.taicalendar.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.util.TypedValue;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.zentaria.taicalendar.GlobVar;
import com.zentaria.taicalendar.R;
import com.zentaria.taicalendar.activity.WelcomeActivity;
import com.zentaria.taicalendar.helper.SharedPreferenceHelper;
import com.zentaria.taicalendar.model.Struct_DayDetails;
import com.zentaria.taicalendar.persistence.MyDatabase;

import java.util.Calendar;

/**
 * Implementation of App Widget functionality.
 */

public class WidgetProvider extends AppWidgetProvider {

    /**
     * Month lengths indexed by the 0-based Calendar month. The array is static and shared, so both
     * stepping branches rewrite February from the current year before reading it.
     */
    private static int[] daysOfMonth = { 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {
        // There may be multiple widgets active, so update all of them
        for (int appWidgetId : appWidgetIds) {
            // Every id gets the same shared stored date, so all placed widgets show the same day
            // after a redraw.
            updateAppWidget(context, appWidgetManager, appWidgetId);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The base class still dispatches the standard widget broadcasts, which reach onUpdate;
        // only the button actions below are handled here.
        super.onReceive(context, intent);
        String action = intent.getAction();
        // Only actions built by buildButtonPendingIntent carry this prefix; anything else stops
        // after the super call.
        if (action != null && action.startsWith("com.zentaria.taicalendar.widget.")) {
            SharedPreferenceHelper.setSharedStringPref(context, "widgetAction", action);
            // The action must be stored before this call, because updateAppWidget reads it back
            // from preferences rather than taking it as a parameter. A missing widgetId extra
            // gives 0.
            updateAppWidget(context, AppWidgetManager.getInstance(context), intent.getIntExtra("widgetId", 0));
            // A prev or next tap steps once; later periodic updates keep the day it moved to.
            if (!action.endsWith("today")) {
                SharedPreferenceHelper.setSharedStringPref(context, "widgetAction", "");
            }
        }
    }

    /**
     * Redraws one widget. The date moves according to the stored widgetAction: today resets it,
     * prev and next step one day, and any other stored value, such as the empty string left after
     * a step, keeps the saved date.
     */
    static void updateAppWidget(Context context, AppWidgetManager appWidgetManager,
                                int appWidgetId) {

        MyDatabase myDb = new MyDatabase(context);
        // Month names are cut to their first three characters below and then indexed with the
        // day's 0-based English month.
        String[] monthsOfYear = context.getResources().getStringArray(R.array.months_full_en);
        
        final String ACTION_TODAY = "com.zentaria.taicalendar.widget.today";

        //Retrieve display settings from shared preferences
        String MY_FONT = SharedPreferenceHelper.getSharedStringPref(context, "myFont", GlobVar.MY_FONT);
        // Size in dp for the Myanmar lines; the first of those lines is drawn 2 units larger, so
        // the default 14 gives 16 there.
        float MY_FONT_SIZE = SharedPreferenceHelper.getSharedFloatPref(context, "myFontSize", 14.0f);
        boolean IS_UNICODE = SharedPreferenceHelper.getSharedBooleanPref(context, "isUnicode", false);
        boolean NEED_TYPEFACE = SharedPreferenceHelper.getSharedBooleanPref(context, "needTypeface", true);

        //retrieve values from previous run
        String ACTION = SharedPreferenceHelper.getSharedStringPref(context, "widgetAction", ACTION_TODAY);

        //shorten full months
        for ( int i = 0; i < monthsOfYear.length; i ++ ) {
            monthsOfYear[i] = monthsOfYear[i].substring(0, 3);
        }

        //date shown on the last run
        int day = SharedPreferenceHelper.getSharedIntPref(context, "widget_day", 1);
        // Month is 0-based like Calendar.MONTH, so 0 is January.
        int month = SharedPreferenceHelper.getSharedIntPref(context, "widget_month", 0);
        int year = SharedPreferenceHelper.getSharedIntPref(context, "widget_year", 2015);

        final String ACTION_PREV = "com.zentaria.taicalendar.widget.prev";
        final String ACTION_NEXT = "com.zentaria.taicalendar.widget.next";

        if (ACTION != null) {
            // A stored day or year of 0 is treated as unset and also falls back to the current
            // date.
            if (ACTION.equals(ACTION_TODAY) || day == 0 || year == 0) {
                Calendar myCalendar = Calendar.getInstance();
                day = myCalendar.get(Calendar.DAY_OF_MONTH);
                month = myCalendar.get(Calendar.MONTH);
                year = myCalendar.get(Calendar.YEAR);
            } else if (ACTION.equals(ACTION_PREV)) {
                final int BEGIN_YEAR = 1910;
                // At the first supported day the toast shows, but unlike the next branch there is
                // no return, so the unchanged date is saved and drawn again.
                if (year == BEGIN_YEAR && month == 0 && day == 1) {
                    Toast.makeText(context, "Sorry, This version ends here.", Toast.LENGTH_SHORT).show();

                } else {
                    // February gets 29 days when the year divides by 4. The year is read before
                    // any decrement, which only matters for December, whose length does not depend
                    // on it.
                    daysOfMonth[1] = (year % 4 == 0) ? 29 : 28;
                    if (day == 1) {
                        if (month == 0) {
                            year -= 1;
                            month = 11;
                        } else {
                            month -= 1;
                        }
                        // Stepping back across a month lands on the previous month's last day; for
                        // example 1 March 2024 becomes month 1 with daysOfMonth[1] = 29, giving 29
                        // February.
                        day = daysOfMonth[month];
                    } else {
                        day -= 1;
                    }
                }
            } else if (ACTION.equals(ACTION_NEXT)) {
                if (year == GlobVar.END_YEAR && month == 11 && day == 31) {
                    Toast.makeText(context, "Sorry, This version ends here.", Toast.LENGTH_SHORT).show();
                    // Returning here skips saving and redrawing, so the widget keeps its current
                    // views.
                    return;
                } else {
                    daysOfMonth[1] = (year % 4 == 0) ? 29 : 28;
                    // True when day is the last day of the month; for 28 February 2023, 28 > 27,
                    // so the date becomes 1 March.
                    if (day > daysOfMonth[month] - 1) {
                        day = 1;
                        month += 1;
                        if (month == 12) {
                            month = 0;
                            year += 1;
                        }
                    } else {
                        day += 1;
                    }
                }
            }
        } else {
            Calendar myCalendar = Calendar.getInstance();
            day = myCalendar.get(Calendar.DAY_OF_MONTH);
            month = myCalendar.get(Calendar.MONTH);
            year = myCalendar.get(Calendar.YEAR);
        }

        // Saving here lets later updates without a tap, which leave widgetAction empty, start from
        // this date.
        SharedPreferenceHelper.setSharedIntPref(context, "widget_day", day);
        SharedPreferenceHelper.setSharedIntPref(context, "widget_month", month);
        SharedPreferenceHelper.setSharedIntPref(context, "widget_year", year);

        // Construct the RemoteViews object
        Intent intent = new Intent(context, WidgetConfigure.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        //send appWidgetId to WidgetConfigure
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // Intent equality ignores extras but compares data, so putting the intent's own URI, which
        // includes the widget id extra, into its data keeps each widget's settings PendingIntent
        // distinct.
        intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
        PendingIntent pendingIntentConfig = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent intentM = new Intent(context, WelcomeActivity.class);
        // Request codes 0 and 1 keep the settings and app-launch PendingIntents apart.
        PendingIntent pendingIntentMV = PendingIntent.getActivity(context, 1, intentM, PendingIntent.FLAG_UPDATE_CURRENT);

        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_muji_layout);
        views.setOnClickPendingIntent(R.id.imageView_widget_settings, pendingIntentConfig);
        views.setOnClickPendingIntent(R.id.widget_area, pendingIntentMV);

        Struct_DayDetails aDayDetails = myDb.extractADayDetails(year, month, day);
        // Saturdays and Sundays get the red circle behind the day number.
        if (aDayDetails.getWkdayEN().equals("SAT") || aDayDetails.getWkdayEN().equals("SUN")) {
            views.setImageViewResource(R.id.imageView_dd_wkday_bkg, R.drawable.circle_big_red);
        } else {
            views.setImageViewResource(R.id.imageView_dd_wkday_bkg, R.drawable.circle_big);
        }

        // Day and weekday are always drawn with the bundled font, while the month-year line
        // follows the needTypeface setting.
        views.setImageViewBitmap(R.id.imageView_widget_dd,
                getFontBitmap(context, "" + aDayDetails.getDayEN(), context.getResources().getColor(R.color.muji_white), 30, "font/Harabara.ttf", IS_UNICODE, false, true));

        views.setImageViewBitmap(R.id.imageView_widget_wkday,
                getFontBitmap(context, aDayDetails.getWkdayEN().trim(), context.getResources().getColor(R.color.muji_white), 15, "font/Harabara.ttf", IS_UNICODE, false, true));

        views.setImageViewBitmap(R.id.imageView_mmmyyyy, getFontBitmap(context, monthsOfYear[aDayDetails.getMonthEN()] + " " + aDayDetails.getYearEN(),
                context.getResources().getColor(R.color.muji_brown), 18, "font/Harabara.ttf", IS_UNICODE, false, NEED_TYPEFACE));
        
        // Build Myanmar Date
        String myanmar_date = buildMyanmarDate(aDayDetails, context);
        views.setImageViewBitmap(R.id.imageView_widget_mya_date_line1,
                getFontBitmap(context, myanmar_date, context.getResources().getColor(R.color.muji_brown), (MY_FONT_SIZE + 2), MY_FONT, IS_UNICODE, true, NEED_TYPEFACE));

        String myanmar_date_option = "";
        // Line two shows the sabbath text, then the special text joined by the pote_kalay string,
        // and only when both are empty the dragon-head text.
        if (!aDayDetails.getSabbathMM().isEmpty()) {
            myanmar_date_option = myanmar_date_option + aDayDetails.getSabbathMM();
        }
        if (!aDayDetails.getSpecialMM().isEmpty()) {
            if ( myanmar_date_option.isEmpty() ) {
                myanmar_date_option = myanmar_date_option + aDayDetails.getSpecialMM();
            } else {
                myanmar_date_option = myanmar_date_option + context.getString(R.string.pote_kalay) + " " +  aDayDetails.getSpecialMM();
            }
        }
        if ( myanmar_date_option.isEmpty() ) {
            myanmar_date_option = myanmar_date_option + aDayDetails.getDragonHeadMM();
        }
        views.setImageViewBitmap(R.id.imageView_widget_mya_date_line2,
                getFontBitmap(context, myanmar_date_option, context.getResources().getColor(R.color.muji_brown), MY_FONT_SIZE, MY_FONT, IS_UNICODE, true, NEED_TYPEFACE));

        views.setImageViewBitmap(R.id.imageView_widget_mya_date_line3,
                getFontBitmap(context, aDayDetails.getHolidayMM(), context.getResources().getColor(R.color.muji_red), MY_FONT_SIZE, MY_FONT, IS_UNICODE, true, NEED_TYPEFACE));

        //setup ListView
        Intent svcIntent = new Intent(context, WidgetService.class);
        // Data built from the intent's own URI makes the service intent compare by its contents.
        svcIntent.setData(Uri.parse(svcIntent.toUri(Intent.URI_INTENT_SCHEME)));

        // API 14 and later use the two-argument setRemoteAdapter, API 11 to 13 the form taking the
        // widget id, and older versions attach no list.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            views.setRemoteAdapter(R.id.widget_listview, svcIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            views.setRemoteAdapter(appWidgetId, R.id.widget_listview, svcIntent);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Makes the list's factory reload its data for this widget on every redraw.
            appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.widget_listview);
        }

        // The three intents differ in action, and each widget's intents use its id as the request
        // code, so one widget's redraw does not replace another's widgetId extra. The actions
        // must equal the ACTION_ strings checked in updateAppWidget.
        views.setOnClickPendingIntent(R.id.textView_prev, buildButtonPendingIntent(context, "prev", appWidgetId));
        views.setOnClickPendingIntent(R.id.textView_next, buildButtonPendingIntent(context, "next", appWidgetId));
        views.setOnClickPendingIntent(R.id.textView_middle, buildButtonPendingIntent(context, "today", appWidgetId));

        // Instruct the widget manager to update the widget
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    /**
     * The action suffix is prev, next or today, and the full action must match the ACTION_
     * constants; FLAG_UPDATE_CURRENT replaces the widgetId extra on an existing PendingIntent with
     * the same request code.
     */
    private static PendingIntent buildButtonPendingIntent(Context context, String direction, int appWidgetId) {
        Intent intent = new Intent();
        intent.setAction("com.zentaria.taicalendar.widget." + direction);
        intent.putExtra("widgetId", appWidgetId);
        return PendingIntent.getBroadcast(context, appWidgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Builds the first Myanmar line as year, month, short day prefix and the day text with its
     * long prefixes removed, then adds the yat string unless the day text equals la_pyae or
     * la_kwel.
     */
    private static String buildMyanmarDate(Struct_DayDetails aDayDetails, Context context) {

        StringBuilder sb = new StringBuilder();
        sb.append( aDayDetails.getYearMM() + " ");
        sb.append( aDayDetails.getMonthMM() + " ");
        sb.append( stripForMonthPrefix(aDayDetails.getDayMM(), context) + " " );
        sb.append( shortenMm( aDayDetails.getDayMM(), context) );

        String dayMM = aDayDetails.getDayMM();
        if (!dayMM.equals(context.getString(R.string.la_pyae)) && !dayMM.equals(context.getString(R.string.la_kwel))) {
            sb.append( " " + context.getString(R.string.yat) );

        }

        return sb.toString();
    }

    /**
     * Returns the first entry of la_shortPrefix, in array order, that occurs anywhere in mStr, or
     * an empty string when none does.
     */
    private static String stripForMonthPrefix(String mStr, Context context) {

        String[] prefixs = context.getResources().getStringArray(R.array.la_shortPrefix);

        for ( String s : prefixs) {
            if (mStr.contains(s)) {
                return s;
            }
        }

        return "";

    }

    /**
     * Removes every occurrence of each la_prefix entry in array order, so an earlier entry's
     * removal can change what later entries match; null comes back unchanged.
     */
    private static String shortenMm(String longTxt, Context context) {
        String[] prefixs;

        if(longTxt !=null)
        {
            String shortTxt = longTxt;
            prefixs = context.getResources().getStringArray(R.array.la_prefix);
            for( String prefix : prefixs ) {
                shortTxt = shortTxt.replace(prefix,"");
            }
            return shortTxt;
        }
        else
            return null;
    }

    /**
     * Renders only the first line of text as a single-line bitmap. The size is converted as dp,
     * and text wider than 280 dp is cut and ends with " ...".
     */
    public static Bitmap getFontBitmap(Context context, String text, int color, float fontSizeSP, String fontface, boolean isUnicode, boolean needConvert, boolean needTypeface) {
        int fontSizePX = convertDiptoPix(context, fontSizeSP);
        // Padding is a ninth of the pixel size on each side; at density 2.0 a size of 14 gives 28
        // px and a pad of 3.
        int pad = (fontSizePX / 9);
        Typeface myTypeface = null;

        if ( needTypeface ) {
            myTypeface = Typeface.createFromAsset(context.getAssets(), fontface);
        }

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        if ( needTypeface && myTypeface != null ) {
            paint.setTypeface(myTypeface);
        }
        paint.setColor(color);
        paint.setTextSize(fontSizePX);

        int widget_width = convertDiptoPix(context, 280);
        // Any of CRLF, CR or LF ends the first line, and the rest of the text is dropped.
        String[] lines =text.split("\r\n|\r|\n");
        String new_text = lines[0];
        int wordLength = new_text.length();
        String text_ext = " ...";
        float textExt_px = paint.measureText(text_ext);
        Boolean isTextTooLong = false;

        // cut the first line until it fits the widget width together with the ellipsis
        while ( (paint.measureText( new_text ) + textExt_px) > widget_width ) {
            isTextTooLong = true;
            // The cut always restarts from the full first line, removing one more character each
            // pass until text plus ellipsis fits.
            new_text = lines[0].substring(0, --wordLength);
        }

        if ( isTextTooLong ) {
            new_text += text_ext;
        }

        // The bitmap is exactly as wide as the drawn text plus padding on both sides.
        int textWidth = (int) (paint.measureText(new_text) + pad * 2);

        double scale = 0.7;
        if ( fontface.contains("Harabara.ttf") ){
            scale = 0.8;
        }
        // Height leaves room below the baseline: 28 px with the default 0.7 gives 40 px, and with
        // Harabara at 0.8 it gives 35 px.
        int height = (int) (fontSizePX / scale);
        Bitmap bitmap = Bitmap.createBitmap(textWidth, height, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        // The baseline sits at fontSizePX, so ascenders use the top part and descenders use the
        // extra height.
        canvas.drawText(new_text, pad, fontSizePX, paint);


        return bitmap;
    }


    private static int convertDiptoPix(Context context,float dip) {
        // Converts dp to pixels with the screen density and truncates toward zero.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics());
    }
}
