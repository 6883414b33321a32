/*
 * Mirrors UILabel's text handling for the full-screen graph. The text constructor registers its
 * TextView under this object's hashCode, and the text methods find it again through the activity.
 * The marker constructor uses the fixed id 11811, and each image method here looks that id up, so
 * the 7715 marker of UILabel is never touched. No click listeners are attached, and
 * setPositionBookmark does nothing and returns null.
 */
package com.elvefen.diverlogplus.divedetails.graph;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvefen.diverlogplus.R;

public class UILabelFullScr implements UILabelInterface {

	/**
	 * Parent passed to the text constructor; only that constructor sets it.
	 */
	private RelativeLayout	mLinearLayout;
	/**
	 * Activity searched by every lookup; the no-argument constructor leaves it null.
	 */
	private Activity		activity		= null;
	private int				mWidthLayout, mHeightLayout;

	public UILabelFullScr() {
	}

	public UILabelFullScr(Activity mActivity, RelativeLayout mRelativeLayout, String mString, int mColor) {
		// Delegates with no frame, a transparent background and font size 10.
		this(mActivity, mRelativeLayout, mString, null, mColor, DEFAULT_COLOR, 10);

	}

	public UILabelFullScr(Activity mActivity, RelativeLayout mRelativeLayout, String mString, int mTextColor, int mFontSize) {
		this(mActivity, mRelativeLayout, mString, null, mTextColor, DEFAULT_COLOR, mFontSize);
	}

