/*
 * Builds the home-screen widget: a tap area that opens WelcomeActivity, a text line with today's
 * Gregorian date, and a bitmap of today's Myanmar-calendar date. onUpdate and
 * onAppWidgetOptionsChanged both go through updateAppWidget, which MiniWidgetConfigure also calls
 * directly after it saves a text colour. The two classes share the "miniTxtColor" preference,
 * which holds a colour resource id. The Myanmar date is drawn onto a bitmap so that the font
 * asset, size and typeface flags read from preferences can be applied to it.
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
import android.os.Bundle;
import android.util.TypedValue;
import android.widget.RemoteViews;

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
public class MiniWidget extends AppWidgetProvider {

    /**
     * Rebuilds the widget when the host reports new size options, using the same path as a normal
     * update.
     */
    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager,
                                          int appWidgetId, Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
        updateAppWidget(context, appWidgetManager, appWidgetId);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);

        // There may be multiple widgets active, so update all of them
        for (int appWidgetId : appWidgetIds) {
            updateAppWidget(context, appWidgetManager, appWidgetId);
        }
    }

    /**
     * Package-private and static so the configuration activity can call it. Each call builds a
     * fresh RemoteViews and pushes it, replacing the widget's whole view state.
     */
    static void updateAppWidget(Context context,
                                AppWidgetManager appWidgetManager, int appWidgetId) {

        Intent intent = new Intent(context, WelcomeActivity.class);
        // Request code 1 with FLAG_UPDATE_CURRENT gives every widget instance the same
        // PendingIntent, which is updated in place rather than created again.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_mini_layout);

        views.setOnClickPendingIntent(R.id.widget_area, pendingIntent);
        MyDatabase myDb = new MyDatabase(context);

        Calendar myCalendar = Calendar.getInstance();
        int day = myCalendar.get(Calendar.DATE);
        // Calendar.MONTH is zero-based (January is 0). It indexes monthsOfYear directly, and the
        // same zero-based value is passed to extractADayDetails.
        int month = myCalendar.get(Calendar.MONTH);
        int year = myCalendar.get(Calendar.YEAR);

        //English date - set textView value
        String[] monthsOfYear = context.getResources().getStringArray(R.array.months_full_en);

        for (int i = 0; i < monthsOfYear.length; ++i) {
            // Each name is cut to its first three characters, so a name such as September becomes
            // Sep. An entry shorter than three characters would make substring throw.
            monthsOfYear[i] = monthsOfYear[i].substring(0, 3);
        }

        // The preference stores a colour resource id rather than an ARGB value. The default is
        // R.color.muji_grey, and getColor resolves it to the actual colour.
        int txtColor = SharedPreferenceHelper.getSharedIntPref(context, "miniTxtColor", R.color.muji_grey);
        int resourceColor = context.getResources().getColor(txtColor);

        String[] daysOfWeek = context.getResources().getStringArray(R.array.dayOfWeek_3c_en);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting one gives an index from
        // 0 to 6.
        String dayOfWeek  = daysOfWeek[myCalendar.get(Calendar.DAY_OF_WEEK) - 1];

        // The day number is not zero-padded, so the text ends in, for example, "Sep 9".
        String enText = dayOfWeek + ", " + year + " " + monthsOfYear[month] + " " + day;

        views.setTextColor(R.id.textView_widget_eng_date, resourceColor);
        views.setTextViewText(R.id.textView_widget_eng_date, enText);

        //Myanmar date - creating bitmap from text with font
        String MY_FONT = SharedPreferenceHelper.getSharedStringPref(context, "myFont", GlobVar.MY_FONT);
        // The size is in sp. Two is added before rendering, so the default of 14 is drawn at 16.
        float MY_FONT_SIZE = SharedPreferenceHelper.getSharedFloatPref(context, "myFontSize", 14.0F);
        boolean IS_UNICODE = SharedPreferenceHelper.getSharedBooleanPref(context, "isUnicode", false);
        boolean NEED_TYPEFACE = SharedPreferenceHelper.getSharedBooleanPref(context, "needTypeface", true);

        Struct_DayDetails aDayDetails = myDb.extractADayDetails(year, month, day);
        String myanmar_date = buildMyanmarDate(aDayDetails, context);

        views.setImageViewBitmap(R.id.imageView_widget_mya_date, getFontBitmap(context, myanmar_date, resourceColor, MY_FONT_SIZE + 2, MY_FONT, IS_UNICODE, NEED_TYPEFACE));

        // Instruct the widget manager to update the widget
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }


    /**
     * Joins the year, the month, a prefix picked out of the day string, and the day string with
     * its la_prefix entries removed. The yat string is appended unless the day equals la_pyae or
     * la_kwel. Expects aDayDetails and its day string to be non-null.
     */
    private static String buildMyanmarDate(Struct_DayDetails aDayDetails, Context context) {
        StringBuilder sb = new StringBuilder();

        sb.append(aDayDetails.getYearMM() + " ");
        sb.append(aDayDetails.getMonthMM() + " ");
        sb.append(stripForMonthPrefix(aDayDetails.getDayMM(), context) + " ");
        sb.append(shortenMm(aDayDetails.getDayMM(), context));

        String dayMM = aDayDetails.getDayMM();
        if (!(dayMM.equals(context.getString(R.string.la_pyae)) || dayMM.equals(context.getString(R.string.la_kwel)))) {
            sb.append(" " + context.getString(R.string.yat));
        }

        return sb.toString();
    }


    /**
     * Returns the first la_shortPrefix entry found anywhere in mStr, or "" when none matches.
     * Array order decides which entry wins when several match.
     */
    private static String stripForMonthPrefix(String mStr, Context context) {
        String[] prefixs = context.getResources().getStringArray(R.array.la_shortPrefix);
        String s = "";
        for (String prefix : prefixs) {
            if (mStr.contains(prefix)) {
                s = prefix;
                break;
            }
        }

        return s;
    }

    /**
     * Removes every occurrence of each la_prefix entry, in array order. Null input is returned as
     * null.
     */
    private static String shortenMm(String longTxt, Context context) {
        String shortTxt = null;
        if (longTxt != null) {
            shortTxt = longTxt;
            String[] prefixs = context.getResources().getStringArray(R.array.la_prefix);
            for (String prefix : prefixs) {
                shortTxt = shortTxt.replace(prefix, "");
            }
        }

        return shortTxt;
    }

    /**
     * Draws only the first line of text, in a single row, onto a bitmap sized to the measured text
     * plus padding.
     */
    private static Bitmap getFontBitmap(Context context, String text, int color, float fontSizeSP, String fontface, boolean isUnicode, boolean needTypeface) {
        // Get the density based size (pixel size)
        int fontSizePX = convertDiptoPix(context, fontSizeSP);
        // Integer division gives one ninth of the pixel size as padding on each side; for example,
        // 36 px gives 4 px.
        int pad = (fontSizePX / 9);
        Typeface myTypeface = null;

        if (needTypeface) {
            myTypeface = Typeface.createFromAsset(context.getAssets(), fontface);
        }

        Paint paint = new Paint();

        paint.setAntiAlias(true);
        if (needTypeface && myTypeface != null) {
            paint.setTypeface(myTypeface);
        }

        paint.setColor(color);
        paint.setTextSize(fontSizePX);

        // The width limit is 280 dp in pixels, and the " ..." suffix counts toward it.
        int widget_width = convertDiptoPix(context, 280f);

        String[] lines = text.split("\r\n|\r|\n");
        String new_text = lines[0];
        int wordLength = new_text.length();
        String text_ext = " ...";
        float textExt_px = paint.measureText(text_ext);

        Boolean isTextTooLong = false;
        // Drops one character at a time from the end of the first line until the text plus the
        // suffix fits. The suffix width is reserved even when the text fits without cutting.
        while (paint.measureText(new_text) + textExt_px > widget_width) {
            isTextTooLong = true;
            wordLength--;
            new_text = lines[0].substring(0,wordLength);
        }

        // The suffix is appended only when at least one character was removed.
        if (isTextTooLong) {
            new_text += text_ext;
        }

        int textWidth = (int) (paint.measureText(new_text) + pad * 2);

        double HEIGHT_RATIO = 0.7;

        // Height is the pixel size divided by the ratio, so 36 px gives 51 px at 0.7 and 45 px at
        // 0.8. Harabara.ttf therefore gets a shorter bitmap.
        if (fontface.contains("Harabara.ttf")) HEIGHT_RATIO = 0.8;
        int height = (int) (fontSizePX / HEIGHT_RATIO);

        Bitmap bitmap = Bitmap.createBitmap(textWidth, height, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        // The baseline sits at y = fontSizePX, leaving the remaining height below it for
        // descenders.
        canvas.drawText(new_text, pad, fontSizePX, paint);



        return bitmap;
    }

    private static int convertDiptoPix(Context context, float dip) {
        // Scales by display density; the int cast truncates the result toward zero.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics());
    }
}
