/*
 * Robolectric tests for the settings the user can change: font size and whether it survives a
 * restart, a background picture picked from the gallery and its alpha, sharing the calendar as a
 * PNG, the credits list and the holiday list. Each test builds real activities and drives them by
 * clicking their views. It then checks static fields of GlobVar, the views, or the intents
 * Robolectric recorded.
 */
package com.zentaria.taicalendar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zentaria.taicalendar.GlobVar;
import com.zentaria.taicalendar.R;
import com.zentaria.taicalendar.helper.SharedPreferenceHelper;
import com.zentaria.taicalendar.model.Struct_Holiday;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class SettingsLayerTest {

    @Before
    public void setUp() {
        // Tests write static GlobVar fields such as MY_FONT_SIZE and YEAR. Resetting them before
        // each test means no test starts from another test's leftovers.
        GlobVar.setToDefault(RuntimeEnvironment.getApplication());
    }

    @Test
    public void fontSizeStepsWithin11To17AndIsKeptAfterRestart() {
        MonthViewActivity month = Robolectric.buildActivity(MonthViewActivity.class).setup().get();
        // A single increase tap gives 15. The later runs of nine taps are more than the 11 to 17
        // range holds, so the extra taps must leave the size at the bound instead of stepping past
        // it.
        click(month, R.id.m_IncFont, 1);
        assertEquals(15f, GlobVar.MY_FONT_SIZE, 0f);
        click(month, R.id.m_DecFont, 9);
        assertEquals(11f, GlobVar.MY_FONT_SIZE, 0f);
        click(month, R.id.m_IncFont, 9);
        assertEquals(17f, GlobVar.MY_FONT_SIZE, 0f);

        // The static field is set back to 14 on purpose. The new activity can then only show 17 if
        // it reads the size from storage rather than from GlobVar.
        GlobVar.MY_FONT_SIZE = 14f;
        month = Robolectric.buildActivity(MonthViewActivity.class).setup().get();
        TextView mm = (TextView) month.findViewById(R.id.EVENT_PROMO_MM);
        // getTextSize returns pixels, so dividing by scaledDensity turns the value back into sp
        // before it is compared with 17.
        assertEquals(17f, mm.getTextSize() / month.getResources().getDisplayMetrics().scaledDensity, 0.01f);
    }

    @Test
    public void pickedPictureShowsBehindMonthAndDayViewAtChosenAlpha() throws Exception {
        // This writes a 40 by 30 PNG into the app's files directory. Its width of 40 is what
        // pictureAlpha later checks to tell this picture from any other drawable.
        File png = new File(RuntimeEnvironment.getApplication().getFilesDir(), "picked.png");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
        // The provider is registered under the media store authority, so the activity's query for
        // the picked Uri is answered with this file's path.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new GalleryProvider(png.getPath()));

        MonthViewActivity month = Robolectric.buildActivity(MonthViewActivity.class).setup().get();
        // Runs any work the activity posted during setup before the first tap.
        shadowOf(Looper.getMainLooper()).idle();
        // Tapping the background text first asks for storage permission, and only the grant leads
        // to the gallery pick.
        click(month, R.id.pref_background_text_mm, 1);
        String[] asked = shadowOf(month).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, asked[0]);

        shadowOf(month.getApplication()).grantPermissions(asked);
        // The shadow records the grant, and the callback is then called directly so the activity
        // goes on to start the pick intent.
        month.onRequestPermissionsResult(0, asked, new int[] {PackageManager.PERMISSION_GRANTED});
        Intent pick = shadowOf(month).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The returned Uri ends in row 7. GalleryProvider ignores the row and answers with the
        // PNG's path whatever the id is.
        shadowOf(month).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7")));
        // A newly picked picture is drawn at alpha 100.
        assertEquals(100, pictureAlpha(month.getBg_ImageView()));

        ((SeekBar) month.findViewById(R.id.pref_background_alpha_seekbar)).setProgress(180);
        // The seek bar progress is applied straight as the drawable's alpha, so 180 in gives 180
        // out.
        assertEquals(180, pictureAlpha(month.getBg_ImageView()));
        DayViewActivity day = Robolectric.buildActivity(DayViewActivity.class).setup().get();
        // A freshly built day view shows the same picture at 180. That shows the picture and alpha
        // are stored, not held by the month view alone.
        assertEquals(180, pictureAlpha((ImageView) day.findViewById(R.id.imageView_background)));

        // Clicking the checkbox turns the picture off. Both views then stop showing a bitmap,
        // which includes any day view built later.
        month.findViewById(R.id.pref_background_checkbox).performClick();
        assertFalse(month.getBg_ImageView().getDrawable() instanceof BitmapDrawable);
        day = Robolectric.buildActivity(DayViewActivity.class).setup().get();
        assertFalse(((ImageView) day.findViewById(R.id.imageView_background)).getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void shareOffersPngOfTheCalendarToAChooser() {
        // visible() attaches and lays out the views, so the calendar can be drawn into the shared
        // picture.
        MonthViewActivity month = Robolectric.buildActivity(MonthViewActivity.class).setup().visible().get();
        // The picture goes to the media store; this catches what is written under the new row.
        Uri row = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1");
        ByteArrayOutputStream picture = new ByteArrayOutputStream();
        // The next inserted media row gets id 1, so the Uri the app receives from its insert
        // equals row.
        shadowOf(month.getContentResolver()).setNextDatabaseIdForInserts(1);
        // Bytes the app writes to that row's output stream are caught in picture.
        shadowOf(month.getContentResolver()).registerOutputStream(row, picture);
        // The share button is the first action of the floating menu.
        GlobVar.FLOAT_MENU.getChildAt(0).performClick();

        // The share is wrapped in a chooser. The real ACTION_SEND intent is read from the
        // chooser's EXTRA_INTENT.
        Intent chooser = shadowOf(month).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/png", share.getType());
        assertEquals(row, share.getParcelableExtra(Intent.EXTRA_STREAM));
        // A non-empty stream shows the PNG was actually written, not just that the intent was
        // sent.
        assertTrue(picture.size() > 0);
    }

    @Test
    public void creditsListNamesWithStoredDbVersion() {
        // The stored data version 12 is what the last list line must show.
        SharedPreferenceHelper.setSharedIntPref(RuntimeEnvironment.getApplication(), "mmdays_ver", 12);
        CreditsActivity credits = Robolectric.buildActivity(CreditsActivity.class).setup().visible().get();
        // Runs posted work so the list is filled before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) credits.findViewById(R.id.listview_people);
        ListAdapter adapter = list.getAdapter();
        // Reading a child row view only works because visible() laid out the list. The adapter
        // gives the same first item without it.
        assertEquals("- Contributor A (Photo/Video)", ((TextView) list.getChildAt(0).findViewById(R.id.listTextView)).getText());
        assertEquals("DB version: 12", adapter.getItem(adapter.getCount() - 1));
    }

    @Test
    public void holidayListShowsThisAndNextYearOrEmptyText() {
        // With YEAR 2024, the list's first entry must be from 2024 and its last from 2025.
        GlobVar.YEAR = 2024;
        HolidayManagerActivity holidays = Robolectric.buildActivity(HolidayManagerActivity.class).setup().get();
        ListAdapter adapter = ((ListView) holidays.findViewById(R.id.holiday_listview)).getAdapter();
        assertEquals("Holidays in 2024", ((TextView) holidays.findViewById(R.id.textViewTitle)).getText().toString());
        assertEquals(2024, ((Struct_Holiday) adapter.getItem(0)).getYearEN());
        assertEquals(2025, ((Struct_Holiday) adapter.getItem(adapter.getCount() - 1)).getYearEN());
        assertEquals(View.INVISIBLE, holidays.findViewById(R.id.textView_holidays_empty_en).getVisibility());

        // One year past END_YEAR has no data. The list must then be empty and the empty-text view
        // visible.
        GlobVar.YEAR = GlobVar.END_YEAR + 1;
        holidays = Robolectric.buildActivity(HolidayManagerActivity.class).setup().get();
        assertEquals(0, ((ListView) holidays.findViewById(R.id.holiday_listview)).getAdapter().getCount());
        assertEquals(View.VISIBLE, holidays.findViewById(R.id.textView_holidays_empty_en).getVisibility());
    }

    /**
     * Taps the view with that id times times, so a count of 0 taps nothing.
     */
    private static void click(Activity activity, int id, int times) {
        for (int i = 0; i < times; i++) {
            activity.findViewById(id).performClick();
        }
    }

    /**
     * Fails unless the view shows a bitmap 40 wide, which is the picked PNG. It then returns that
     * drawable's alpha.
     */
    private static int pictureAlpha(ImageView view) {
        Drawable drawable = view.getDrawable();
        assertTrue(drawable instanceof BitmapDrawable);
        assertEquals(40, ((BitmapDrawable) drawable).getBitmap().getWidth());
        return drawable.getAlpha();
    }

    /** Stands in for the gallery's media store: answers the picked Uri with the file's path. */
    private static class GalleryProvider extends ContentProvider {
        /**
         * File path returned for every query.
         */
        private final String path;

        GalleryProvider(String path) {
            this.path = path;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The cursor takes the caller's projection and holds one row with only the path. The
            // projection therefore has to name exactly one column, which then reads as that path.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[] {path});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // Returning true marks the provider as loaded.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The tests only read from this provider, so insert, delete and update change nothing.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
