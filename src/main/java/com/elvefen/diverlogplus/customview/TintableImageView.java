package com.elvefen.diverlogplus.customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.elvefen.diverlogplus.R;

@SuppressLint("AppCompatCustomView")
public class TintableImageView extends ImageView {

    private ColorStateList tint;

    public TintableImageView(Context context) {
        super(context);
    }

    public TintableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs, 0);
    }

    public TintableImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        // Index 0 is the first attribute of the TintableImageView styleable. If it is not set in
        // XML, tint stays null and state changes apply no tint.
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.TintableImageView, defStyleAttr, 0);
        tint = arr.getColorStateList(R.styleable.TintableImageView_tint);
        arr.recycle();
    }

    /**
     * A method to update the Tint Color of the Icon after any change on the drawable-state
     */
    private void updateTintColor() {
        setColorFilter(tint.getColorForState(getDrawableState(), 0));
    }

    /*
     * Called any time there is a state change on the drawable-states
     * Such as after calling setEnabled(boolean) or setPressed(boolean)
     */
    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // A non-stateful list gives the same color for every state, so only stateful lists are
        // re-applied on state changes.
        if (tint != null && tint.isStateful())
            updateTintColor();
    }

    /*
     * Stores the given ColorStateList and applies its color for the current drawable-state
     */
    public void setColorFilter(ColorStateList tint) {
        this.tint = tint;
        // The filter takes the color for the current drawable state at once, so it matches before
        // any later state change.
        super.setColorFilter(tint.getColorForState(getDrawableState(), 0));
    }

}
