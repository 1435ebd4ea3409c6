/*
 * After each layout, resizeText measures the whole text with a copy of the view's paint, starting
 * from the largest allowed size. It lowers the size one pixel at a time until the text fits the
 * inner width or the size reaches 8 px. mMaxTextSize holds the requested size, from the layout
 * attributes or from setTextSize, so shrinking never lowers that bound.
 */
package com.zentaria.taicalendar.ui_widget;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A single-line TextView that shrinks its text, down to a minimum size, until it fits the width
 * it is given. The size set through setTextSize stays the upper bound.
 */
public class AutoResizeTextView extends TextView {

    private static final float MIN_TEXT_SIZE_PX = 8;

    private float mMaxTextSize;

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMaxTextSize = getTextSize();
        setSingleLine();
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        mMaxTextSize = getTextSize();
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        resizeText(right - left - getCompoundPaddingLeft() - getCompoundPaddingRight());
    }

    private void resizeText(int width) {
        CharSequence text = getText();
        if (width <= 0 || text.length() == 0) {
            return;
        }
        TextPaint paint = new TextPaint(getPaint());
        float size = mMaxTextSize;
        paint.setTextSize(size);
        // The loop can stop at 8 px with the text still wider than the box.
        while (size > MIN_TEXT_SIZE_PX && paint.measureText(text, 0, text.length()) > width) {
            size -= 1;
            paint.setTextSize(size);
        }
        // Setting the size requests another layout, which runs this method again. That pass finds
        // the same size and stops here, so layouts do not repeat without end.
        if (size != getTextSize()) {
            // The superclass is called directly because the override would overwrite mMaxTextSize
            // with the shrunk size.
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }
}
