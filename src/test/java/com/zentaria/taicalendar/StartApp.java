/*
 * Builds WelcomeActivity, then runs the main looper 60 times with a 50 ms sleep after each, about
 * three seconds, so replies posted to it get handled. It then takes the intent WelcomeActivity
 * started for MonthViewActivity and prints any other started activity with its extras. It builds
 * the month screen from that intent, draws its decor view into an ARGB bitmap and writes it out as
 * PNG. Finally it walks the view tree and prints every visible, non-empty text.
 */
package com.zentaria.taicalendar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zentaria.taicalendar.activity.MonthViewActivity;
import com.zentaria.taicalendar.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Not a test: the README's start command runs it to open the app as the launcher does, let the
 * server calls answer, then save the month view to target/start.png and print its texts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        for (int i = 0; i < 60; i++) {
            // Idling alone does not wait for work on other threads; the sleep gives those results
            // time to be posted to the main looper.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        Intent monthIntent = null;
        // This drains every started intent. If more than one starts MonthViewActivity, the last
        // one wins; if none does, monthIntent stays null.
        for (Intent started; (started = shadowOf(welcome).getNextStartedActivity()) != null; ) {
            if (started.getComponent().getClassName().equals(MonthViewActivity.class.getName())) {
                monthIntent = started;
            } else {
                System.out.println("Also started: " + started.getComponent().getShortClassName() + " " + started.getExtras());
            }
        }
        Activity month = Robolectric.buildActivity(MonthViewActivity.class, monthIntent).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();

        View root = month.getWindow().getDecorView();
        // The decor view has a size only after visible() lays it out; createBitmap throws on a
        // width or height of 0.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/start.png; the screen's texts:");
        printTexts(root);
    }

    private static void printTexts(View view) {
        // A hidden group hides its whole subtree, so none of its texts are printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
