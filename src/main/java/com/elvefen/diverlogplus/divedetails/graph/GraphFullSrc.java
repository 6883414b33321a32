/*
 * Renders a dive profile as a custom view: each sample's bottom time and depth become a point on a
 * smoothed depth curve hanging from the top margin, with filled bands over runs of samples flagged
 * as too fast, in soft deco, or at the maximum TLBG with VSTATUS 1. Each onDraw first calls
 * setup() to recompute maxima and pixel scales, then rebuilds MARKEDPOINTS, a map from each
 * plotted x pixel to its sample index. Touches read that map through findElementFromPointX, format
 * the sample's values into shared string fields and hand them to showMyLocationOnGraphWithPoint,
 * which moves crosshair and popup views in mLinearLayout. Axis numbers are also views in that
 * layout rather than canvas drawing.
 */
package com.elvefen.diverlogplus.divedetails.graph;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.model.DiveData;
import com.elvefen.diverlogplus.model.DiveDcSettings;
import com.elvefen.diverlogplus.model.DiveDetailData;
import com.elvefen.diverlogplus.utils.Utilities;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Custom View that both paints on its canvas and adds label views into an external RelativeLayout;
 * it needs the data-carrying constructor to draw anything.
 */
@SuppressLint({ "NewApi", "DrawAllocation", "UseSparseArrays", "ShowToast" })
public class GraphFullSrc extends View {
	// Set from the scale calculation in setup(); when true, time ruler labels show the accumulated
	// seconds divided by 60.
	boolean showMinutes;
	// Created on the first move event and restarted on each later one, so a lookup runs only after
	// 15 ms without further movement.
	CountDownTimer touchTimer = null;
	// Latest move x, read when the timer finishes rather than when the event arrives.
	private float touchMoveX;
	// Scratch buffer shared by every formatting step; each use resets its length to 0 first, so
	// its contents are only valid until the next format.
	StringBuffer textBuffer = new StringBuffer();
	private DiveDcSettings mDiveDcSettings;
	private DiveData mDiveData;
	private Activity viewController = null;
	// Parsed from the dive record in setup(); unless VARI_FLASH is 1, only the values 3 and 5 let
	// findTooFastStatus report a sample as too fast.
	private int MAXVARI = 0;
	// Parsed from maxTLBG2; a sample joins the second deco band only when its TLBG equals this and
	// its VSTATUS is 1.
	private int MAXTLBG = 0;
	// Stays IMPERIAL unless units parses to 1; any units value other than 0 or 1 leaves it
	// unchanged.
	private int UNIT = ConvertMyRealValueConstant.IMPERIAL;
	// Largest absolute BTIME gap between consecutive samples; it is never reset, so it keeps the
	// maximum across draws.
	private int sampleRate = 0;
	// Samples in plot order; each holds a string map keyed by names such as BTIME, DEPTH, NEWSPSI,
	// TANKNO, ATRM, TEMP, VARI, VSTATUS, SDEPTH and TLBG.
	private ArrayList<DiveDetailData> DIVEDETAILS = null;
	// Maps a plotted x pixel to the index of its sample; rebuilt on every draw that has samples
	// and null until then, so touch lookups depend on a prior onDraw.
	private HashMap<Integer, Integer> MARKEDPOINTS = null;
	// View size in pixels, passed to the constructor rather than measured; all scaling and overlay
	// placement use it.
	private double scrWidth = 0;
	private double scrHeight = 0;
	// Pixels per unit of each value, copied from ConvertMyRealValue; a sample's x is BTIME *
	// distancePixelX + MARGIN/2, and depth maps the same way on y.
	private double distancePixelX, distancePixelY_Depth,
			distancePixelY_PressureReading, distancePixelY_AirTimeRemaning,
			distancePixelY_Temperator;
	// Grid counts and tick spacing in pixels; drawTheRuler steps by jumpX and jumpY_Depth and adds
	// maxBtime / gridX or maxDepth / gridY_Depth per tick.
	private double gridX, gridY_Depth, gridY_PressureReading, gridY_Temperator,
			jumpX, jumpY_Depth;
	// Maxima over all samples, recomputed from zero in each setup(); a zero pressure, air time or
	// temperature maximum changes typePopup.
	private double maxBtime = 0, maxDepth = 0, maxPressureReading = 0,
			maxAirTimeRemaining = 0, maxTemperature = 0;
	// 1 when pressure, air time and temperature all have data, 2 when there is no pressure, 4 when
	// pressure exists but air time or temperature is missing.
	private int typePopup = 0;
	// Formatted values of the touched sample; they are filled just before
	// showMyLocationOnGraphWithPoint reads them and set back to null right after.
	private String btimeString = null, depthString = null,
			pressureReadingString = null, airTimeString = null,
			temperatureString = null;
	// Crosshair overlays created on the first touch and only moved afterwards: two lines, the
	// popup image and the depth tag.
	private UILabelFullScr horizontalPath = null, verticalPath = null,
			currentDepthLabel = null, image = null;
	// Right-side placement of the depth tag, recomputed on each touch.
	private double currentDepthLabel_x, currentDepthLabel_y;
	private ConvertMyRealValue convertMyRealValue;
	// Set while the move timer is ticking; while true, findElementFromPointX stops its scan at
	// once and returns -1.
	private boolean stopDetermindLocationOnMainThread = false;
	// The ruler labels are views in mLinearLayout, so they are added on the first draw only.
	private boolean rulerShown = false;
	// Layout that receives every label and overlay view this class creates.
	private RelativeLayout mLinearLayout;
	// Raw strings from the constructor, parsed into MAXTLBG and UNIT on every setup().
	private String maxTLBG2, units;

	// Main constructor: stores the data and the fixed pixel size used for all scaling; no work
	// happens until onDraw.
	public GraphFullSrc(Context context, Activity viewController,
			String maxTLBG, String units, DiveData mDiveData,
			DiveDcSettings mDiveDcSettings,
			ArrayList<DiveDetailData> mDiveDetailData, int _height,
			int _width, RelativeLayout mLinearLayout) {
		super(context);
		this.viewController = viewController;
		this.maxTLBG2 = maxTLBG;
		this.units = units;
		this.mDiveData = mDiveData;
		this.mDiveDcSettings = mDiveDcSettings;
		DIVEDETAILS = mDiveDetailData;
		scrHeight = _height;
		scrWidth = _width;
		this.mLinearLayout = mLinearLayout;
	}

