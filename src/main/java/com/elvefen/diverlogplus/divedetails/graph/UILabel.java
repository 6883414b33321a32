/*
 * Creates a TextView or ImageView, adds it to a caller-supplied RelativeLayout, and lets graph
 * code style and move it by pixel margins. The text constructor gives its TextView an id equal to
 * this object's hashCode. Every text method later finds that view again through
 * activity.findViewById with that id, so the view must stay in the activity's hierarchy. Image
 * constructors use either a caller id (bookmarks) or the fixed id 7715 (target marker), and the
 * image methods look views up by those ids rather than by a kept reference. Taps on those images
 * are forwarded to an OnDataPointClickListener that is read at click time.
 */
package com.elvefen.diverlogplus.divedetails.graph;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.common.PabloPicasso;

public class UILabel implements UILabelInterface {

	/**
	 * Parent given to the text constructor; only that constructor sets it.
	 */
	private RelativeLayout		mLinearLayout;
	/**
	 * Activity searched by every findViewById lookup; the no-argument constructor leaves it null.
	 */
	private Activity			activity					= null;
	private int					mWidthLayout, mHeightLayout;
	/**
	 * Receiver for marker and bookmark taps. Null is allowed, and each handler reads it when
	 * tapped, so setting it after the images are placed still takes effect.
	 */
	private OnDataPointClickListener	mOnDataPointClickListener;
	
	
	public interface OnDataPointClickListener {
		void onDataPoint(String index, String id);

		void onDataPointWidthXY(String min, String depth, int x, int y);

		void onDeletePoint(String id);
	}

	public UILabel() {
	}

	/**
	 * Delegates with no frame, a transparent background (DEFAULT_COLOR) and font size 10.
	 */
	public UILabel(Activity mActivity, RelativeLayout mRelativeLayout, String mString, int mColor) {
		this(mActivity, mRelativeLayout, mString, null, mColor, DEFAULT_COLOR, 10);

	}

	public UILabel(Activity mActivity, RelativeLayout mRelativeLayout, String mString, int mTextColor, int mFontSize) {
		this(mActivity, mRelativeLayout, mString, null, mTextColor, DEFAULT_COLOR, mFontSize);
	}

