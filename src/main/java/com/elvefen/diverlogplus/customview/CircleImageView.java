package com.elvefen.diverlogplus.customview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A round image view: the served de.hdodenhof CircleImageView under the name the layouts and
 * adapters use.
 */
public class CircleImageView extends de.hdodenhof.circleimageview.CircleImageView {

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
