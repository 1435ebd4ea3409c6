/*
 * Stand-in for the social +1 button, which no package registry serves. It shows "+1" and keeps
 * the url it was initialised with; nothing is sent anywhere.
 */
package com.google.android.gms.plus;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class PlusOneButton extends TextView {

    private String url;

    public PlusOneButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setText("+1");
    }

    public void initialize(String url, int activityRequestCode) {
        this.url = url;
    }
}
