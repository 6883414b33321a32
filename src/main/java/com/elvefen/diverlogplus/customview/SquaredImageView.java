/*
 * Image view that always lays out as a square: ImageView measures normally first, then the result
 * is overridden so the height equals the measured width.
 */
package com.elvefen.diverlogplus.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SquaredImageView extends ImageView {

    public SquaredImageView(Context context) {
        super(context);
    }

    public SquaredImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // ===========================================================
    // Override
    // ===========================================================
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Width wins, so a 200x120 measurement is reported as 200x200.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }
}
