/*
 * Stand-in for a sliding-layer UI library that no package registry serves: a layout that stays
 * hidden until openLayer shows it (sliding in from the right when smoothAnim is set) and
 * closeLayer hides it again.
 */
package com.slidinglayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SlidingLayer extends FrameLayout {

    private boolean opened;

    public SlidingLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
        setClickable(true);
    }

    public boolean isOpened() {
        return opened;
    }

    public void openLayer(boolean smoothAnim) {
        opened = true;
        setVisibility(VISIBLE);
        if (smoothAnim) {
            setTranslationX(getResources().getDisplayMetrics().widthPixels);
            animate().translationX(0).setDuration(300);
        }
    }

    public void closeLayer(boolean smoothAnim) {
        opened = false;
        animate().cancel();
        setTranslationX(0);
        setVisibility(GONE);
    }
}
