/*
 * Lets the user pick the widget's text colour from eight swatches, with a preview, and on Done
 * saves it and refreshes the widget. The result starts as RESULT_CANCELED, so leaving without
 * pressing Done cancels the placement. Done stores the colour resource id under "miniTxtColor",
 * calls MiniWidget.updateAppWidget directly, and returns RESULT_OK with the widget id. The
 * preference key does not include the widget id, so the saved colour is read by every MiniWidget
 * update.
 */
package com.zentaria.taicalendar.widget;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentaria.taicalendar.R;
import com.zentaria.taicalendar.helper.SharedPreferenceHelper;
import com.zentaria.taicalendar.helper.Typefaces;

/**
 * The configuration screen for the {@link MiniWidget MiniWidget} AppWidget.
 */
public class MiniWidgetConfigure extends Activity implements View.OnClickListener {

    /**
     * Stays INVALID_APPWIDGET_ID when the launching intent carries no extras. It is then passed
     * unchanged to the update and the result.
     */
    private int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    /**
     * Holds a colour resource id (R.color.*), not a resolved colour. This id is the value that
     * gets persisted.
     */
    private int selectedTextColor;

    /**
     * Order matters here: the colour is saved before updateAppWidget runs, because that method
     * reads it back from preferences.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            final Context context = MiniWidgetConfigure.this;

            SharedPreferenceHelper.setSharedIntPref(v.getContext(), "miniTxtColor", selectedTextColor);

            // It is the responsibility of the configuration activity to update the app widget
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            MiniWidget.updateAppWidget(context, appWidgetManager, mAppWidgetId);

            // Make sure we pass back the original appWidgetId
            Intent resultValue = new Intent();
            // The widget host uses this id to match the result to the widget being placed.
            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
            setResult(RESULT_OK, resultValue);
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        // Set the result to CANCELED.  This will cause the widget host to cancel
        // out of the widget placement if they press the back button.
        setResult(RESULT_CANCELED);

        setContentView(R.layout.widget_mini_config);
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();

        if (extras != null) {
            mAppWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        final String EN_FONT = "font/Harabara.ttf";
        // Starts from the saved colour, so reopening the screen shows the previous choice.
        selectedTextColor = SharedPreferenceHelper.getSharedIntPref(this, "miniTxtColor", R.color.muji_grey);
        TextView doneButton = (TextView) findViewById(R.id.textView_Done);

        doneButton.setTypeface(Typefaces.get(this, EN_FONT));
        doneButton.setOnClickListener(mOnClickListener);
        // The preview swatch shows the starting colour before any click.
        updateColor(R.id.imageView_txtColor, selectedTextColor);

        // The activity itself handles swatch clicks, while Done goes to mOnClickListener.
        findViewById(R.id.imageView_txtColor1).setOnClickListener(this);
        findViewById(R.id.imageView_txtColor2).setOnClickListener(this);
        findViewById(R.id.imageView_txtColor3).setOnClickListener(this);
        findViewById(R.id.imageView_txtColor4).setOnClickListener(this);
        findViewById(R.id.imageView_txtColor5).setOnClickListener(this);
        findViewById(R.id.imageView_txtColor6).setOnClickListener(this);
        findViewById(R.id.imageView_txtColor7).setOnClickListener(this);
        findViewById(R.id.imageView_txtColor8).setOnClickListener(this);
    }

    /**
     * Assumes the target view's background is a GradientDrawable and recolours that drawable in
     * place.
     */
    private void updateColor(int resTarget, int colorTarget) {
        ImageView imageView = (ImageView) findViewById(resTarget);
        GradientDrawable sd = (GradientDrawable)imageView.getBackground();
        sd.setColor(getResources().getColor(colorTarget));
    }

    @Override
    public void onClick(View view) {
        // Each swatch maps to a fixed colour resource. An unknown id keeps the current selection,
        // yet the preview is still redrawn. Nothing is saved until Done is pressed.
        switch (view.getId()) {
            case R.id.imageView_txtColor1:
                selectedTextColor = R.color.aoi;
                break;
            case R.id.imageView_txtColor2:
                selectedTextColor = R.color.clean_pond_water;
                break;
            case R.id.imageView_txtColor3:
                selectedTextColor = R.color.beach_strom;
                break;
            case R.id.imageView_txtColor4:
                selectedTextColor = R.color.giant_goldfish;
                break;
            case R.id.imageView_txtColor5:
                selectedTextColor = R.color.unreal_food;
                break;
            case R.id.imageView_txtColor6:
                selectedTextColor = R.color.manic_craving;
                break;
            case R.id.imageView_txtColor7:
                selectedTextColor = R.color.muji_black;
                break;
            case R.id.imageView_txtColor8:
                selectedTextColor = R.color.muji_grey;
                break;
            default:
                break;
        }

        updateColor(R.id.imageView_txtColor, selectedTextColor);
    }
}
