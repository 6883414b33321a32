/*
 * Modal, non-cancelable progress dialog: a spinning progress bar with an optional message line
 * that is hidden when the message is null or empty.
 */
package com.elvefen.diverlogplus.customview.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elvefen.diverlogplus.R;

public class DialogRWDDC extends Dialog {

	private ProgressBar mPrg;
	private TextView txt;

	public DialogRWDDC(Context context, String message) {
		super(context);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.layout_r_w_d_dc);
		this.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setCancelable(false);

		mPrg = (ProgressBar) this.findViewById(R.id.id_prgress_bar);
		mPrg.getIndeterminateDrawable().setColorFilter(Color.WHITE,
				android.graphics.PorterDuff.Mode.MULTIPLY);
		txt = (TextView) this.findViewById(R.id.txt_id);
		
		if (!TextUtils.isEmpty(message)) {
			txt.setText(message);
			txt.setVisibility(View.VISIBLE);
		} else {
			txt.setVisibility(View.GONE);
		}
	}

	/**
	 * Overloads rather than overrides Dialog.setTitle(CharSequence): a call with a String argument
	 * lands here and updates the message line instead of a window title, which the constructor
	 * turned off; null or empty hides the line.
	 */
	public void setTitle(String message) {
		if (!TextUtils.isEmpty(message)) {
			txt.setText(message);
			txt.setVisibility(View.VISIBLE);
		} else {
			txt.setVisibility(View.GONE);
		}
	}

}
