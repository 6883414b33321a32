package com.elvefen.diverlogplus.customview;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

import com.elvefen.diverlogplus.R;

/**
 * A password field with an eye at its end: a tap on the eye shows or hides the password. The eye
 * can be taken away (setShowEye(false)), e.g. while a remembered password fills the field.
 */
public class ShowHidePasswordEditText extends AppCompatEditText {

    private boolean showEye = true;
    private boolean isShowingPassword = false;

    public ShowHidePasswordEditText(Context context) {
        super(context);
        init();
    }

    public ShowHidePasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        updateEye();
    }

    public void setShowEye(boolean showEye) {
        this.showEye = showEye;
        if (!showEye) isShowingPassword = false;
        updateEye();
    }

    private void updateEye() {
        setInputType(InputType.TYPE_CLASS_TEXT | (isShowingPassword ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_TEXT_VARIATION_PASSWORD));
        setCompoundDrawablesWithIntrinsicBounds(0, 0, showEye ? (isShowingPassword ? R.drawable.ic_eye_hide : R.drawable.ic_eye_show) : 0, 0);
        setSelection(getText() == null ? 0 : getText().length());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (showEye && event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() >= getWidth() - getPaddingRight() - getCompoundDrawables()[2].getIntrinsicWidth()) {
            isShowingPassword = !isShowingPassword;
            updateEye();
            return true;
        }
        return super.onTouchEvent(event);
    }
}
