/*
 * Shared contract for graph labels, so callers can use UILabel or UILabelFullScr interchangeably
 * for text styling and placement, marker and bookmark placement, and text measurement.
 */
package com.elvefen.diverlogplus.divedetails.graph;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public interface UILabelInterface {
	/**
	 * Sentinel compared by equality: as a text color it selects black, and as a constructor
	 * background it selects transparent. It is negative, so setBackgroundColor turns it into 0.
	 */
	public static final int	DEFAULT_COLOR	= -1234567891;
	public abstract void setText(String mString);
	public abstract void setFont(String fontName, Context mContext);
	public abstract void setFontFromSrc(String fontName, Context mContext);
	public abstract void setPosition(Point p);
	public abstract void setPositionWithXY(int x,int y);
	/**
	 * Implementations may return null, for example when no image has the given id.
	 */
	public abstract ImageView setPositionBookmark(RelativeLayout mRelativeLayout,int x,int y,int imgId,String time);
	public abstract void setPositionWithXY_Img(RelativeLayout mRelativeLayout,int x,int y,String ttl,String bId,String lId,String tId,String ms,String minute,String depth);
	public abstract void setFontSize(int mFontSize);
	public ImageView getImageViewFullSrc();
	public void setImageFullSrc();
	public void setTextColor(int mColor);
	public void setBackgroundColor(int mColor);
	public ImageView getImageView();
	public void setFrame(RectF frame);
	public Rect getTextSize(String message,int textSize,String fontName,Context mContext);
	public void setImage();
	public void removeSubViewFromParentView();
	TextView getTextView();
}