	/**
	 * A null text becomes empty, DEFAULT_COLOR selects black text or a transparent background, and
	 * a negative font size becomes 0. Only the left and top of mFrame are used, as the label's
	 * top-left offset; null places it at 0,0.
	 */
	public UILabel(Activity mActivity, RelativeLayout mRelativeLayout, String mString, RectF mFrame, int mTextColor,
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
		// TextView.setTextSize(float) takes scaled pixels.
		textview.setTextSize(mFontSize);
		
		
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params1.leftMargin = 0;
		params1.gravity = Gravity.LEFT;
		textview.setLayoutParams(params1);

		mLinearLayout.addView(textview, params1);

		// Margins are set on the params read back after addView, because the parent may have
		// swapped in its own params type. The cast truncates, so a frame left of 12.7 gives a
		// margin of 12.
		ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) textview.getLayoutParams();
		if (mFrame != null) {
			marginLayoutParams.setMargins((int) mFrame.left, (int) mFrame.top, 0, 0);
		} else {
			marginLayoutParams.setMargins(0, 0, 0, 0);
		}
	}

	/**
	 * Bookmark icon under the caller's imgId, which setPositionBookmark uses to find it later. A
	 * non-empty uri is treated as a local file path. It is loaded as RGB_565 and scaled to fit 86
	 * by 86. Otherwise the built-in bookmark drawable is shown.
	 */
	public UILabel(Activity mActivity, RelativeLayout mRelativeLayout, int imgId, String uri) {
		activity = mActivity;
		ImageView img = new ImageView(activity);
		img.setId(imgId);
		if (uri != null && !TextUtils.isEmpty(uri)) {
			uri = "file://" + uri;
			PabloPicasso.with(activity).load(uri).config(Bitmap.Config.RGB_565).noPlaceholder().centerInside().resize(86, 86).noFade()
					.into(img);
		} else {
			img.setImageResource(R.drawable.ic_bookmark);
		}
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		img.setLayoutParams(lp);

		mRelativeLayout.addView(img, lp);
	}
	/**
	 * Target marker. getImageView, setImage and setPositionWithXY_Img all find it by this fixed
	 * id, and findViewById returns only the first match.
	 */
	public UILabel(Activity mActivity, RelativeLayout mRelativeLayout) {
		activity = mActivity;
		ImageView img = new ImageView(activity);
		// fixed id of the target marker image
		img.setId(7715);
		img.setImageResource(R.drawable.point_target_icon);
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		img.setLayoutParams(lp);

		mRelativeLayout.addView(img, lp);
	}

	/**
	 * Like every text method here, this relies on the hashCode id, so it only works on an instance
	 * built by the text constructor whose view is still attached. A null text becomes empty.
	 */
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
	public ImageView setPositionBookmark(RelativeLayout rl, int x, int y, int imgId, final String id) {
		ImageView bookmarkImg = null;
		try {
			bookmarkImg = (ImageView) activity.findViewById(imgId);
			RelativeLayout.LayoutParams marginLayoutParams = (RelativeLayout.LayoutParams) (bookmarkImg.getLayoutParams());
			int widthLayout = bookmarkImg.getWidth();
			int heightLayout = bookmarkImg.getHeight();
			Log.d("X - Y", x + " - " + y);
			// Uses the measured size once the view has been laid out; before that, width and
			// height are 0, so resource dimensions are used instead.
			if (widthLayout > 0 && heightLayout > 0) {
				// Example: a 40 by 40 icon at x 100, y 50 gets margins 120, 70.
				marginLayoutParams.setMargins(x + (widthLayout) / 2 , y + heightLayout / 2  , 0, 0);
			} else {
				// Fallback offset: x minus h_graph_marning; y minus h_graph_marning, minus half of
				// size_of_bookmark, plus 10.
				marginLayoutParams.setMargins(x - activity.getResources().getDimensionPixelSize(R.dimen.h_graph_marning), y
						- activity.getResources().getDimensionPixelSize(R.dimen.h_graph_marning)
						- activity.getResources().getDimensionPixelSize(R.dimen.size_of_bookmark) / 2
						+ 10, 0, 0);
			}
			bookmarkImg.setLayoutParams(marginLayoutParams);
			// A tap reports index "-1" with this bookmark's id.
			bookmarkImg.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(getmOnDataPointClickListener() != null){
						getmOnDataPointClickListener().onDataPoint("-1",id);
					}
				}
			});	
			bookmarkImg.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					if(getmOnDataPointClickListener() != null){
						getmOnDataPointClickListener().onDeletePoint(id);
					}
					// Returning true consumes the long press, so a tap is not also reported.
					return true;
				}
			});
		} catch (Exception e) {
			// Any failure is printed and swallowed. If the lookup found no view, the method
			// returns null; otherwise it returns the found image, even if wiring failed partway.
			e.printStackTrace();
		}
		return bookmarkImg;
	};

	@Override
	public void setPositionWithXY(int x, int y) {
		TextView textView = (TextView) activity.findViewById(this.hashCode());
		ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) textView.getLayoutParams();
		marginLayoutParams.setMargins((int) x, (int) y, 0, 0);
	}

	@Override
	public void setPositionWithXY_Img(RelativeLayout mRelativeLayout, final int x, final int y, String ttl, String bId,
			String lId, String tId, String ms, final String minute, final String depth) {
		// Only x, y, minute and depth are used; the id strings are ignored.
		ImageView imageView = (ImageView) activity.findViewById(7715);
		
		RelativeLayout.LayoutParams marginLayoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
		
		int widthLayout = imageView.getWidth();
		int heightLayout = imageView.getHeight();
		if ((widthLayout > 0) && (heightLayout > 0)) {
			// Centres the marker on (x, y) with a small nudge: a 30 by 30 marker at 100, 80 gets
			// margins 88, 67.
			marginLayoutParams.setMargins((int) x - widthLayout / 2 + 3, (int) y - (heightLayout) / 2 + 2, 0, 0);
		} else {
			marginLayoutParams.setMargins((int) x - activity.getResources().getDimensionPixelSize(R.dimen.h_graph_marning),
					(int) y - activity.getResources().getDimensionPixelSize(R.dimen.h_graph_marning), 0, 0);
		}
		imageView.setLayoutParams(marginLayoutParams);
		// Draws the marker above the RelativeLayout's other children.
		imageView.bringToFront();
		// Each call replaces the listener, so a tap reports the minute, depth and coordinates from
		// the latest placement.
		imageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(getmOnDataPointClickListener() != null){
					getmOnDataPointClickListener().onDataPointWidthXY(minute, depth, x, y);
				}
			}
		});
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
		// Sets the background, not the image source, of the full-screen marker.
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
		final ImageView imageView = (ImageView) activity.findViewById(7715);
		return imageView;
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

	public OnDataPointClickListener getmOnDataPointClickListener() {
		return mOnDataPointClickListener;
	}

	public void setmOnDataPointClickListener(OnDataPointClickListener mOnDataPointClickListener) {
		this.mOnDataPointClickListener = mOnDataPointClickListener;
	}

	@Override
	public void setImage() {
		ImageView imageView1 = (ImageView)activity.findViewById(7715);
		imageView1.setBackgroundResource(R.drawable.point_target_icon);
	}

	@Override
	public TextView getTextView() {
		TextView textView = (TextView) activity.findViewById(this.hashCode());
		return textView;
	}

}
