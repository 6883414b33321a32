/*
 * Provides a loading dialog that cannot be cancelled and has no title bar, with a transparent
 * full-width window, a progress bar and an optional message. Both constructors set up the window
 * the same way. Only the titled one tints the progress indicator and shows or hides the message.
 * setTitle can show, change or hide the message later.
 */
package com.elvefen.diverlogplus.customview.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elvefen.diverlogplus.R;

public class DialogLoading extends Dialog{
	
	private ProgressBar mPrg;
	/**
	 * Per instance, so setTitle changes the text view of this dialog only.
	 */
	private TextView txt;
	
	public DialogLoading(Context mContext) {
		super(mContext);
		// The no-title feature has to be requested before setContentView, because Android rejects
		// feature requests once content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_dialog_loading);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Back press and outside touches do not close it, so the caller must dismiss it.
		setCancelable(false);
		// This constructor leaves the message visibility as the layout defines and does not tint
		// the progress bar.
		txt=(TextView) findViewById(R.id.txt_id);
	}
	
	
	public DialogLoading(Context mContext, String title) {
		super(mContext);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_dialog_loading);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		setCancelable(false);
		mPrg=(ProgressBar) findViewById(R.id.id_prgress_bar);
		mPrg.getIndeterminateDrawable()
		.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
		txt = (TextView) findViewById(R.id.txt_id);
		
		if(!TextUtils.isEmpty(title)){
			txt.setText(title);	
			txt.setVisibility(View.VISIBLE);
		}else
			txt.setVisibility(View.GONE);
	}
	
	/**
	 * A null or empty title hides the message view instead of showing it blank.
	 */
	public void setTitle(String title){
		if(!TextUtils.isEmpty(title)){
			txt.setText(title);	
			txt.setVisibility(View.VISIBLE);
		}else
			txt.setVisibility(View.GONE);
	}

}