	/**
	 * A null text becomes empty, DEFAULT_COLOR gives black text or a transparent background, a
	 * negative font size becomes 0, and only mFrame's left and top are used.
	 */
	public UILabelFullScr(Activity mActivity, RelativeLayout mRelativeLayout, String mString, RectF mFrame, int mTextColor,
			int mBackGroudColor, int mFontSize) {
		activity = mActivity;
		this.mLinearLayout = mRelativeLayout;
		TextView textview = new TextView(activity);
		textview.setId(this.hashCode());
		if (mString == null)
			mString = "";
		textview.setText(mString);
		if (mTextColor == DEFAULT_COLOR)
			textview.setTextColor(Color.BLACK);
		else
			textview.setTextColor(mTextColor);

		if (mBackGroudColor == DEFAULT_COLOR)
			textview.setBackgroundColor(Color.TRANSPARENT);
		else
			textview.setBackgroundColor(mBackGroudColor);

		if (mFontSize < 0)
			mFontSize = 0;
		textview.setTextSize(mFontSize);

		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params1.leftMargin = 0;
		params1.gravity = Gravity.LEFT;
		textview.setLayoutParams(params1);

		mLinearLayout.addView(textview, params1);

		// Margins go on the params read back after addView, which the parent may have replaced. A
		// null frame places the label at 0,0.
		ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) textview.getLayoutParams();
		if (mFrame != null) {
			marginLayoutParams.setMargins((int) mFrame.left, (int) mFrame.top, 0, 0);
		} else {
			marginLayoutParams.setMargins(0, 0, 0, 0);
		}
	}
	/**
	 * Full-screen marker under fixed id 11811; all image methods in this class find it by that id.
	 */
	public UILabelFullScr(Activity mActivity, RelativeLayout mRelativeLayout) {
		activity = mActivity;
		ImageView img = new ImageView(activity);
		// fixed id of the full screen target marker image
		img.setId(11811);
		img.setImageResource(R.drawable.point_target_icon);
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		img.setLayoutParams(lp);

		mRelativeLayout.addView(img, lp);
	}
	@Override
	public void setText(String mString) {
		if (mString == null)
			mString = "";
		TextView textView = (TextView) activity.findViewById(this.hashCode());
		textView.setText(mString);
	}

	@Override
	public void setFont(String fontName, Context mContext) {
		if (fontName != null) {
			TextView textView = (TextView) activity.findViewById(this.hashCode());
			Typeface font = Typeface.createFromAsset(mContext.getAssets(), "fonts/" + fontName);
			textView.setTypeface(font);
		}
	}

	@Override
	public void setFontFromSrc(String fontName, Context mContext) {
		TextView textView = (TextView) activity.findViewById(this.hashCode());
		Typeface font = Typeface.createFromAsset(mContext.getAssets(), fontName);
		textView.setTypeface(font);
	}

	@Override
	public void setPosition(Point p) {
		TextView textView = (TextView) activity.findViewById(this.hashCode());
		ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) textView.getLayoutParams();
		marginLayoutParams.setMargins((int) p.x, (int) p.y, 0, 0);
	}

	@Override
	public ImageView setPositionBookmark(RelativeLayout mRelativeLayout, int x, int y, int idEnd, String ms) {

		return null;
	};

	@Override
	public void setPositionWithXY(int x, int y) {
		TextView textView = (TextView) activity.findViewById(this.hashCode());
		ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) textView.getLayoutParams();
		marginLayoutParams.setMargins((int) x, (int) y, 0, 0);
	}

	@Override
	public void setPositionWithXY_Img(RelativeLayout mRelativeLayout, int x, int y, String ttl, String bId,
			String lId, String tId, String ms, String minute, String depth) {
		ImageView imageView = (ImageView) activity.findViewById(11811);
		ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) imageView.getLayoutParams();
		int widthLayout = imageView.getWidth();
		int heightLayout = imageView.getHeight();
		// A laid-out 30 by 30 marker at 100, 80 gets margins 88, 67, roughly centring it.
		if ((widthLayout > 0) && (heightLayout > 0))
			marginLayoutParams.setMargins((int) x - widthLayout / 2 + 3, (int) y - heightLayout / 2 + 2, 0, 0);
		else {
			// Before layout, the size is 0, so both axes are offset by h_graph_marning instead.
			marginLayoutParams.setMargins((int) x - activity.getResources().getDimensionPixelSize(R.dimen.h_graph_marning),
					(int) y - activity.getResources().getDimensionPixelSize(R.dimen.h_graph_marning), 0, 0);
		}
	}

	@Override
	public void setFontSize(int mFontSize) {
		TextView textView = (TextView) activity.findViewById(this.hashCode());
		if (mFontSize < 0) {
			mFontSize = 0;
		}
		textView.setTextSize(mFontSize);
	}

	@Override
	public ImageView getImageViewFullSrc() {
		final ImageView imageView1 = (ImageView) activity.findViewById(11811);
		return imageView1;
	}

	@Override
	public void setImageFullSrc() {
		final ImageView imageView1 = (ImageView) activity.findViewById(11811);
		imageView1.setBackgroundResource(R.drawable.point_target_icon);
	}

	@Override
	public void removeSubViewFromParentView() {
		TextView mChild = (TextView) activity.findViewById(this.hashCode());
		((ViewGroup) mChild.getParent()).removeView(mChild);
	}

	@Override
	public void setTextColor(int mColor) {
		TextView textView = (TextView) activity.findViewById(this.hashCode());
		if (mColor == DEFAULT_COLOR) {
			textView.setTextColor(Color.BLACK);
		} else {
			textView.setTextColor(mColor);
		}
	}

	@Override
	public void setBackgroundColor(int mColor) {
		TextView textView = (TextView) activity.findViewById(this.hashCode());
		if (mColor < 0) {
			mColor = 0;
		}
		textView.setBackgroundColor(mColor);
	}

	@Override
	public ImageView getImageView() {
		final ImageView imageView1 = (ImageView) activity.findViewById(11811);
		return imageView1;
	}

	@Override
	public void setFrame(RectF frame) {
		
	}

	@Override
	public Rect getTextSize(String message, int textSize, String fontName, Context mContext) {
		Paint paint = new Paint();
		paint.setTextSize(textSize);

		Typeface font;
		if (fontName == null) {
			font = Typeface.SANS_SERIF;
		} else {
			font = Typeface.createFromAsset(mContext.getAssets(), "fonts/" + fontName);
		}
		paint.setTypeface(font);
		Rect bounds = new Rect();
		paint.getTextBounds(message, 0, message.length(), bounds);
		return bounds;
	}

	@Override
	public void setImage() {
		final ImageView imageView1 = (ImageView) activity.findViewById(11811);
		imageView1.setBackgroundResource(R.drawable.point_target_icon);
	}

	@Override
	public TextView getTextView() {
		TextView textView = (TextView) activity.findViewById(this.hashCode());
		return textView;
	}

}