	// Inflation constructors; they leave mDiveData, DIVEDETAILS, size and layout unset, while
	// setup() reads mDiveData and DIVEDETAILS directly.
	public GraphFullSrc(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GraphFullSrc(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	
	// Fills the area between a run of curve points and the top margin, then strokes the run.
	// upDown 0 closes the shape with points straight above the first and last points at y =
	// MARGIN/2; upDown 1 starts at the top-left corner instead. The list is changed in place: for
	// 0 the two added points are removed again before stroking, for 1 they stay and are stroked
	// too.
	private void CGContextFillAndDrawPolygon(Canvas g, Paint context,
			ArrayList<Point> points, int LINE_COLOR, int colorsFillPolygon[],
			double _withLine, int upDown) {
		// An empty run draws nothing.
		if (points.isEmpty()) {
		} else {
			// Copies are taken before the insertions shift the list's ends.
			Point pointInit = new Point(points.get(0));
			Point pointLast = new Point(points.get(points.size() - 1));
			switch (upDown) {
			case 0:
				points.add(0, new Point(pointInit.x,
						((int) ConvertMyRealValueConstant.MARGIN) / 2));
				break;
			case 1:
				points.add(0, new Point(((int) ConvertMyRealValueConstant.MARGIN) / 2,
						((int) ConvertMyRealValueConstant.MARGIN) / 2));
				break;
			}
			points.add(points.size(), new Point(pointLast.x, ((int) ConvertMyRealValueConstant.MARGIN) / 2));

			Path mPath = new Path();
			// The largest y seen, the deepest point, bounds the vertical fill gradient.
			double maxHeight = pointInit.y;
			Point cor = new Point();

			int i = 0;
			for (Point ponits : points) {
				if (i == 0) {
					mPath.moveTo(ponits.x, ponits.y);
					// From here pointLast is reused as the previous point of the walk, no longer
					// the last point of the list.
					pointLast.set(ponits.x, ponits.y);
				} else {
					// Each segment is split at its midpoint, and the first two curves keep the
					// previous and next y in their control points, so the outline leaves and
					// enters each sample level flat, giving a smooth step between depths.
					cor.set((pointLast.x + ponits.x) / 2, (pointLast.y + ponits.y) / 2);
					mPath.quadTo(
							(pointLast.x + cor.x) / 2, pointLast.y, cor.x,
							cor.y);
					mPath.quadTo((cor.x + ponits.x) / 2, ponits.y,
							ponits.x, ponits.y);
					mPath.quadTo(pointLast.x, pointLast.y, ponits.x,
							ponits.y);

					pointLast.set(ponits.x, ponits.y);
					if (maxHeight < ponits.y)
						maxHeight = ponits.y;
				}
				i++;
			}

			context.setColor(LINE_COLOR);
			// The gradient runs from y 0 down to the deepest point and is clamped beyond it; the
			// shader overrides the plain color for the fill.
			context.setShader(new LinearGradient(0, 0, 0, (int) maxHeight,
					colorsFillPolygon, null, Shader.TileMode.CLAMP));
			g.drawPath(mPath, context);

			// Case 0 has no break, so after removing the two top points it also strokes; any other
			// upDown value than 0 or 1 fills only.
			switch (upDown) {
			case 0:
				points.remove(0);
				points.remove(points.size() - 1);
			case 1:
				CGContextStrokeLine(g, context, points, LINE_COLOR, _withLine);
				break;
			}

		}
	}

	// Strokes the points as one smoothed path with a new round-capped paint of the given width and
	// color; the caller's paint is left as it was.
	private void CGContextStrokeLine(Canvas g, Paint context,
			ArrayList<Point> points, final int LINE_COLOR, final double _withLine) {
		if (points.isEmpty()) {
		} else {
			Path mPath = new Path();
			// A single point gives a zero-length path at that point.
			if (points.size() == 1) {
				Point origin = new Point(points.get(0));
				mPath.moveTo(origin.x, origin.y);
				mPath.quadTo(origin.x, origin.y, origin.x, origin.y);
			} else {
				Point origin = new Point(points.get(0));
				Point cor = new Point();
				mPath.moveTo(origin.x, origin.y);

				// The loop starts at index 0, where the point equals origin, so its first pass
				// adds zero-length curves; each later pass curves from the previous point to this
				// one with the same midpoint split as the fill.
				for (int i = 0; i < points.size(); i++) {
					Point ponits = new Point(points.get(i));
					cor.set((origin.x + ponits.x) / 2, (origin.y + ponits.y) / 2);

					mPath.quadTo((origin.x + cor.x) / 2, origin.y, cor.x, cor.y);
					mPath.quadTo((cor.x + ponits.x) / 2, ponits.y, ponits.x,
							ponits.y);

					mPath.quadTo(origin.x, origin.y, ponits.x, ponits.y);
					origin.set(ponits.x, ponits.y);
				}
			}

			Paint mPaint = new Paint() {
				{
					setStyle(Paint.Style.STROKE);
					setAntiAlias(true);
					setStrokeWidth((float) _withLine);
					setStrokeCap(Paint.Cap.ROUND);
					setColor(LINE_COLOR);
				}
			};
			g.drawPath(mPath, mPaint);
		}
	}

	// Handles a touch at screen x: finds the first plotted sample at or right of that x, formats
	// its values into the string fields and moves the overlays onto it. Nothing happens when there
	// are no samples or no plotted x lies between the touch and scrWidth.
	@SuppressLint("NewApi")
	private void determineMyLocationInGraph(double locationXPoint_) {
		if (!DIVEDETAILS.isEmpty()) {
			// Get Data Log:
			int index = findElementFromPointX((int) locationXPoint_);

			// -1 also comes back while the move timer is ticking, so those touches are dropped.
			if (index == -1)
				return;

			DiveDetailData mData = DIVEDETAILS.get(index);
			// Real Value Cordinate:
			double __BTimeDataDive = Utilities.doubleValue(mData.getmDiveDetailData().get("BTIME")), 
					__DepthDataDive = Utilities.doubleValue(mData.getmDiveDetailData().get("DEPTH"));
			// Pixel Cordinate:
			double locationXPoint = (__BTimeDataDive * distancePixelX)
					+ (ConvertMyRealValueConstant.MARGIN / 2);
			// The point is placed from the sample's own BTIME and DEPTH, not the touch x, so the
			// crosshair snaps to the sample; y adds both MARGIN/2 and CONSTANT to the scaled
			// depth. E.g. BTIME 600 with distancePixelX 0.5 and MARGIN 40 gives x 320.
			double locationYPoint = (__DepthDataDive * distancePixelY_Depth)
					+ (ConvertMyRealValueConstant.MARGIN / 2)
					+ ConvertMyRealValueConstant.CONSTANT;

			// Logical to determine Type Popup:
			if (maxPressureReading == 0)
				typePopup = 2;
			else if (maxAirTimeRemaining == 0 || maxTemperature == 0)
				typePopup = 4;
			else
				typePopup = 1;
			// Logical to determined element:
			String str = null;
			// BTIME:

			if (__BTimeDataDive <= 60) {
				// Up to 60 seconds shows plain seconds, e.g. 45 gives "45Sec" and 7 gives "07Sec";
				// longer times go through convertSecondsToHHmm.
				textBuffer.setLength(0);
				textBuffer.append(
						String.format("%02d", (int) __BTimeDataDive)).append(
						"Sec");
				str = textBuffer.toString();
			} else {
				str = ConvertMyRealValueConstant
						.convertSecondsToHHmm((int) __BTimeDataDive);
			}
			btimeString = str;
			// DEPTH:
			if (UNIT == ConvertMyRealValueConstant.IMPERIAL) {
				// Imperial depth is truncated to whole feet, e.g. 7.9 gives "07FT"; metric
				// converts feet to meters and prints at most two decimals.
				textBuffer.setLength(0);
				textBuffer.append(
						(String.format("%02d", (int) __DepthDataDive))).append(
						"FT");
			} else {
				DecimalFormat df = new DecimalFormat("#.##");
				textBuffer.setLength(0);
				textBuffer.append(df
						.format(ConvertMyRealValueConstant
								.convertUnit_Feet_to_Meter(__DepthDataDive)))
						.append("M");
			}
			depthString = textBuffer.toString();
			// PRESSURE READING:
			int _tankNo = Utilities.intValue(mData.getmDiveDetailData()
					.get("TANKNO"));
			double _newsPsi = Utilities.doubleValue(mData.getmDiveDetailData()
					.get("NEWSPSI"));
			// A positive tank number adds a "#n " prefix, e.g. tank 2 at 2950.7 psi gives "#2
			// 2950PSI"; metric converts to bar first. With no pressure only "#n" remains, and with
			// neither the text is empty.
			if (UNIT == ConvertMyRealValueConstant.IMPERIAL) {
				if (_newsPsi > 0) {
					if (_tankNo > 0) {
						textBuffer.setLength(0);
						textBuffer.append("#").append(_tankNo).append(" ")
								.append(String.format("%02d", (int) _newsPsi))
								.append("PSI");
					} else {
						textBuffer.setLength(0);
						textBuffer.append(
								String.format("%02d", (int) _newsPsi)).append(
								"PSI");
					}
				} else { 
					if (_tankNo > 0) {
						textBuffer.setLength(0);
						textBuffer.append("#").append(_tankNo);
					} else {
						textBuffer.setLength(0);
					}
				}
			} else { 
				if (_newsPsi > 0) {
					if (_tankNo > 0) {
						textBuffer.setLength(0);
						textBuffer
								.append("#")
								.append(_tankNo)
								.append(" ")
								.append(String.format(
										"%02d",
										(int) ConvertMyRealValueConstant
												.convertUnit_PSI_to_BAR(_newsPsi)))
								.append("BAR");
					} else {
						textBuffer
								.setLength(0);
						textBuffer
								.append(String
										.format("%02d",
												(int) ConvertMyRealValueConstant
														.convertUnit_PSI_to_BAR(_newsPsi)))
								.append("BAR");
					}
				} else {
					if (_tankNo > 0) {
						textBuffer.setLength(0);
						textBuffer.append("#").append(_tankNo);
					} else {
						textBuffer.setLength(0);
					}
				}
			}

			pressureReadingString = textBuffer.toString();
			// AIR TIME REMAINING:
			airTimeString = ConvertMyRealValueConstant
					.convertMinutesToHHmm(Utilities.intValue(mData
							.getmDiveDetailData().get("ATRM")));
			// TEMPERATURE:
			double _tempDataDive = Utilities.doubleValue(mData
					.getmDiveDetailData().get("TEMP"));
			// Imperial temperature is truncated to whole degrees; metric converts to Celsius and
			// rounds to the nearest degree.
			if (UNIT == ConvertMyRealValueConstant.IMPERIAL) { 
				textBuffer.setLength(0);
				textBuffer.append(String.format("%02d", (int) _tempDataDive))
						.append(getResources().getString(R.string.temp_f));
			} else {
				textBuffer.setLength(0);
				textBuffer.append(
						Math.round(Utilities.convertUnit_F_to_C(_tempDataDive)))
						.append(getResources().getString(R.string.temp_c));
			}
			temperatureString = textBuffer.toString();

			// The depth text goes both as an argument and through the depthString field; the other
			// values reach the popup only through their fields.
			showMyLocationOnGraphWithPoint(
					locationXPoint,
					locationYPoint,
					depthString, null, mData);

			// Cleared so no stale text reaches a later call.
			depthString = pressureReadingString = airTimeString = temperatureString = btimeString = null;

		}
	}

	// Same formatting and overlay placement as determineMyLocationInGraph, but for a given sample,
	// so there is no x lookup and no -1 case; it still does nothing when DIVEDETAILS is empty.
	private void determineMyLocationInGraph_ByDive(DiveDetailData mData) {
		if (!DIVEDETAILS.isEmpty()) {

			// Real Value Cordinate:
			double __BTimeDataDive = Utilities.doubleValue(mData
					.getmDiveDetailData().get("BTIME")), __DepthDataDive = Utilities
					.doubleValue(mData.getmDiveDetailData().get("DEPTH"));
			// Pixel Cordinate:
			double locationXPoint = (__BTimeDataDive * distancePixelX)
					+ (ConvertMyRealValueConstant.MARGIN / 2);
			double locationYPoint = (__DepthDataDive * distancePixelY_Depth)
					+ (ConvertMyRealValueConstant.MARGIN / 2)
					+ ConvertMyRealValueConstant.CONSTANT;

			// Logical to determine Type Popup:
			if (maxPressureReading == 0)
				typePopup = 2;
			else if (maxAirTimeRemaining == 0 || maxTemperature == 0)
				typePopup = 4;
			else
				typePopup = 1;
			// Logical to determined element:
			String str = null;
			// BTIME:
			if (__BTimeDataDive <= 60) {
				textBuffer.setLength(0);
				textBuffer.append(
						String.format("%02d", (int) __BTimeDataDive)).append(
						"Sec");
				str = textBuffer.toString();
			} else {
				str = ConvertMyRealValueConstant
						.convertSecondsToHHmm((int) __BTimeDataDive);
			}
			btimeString = str;
			// DEPTH:
			if (UNIT == ConvertMyRealValueConstant.IMPERIAL) {

				textBuffer.setLength(0);
				textBuffer.append(
						(String.format("%02d", (int) __DepthDataDive))).append(
						"FT");
			} else {
				DecimalFormat df = new DecimalFormat("#.##");
				textBuffer.setLength(0);
				textBuffer.append(df
						.format(ConvertMyRealValueConstant
								.convertUnit_Feet_to_Meter(__DepthDataDive)))
						.append("M");
			}
			depthString = textBuffer.toString();
			// PRESSURE READING:
			int _tankNo = Utilities.intValue(mData.getmDiveDetailData()
					.get("TANKNO"));
			double _newsPsi = Utilities.doubleValue(mData.getmDiveDetailData()
					.get("NEWSPSI"));
			if (UNIT == ConvertMyRealValueConstant.IMPERIAL) {
				if (_newsPsi > 0) {
					if (_tankNo > 0) {
						textBuffer.setLength(0);
						textBuffer.append("#").append(_tankNo).append(" ")
								.append(String.format("%02d", (int) _newsPsi))
								.append("PSI");
					} else {

						textBuffer.setLength(0);
						textBuffer.append(
								String.format("%02d", (int) _newsPsi)).append(
								"PSI");
					}
				} else {
					if (_tankNo > 0) {
						textBuffer.setLength(0);
						textBuffer.append("#").append(_tankNo);
					} else {
						textBuffer.setLength(0);
					}
				}
			} else { 
				if (_newsPsi > 0) {
					if (_tankNo > 0) {
						textBuffer.setLength(0);
						textBuffer
								.append("#")
								.append(_tankNo)
								.append(" ")
								.append(String.format(
										"%02d",
										(int) ConvertMyRealValueConstant
												.convertUnit_PSI_to_BAR(_newsPsi)))
								.append("BAR");
					} else {
						textBuffer
								.setLength(0);
						textBuffer
								.append(String
										.format("%02d",
												(int) ConvertMyRealValueConstant
														.convertUnit_PSI_to_BAR(_newsPsi)))
								.append("BAR");
					}
				} else {
					if (_tankNo > 0) {
						textBuffer.setLength(0);
						textBuffer.append("#").append(_tankNo);
					} else {
						textBuffer.setLength(0);
					}
				}
			}

			pressureReadingString = textBuffer.toString();
			// AIR TIME REMAINING:
			airTimeString = ConvertMyRealValueConstant
					.convertMinutesToHHmm(Utilities.intValue(mData
							.getmDiveDetailData().get("ATRM")));
			// TEMPERATURE:
			double _tempDataDive = Utilities.doubleValue(mData
					.getmDiveDetailData().get("TEMP"));
			if (UNIT == ConvertMyRealValueConstant.IMPERIAL) { 
				textBuffer.setLength(0);
				textBuffer.append(String.format("%02d", (int) _tempDataDive))
						.append(getResources().getString(R.string.temp_f));
			} else {
				textBuffer.setLength(0);
				textBuffer.append(
						Math.round(Utilities.convertUnit_F_to_C(_tempDataDive)))
						.append(getResources().getString(R.string.temp_c));
			}
			temperatureString = textBuffer.toString();

			showMyLocationOnGraphWithPoint(
					locationXPoint,
					locationYPoint,
					depthString, null, mData);
			// As in the lookup version, the fields only live for the one overlay update.
			depthString = pressureReadingString = airTimeString = temperatureString = btimeString = null;

		}
	}

	// Places the axis number labels as views; no lines are drawn on the canvas here, and the
	// computed line ends only position the labels. Time labels sit under vertical ticks every
	// jumpX pixels, depth labels left of horizontal ticks every jumpY pixels.
	@SuppressLint("DefaultLocale")
	private void drawTheRuler(Activity _view, RectF viewRect, double jumpX,
			double jumpY) {
		String labelTime;
		Point lines[] = new Point[2];
		// Draw jumpX
		Point pointStart = new Point((int) ConvertMyRealValueConstant.MARGIN / 2,
				(int) (ConvertMyRealValueConstant.MARGIN / 2 + 0)), pointEnd = new Point(
				(int) ConvertMyRealValueConstant.MARGIN / 2, (int) (viewRect
						.height() - ConvertMyRealValueConstant.MARGIN / 2));
		lines[0] = pointStart;
		lines[1] = pointEnd;
		// Running axis value: each tick adds maxBtime / gridX, so the n-th tick reads n times that
		// step.
		double count = 0;
		// Runs floor((width - MARGIN) / jumpX) + 1 times; tick i sits (i + 1) * jumpX right of the
		// left margin.
		for (int i = 0; i <= (int) ((viewRect.width() - ConvertMyRealValueConstant.MARGIN) / jumpX); i++) {

			double pointX = i * jumpX + jumpX;

			count += (maxBtime / (double) gridX);
			// A tick that reaches the plot's right end is pinned to x = width - MARGIN/2 + 1.
			if (pointX >= viewRect.width() - ConvertMyRealValueConstant.MARGIN) {
				pointStart.set(
						(int) (viewRect.width() - ConvertMyRealValueConstant.MARGIN / 2 + 1),
						(int) (ConvertMyRealValueConstant.MARGIN / 2 + 0));
				lines[0] = pointStart;
				pointEnd.set(
						(int) (viewRect.width() - ConvertMyRealValueConstant.MARGIN / 2 + 1),
						(int) (viewRect.height() - ConvertMyRealValueConstant.MARGIN / 2));
				lines[1] = pointEnd;
			} else {

				pointStart.set(
						(int) (pointX + ConvertMyRealValueConstant.MARGIN / 2),
						(int) (ConvertMyRealValueConstant.MARGIN / 2 + 0));
				lines[0] = pointStart;
				pointEnd.set(
						(int) (pointX + ConvertMyRealValueConstant.MARGIN / 2),
						(int) (viewRect.height() - ConvertMyRealValueConstant.MARGIN / 2));
				lines[1] = pointEnd;
			}

			// *** Label Hour:

			if (!((lines[0].x < viewRect.width()
					- ConvertMyRealValueConstant.MARGIN / 2 + 1) && Math
					.abs((int) (lines[0].x - (viewRect.width()
							- ConvertMyRealValueConstant.MARGIN / 2 + 1)))
					< ConvertMyRealValueConstant.MARGIN / 2)
					&& lines[0].x != viewRect.width()
							- ConvertMyRealValueConstant.MARGIN / 2 + 1) {

				// Labels appear only on ticks at least MARGIN/2 left of the right end; the pinned
				// end tick and ticks just before it get none. With showMinutes a count of 1800
				// prints "30"; otherwise the rounded count is printed.
				if (showMinutes) {
					// Minutes:
					labelTime = String.format("%02d",
							(int) Math.round(count / 60));
				} else {
					labelTime = String.format("%02d", (int) Math.round(count));
				}
				// Alignment 0 centers the label on the tick with its bottom MARGIN/5 below the
				// plot's bottom edge.
				setupUILabel(
						_view,
						new Point(
								lines[1].x,
								(int) (lines[1].y + ConvertMyRealValueConstant.MARGIN / 5)),
						labelTime, "DroidSans.ttf", Color.WHITE, 0);
			}
		}

		// Depth ticks run down from the top margin with MARGIN/2.5 insets at each side.
		pointStart.set((int) ConvertMyRealValueConstant.MARGIN / 2, (int) ConvertMyRealValueConstant.MARGIN / 2);
		lines[0] = pointStart;
		pointEnd.set(
				(int) (viewRect.width() - ConvertMyRealValueConstant.MARGIN / 2),
				(int) (ConvertMyRealValueConstant.MARGIN / 2));
		lines[1] = pointEnd;
		// Draw jumpY
		count = 0;
		// The bound is compared as a double, so this runs floor((height - MARGIN) / jumpY) + 2
		// times, e.g. a ratio of 300 / 70 gives 6 passes.
		for (int j = 0; j <= (viewRect.height() - ConvertMyRealValueConstant.MARGIN)
				/ jumpY + 1; j++) {

			double pointY = j * jumpY + jumpY;

			// Each tick adds maxDepth / gridY_Depth, the depth step in stored feet.
			count += maxDepth / gridY_Depth;

			String labelRightDepth = null;
			if (pointY >= viewRect.height() - ConvertMyRealValueConstant.MARGIN) {
				pointStart.set((int) (ConvertMyRealValueConstant.MARGIN / 2.5 + 0),
						(int) (viewRect.height() - ConvertMyRealValueConstant.MARGIN
								/ 2.5 + 1));
				lines[0] = pointStart;
				pointEnd.set((int) (viewRect.width() - ConvertMyRealValueConstant.MARGIN / 2.5),
						(int) (viewRect.height()
								- ConvertMyRealValueConstant.MARGIN / 2.5 + 1));
				lines[1] = pointEnd;
			} else {

				pointStart.set((int) (ConvertMyRealValueConstant.MARGIN / 2.5 + 0),
						(int) (ConvertMyRealValueConstant.MARGIN / 2.5 + pointY));
				lines[0] = pointStart;
				pointEnd.set(
						(int) (viewRect.width() - ConvertMyRealValueConstant.MARGIN / 2.5),
						(int) (pointY - ConvertMyRealValueConstant.MARGIN / 2.5 + 1));
				lines[1] = pointEnd;
			}

			// *** Label Depth:
			if (!((lines[0].y < viewRect.height()
					- ConvertMyRealValueConstant.MARGIN / 2.5 + 1) && Math
					.abs((int) (lines[0].y - (viewRect.height()
							- ConvertMyRealValueConstant.MARGIN / 2.5 + 1)))
					< ConvertMyRealValueConstant.MARGIN / 2.5)
					&& lines[0].y != viewRect.height()
							- ConvertMyRealValueConstant.MARGIN / 2.5 + 1) {
				// UNIT 0 prints the stored count; other units convert it from feet and print
				// rounded meters.
				if (UNIT == 0)
					labelRightDepth = String.format("%02d",
							(int) Math.round(count));
				else
					labelRightDepth = String.format(
							"%02d",
							(int) Math
									.round(ConvertMyRealValueConstant
											.convertUnit_Feet_to_Meter(count)));
				// Alignment 1 puts the label's right edge 20 px left of the tick start, clamped at
				// x 0.
				setupUILabel(_view, new Point(lines[0].x - 20,
						(int) (lines[1].y + ConvertMyRealValueConstant.MARGIN / 2)),
						labelRightDepth, "DroidSans.ttf", Color.WHITE, 1);
			}

		}

	}

	// The shader runs diagonally from the canvas origin to the rect's width and height, so for an
	// inset rect the gradient does not start at the rect's corner.
	private void fillRect(Canvas g, Paint graphPaint, RectF _rect,
			int[] colorsFillRect) {
		graphPaint.setShader(new LinearGradient(0, 0, _rect.width(), _rect
				.height(), colorsFillRect, null, Shader.TileMode.CLAMP));
		g.drawRect(_rect, graphPaint);
	}

	// Scans right pixel by pixel from pointX until it hits a key of MARKEDPOINTS and returns that
	// sample index, or -1 once it passes scrWidth. E.g. with keys 40 and 46, a touch at 43 checks
	// 43, 44, 45, 46 and returns the index stored at 46. A touch right of the last key yields -1.
	@SuppressLint("UseSparseArrays")
	private int findElementFromPointX(int pointX) {
		int point = -1;
		int step_x = pointX;
		while (true) {
			if (stopDetermindLocationOnMainThread)
				break;
			if (MARKEDPOINTS.get(step_x) != null) {
				point = MARKEDPOINTS.get(step_x);
				break;
			} else if (step_x <= scrWidth)
				step_x++;
			else
				break;
		}
		return point;
	}

	// Decides whether a sample counts as too fast. VARI_FLASH 1 gives true. Otherwise value is
	// vari % 16 and the result is true for maxVari 5 with value 5 or 15, or maxVari 3 with value 3
	// or 15, e.g. vari 21 gives value 5. The depth split, 60 imperial or 18 metric, reaches the
	// same answer in each branch, since a maxVari above that limit is never 3 or 5.
	private boolean findTooFastStatus(final int flash, final int vari,
			final int depth, final int maxVari, final int unit) {

		boolean tooFast = true;

		if (flash != 1) {
			// Java's % keeps the sign, so a negative vari never matches 3, 5 or 15.
			int value = vari % 16;
			if (unit == ConvertMyRealValueConstant.IMPERIAL) {
				if (depth > 60) {
					if (maxVari == 5) {
						if (value == 5 || value == 15)
							tooFast = true;
						else
							tooFast = false;
					} else if (maxVari == 3) {
						if (value == 3 || value == 15) {
							tooFast = true;
						} else {
							tooFast = false;
						}
					} else
						tooFast = false;
				} else {
					if (maxVari > 60)
						tooFast = false;
					else {
						if (maxVari == 5) {
							if (value == 5 || value == 15)
								tooFast = true;
							else
								tooFast = false;
						} else if (maxVari == 3) {
							if (value == 3 || value == 15) {
								tooFast = true;
							} else
								tooFast = false;
						} else
							tooFast = false;
					}

				}
			} else {
				if (depth > 18) {
					if (maxVari == 5) {
						if (value == 5 || value == 15)
							tooFast = true;
						else
							tooFast = false;
					} else if (maxVari == 3) {
						if (value == 3 || value == 15)
							tooFast = true;
						else
							tooFast = false;
					} else
						tooFast = false;
				} else {
					if (maxVari > 18)
						tooFast = false;
					else {
						if (maxVari == 5) {
							if (value == 5 || value == 15)
								tooFast = true;
							else
								tooFast = false;
						} else if (maxVari == 3) {
							if (value == 3 || value == 15)
								tooFast = true;
							else
								tooFast = false;
						} else
							tooFast = false;
					}
				}
			}
		}
		return tooFast;
	}

	// Recomputes everything that drawing and lookups scale by: the unit setting, maxima over all
	// samples, pixel-per-unit factors, grid counts and tick spacing. Returns false when jumpX
	// comes out NaN or infinite, which onDraw treats as not drawable.
	private boolean setup() {
		// Max: VARI, TLBG
		MAXVARI = Utilities.intValue(mDiveData.getmDiveData().get("MAXVARI"));

		MAXTLBG = Utilities.intValue(maxTLBG2);

		// units 0 picks imperial, 1 metric; other values keep UNIT as it was.
		if (Utilities.intValue(units) == 0)
			UNIT = ConvertMyRealValueConstant.IMPERIAL;
		else if (Utilities.intValue(units) == 1)
			UNIT = ConvertMyRealValueConstant.METRIC;

		// Maxima restart at 0 each time, so negative readings never raise them.
		maxTemperature = maxAirTimeRemaining = maxPressureReading = maxDepth = maxBtime = 0;
		for (int i = 0; i < DIVEDETAILS.size(); i++) {
			if (maxBtime < Utilities.doubleValue(DIVEDETAILS.get(i)
					.getmDiveDetailData().get("BTIME")))
				maxBtime = Utilities.doubleValue(DIVEDETAILS.get(i)
						.getmDiveDetailData().get("BTIME"));
			if (maxDepth < Utilities.doubleValue(DIVEDETAILS.get(i)
					.getmDiveDetailData().get("DEPTH")))
				maxDepth = Utilities.doubleValue(DIVEDETAILS.get(i)
						.getmDiveDetailData().get("DEPTH"));
			if (maxPressureReading < Utilities.doubleValue(DIVEDETAILS.get(i)
					.getmDiveDetailData().get("NEWSPSI")))
				maxPressureReading = Utilities.doubleValue(DIVEDETAILS.get(i)
						.getmDiveDetailData().get("NEWSPSI"));
			// A failure reading ATRM or TEMP resets that maximum to 0 at that sample; later
			// samples can raise it again, otherwise typePopup becomes 4.
			try {
				if (maxAirTimeRemaining < Utilities.doubleValue(DIVEDETAILS
						.get(i).getmDiveDetailData().get("ATRM")))
					maxAirTimeRemaining = (int) Math.round(Utilities
							.doubleValue(DIVEDETAILS.get(i)
									.getmDiveDetailData().get("ATRM")));
			} catch (Exception e) {
				maxAirTimeRemaining = 0;
			}

			try {
				if (maxTemperature < Utilities.doubleValue(DIVEDETAILS.get(i)
						.getmDiveDetailData().get("TEMP")))
					maxTemperature = (int) Math.round(Utilities
							.doubleValue(DIVEDETAILS.get(i)
									.getmDiveDetailData().get("TEMP")));
			} catch (Exception e) {
				maxTemperature = 0;
			}
		}
		convertMyRealValue = new ConvertMyRealValue();
		// The plot area leaves MARGIN in width and 1.5 MARGIN in height, e.g. 800 by 480 with
		// MARGIN 40 gives 760 by 420.
		convertMyRealValue.widthChart = scrWidth - ConvertMyRealValueConstant.MARGIN;
		convertMyRealValue.heightChart = (scrHeight
				- ConvertMyRealValueConstant.MARGIN - ConvertMyRealValueConstant.MARGIN / 2);
		convertMyRealValue.maxTime = maxBtime;
		convertMyRealValue.maxDepth = maxDepth;
		convertMyRealValue.maxPressureReading = maxPressureReading;
		convertMyRealValue.maxAirTimeRemaining = maxAirTimeRemaining;
		convertMyRealValue.maxTemperator = maxTemperature;
		convertMyRealValue.calculate();
		distancePixelX = convertMyRealValue.distancePixelX;
		distancePixelY_Depth = convertMyRealValue.distancePixelY_Depth;
		distancePixelY_PressureReading = convertMyRealValue.distancePixelY_PressureReading;
		distancePixelY_AirTimeRemaning = convertMyRealValue.distancePixelY_AirTimeRemaining;
		distancePixelY_Temperator = convertMyRealValue.distancePixelY_Temperator;
		jumpX = convertMyRealValue.jumpX;
		jumpY_Depth = convertMyRealValue.jumpY_Depth;
		gridX = convertMyRealValue.gridX;
		gridY_Depth = convertMyRealValue.gridY_Depth;
		gridY_PressureReading = convertMyRealValue.gridY_PressureReading;
		gridY_Temperator = convertMyRealValue.gridY_Temperator;
		showMinutes = convertMyRealValue.calculateForMinutes;

		return Double.isNaN(jumpX) || Double.isInfinite(jumpX) ? false : true;
	}

	// Creates a white, size-10 label in mLinearLayout and positions it by its measured text size.
	// Alignment 0 centers it horizontally with its bottom at the point; alignment 1 puts its right
	// edge at the point, vertically centered plus __CONSTANT, with x clamped at 0, e.g. a 30 px
	// label at x 10 goes to x 0.
	private void setupUILabel(final Activity _view, Point pointLabel,
			String strLabel, String font, int color, int xFromToAlign) {
		UILabel mUILabel = null;
		mUILabel = new UILabel(viewController, mLinearLayout, strLabel, null,
				Color.WHITE, UILabelInterface.DEFAULT_COLOR, 10);
		mUILabel.setFont(font, getContext());

		Rect rect = mUILabel.getTextSize(strLabel, 10, font, getContext());
		switch (xFromToAlign) {
		case 0:
			mUILabel.setPosition(new Point(pointLabel.x
					- (int) rect.width()/2, pointLabel.y - rect.height()));
			break;
		case 1:
			int coorX = pointLabel.x - (int) rect.width();
			mUILabel.setPosition(new Point(
					(coorX < 0 ? 0 : coorX),
					(int) (pointLabel.y - rect.height() / 2 + ConvertMyRealValueConstant.__CONSTANT)));
			break;
		}

	}

	// Moves the crosshair overlays onto the sample point: a horizontal line at its y, a vertical
	// line at its x, the depth tag at one edge and the popup image at the point. Overlays are
	// created once and reused, so repeated touches only reposition them and update the tag text.
	private void showMyLocationOnGraphWithPoint(double locationXPoint,
			double locationYPoint, String depthString, String pressureReading,
			DiveDetailData mData) {

		int colorLabel = Color.rgb(0x55, 0xab, 0x26);
		// Horizontal:
		if (horizontalPath == null) {
			horizontalPath = new UILabelFullScr(viewController, mLinearLayout, "", null,
					colorLabel, colorLabel, 1);
		} else
			;
		// Vertical:
		if (verticalPath == null) {
			verticalPath = new UILabelFullScr(viewController, mLinearLayout, "", null,
					colorLabel, colorLabel, 1);
		} else
			;

		// The Point
		if (image == null) {
			image = new UILabelFullScr(viewController, mLinearLayout);
		} else
			;

		// Depth
		if (currentDepthLabel == null) {
			currentDepthLabel = new UILabelFullScr(viewController, mLinearLayout,
					depthString, null, colorLabel, UILabelInterface.DEFAULT_COLOR, 10);
			currentDepthLabel.setFont(pressureReading, getContext());
		} else
			currentDepthLabel.setText(depthString);
		// Get Size:

		Rect rect = currentDepthLabel.getTextSize(depthString, 10,
				pressureReading, getContext());

		// A tag whose top would land within MARGIN/2 of the top edge is pinned to MARGIN/2 + 2.
		double coorY = Math.abs((locationYPoint - (rect.height() / 2))) < ConvertMyRealValueConstant.MARGIN / 2 ? ConvertMyRealValueConstant.MARGIN / 2 + 2
				: Math.abs(locationYPoint - (rect.height() / 2));
		// The default tag spot is 45 px in from the right edge.
		currentDepthLabel_x = scrWidth - rect.width() - 45;
		currentDepthLabel_y = coorY;

		TextView horizontalTxt = horizontalPath.getTextView();
		// When the point lies in the tag's zone near the right, the tag moves to the left margin
		// and the horizontal line starts after it; otherwise the line runs from the left margin up
		// to the tag on the right. The line's length comes from its TextView's right padding.
		if (locationXPoint > currentDepthLabel_x
				- ConvertMyRealValueConstant.MARGIN / 2 - 45 / 2.0) { // Right
			// ZIndex
			currentDepthLabel.setPositionWithXY((int) ConvertMyRealValueConstant.MARGIN / 2,
					(int) (currentDepthLabel_y - rect.height() / 2));
			horizontalPath.setPositionWithXY(
					(int) (rect.width() + 45 + ConvertMyRealValueConstant.MARGIN / 2),
					(int) locationYPoint);

			horizontalTxt.setPadding(
					0,
					0,
					(int) ((scrWidth - rect.width()) - 45 / 2.0),
					0);

		} else {
			// Left ZIndex
			currentDepthLabel.setPositionWithXY((int) currentDepthLabel_x,
					(int) (currentDepthLabel_y - rect.height() / 2));

			horizontalPath.setPositionWithXY((int) ConvertMyRealValueConstant.MARGIN/2,
					(int) locationYPoint);
			horizontalTxt.setPadding(
					0,
					0,
					(int) ((currentDepthLabel_x - ConvertMyRealValueConstant.MARGIN / 2) - 45 / 2.0),
					0);
		}

		TextView verticalTxt = verticalPath.getTextView();
		verticalPath.setPositionWithXY((int) locationXPoint,
				(int) ConvertMyRealValueConstant.MARGIN/2);
		// The vertical line hangs from the top margin, its length of scrHeight - MARGIN set
		// through top padding.
		verticalTxt.setPadding(0, (int) (scrHeight - ConvertMyRealValueConstant.MARGIN), 4, 0);

		// The popup reads the string fields set by the caller plus the sample's DIVEID and ORDNO.
		image.setPositionWithXY_Img(mLinearLayout, (int) locationXPoint,
				(int) locationYPoint, btimeString, this.depthString,
				pressureReadingString, airTimeString, temperatureString,
				mData.getmDiveDetailData().get("DIVEID"),
				mData.getmDiveDetailData().get("ORDNO"));

	}

	// Redraws the whole profile: background, depth curve, flagged bands and, on the first
	// successful pass, the ruler. Each call with samples also rebuilds MARKEDPOINTS for touch
	// lookups.
	@Override
	protected void onDraw(final Canvas g) {
		super.onDraw(g);
		if (setup()) {
			// Two strokes over the filled curve: a 3 px round-capped pass and a 1.5 px pass in the
			// same color.
			final Paint paintDepth2 = new Paint() {
				{
					setStyle(Paint.Style.STROKE);
					setAntiAlias(true);
					setStrokeWidth((float) 1.5);
					setColor(ConvertMyRealValueConstant.LINE_COLOR_DEPTH);
				}
			};
			final Paint paintDepth1 = new Paint() {
				{
					setStyle(Paint.Style.STROKE);
					setAntiAlias(true);
					setStrokeWidth((float) 3);
					setStrokeCap(Paint.Cap.ROUND);
					setColor(ConvertMyRealValueConstant.LINE_COLOR_DEPTH);
				}
			};

			// Checked after setup(), so maxima and scales are still refreshed for an empty log,
			// but MARKEDPOINTS is not rebuilt.
			if (DIVEDETAILS.size() == 0)
				return;

			// Inital:
			ArrayList<Point> pointBorder = new ArrayList<Point>();
			// Each condition keeps an open run of points plus a list of closed runs; a run is
			// closed on the first sample where the condition stops, with that sample appended as
			// its end point.
			ArrayList<ArrayList<Point>> PointTooFast = new ArrayList<ArrayList<Point>>(), PointTooFast_c2 = new ArrayList<ArrayList<Point>>();
			ArrayList<Point> pointTooFast = new ArrayList<Point>(), pointTooFast_c2 = new ArrayList<Point>();
			ArrayList<ArrayList<Point>> PointTankNo = new ArrayList<ArrayList<Point>>(), PointTankNo_c2 = new ArrayList<ArrayList<Point>>();
			ArrayList<Point> pointTankNo = new ArrayList<Point>(), pointTankNo_c2 = new ArrayList<Point>();
			MARKEDPOINTS = new HashMap<Integer, Integer>();
			// Also draws the first connector line, which therefore uses whatever shader fillRect
			// last set on it.
			Paint graphPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

			// -- Background:
			fillRect(g, graphPaint, new RectF(0, 0, (float) scrWidth,
					(float) scrHeight), ConvertMyRealValueConstant.colors5);
			// Inner plot area inset by MARGIN/2 at left, top and bottom; its right side runs to
			// the view edge.
			fillRect(g,
					graphPaint,
					new RectF((float) ConvertMyRealValueConstant.MARGIN / 2,
							(float) ConvertMyRealValueConstant.MARGIN / 2, (float) scrWidth,
							(float) scrHeight - (float) ConvertMyRealValueConstant.MARGIN / 2),
					ConvertMyRealValueConstant.colors2);

			// The depth path starts at the top-left plot corner, so its fill hangs from y =
			// MARGIN/2.
			Path path = new Path();
			Point pointFirst = new Point(0, 0), pointTankNoFirst = new Point(
					0, 0), pointStart = new Point(
					(int) ConvertMyRealValueConstant.MARGIN / 2, (int) ConvertMyRealValueConstant.MARGIN / 2), endPoint = new Point(
					0, 0), cor = new Point();
			path.moveTo(pointStart.x, pointStart.y);
			double maxHeight = pointStart.y;
			for (int i = 0; i < DIVEDETAILS.size(); i++) {

				// Get Data Log:
				DiveDetailData mData = DIVEDETAILS.get(i);
				// The first sample also gets a straight line from the corner, and any run it opens
				// starts at the corner so its band begins at the plot origin.
				if (i == 0) {
					pointFirst.set((int) (Utilities.doubleValue(mData.getmDiveDetailData()
									.get("BTIME")) * distancePixelX + ConvertMyRealValueConstant.MARGIN / 2),
							(int) (Utilities.doubleValue(mData.getmDiveDetailData()
											.get("DEPTH")) * distancePixelY_Depth
											+ ConvertMyRealValueConstant.MARGIN / 2 - ConvertMyRealValueConstant.CONSTANT));
					// Keys are whole pixels; a later sample landing on a stored x is skipped below
					// and never overwrites it.
					MARKEDPOINTS.put(pointFirst.x, i);
					pointTankNoFirst.set((int) ConvertMyRealValueConstant.MARGIN / 2,(int) ConvertMyRealValueConstant.MARGIN / 2);
					pointBorder.add(pointFirst);
					g.drawLine(pointStart.x, pointStart.y, pointFirst.x,
							pointFirst.y, graphPaint);
					cor.set((pointStart.x + pointFirst.x) / 2,
							(pointStart.y + pointFirst.y) / 2);
					path.quadTo((pointStart.x + cor.x) / 2, pointStart.y, cor.x,
							cor.y);
					path.quadTo((cor.x + pointFirst.x) / 2, pointFirst.y,
							pointFirst.x, pointFirst.y);

					// -- Conditional:
					// Too Fast:
					int vari = Utilities.intValue(mData.getmDiveDetailData()
							.get("VARI")), depth = Utilities
							.intValue(mData.getmDiveDetailData().get("DEPTH"));

					int variFlash = 0;
					try {
						variFlash = Utilities.intValue(mData
								.getmDiveDetailData().get("VARI_FLASH"));
					} catch (Exception e) {
						variFlash = 0;
					}
					if (findTooFastStatus(variFlash, vari, depth, MAXVARI,
							UNIT)) {
						pointTooFast.add(new Point(pointTankNoFirst.x,
								pointTankNoFirst.y)); // pointStart:
														// ORIGIN
						pointTooFast.add(new Point(pointFirst.x, pointFirst.y)); // pointFirst:
																					// First
																					// Marked
																					// !!!
					} else {
						if (pointTooFast.isEmpty())
							;
						else {
							pointTooFast.add(new Point(pointFirst.x,
									pointFirst.y));
							PointTooFast.add(new ArrayList<Point>(pointTooFast)); // Change
																					// reference
																					// only
							pointTooFast.clear();
						}
					}
					// *************
					// *************
					// SOFT-DECO :
					int vstatus = Utilities.intValue(mData.getmDiveDetailData()
							.get("VSTATUS"));
					int sDepth = Utilities.intValue(mData.getmDiveDetailData()
							.get("SDEPTH"));
					int tlbg = Utilities.intValue(mData.getmDiveDetailData()
							.get("TLBG"));
					// Soft deco holds while SDEPTH or VSTATUS is non-zero; the first sample cannot
					// close a run because none is open yet.
					if (sDepth == 0 && vstatus == 0) {
						if (pointTankNo.isEmpty())
							;
						else {
							pointTankNo.add(new Point(pointFirst.x,
									pointFirst.y));
							PointTankNo.add(new ArrayList<Point>(pointTankNo)); // Change
																				// reference
																				// only
							pointTankNo.clear();
						}
					} else {
						pointTankNo.add(new Point(pointTankNoFirst.x,
								pointTankNoFirst.y)); // pointStart: ORIGIN
						pointTankNo.add(new Point(pointFirst.x, pointFirst.y));
					}
					// ****************
					// TLBG & VSTATUS:
					if (vstatus == 1 && tlbg == MAXTLBG) {
						pointTankNo_c2.add(new Point(pointTankNoFirst.x,
								pointTankNoFirst.y)); // pointStart: ORIGIN
						pointTankNo_c2.add(new Point(pointFirst.x, pointFirst.y));
					} else {
						if (pointTankNo_c2.isEmpty())
							;
						else {
							pointTankNo_c2.add(new Point(pointFirst.x,
									pointFirst.y));
							PointTankNo_c2.add(new ArrayList<Point>(
									pointTankNo_c2)); // Change reference only
							pointTankNo_c2.clear();
						}
					}
					pointStart.set(pointFirst.x, pointFirst.y);
				} else {

					// Get Data Log:
					DiveDetailData mData_Prev = DIVEDETAILS.get(i - 1);
					double btime = Utilities.doubleValue(mData
							.getmDiveDetailData().get("BTIME"));
					// Absolute gap from the previous sample in BTIME units; it only feeds
					// sampleRate.
					double time = btime - Utilities.doubleValue(mData_Prev.getmDiveDetailData().get("BTIME"));
					if (time < 0)
						time *= -1;
					if (sampleRate < time)
						sampleRate = (int) time;
					pointFirst.set((int) (btime * distancePixelX
							+ ConvertMyRealValueConstant.MARGIN / 2),
							(int) (Utilities.doubleValue(mData
									.getmDiveDetailData().get("DEPTH"))
									* distancePixelY_Depth
									+ ConvertMyRealValueConstant.MARGIN / 2 - ConvertMyRealValueConstant.CONSTANT));
					// Samples less than one pixel right of the last plotted one are skipped
					// entirely: no curve point, no MARKEDPOINTS key and no band checks. This keeps
					// keys strictly increasing, e.g. x 100 followed by x 100 drops the second.
					if (pointFirst.x - pointStart.x < 1.f)
						continue;
					// Save it Hash: Key = x, Value = index
					MARKEDPOINTS.put(pointFirst.x, i);

					pointBorder.add(pointFirst);

					// ========================================
					cor.set((pointStart.x + pointFirst.x) / 2, (pointStart.y + pointFirst.y) / 2);
					path.quadTo((pointStart.x + cor.x) / 2, pointStart.y, cor.x, cor.y);
					path.quadTo((cor.x + pointFirst.x) / 2, pointFirst.y,
							pointFirst.x, pointFirst.y);

					if (maxHeight < pointFirst.y)
						maxHeight = pointFirst.y;

					// -- Conditional:
					// Too Fast:
					int vari = Utilities.intValue(mData.getmDiveDetailData()
							.get("VARI")), depth = Utilities
							.intValue(mData.getmDiveDetailData().get("DEPTH"));

					int variFlash = 0;
					try {
						variFlash = Utilities.intValue(mData.getmDiveDetailData().get("VARI_FLASH"));
					} catch (Exception e) {
						variFlash = 0;
					}
					if (findTooFastStatus(variFlash, vari, depth, MAXVARI, UNIT)) {
						pointTooFast.add(new Point(pointFirst.x, pointFirst.y));
					} else {
						if (pointTooFast.isEmpty())
							;
						else {
							pointTooFast.add(new Point(pointFirst.x, pointFirst.y));
							PointTooFast.add(new ArrayList<Point>(pointTooFast));
							pointTooFast.clear();
						}
					}

					// **************
					// **************
					// SOFT-DECO :
					double vstatus = Utilities.doubleValue(mData
							.getmDiveDetailData().get("VSTATUS")), sdepth = Utilities
							.doubleValue(mData.getmDiveDetailData().get(
									"SDEPTH")), tlbg = Utilities
							.doubleValue(mData.getmDiveDetailData().get(
									"TLBG"));
					// Later samples only append themselves; corner points are added for the first
					// sample alone.
					if (sdepth == 0 && vstatus == 0) {
						if (pointTankNo.isEmpty())
							;
						else {
							pointTankNo.add(new Point(pointFirst.x,
									pointFirst.y));
							PointTankNo
									.add(new ArrayList<Point>(pointTankNo));
							pointTankNo.clear();
						}
					} else {
						pointTankNo.add(new Point(pointFirst.x, pointFirst.y));
					}
					// ****************
					// TLBG & VSTATUS:
					if (vstatus == 1 && tlbg == MAXTLBG) {
						pointTankNo_c2.add(new Point(pointFirst.x, pointFirst.y));
					} else {
						if (pointTankNo_c2.isEmpty())
							;
						else {
							pointTankNo_c2.add(new Point(pointFirst.x,
									pointFirst.y));
							PointTankNo_c2.add(new ArrayList<Point>(
									pointTankNo_c2)); // Change reference only
							pointTankNo_c2.clear();
						}
					}
					// Save location:
					pointStart.set(pointFirst.x, pointFirst.y);
				}

			}

			// Closes the curve straight back up to the top margin at the last plotted x so the
			// fill is bounded.
			endPoint.set(pointStart.x, (int) ConvertMyRealValueConstant.MARGIN / 2);
			cor.set((pointStart.x + endPoint.x) / 2, (pointStart.y + endPoint.y) / 2);
			path.quadTo((pointStart.x + cor.x) / 2, pointStart.y, cor.x, cor.y);
			path.quadTo((cor.x + endPoint.x) / 2, endPoint.y, endPoint.x,
					endPoint.y);

			graphPaint.setColor(ConvertMyRealValueConstant.LINE_COLOR_DEPTH);
			// Both gradient ends use the same color, so the fill is solid; this shader replaces
			// the one fillRect left on graphPaint.
			graphPaint.setShader(new LinearGradient(0, 0, 0,
					(int) maxHeight,
					ConvertMyRealValueConstant.LINE_COLOR_DEPTH, ConvertMyRealValueConstant.LINE_COLOR_DEPTH,
					Shader.TileMode.CLAMP));
			g.drawPath(path, graphPaint);
			g.drawPath(path, paintDepth1);
			g.drawPath(path, paintDepth2);

			// -- Giờ sẽ kết thúc vòng lặp:
			// Save it or Append it !!:
			if (pointTooFast.isEmpty())
				;
			else {
				// Runs still open at the last sample are closed here without an extra end point.
				PointTooFast.add(new ArrayList<Point>(pointTooFast));
				pointTooFast.clear();
			}
			// SOFT-DECO :
			if (pointTankNo.isEmpty())
				;
			else {
				PointTankNo.add(new ArrayList<Point>(pointTankNo));
				pointTankNo.clear();
			}
			// TLBG & VSTATUS:
			if (pointTankNo_c2.isEmpty())
				;
			else {
				PointTankNo_c2.add(new ArrayList<Point>(pointTankNo_c2));
				pointTankNo_c2.clear();
			}

			// ** Paint Polygon: **
			// SOFT-DECO:
			// Polygon:
			Paint polyPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
			// Bands are drawn in this order so too-fast bands land over both deco bands where they
			// overlap; each closes up to the top margin through upDown 0.
			for (ArrayList<Point> points : PointTankNo) {
				CGContextFillAndDrawPolygon(
						g,
						polyPaint,
						points,
						ConvertMyRealValueConstant.LINE_COLOR_DECO,
						ConvertMyRealValueConstant.colors4,
						1.5,
						0);
			}
			PointTankNo.clear();
			// TLBG & VSTATUS:
			// Polygon:
			Paint polyPaint2 = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
			for (ArrayList<Point> points : PointTankNo_c2) {
				CGContextFillAndDrawPolygon(
						g,
						polyPaint2,
						points,
						ConvertMyRealValueConstant.LINE_COLOR_DECO,
						ConvertMyRealValueConstant.colors4,
						1.5,
						0);
			}
			PointTankNo_c2.clear();
			// Too Fast:
			// Polygon:
			Paint polyPaint3 = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
			for (ArrayList<Point> points : PointTooFast) {
				CGContextFillAndDrawPolygon(
						g,
						polyPaint3,
						points,
						ConvertMyRealValueConstant.LINE_COLOR_TOOFAST,
						ConvertMyRealValueConstant.colors3_,
						1.5,
						0);
			}
			PointTooFast.clear();

			// This sits inside the setup() success branch, so if early draws fail the ruler waits
			// for the first one that succeeds; later draws never move its labels.
			if (!rulerShown) {
				rulerShown = true;
				drawTheRuler(viewController, new RectF(0, 0, (float) scrWidth,
						(float) scrHeight), jumpX, jumpY_Depth);
			}
		} else
			System.out.println("[ERROR] can't draw the graph in this time b/c jumpX");
	}

	@SuppressLint("NewApi")
	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		// Always returns true so the view keeps receiving the move and up events of a gesture.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A press looks up its x at once, without the timer.
			determineMyLocationInGraph(event.getX());
			break;

		case MotionEvent.ACTION_MOVE:
			// Moves are debounced: each one cancels and restarts the same 15 ms timer, so only the
			// x of the last move in a burst is looked up.
			touchMoveX = event.getX();
			if (touchTimer == null)
				touchTimer = new CountDownTimer(15, 1) {
					@Override
					public void onFinish() {
						// The flag is cleared only here, so lookups resume once a timer runs to
						// its end.
						stopDetermindLocationOnMainThread = false;
						determineMyLocationInGraph(touchMoveX);
					}

					@Override
					public void onTick(long millisUntilFinished) {
						// Auto-stop to continue:
						stopDetermindLocationOnMainThread = true;
					}
				};
			else
				touchTimer.cancel();
			touchTimer.start();
			break;

		case MotionEvent.ACTION_UP:
			break;
		}
		return true;
	}

}
