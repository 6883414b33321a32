/*
 * Draws a dive profile as an Android custom View and lets the user probe it by touch. setup turns
 * the list of DiveDetailData samples into per-channel maxima and pixel scales. onDraw then plots
 * depth against BTIME, shades the runs flagged as too fast, decompression or violation, and
 * records in MARKEDPOINTS which sample sits in each plotted pixel column. Touches go from
 * onTouchEvent to determineMyLocationInGraph, which finds the column in MARKEDPOINTS, formats that
 * sample's values into shared string fields and hands them to showMyLocationOnGraphWithPoint. That
 * method moves the cross-hair and marker views inside the supplied RelativeLayout and notifies the
 * OnPointClickListener, through which bookmark and photo markers also report taps. onDraw must run
 * before any touch lookup, because MARKEDPOINTS is only created there.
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
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.model.DiveData;
import com.elvefen.diverlogplus.model.DiveDcSettings;
import com.elvefen.diverlogplus.model.DiveDetailData;
import com.elvefen.diverlogplus.utils.Utilities;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Lint warnings are silenced for the whole class; DrawAllocation in particular would otherwise
 * flag onDraw, which creates paints, paths, gradients and point lists on every pass.
 */
@SuppressLint({ "NewApi", "DrawAllocation", "UseSparseArrays", "ShowToast" })
public class Graph extends View
{

    // Holds the result of the setup call made in the constructor: false when the pixel step jumpX
    // came out NaN or infinite.
    public boolean flagDrawOk = true;
    // Copied from ConvertMyRealValue.calculateForMinutes in setup; when true, the time ruler
    // divides its running total of seconds by 60 and shows rounded minutes.
    boolean showMinutes;
    CountDownTimer holdTimer = null;
    // The move timer is created once as an anonymous object and cannot capture later events, so
    // this field is how each new ACTION_MOVE passes its x to the timer's onFinish.
    private float lastMoveX;
    // Scratch buffer shared by every formatting step in the two lookup methods; each use starts
    // with setLength(0), and the text is copied out with toString before the buffer is cleared for
    // the next value.
    StringBuffer textBuffer = new StringBuffer();
    // Activity used as the context for all UILabel overlays and for the string resources in status
    // texts.
    private Activity viewController = null;
    // Receives point data and marker events; every call site checks it for null first, so leaving
    // it unset just drops those events.
    private OnPointClickListener mOnPointClickListener;

    // MAXVARI field of the dive record, read in setup and passed to findTooFastStatus as the limit
    // selector; only the values 3 and 5 can produce a too-fast result.
    private int MAXVARI = 0;
    private int MAXTLBG = 0;

    private String maxTLBG2;
    private String units;
    // Unit system for labels and too-fast thresholds. setup sets IMPERIAL for a units value of 0
    // and METRIC for 1; any other value keeps the previous setting, which starts as IMPERIAL.
    private int UNIT = ConvertMyRealValueConstant.IMPERIAL;
    // Largest gap in BTIME between consecutive samples seen by onDraw. It is never reset, so
    // across redraws it only grows; samples at 0, 20, 40 and 60 give 20.
    private int sampleRate = 0;
    // Dive samples in plotting order, shared with the caller. Each entry's map is read by key
    // (BTIME, DEPTH, NEWSPSI and others), and every value goes through a Utilities conversion
    // before use.
    private ArrayList<DiveDetailData> DIVEDETAILS = null;

    // Maps a pixel column to an index in DIVEDETAILS and is rebuilt from scratch on each onDraw.
    // Only plotted samples get an entry, so the columns between them are empty and
    // findElementFromPointX scans rightwards to the next key. It is null until the first draw.
    private HashMap<Integer, Integer> MARKEDPOINTS = null;

    // View size in pixels from the constructor; setup derives the chart area from it, and onDraw
    // paints the background over the full size.
    private double scrWidth = 0;
    private double scrHeight = 0;

    // Popup layout selector chosen in the lookup methods: it is 2, 4 or 1, depending on which
    // maxima are zero and on the device model.
    private int typePopup = 0;
    // Device model parsed from the dive's MODELID, or 0 if parsing throws. The model numbers
    // listed in the code switch the too-fast rule, the popup choice and the alarm text.
    private int mDCModel = 0;

    // Layout that hosts all overlay views: ruler labels, cross-hair, marker, bookmarks and photos.
    // The full constructor clears it, so any earlier overlays are dropped when a new Graph is
    // built.
    private RelativeLayout mLinearLayout;
    private DiveData mDiveData;
    private DiveDcSettings mDiveDcSettings;

    // Scale calculator; setup fills its inputs, calls calculate and copies the results into the
    // fields below, so those fields are only valid after a setup call.
    private ConvertMyRealValue convertMyRealValue;

    // Pixels per unit of sample value on each axis. BTIME times distancePixelX gives the x offset
    // and DEPTH times distancePixelY_Depth the y offset, both measured from the MARGIN/2 inset.
    private double distancePixelX;
    private double distancePixelY_Depth;
    private double distancePixelY_PressureReading;

    private double distancePixelY_AirTimeRemaning;
    private double distancePixelY_Temperator;

    // Copied from the calculator; setup treats a NaN or infinite jumpX as a failed scale, and
    // onDraw then skips drawing.
    private double jumpX;
    private double jumpY_Depth;

    // Grid counts used by the ruler: maxBtime / gridX and maxDepth / gridY_Depth give the amount
    // added at each ruler step.
    private double gridX;
    private double gridY_Depth;

    private double gridY_PressureReading;
    private double gridY_Temperator;

    // Per-dive maxima found by setup's scan. They set the scale and, where zero, mark a channel as
    // absent; for instance, a maxPressureReading of 0 selects the gas-switch wording over the
    // tank-switch wording.
    private int maxDepth;
    private int maxPressureReading;
    private int maxAirTimeRemaining;
    private int maxTemperature;
    private int maxBtime;

    // Texts for the selected sample. A lookup method fills them, showMyLocationOnGraphWithPoint
    // reads them, and the lookup then sets them back to null, so they only hold values during one
    // lookup.
    private String btimeString = null;
    private String depthString = null;
    private String pressureReadingString = null;
    private String airTimeString = null;
    private String temperatureString = null;
    private String noDecoTimeString = null;
    private String decoTimeString = null;
    private String stopDepthString = null;
    private String pointStatusString = null;

    // Tank number of the previously inspected sample. It persists between lookups, so a change in
    // TANKNO from one touched point to the next is reported as a switch; 0 means no earlier tank,
    // which suppresses the upward-switch message.
    private int currentTankNo = 0;

    // Overlay views created on the first lookup and only moved afterwards: horizontalPath and
    // verticalPath form the cross-hair, currentDepthLabel shows the depth text, and image is the
    // tappable marker.
    private UILabel horizontalPath = null;
    private UILabel verticalPath = null;
    private UILabel currentDepthLabel = null;
    private UILabel image = null;

    // Last computed position of the depth label, rewritten on each lookup; the left-side placement
    // reuses its y.
    private double currentDepthLabel_x;
    private double currentDepthLabel_y;

    // Raised by the move timer's ticks and cleared in its onFinish; while it is raised,
    // findElementFromPointX stops scanning and reports no sample.
    private boolean stopDetermindLocationOnMainThread = false;

    // Set once onDraw has passed setup.
    private boolean flagDraw = false;

    // Alarm names indexed by bit position, loaded from the V_ALARMS_ARRAY resource.
    // getViolationAlarms can read positions up to 31, so the array needs at least 32 entries when
    // those high bits are set.
    private List<String> V_ALARMS_ARRAY;

    // Stores the data, runs setup at once so the scale fields exist before the first draw, clears
    // earlier overlays from the host layout, then reads the model number and the alarm names.
    // setup reads neither mDCModel nor V_ALARMS_ARRAY, so they can safely be set after it.
    public Graph (Context context, Activity viewController, String maxTLBG2, String units,
                  DiveData diveData, DiveDcSettings settings,
                  ArrayList<DiveDetailData> details, int scrHeight, int scrWidth,
                  RelativeLayout linearLayout)
    {
        super(context);

        this.viewController = viewController;
        this.maxTLBG2 = maxTLBG2;
        this.units = units;
        this.mDiveData = diveData;
        this.mDiveDcSettings = settings;
        this.DIVEDETAILS = details;
        this.scrHeight = scrHeight;
        this.scrWidth = scrWidth;
        this.mLinearLayout = linearLayout;

        flagDrawOk = setup();
        this.mLinearLayout.removeAllViews();
        try
        {
            // MODELID may be missing or not numeric; any exception leaves the model at 0, which
            // matches none of the special model numbers.
            mDCModel = Utilities.intValue(diveData.getmDiveData().get("MODELID"));
        }
        catch (Exception e)
        {
            mDCModel = 0;
        }

        V_ALARMS_ARRAY = new ArrayList<String>();
        V_ALARMS_ARRAY = Arrays.asList(context.getResources()
                .getStringArray(R.array.V_ALARMS_ARRAY));

    }

    // Layout-inflation constructors: they set none of the dive data, layout or settings, so setup
    // and the lookups have nothing to work with unless that state comes from the full constructor.
    public Graph(Context context, AttributeSet anAttributeSet)
    {
        super(context, anAttributeSet);
    }

    public Graph(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    // Fills a run of profile points as a closed shape against the top inset line, then strokes the
    // run. The list is changed in place: an anchor is inserted at the top inset, either under the
    // first point (YBottom 0) or at the top-left corner (YBottom 1), and one under the last point
    // is appended. For YBottom 0 both anchors are removed again before stroking, and for 1 they
    // stay. Any other value inserts only the end anchor, fills and returns without stroking.
    // Exceptions are caught and end the call.
    private void CGContextFillAndDrawPolygon (Canvas c, Paint paint,
                                              ArrayList<Point> points, int lineColor,
                                              int fillColor[], double WidthLine, int YBottom)
    {
        try
        {
            if (points != null && !points.isEmpty())
            {
                // Copies are taken before the anchors go in, so firstPoint and lastPoint still
                // refer to the run's own ends.
                Point firstPoint = new Point(points.get(0));
                Point lastPoint = new Point(points.get(points.size() - 1));

                // Add two point begin, end below
                Point tempFirstPoint;
                Point tempLastPoint;
                switch (YBottom)
                {
                    case 0:
                        tempFirstPoint = new Point(firstPoint.x,
                                (int) ConvertMyRealValueConstant.MARGIN / 2);
                        points.add(0, tempFirstPoint);
                        break;
                    case 1:
                        tempFirstPoint = new Point(
                                (int) ConvertMyRealValueConstant.MARGIN / 2,
                                (int) ConvertMyRealValueConstant.MARGIN / 2);
                        points.add(0, tempFirstPoint);
                        break;
                    default:
                        break;
                }
                // The end anchor sits on the top inset in the last point's column, which closes
                // the filled shape there.
                tempLastPoint = new Point(lastPoint.x,
                        (int) ConvertMyRealValueConstant.MARGIN / 2);
                points.add(points.size(), tempLastPoint);

                Path path = new Path();

                Iterator<Point> iterator = points.iterator();

                // Largest y on the outline, seeded with the run's original first point; it ends
                // the vertical gradient, so the fill colors span the run's full depth.
                double max_y = firstPoint.y;

                Point temp = new Point();
                int i = 0;
                while (iterator.hasNext())
                {
                    Point next = iterator.next();
                    if (i == 0)
                    {
                        path.moveTo(next.x, next.y);
                        temp.set(next.x, next.y);
                    }
                    else
                    {
                        // Each quadratic segment uses the previous point as its control point,
                        // which makes it a straight line to the next point.
                        path.quadTo(temp.x, temp.y, (next.x), (next.y));
                        temp.set(next.x, next.y);
                        if (max_y < next.y)
                        {
                            max_y = next.y;
                        }
                    }

                    i++;
                }

                paint.setColor(lineColor);
                // The fillColor stops are spread evenly (null positions) from y 0 down to max_y;
                // the shader takes over from lineColor for the fill.
                paint.setShader(new LinearGradient(0, 0, 0, (int) max_y, fillColor,
                        null, Shader.TileMode.CLAMP));
                c.drawPath(path, paint);
                switch (YBottom)
                {
                    case 0:
                        points.remove(0);
                        points.remove(points.size() - 1);
                        break;
                    case 1:
                        break;
                    default:
                        return;
                }

                CGContextStrokeLine(c, paint, points, lineColor, WidthLine);

            }
        }
        catch (Exception e)
        {
        }
    }

    // Draws the points as one connected white, round-capped 5-pixel line. A single point gives a
    // zero-length path, and an empty list draws nothing. The loop starts at index 0, so the first
    // segment runs from the first point to itself and adds no visible length.
    private void CGContextStrokeLine (Canvas c, Paint paint,
                                      ArrayList<Point> points, final int color,
                                      final double Width)
    {

        if (!points.isEmpty())
        {
            Paint paint2 = new Paint()
            {
                {
                    setStyle(Paint.Style.STROKE);
                    setAntiAlias(true);
                    setStrokeCap(Paint.Cap.ROUND);
                    setStrokeWidth(5.0f);
                    setColor(Color.parseColor("#FFFFFF"));
                }
            };

            Path path = new Path();

            Point lastPoint;
            Point next;
            if (points.size() == 1)
            {
                lastPoint = new Point(points.get(0));
                path.moveTo(lastPoint.x, lastPoint.y);
                path.quadTo(lastPoint.x, lastPoint.y, (lastPoint.x),
                        (lastPoint.y));
            }
            else
            {
                lastPoint = new Point(points.get(0));
                path.moveTo(lastPoint.x, lastPoint.y);

                int i = 0;
                while (i < points.size())
                {
                    next = new Point(points.get(i));

                    path.quadTo(lastPoint.x, lastPoint.y, (next.x), (next.y));
                    lastPoint.set(next.x, next.y);

                    i++;
                }
            }

            c.drawPath(path, paint2);

        }
    }

    // Handles a touch at pixel x: it maps x to the sample plotted at or right of it, builds every
    // text for that sample and passes them to showMyLocationOnGraphWithPoint. A miss returns
    // without changing the overlays; that happens when no plotted column lies between x and the
    // right edge, or when the move timer cuts the scan short. After the hand-off the texts are
    // cleared, and currentTankNo is updated so the next touch can report tank changes.
    private void determineMyLocationInGraph (double x)
    {
        if (!DIVEDETAILS.isEmpty())
        {
            int id = findElementFromPointX((int) x);
            if (id == -1)
            {
                return;
            }

            DiveDetailData detail = DIVEDETAILS.get(id);

            double btime = Utilities.doubleValue(detail.getmDiveDetailData().get("BTIME"));
            double depth = Utilities.doubleValue(detail.getmDiveDetailData().get("DEPTH"));

            // Marker position: BTIME 600 with distancePixelX 1.5 lands 900 pixels right of the
            // MARGIN/2 inset; depth maps the same way down the y axis.
            double xTruth = btime * distancePixelX + ConvertMyRealValueConstant.MARGIN / 2;
            double yTruth = depth * distancePixelY_Depth + ConvertMyRealValueConstant.MARGIN / 2
                    + ConvertMyRealValueConstant.CONSTANT;

            // Popup selection. No pressure data gives 2. For the three listed models it is 2 when
            // there is a temperature channel and 4 when there is not. For other models it is 4
            // when air time or temperature is missing, and 1 otherwise.
            if (maxPressureReading == 0)
            {
                typePopup = 2;
            }
            else if (mDCModel == 7085 || mDCModel == 6780 || mDCModel == 6888)
            {
                if (maxTemperature != 0)
                {
                    typePopup = 2;
                }
                else
                {
                    typePopup = 4;
                }
            }
            else
            {
                if (maxAirTimeRemaining == 0 || maxTemperature == 0)
                {
                    typePopup = 4;
                }
                else
                {
                    typePopup = 1;
                }
            }

            // Times up to 60 are shown as two-digit seconds, so 45 becomes "45Sec" and 7 becomes
            // "07Sec"; longer times go to convertSecondsToHHmm.
            if (btime <= 60)
            {
                textBuffer.setLength(0);
                textBuffer.append(String.format("%02d", (int) btime));
                textBuffer.append("Sec");
                btimeString = textBuffer.toString();
            }
            else
            {
                btimeString = ConvertMyRealValueConstant
                        .convertSecondsToHHmm((int) btime);
            }


            // Depth is stored in feet. Imperial truncates it, so 33.8 shows as "33FT". Metric
            // converts it and keeps up to two decimals with DecimalFormat "#.##", dropping
            // trailing zeros.
            if (UNIT == ConvertMyRealValueConstant.IMPERIAL)
            {
                textBuffer.setLength(0);
                textBuffer.append(String.format("%02d", (int) depth));
                textBuffer.append("FT");
                depthString = textBuffer.toString();
            }
            else
            {
                DecimalFormat formatter = new DecimalFormat("#.##");
                textBuffer.setLength(0);
                textBuffer.append(formatter
                        .format(ConvertMyRealValueConstant
                                .convertUnit_Feet_to_Meter(depth)));
                textBuffer.append("M");
                depthString = textBuffer.toString();
            }

            // Pressure text: a positive NEWSPSI gets a "#tank " prefix when TANKNO is positive, so
            // tank 2 at 2950.6 gives "#2 2950PSI". With no pressure only "#2" remains, and with
            // neither the text is empty. %02d pads only values below 10.
            int tankNo = Utilities.intValue(detail.getmDiveDetailData().get("TANKNO"));
            double newSPSI = Utilities.doubleValue(detail.getmDiveDetailData().get("NEWSPSI"));
            if (UNIT == ConvertMyRealValueConstant.IMPERIAL)
            {
                if (newSPSI > 0)
                {
                    textBuffer.setLength(0);
                    if (tankNo > 0)
                    {
                        textBuffer.append("#");
                        textBuffer.append(tankNo);
                        textBuffer.append(" ");
                        textBuffer.append(String.format("%02d", (int) newSPSI));
                    }
                    else
                    {
                        textBuffer.append(String.format("%02d", (int) newSPSI));
                    }

                    textBuffer.append("PSI");
                    pressureReadingString = textBuffer.toString();
                }
                else if (tankNo > 0)
                {
                    textBuffer.setLength(0);
                    textBuffer.append("#");
                    textBuffer.append(tankNo);
                    pressureReadingString = textBuffer.toString();
                }
                else
                {
                    pressureReadingString = "";
                }
            }
            else
            {
                // The metric branch mirrors the imperial one but converts the PSI reading to bar
                // before truncating and appends "BAR".
                if (newSPSI > 0)
                {
                    textBuffer.setLength(0);
                    if (tankNo > 0)
                    {
                        textBuffer.append("#");
                        textBuffer.append(tankNo);
                        textBuffer.append(" ");
                        textBuffer
                                .append(String.format(
                                        "%02d",
                                        (int) ConvertMyRealValueConstant
                                                .convertUnit_PSI_to_BAR(newSPSI)));
                    }
                    else
                    {
                        textBuffer
                                .append(String.format(
                                        "%02d",
                                        (int) ConvertMyRealValueConstant
                                                .convertUnit_PSI_to_BAR(newSPSI)));
                    }
                    textBuffer.append("BAR");
                    pressureReadingString = textBuffer.toString();

                }
                else if (tankNo > 0)
                {
                    textBuffer.setLength(0);
                    textBuffer.append("#");
                    textBuffer.append(tankNo);
                    pressureReadingString = textBuffer.toString();
                }
                else
                {
                    pressureReadingString = "";
                }
            }

            // ATRM is taken as whole minutes and formatted by convertMinutesToHHmm.
            int atrm = Utilities.intValue(detail.getmDiveDetailData().get("ATRM"));
            airTimeString = ConvertMyRealValueConstant
                    .convertMinutesToHHmm(atrm);

            double temp = Utilities.doubleValue(detail.getmDiveDetailData().get("TEMP"));

            // Temperature is stored in Fahrenheit. Imperial truncates it with two-digit padding;
            // metric converts it with convertUnit_F_to_C and rounds to a whole number.
            if (UNIT == ConvertMyRealValueConstant.IMPERIAL)
            {
                textBuffer.setLength(0);
                textBuffer.append(String.format("%02d", (int) temp));
                textBuffer.append(getResources().getString(
                        R.string.temp_f));
                temperatureString = textBuffer.toString();
            }
            else
            {
                textBuffer.setLength(0);
                textBuffer.append(Math
                        .round(Utilities.convertUnit_F_to_C(temp)));
                textBuffer.append(getResources().getString(
                        R.string.temp_c));
                temperatureString = textBuffer.toString();
            }

            // SDEPTH is inserted as raw text with only the unit suffix changed; no conversion is
            // applied in either system.
            stopDepthString = String.format(Locale.US, "%sFT",
                    detail.getmDiveDetailData().get("SDEPTH"));
            if (UNIT == ConvertMyRealValueConstant.METRIC)
            {
                stopDepthString = String.format(Locale.US, "%sM",
                        detail.getmDiveDetailData().get("SDEPTH"));
            }

            int a_noDecoTime;
            int a_decoTime;

            // A non-zero SDEPTH marks the sample as in decompression: NTIME then counts as deco
            // time, and the status starts with the decompression text. Otherwise NTIME is the
            // no-deco time. Double.parseDouble throws on a missing or non-numeric SDEPTH, and
            // nothing here catches it.
            int checkDeco = 0;
            if (Double.parseDouble(detail.getmDiveDetailData()
                    .get("SDEPTH")) == 0)
            {
                a_noDecoTime = Utilities.intValue(detail
                        .getmDiveDetailData().get("NTIME"));
                a_decoTime = 0;
                checkDeco = 0;
            }
            else
            {
                a_noDecoTime = 0;
                a_decoTime = Utilities.intValue(detail.getmDiveDetailData()
                        .get("NTIME"));
                pointStatusString = viewController.getResources().getString(
                        R.string.dive_status_decompres);

                checkDeco = 1;
            }

            noDecoTimeString = ConvertMyRealValueConstant
                    .convertMinutesToHHmm(a_noDecoTime);
            decoTimeString = ConvertMyRealValueConstant
                    .convertMinutesToHHmm(a_decoTime);

            // VARI, DEPTH and VARI_FLASH feed the too-fast test; if converting VARI_FLASH throws,
            // it falls back to 0.
            int vari = Utilities.intValue(detail.getmDiveDetailData().get("VARI"));
            int depthData = Utilities.intValue(detail.getmDiveDetailData()
                    .get("DEPTH"));
            int vari_flash = 0;
            try
            {
                vari_flash = Utilities.intValue(detail
                        .getmDiveDetailData().get("VARI_FLASH"));
            }
            catch (Exception e)
            {
                vari_flash = 0;
            }

            // check tooFASt
            if (findTooFastStatus(vari, vari_flash, depthData, MAXVARI, UNIT))
            {
                // Too fast takes precedence over violation; during deco either one is appended
                // after the deco text, giving "<deco>, <too fast>".
                if (checkDeco != 0)
                {
                    pointStatusString = String
                            .format("%s, %s",
                                    pointStatusString,
                                    viewController
                                            .getResources()
                                            .getString(
                                                    R.string.too_fast));
                }
                else
                {
                    pointStatusString = viewController.getResources()
                            .getString(R.string.too_fast);
                }
            }
            else if (Utilities.intValue(detail.getmDiveDetailData().get("VSTATUS")) == 1)
            {// check violation
                if (checkDeco != 0)
                {
                    pointStatusString = String
                            .format("%s, %s",
                                    pointStatusString,
                                    viewController
                                            .getResources()
                                            .getString(
                                                    R.string.dive_status_Violation));

                }
                else
                {
                    pointStatusString = viewController.getResources().getString(R.string.dive_status_Violation);
                }
            }

            // Tank change against the previous lookup. A higher TANKNO reports a switch to the new
            // tank; a lower one reports currentTankNo - 1, so moving back from tank 3 to tank 1
            // names tank 2. The text replaces any deco or alarm status. If pressure data exists
            // the tank wording is used, otherwise the gas wording.
            if (tankNo > currentTankNo && currentTankNo != 0)
            {
                if (maxPressureReading != 0)
                {
                    pointStatusString = String
                            .format(viewController
                                            .getResources()
                                            .getString(
                                                    R.string.switch_tank),
                                    String.valueOf(tankNo));
                }
                else
                {

                    pointStatusString = String.format(viewController
                            .getResources().getString(R.string.switch_gas),
                            String.valueOf(tankNo));
                }
            }
            else if (tankNo < currentTankNo)
            {
                if (maxPressureReading != 0)
                {
                    pointStatusString = String
                            .format(viewController
                                            .getResources()
                                            .getString(
                                                    R.string.switch_tank),
                                    String.valueOf(currentTankNo - 1));
                }
                else
                {
                    pointStatusString = String.format(viewController
                            .getResources().getString(R.string.switch_gas),
                            String.valueOf(currentTankNo - 1));
                }
            }

            currentTankNo = tankNo;

            // A status that no step set is still null from the previous reset and is shown as
            // "---".
            if (TextUtils.isEmpty(pointStatusString))
            {
                pointStatusString = "---";
            }

            // For the two listed models, a non-empty V_ALARMS replaces the status with the decoded
            // alarm names, using the non-T2 bit selection.
            if (mDCModel == 7168 || mDCModel == 7177)
            {
                if (!TextUtils.isEmpty((CharSequence) detail.getmDiveDetailData().get("V_ALARMS"))) {
                    pointStatusString = getViolationAlarms(
                            Utilities.intValue(detail.getmDiveDetailData().get("V_ALARMS")), false);
                }
            }

            // The texts are read inside this call, so they must all be set before it and only
            // cleared after it.
            showMyLocationOnGraphWithPoint(xTruth, yTruth, depthString, null, detail);

            // reset value
            depthString = null;
            btimeString = null;
            pressureReadingString = null;
            airTimeString = null;
            temperatureString = null;
            pointStatusString = null;
            noDecoTimeString = null;
            decoTimeString = null;
            stopDepthString = null;

        }
    }

    // Applies the same formatting as the touch lookup to a given sample. It skips the index
    // search, the model-specific popup rule and the status, deco and tank-switch steps. The
    // no-deco, deco, stop-depth and status fields are not touched, so the listener receives
    // whatever they hold.
    private void determineMyLocationInGraph_ByDive (DiveDetailData detail)
    {

        if (!DIVEDETAILS.isEmpty())
        {
            double btime = Utilities.doubleValue(detail.getmDiveDetailData().get("BTIME"));
            double depth = Utilities.doubleValue(detail.getmDiveDetailData().get("DEPTH"));

            double xTruth = btime * distancePixelX + ConvertMyRealValueConstant.MARGIN / 2;
            double yTruth = depth * distancePixelY_Depth + ConvertMyRealValueConstant.MARGIN / 2
                    + ConvertMyRealValueConstant.CONSTANT;

            if (maxPressureReading == 0)
            {
                typePopup = 2;
            }
            else
            {
                if (maxAirTimeRemaining == 0 || maxTemperature == 0)
                {
                    typePopup = 4;
                }
                else
                {
                    typePopup = 1;
                }
            }

            if (btime <= 60)
            {
                textBuffer.setLength(0);
                textBuffer.append(String.format("%02d", (int) btime));
                textBuffer.append("Sec");
                btimeString = textBuffer.toString();
            }
            else
            {
                btimeString = ConvertMyRealValueConstant
                        .convertSecondsToHHmm((int) btime);
            }

            if (UNIT == ConvertMyRealValueConstant.IMPERIAL)
            {
                textBuffer.setLength(0);
                textBuffer.append(String.format("%02d", (int) depth));
                textBuffer.append("FT");
                depthString = textBuffer.toString();
            }
            else
            {
                DecimalFormat formatter = new DecimalFormat("#.##");
                textBuffer.setLength(0);
                textBuffer.append(formatter
                        .format(ConvertMyRealValueConstant
                                .convertUnit_Feet_to_Meter(depth)));
                textBuffer.append("M");
                depthString = textBuffer.toString();
            }

            int toTankNo = Utilities.intValue(detail.getmDiveDetailData().get("TANKNO"));
            double newSPSI = Utilities.doubleValue(detail.getmDiveDetailData().get("NEWSPSI"));
            if (UNIT == ConvertMyRealValueConstant.IMPERIAL)
            {
                if (newSPSI > 0)
                {
                    if (toTankNo > 0)
                    {
                        textBuffer.setLength(0);
                        textBuffer.append("#");
                        textBuffer.append(toTankNo);
                        textBuffer.append(" ");
                        textBuffer.append(String.format("%02d", (int) newSPSI));
                    }
                    else
                    {
                        textBuffer.setLength(0);
                        textBuffer.append(String.format("%02d", (int) newSPSI));
                    }

                    textBuffer.append("PSI");
                    pressureReadingString = textBuffer.toString();
                }
                else if (toTankNo > 0)
                {
                    textBuffer.setLength(0);
                    textBuffer.append("#");
                    textBuffer.append(toTankNo);
                    pressureReadingString = textBuffer.toString();
                }
                else
                {
                    pressureReadingString = "";
                }
            }
            else
            {
                if (newSPSI > 0)
                {
                    if (toTankNo > 0)
                    {
                        textBuffer.setLength(0);
                        textBuffer.append("#");
                        textBuffer.append(toTankNo);
                        textBuffer.append(" ");
                        textBuffer
                                .append(String.format(
                                        "%02d",
                                        (int) ConvertMyRealValueConstant
                                                .convertUnit_PSI_to_BAR(newSPSI)));
                    }
                    else
                    {
                        textBuffer.setLength(0);
                        textBuffer
                                .append(String.format(
                                        "%02d",
                                        (int) ConvertMyRealValueConstant
                                                .convertUnit_PSI_to_BAR(newSPSI)));
                    }
                    textBuffer.append("BAR");
                    pressureReadingString = textBuffer.toString();

                }
                else if (toTankNo > 0)
                {
                    textBuffer.setLength(0);
                    textBuffer.append("#");
                    textBuffer.append(toTankNo);
                    pressureReadingString = textBuffer.toString();
                }
                else
                {
                    pressureReadingString = "";
                }
            }

            int atrm = Utilities.intValue(detail.getmDiveDetailData().get("ATRM"));
            airTimeString = ConvertMyRealValueConstant
                    .convertMinutesToHHmm(atrm);

            double temp = Utilities.doubleValue(detail.getmDiveDetailData().get("TEMP"));

            if (UNIT == ConvertMyRealValueConstant.IMPERIAL)
            {
                textBuffer.setLength(0);
                textBuffer.append(String.format("%02d", (int) temp));
                textBuffer.append(getResources().getString(
                        R.string.temp_f));
                temperatureString = textBuffer.toString();
            }
            else
            {
                textBuffer.setLength(0);
                textBuffer.append(Math
                        .round(Utilities.convertUnit_F_to_C(temp)));
                textBuffer.append(getResources().getString(
                        R.string.temp_c));
                temperatureString = textBuffer.toString();
            }

            showMyLocationOnGraphWithPoint(xTruth, yTruth, depthString, null, detail);

            // reset value
            depthString = null;
            btimeString = null;
            pressureReadingString = null;
            airTimeString = null;
            temperatureString = null;

        }
    }

    // Places the axis numbers as UILabel views in the host layout; the computed points only
    // position labels, and no lines are drawn. Along x, each step of xGridRuler2 pixels adds
    // maxBtime / gridX to the running value: maxBtime 3000 with gridX 10 gives 300, 600 and so on,
    // shown as 05, 10 when showMinutes is set. Along y, each step of yGridRuler2 adds maxDepth /
    // gridY_Depth, shown in feet or converted to metres.
    @SuppressLint("DefaultLocale")
    private void drawTheRuler (Activity activity, RectF f, double xGridRuler2,
                               double yGridRuler2)
    {
        Point pBeginX = new Point((int) ConvertMyRealValueConstant.MARGIN / 2,
                (int) (0 + ConvertMyRealValueConstant.MARGIN / 2.));

        Point pEndX = new Point((int) ConvertMyRealValueConstant.MARGIN / 2,
                (int) (f.height() - ConvertMyRealValueConstant.MARGIN / 2.));

        Point[] pointsRuler = new Point[]
                {pBeginX, pEndX};

        double value = 0;
        double value1 = 0;

        // Number of whole x steps across the chart width; the loop runs one step past it so that
        // the last step clamps to the right edge.
        int ruler_interval2 = (int) ((f.width() - ConvertMyRealValueConstant.MARGIN) / xGridRuler2);

        for (int i = 0; i <= ruler_interval2; i++)
        {
            double i_ = xGridRuler2 + xGridRuler2 * (i);
            value += (maxBtime / gridX);

            if (i_ >= f.width() - ConvertMyRealValueConstant.MARGIN)
            {

                pointsRuler[0].set(
                        (int) (f.width() - ConvertMyRealValueConstant.MARGIN / 2. + 1),
                        (int) (0 + ConvertMyRealValueConstant.MARGIN / 2.));
                pointsRuler[1]
                        .set((int) (f.width() - ConvertMyRealValueConstant.MARGIN / 2. + 1),
                                (int) (f.height() - ConvertMyRealValueConstant.MARGIN / 2.));

            }
            else
            {
                pointsRuler[0].set(
                        (int) (i_ + ConvertMyRealValueConstant.MARGIN / 2.),
                        (int) (0 + ConvertMyRealValueConstant.MARGIN / 2.));
                pointsRuler[1].set(
                        (int) (i_ + ConvertMyRealValueConstant.MARGIN / 2.),
                        (int) (f.height() - ConvertMyRealValueConstant.MARGIN / 2.));
            }

            // Skips a label within MARGIN/2 left of the right edge, so the last number does not
            // crowd the border; a step clamped exactly onto the edge is skipped by the inner test.
            if (!((pointsRuler[0].x < f.width()
                    - ConvertMyRealValueConstant.MARGIN / 2. + 1) && ((int) Math
                    .abs(pointsRuler[0].x
                            - (f.width() - ConvertMyRealValueConstant.MARGIN / 2. + 1))) < ConvertMyRealValueConstant.MARGIN / 2.))
            {

                if (pointsRuler[0].x != f.width()
                        - ConvertMyRealValueConstant.MARGIN / 2. + 1)
                {
                    String strValue = (showMinutes) ? String.format("%02d",
                            (int) (Math.round(value / 60.)))
                            : String.format("%02d", (int) (Math.round(value)));

                    setupUILabel(
                            activity,
                            new Point(pointsRuler[1].x,
                                    (int) (pointsRuler[1].y + ConvertMyRealValueConstant.MARGIN / 5)),
                            strValue, "DroidSans.ttf", Color.WHITE,
                            0);
                }

            }

        }

        pointsRuler[0].set((int) ConvertMyRealValueConstant.MARGIN / 2,
                (int) ConvertMyRealValueConstant.MARGIN / 2);
        pointsRuler[1].set(
                (int) (f.width() - ConvertMyRealValueConstant.MARGIN / 2.),
                (int) (ConvertMyRealValueConstant.MARGIN / 2.));

        // Rows run one past the fitted count; the last one clamps to the bottom edge, and labels
        // near or on it are skipped as on the x axis.
        for (int i = 0; i <= (f.height() - ConvertMyRealValueConstant.MARGIN)
                / yGridRuler2 + 1; i++)
        {

            double i_ = yGridRuler2 + yGridRuler2 * (i);

            value1 += (maxDepth / gridY_Depth);

            String strValue = "";

            if (i_ >= f.height() - ConvertMyRealValueConstant.MARGIN)
            {
                pointsRuler[0]
                        .set((int) (0 + ConvertMyRealValueConstant.MARGIN / 2.5),
                                (int) (f.height()
                                        - ConvertMyRealValueConstant.MARGIN / 2.5 + 1));
                pointsRuler[1]
                        .set((int) (f.width() - ((ConvertMyRealValueConstant.MARGIN) / 2.5)),
                                (int) (f.height()
                                        - ConvertMyRealValueConstant.MARGIN / 2.5 + 1));

            }
            else
            {

                pointsRuler[0]
                        .set((int) (0 + ConvertMyRealValueConstant.MARGIN / 2.5),
                                (int) (i_ + ConvertMyRealValueConstant.MARGIN / 2.5));
                pointsRuler[1]
                        .set((int) (f.width()
                                        - ((ConvertMyRealValueConstant.MARGIN) / 2.5)),
                                (int) (i_ + 1 - ConvertMyRealValueConstant.MARGIN / 2.5));

            }

            if (!((pointsRuler[0].y < f.height()
                    - ConvertMyRealValueConstant.MARGIN / 2.5 + 1) && ((int) Math
                    .abs(pointsRuler[0].y
                            - (f.height() - ConvertMyRealValueConstant.MARGIN / 2.5 + 1))) < ConvertMyRealValueConstant.MARGIN / 2.5))
            {

                if (pointsRuler[0].y != f.height()
                        - ConvertMyRealValueConstant.MARGIN / 2.5 + 1)
                {
                    // A UNIT of 0 shows the feet total; any other value shows it converted to
                    // metres and rounded.
                    if (UNIT == 0)
                    {
                        strValue = (String.format("%02d",
                                (int) (Math.round(value1))));
                    }
                    else
                    {

                        strValue = String.format("%02d",
                                (int) (Math
                                        .round(ConvertMyRealValueConstant
                                                .convertUnit_Feet_to_Meter(value1))));
                    }

                    // Alignment 1 right-aligns the number so it ends 20 pixels left of the row
                    // start, clamped at x 0.
                    setupUILabel(
                            activity,
                            new Point(
                                    (int) (pointsRuler[0].x - 20),
                                    (int) (pointsRuler[1].y + ConvertMyRealValueConstant.MARGIN / 2.)),
                            strValue, "DroidSans.ttf", Color.WHITE,
                            1);
                }
            }
        }
    }

    // The gradient runs from the canvas origin to the rectangle's width and height, not from the
    // rectangle's own corner, so an inset rectangle starts partway into the color ramp.
    private void fillRect(Canvas c, Paint paint, RectF f, int fillColor[])
    {
        paint.setShader(new LinearGradient(0, 0, f.width(), f.height(),
                fillColor, null, Shader.TileMode.CLAMP));
        c.drawRect(f, paint);
    }

    // Scans pixel columns from x rightwards until one holds a plotted sample and returns that
    // sample's DIVEDETAILS index; it returns -1 once the column passes scrWidth or the stop flag
    // is raised. With samples plotted at columns 40 and 43, a touch at 41 checks 41, 42 and 43 and
    // returns the index stored for 43. A touch left of the first plotted column snaps to that
    // sample. It needs the MARKEDPOINTS built by onDraw.
    private int findElementFromPointX (int x)
    {
        int id = -1;
        int i = x;
        while (!stopDetermindLocationOnMainThread)
        {
            if (MARKEDPOINTS.get(i) != null)
            {
                id = MARKEDPOINTS.get(i);
                break;
            }
            if (!(i <= scrWidth))
            {
                break;
            }
            i++;
        }
        return id;
    }

    // Decides whether a sample counts as ascending too fast. For models other than the listed
    // ones, only vari % 16 matters. The result is true when maxvari is 5 and that value is 5 or
    // 15, or when maxvari is 3 and it is 3 or 15; any other maxvari gives false. The depth and
    // unit branches all reach this same test, because a maxvari of 3 or 5 never exceeds 18 or 60.
    // Example: VARI 21 with maxvari 5 gives 21 % 16 = 5, so true.
    private boolean findTooFastStatus (int vari, int vari_flash, int depth,
                                       int maxvari, int units)
    {
        boolean is_T2_DC = false;

        // these models report the too-fast state directly in VARI_FLASH
        if (mDCModel == 6989 ||
                mDCModel == 7072 ||
                mDCModel == 7073 ||
                mDCModel == 7065 ||
                mDCModel == 7081 ||
                mDCModel == 7167 ||
                mDCModel == 7082)
        {
            is_T2_DC = true;
        }

        if (is_T2_DC)
        {
            if (vari_flash == 1)
            {
                return true;
            }
            return false;
        }
        else
        {
            boolean result;

            // A negative VARI keeps its sign under %: -11 stays -11 and never matches.
            vari = vari % 16;

            if (units == ConvertMyRealValueConstant.IMPERIAL)
            {
                if (depth > 60)
                {
                    if (maxvari == 5)
                    {
                        if (vari == 5 || vari == 15)
                        {
                            result = true;
                        }
                        else
                        {
                            result = false;
                        }

                    }
                    else if (maxvari == 3)
                    {

                        if (vari == 3 || vari == 15)
                        {
                            result = true;
                        }
                        else
                        {
                            result = false;
                        }
                    }
                    else
                    {

                        result = false;
                    }
                }
                else
                {
                    if (maxvari > 60)
                    {
                        result = false;
                    }
                    else
                    {
                        if (maxvari == 5)
                        {
                            if (vari == 5 || vari == 15)
                            {
                                result = true;
                            }
                            else
                            {
                                result = false;
                            }

                        }
                        else if (maxvari == 3)
                        {

                            if (vari == 3 || vari == 15)
                            {
                                result = true;
                            }
                            else
                            {
                                result = false;
                            }
                        }
                        else
                        {
                            result = false;
                        }
                    }
                }

                if (result)
                {
                    return true;
                }
                else
                {
                    return false;
                }

            }
            else
            {

                if (depth > 18)
                {
                    if (maxvari == 5)
                    {
                        if (vari == 5 || vari == 15)
                        {
                            result = true;
                        }
                        else
                        {
                            result = false;
                        }

                    }
                    else if (maxvari == 3)
                    {

                        if (vari == 3 || vari == 15)
                        {
                            result = true;
                        }
                        else
                        {
                            result = false;
                        }
                    }
                    else
                    {
                        result = false;
                    }
                }
                else
                {
                    if (maxvari > 18)
                    {
                        result = false;
                    }
                    else
                    {
                        if (maxvari == 5)
                        {
                            if (vari == 5 || vari == 15)
                            {
                                result = true;
                            }
                            else
                            {
                                result = false;
                            }

                        }
                        else if (maxvari == 3)
                        {

                            if (vari == 3 || vari == 15)
                            {
                                result = true;
                            }
                            else
                            {
                                result = false;
                            }
                        }
                        else
                        {
                            result = false;
                        }
                    }
                }

                if (result)
                {
                    return true;
                }
                else
                {
                    return false;
                }
            }
        }
    }

    // Turns an alarm bit mask into a comma-separated list of names from V_ALARMS_ARRAY, one per
    // set bit, in order of bit position. Bits 25 to 29 are never reported; isT2 true keeps only
    // bits 15 to 21, and false keeps all the others. Example: alarm 5 (bits 0 and 2) with isT2
    // false yields names 0 and 2. Zero, or no matching bit, gives an empty string.
    private String getViolationAlarms(int alarm, boolean isT2)
    {
        if (alarm == 0)
        {
            return "";
        }

        final ArrayList<String> mArrayAlarms = new ArrayList<String>();
        for (int i = 0; i <= 31; i++)
        {
            if (i < 25 || i > 29)
            {
                if (isT2)
                {
                    if (i >= 15 && i <= 21)
                    {
                        // The shift binds tighter than the mask, so this reads (alarm >> i) & 1,
                        // and bit 31 of a negative mask is still read correctly.
                        if ((alarm >> i & 1) == 1)
                        {
                            mArrayAlarms.add(V_ALARMS_ARRAY.get(i));
                        }
                    }
                }
                else
                {
                    if (i < 15 || i > 21)
                    {
                        if ((alarm >> i & 1) == 1)
                        {
                            mArrayAlarms.add(V_ALARMS_ARRAY.get(i));
                        }
                    }
                }
            }
        }

        if (mArrayAlarms.size() > 0)
        {
            // Uses the list's bracketed toString form and strips the brackets to get the joined
            // text.
            return String
                    .valueOf(mArrayAlarms)
                    .replace("[", "")
                    .replace("]", "")
                    .replaceAll(",", ", ");
        }
        return "";
    }

    // Recomputes everything that drawing and the lookups depend on: the unit system, the MAXVARI
    // limit, the per-channel maxima over all samples, and the pixel scales from
    // ConvertMyRealValue. It returns false when jumpX is NaN or infinite, which onDraw treats as
    // not drawable. It is called from the constructor and again at the start of every onDraw, so
    // changes to the shared sample list show up on the next draw.
    private boolean setup()
    {
        flagDrawOk = false;

        MAXVARI = Utilities.intValue(mDiveData.getmDiveData().get("MAXVARI"));
        MAXTLBG = Utilities.intValue(maxTLBG2);

        if (Utilities.intValue(units) == 0)
        {
            UNIT = ConvertMyRealValueConstant.IMPERIAL;
        }
        else if (Utilities.intValue(units) == 1)
        {
            UNIT = ConvertMyRealValueConstant.METRIC;
        }

        maxTemperature = 0;
        maxAirTimeRemaining = 0;
        maxPressureReading = 0;
        maxDepth = 0;
        maxBtime = 0;

        currentDepthLabel_y = 0;
        currentDepthLabel_x = 0;

        // Each maximum is guarded separately: a conversion that throws resets just that maximum to
        // 0, and the scan moves on to the next sample. ATRM and TEMP are compared as doubles and
        // stored as rounded ints.
        for (int i = 0; i < DIVEDETAILS.size(); i++)
        {
            try
            {
                if (maxBtime < Utilities.intValue(DIVEDETAILS.get(i)
                        .getmDiveDetailData().get("BTIME")))
                    maxBtime = Utilities.intValue(DIVEDETAILS.get(i)
                            .getmDiveDetailData().get("BTIME"));
            }
            catch (Exception e)
            {
                maxBtime = 0;
            }

            try
            {
                if (maxDepth < Utilities.intValue(DIVEDETAILS.get(i)
                        .getmDiveDetailData().get("DEPTH")))
                    maxDepth = Utilities.intValue(DIVEDETAILS.get(i)
                            .getmDiveDetailData().get("DEPTH"));
            }
            catch (Exception e)
            {
                maxDepth = 0;
            }

            try
            {

                if (maxPressureReading < Utilities.intValue(DIVEDETAILS.get(i)
                        .getmDiveDetailData().get("NEWSPSI")))
                    maxPressureReading = Utilities.intValue(DIVEDETAILS.get(i)
                            .getmDiveDetailData().get("NEWSPSI"));
            }
            catch (Exception e)
            {
                maxPressureReading = 0;
            }

            try
            {

                if (maxAirTimeRemaining < Utilities.doubleValue(DIVEDETAILS.get(i)
                        .getmDiveDetailData().get("ATRM")))
                    maxAirTimeRemaining = (int) Math.round(Utilities
                            .doubleValue(DIVEDETAILS.get(i)
                                    .getmDiveDetailData().get("ATRM")));
            }
            catch (Exception e)
            {
                maxAirTimeRemaining = 0;
            }

            try
            {
                if (maxTemperature < Utilities.doubleValue(DIVEDETAILS.get(i)
                        .getmDiveDetailData().get("TEMP")))
                    maxTemperature = (int) Math.round(Utilities
                            .doubleValue(DIVEDETAILS.get(i)
                                    .getmDiveDetailData().get("TEMP")));
            }
            catch (Exception e)
            {
                maxTemperature = 0;
            }
        }

        convertMyRealValue = new ConvertMyRealValue();
        // The chart area leaves one MARGIN across the width and one and a half MARGIN down the
        // height; a 1080 by 600 view with a MARGIN of 60 would give 1020 by 510.
        convertMyRealValue.widthChart = scrWidth - ConvertMyRealValueConstant.MARGIN;
        convertMyRealValue.heightChart = scrHeight - ConvertMyRealValueConstant.MARGIN
                - ConvertMyRealValueConstant.MARGIN / 2;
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

        // A non-finite jumpX marks the scale as unusable; the other scales are accepted as
        // computed.
        if (!(!Double.isNaN(jumpX) && !Double.isInfinite(jumpX)))
        {
            return false;
        }

        return true;

    }

    // Adds a white, size-10 text label for a ruler value to the host layout. Alignment 0 centres
    // the text on pPoint.x with its bottom at pPoint.y. Alignment 1 ends the text at pPoint.x,
    // moved to 0 if it would start left of the view, and centres it on pPoint.y shifted by
    // __CONSTANT. Other values leave the label wherever UILabel put it.
    private void setupUILabel(Activity activity, Point pPoint, String strText,
                                String fontName, final int textColor, int alian)
    {
        int sizeNumber = 10;
        UILabel label = new UILabel(viewController, mLinearLayout, strText,
                null, Color.WHITE, UILabelInterface.DEFAULT_COLOR, sizeNumber);
        label.setFont(fontName, this.getContext());
        // The measured text bounds drive both alignments.
        Rect rectText = label.getTextSize(strText, sizeNumber, fontName,
                this.getContext());
        switch (alian)
        {
            case 0: // center
                label.setPosition(new Point((int) (pPoint.x - rectText.width() / 2),
                        (int) (pPoint.y - rectText.height())));
                break;
            case 1: // left
                int pX = pPoint.x - rectText.width();
                label.setPosition(new Point((pX < 0) ? 0 : pX, (int) (pPoint.y
                        - rectText.height() / 2 + ConvertMyRealValueConstant.__CONSTANT)));
                break;

            default:
                break;
        }

    }

    // Moves the cross-hair, depth label and marker to the sample at (x, y) and forwards the
    // current text fields to the listener. The four overlay views are created on the first call
    // and reused afterwards. The depth label normally sits near the right edge; when the touch
    // comes close to it, the label jumps to the left margin and the horizontal line starts after
    // it instead.
    private void showMyLocationOnGraphWithPoint (double x, double y,
                                                 String string, String font,
                                                 DiveDetailData detail)
    {

        // SET UP THE PATHS BELOW, OR IF ALREADY SET UP, JUST MOVE THEM
        int linePathColor = Color.rgb(85, 171, 38);
        if (horizontalPath == null)
        {
            horizontalPath = new UILabel(viewController, mLinearLayout, "", null,
                    linePathColor, linePathColor, 1);
        }
        if (verticalPath == null)
        {
            verticalPath = new UILabel(viewController, mLinearLayout, "", null,
                    linePathColor, linePathColor, 1);
        }
        // DataPoint setting
        if (image == null)
        {
            // The marker's own tap reports the sample's DIVEID and ORDNO, with its pixel position,
            // as a request to add a photo bookmark.
            image = new UILabel(viewController, mLinearLayout);
            image
                    .setmOnDataPointClickListener(new UILabel.OnDataPointClickListener()
                    {

                        @Override
                        public void onDataPoint(String arg0, String arg1)
                        {

                        }

                        @Override
                        public void onDataPointWidthXY(String diveID,
                                                       String oderNo, int x,
                                                       int y)
                        {

                            if (getOnPointClickListener() != null)
                            {
                                getOnPointClickListener().onAddPhotoBookMark(
                                        diveID, oderNo, x, y);
                            }

                        }

                        @Override
                        public void onDeletePoint(String id)
                        {

                        }
                    });
        }

        double DEPTHTEXTPOINTX = 0;
        double DEPTHTEXTPOINTY = 0;

        if (currentDepthLabel == null)
        {
            int sizeNumber = 10;
            currentDepthLabel = new UILabel(viewController, mLinearLayout, string,
                    null, linePathColor, UILabelInterface.DEFAULT_COLOR, sizeNumber);
            currentDepthLabel.setFont(font, this.getContext());
        }
        else
        {
            currentDepthLabel.setText(string);
        }

        Rect rectText = currentDepthLabel.getTextSize(string, 10,
                font, this.getContext());

        double DEPTHTEXTPOINTADADONGY = 0;
        // The label's y centres the text on the line: y minus half the text height, pushed down to
        // MARGIN/2 + 2 when that would come within MARGIN/2 of the top. For y 300 and text height
        // 20 this gives 290.
        if (Math.abs(y - (rectText.height() / 2)) < ConvertMyRealValueConstant.MARGIN / 2.)
        {
            DEPTHTEXTPOINTADADONGY = ConvertMyRealValueConstant.MARGIN / 2. + 2;
        }
        else
        {
            DEPTHTEXTPOINTADADONGY = Math.abs(y
                    - (rectText.height() / 2));
        }

        // Right-edge placement sits 45 pixels plus the text width in from scrWidth; a view 1080
        // wide with text 60 wide gives x 975.
        DEPTHTEXTPOINTX = scrWidth - (double) rectText.width() - 45.0;
        DEPTHTEXTPOINTY = DEPTHTEXTPOINTADADONGY;

        currentDepthLabel_x = DEPTHTEXTPOINTX;
        currentDepthLabel_y = DEPTHTEXTPOINTY;

        TextView pathTextHorizon = horizontalPath.getTextView();
        // A touch x beyond the label's left edge, less MARGIN/2 and 22.5 pixels, would put the
        // vertical line across the label, so the label moves to the left margin. With the label at
        // 975 and a MARGIN of 60, the switch happens past x 922.5.
        if (x > DEPTHTEXTPOINTX - (ConvertMyRealValueConstant.MARGIN / 2.) - 22.5)
        {
            currentDepthLabel.setPositionWithXY(
                    (int) (ConvertMyRealValueConstant.MARGIN / 2.),
                    (int) (currentDepthLabel_y - rectText.height() / 2));
            horizontalPath.setPositionWithXY(
                    (int) (rectText.width() + 45.0
                            + ConvertMyRealValueConstant.MARGIN / 2.), (int) y);

            // The horizontal line's length is set through the right padding of its empty text
            // view; here it reaches from after the left-hand label to near the right edge.
            pathTextHorizon.setPadding(0,
                    0,
                    (int) (scrWidth - rectText.width() - 22.5),
                    0);
        }
        else
        {
            currentDepthLabel.setPositionWithXY((int) DEPTHTEXTPOINTX,
                    (int) (DEPTHTEXTPOINTY - rectText.height() / 2));
            horizontalPath.setPositionWithXY(
                    (int) (ConvertMyRealValueConstant.MARGIN / 2.), (int) y);

            pathTextHorizon.setPadding(0,
                    0,
                    (int) (DEPTHTEXTPOINTX - ConvertMyRealValueConstant.MARGIN / 2. - 22.5),
                    0);
        }

        TextView pathTextVertical = verticalPath.getTextView();

        verticalPath.setPositionWithXY((int) x,
                (int) (ConvertMyRealValueConstant.MARGIN / 2.));

        // The vertical line starts on the top inset at x, and its length comes from a top padding
        // of scrHeight - MARGIN.
        pathTextVertical.setPadding(
                0,
                (int) (scrHeight - ConvertMyRealValueConstant.MARGIN), 4,
                0);

        // The marker hands DIVEID and ORDNO back when tapped.
        image.setPositionWithXY_Img(mLinearLayout, (int) x, (int) y,
                btimeString, depthString,
                pressureReadingString,
                airTimeString, temperatureString,
                detail.getmDiveDetailData().get("DIVEID"),
                detail.getmDiveDetailData().get("ORDNO"));

        // The listener gets the pressure text as value and the status text last; any field the
        // caller did not set arrives as null.
        if (getOnPointClickListener() != null)
        {
            getOnPointClickListener().onPointData(btimeString, depthString,
                    pressureReadingString, airTimeString, temperatureString,
                    noDecoTimeString, decoTimeString, stopDepthString,
                    pointStatusString);
        }
    }

    // Adds a bookmark marker at pixel (x, y) for the entry identified by id and order number;
    // nothing is added when oderNo is null or empty. A tap forwards the marker's ImageView, the id
    // and the tapped order number to onSelectBookMark, and a delete request from the marker goes
    // to onDeleteBookmark. The marker is created with an empty label text.
    public void addNewBookmark (final int id, final String oderNo, double x,
                                double y)
    {
        if (!TextUtils.isEmpty(oderNo))
        {
            UILabel image = new UILabel(viewController, mLinearLayout, id, "");
            final ImageView imgBookmark = image.setPositionBookmark(mLinearLayout, (int) x,
                    (int) y, id, oderNo);
            image
                    .setmOnDataPointClickListener(new UILabel.OnDataPointClickListener()
                    {

                        @Override
                        public void onDataPointWidthXY(String diveID,
                                                       String oderNo, int x,
                                                       int y)
                        {
                        }

                        @Override
                        public void onDataPoint(String addressImage,
                                                String orderNo)
                        {
                            if (getOnPointClickListener() != null)
                            {
                                getOnPointClickListener()
                                        .onSelectBookMark(imgBookmark, String.valueOf(id), orderNo);
                            }

                        }

                        @Override
                        public void onDeletePoint(String orderNo)
                        {
                            if (getOnPointClickListener() != null)
                            {
                                getOnPointClickListener().onDeleteBookmark(String.valueOf(id),
                                        orderNo);
                            }

                        }
                    });

        }

    }

    // Photo counterpart of addNewBookmark: the order number is also passed to the UILabel
    // constructor, and taps and delete requests go to onSelectPhoto and onDeletePhoto without the
    // ImageView.
    public void addNewDiveGraphPhoto (final int id, final String oderNo,
                                      double x, double y)
    {
        if (!TextUtils.isEmpty(oderNo))
        {
            UILabel image = new UILabel(viewController, mLinearLayout, id, oderNo);
            image.setPositionBookmark(mLinearLayout, (int) x, (int) y, id, oderNo);

            image
                    .setmOnDataPointClickListener(new UILabel.OnDataPointClickListener()
                    {

                        @Override
                        public void onDataPointWidthXY(String diveID,
                                                       String oderNo, int x,
                                                       int y)
                        {
                        }

                        @Override
                        public void onDataPoint(String addressImage, String orderNo)
                        {
                            if (getOnPointClickListener() != null)
                            {
                                getOnPointClickListener().onSelectPhoto(
                                        String.valueOf(id), orderNo);
                            }
                        }

                        @Override
                        public void onDeletePoint(String orderNo)
                        {
                            if (getOnPointClickListener() != null)
                            {
                                getOnPointClickListener().onDeletePhoto(String.valueOf(id),
                                        orderNo);
                            }
                        }
                    });

        }
    }

    public OnPointClickListener getOnPointClickListener()
    {
        return mOnPointClickListener;
    }

    // Restores a saved bookmark from its sample values. BTIME and DEPTH are converted to pixels
    // with the same scale and CONSTANT offset that onDraw uses, so the marker lands on the plotted
    // profile; setup must have run first. addressImage is passed where addNewBookmark passes the
    // order number, and nothing happens when it is empty.
    public void loadBookmark (int keyPoint, final String addressImage,
                              String btime, String depth)
    {
        if (!TextUtils.isEmpty(addressImage))
        {
            double xTruth = Utilities.doubleValue(btime) * distancePixelX
                    + ConvertMyRealValueConstant.MARGIN / 2.;
            double yTruth = Utilities.doubleValue(depth) * distancePixelY_Depth
                    + ConvertMyRealValueConstant.MARGIN / 2. - ConvertMyRealValueConstant.CONSTANT;
            final int id = keyPoint;
            UILabel image = new UILabel(viewController, mLinearLayout, id, "");
            final ImageView imgBookmark = image.setPositionBookmark(mLinearLayout, (int) xTruth,
                    (int) yTruth, id, addressImage);
            image
                    .setmOnDataPointClickListener(new UILabel.OnDataPointClickListener()
                    {

                        @Override
                        public void onDataPoint(String arg0, String orderNo)
                        {
                            if (getOnPointClickListener() != null)
                            {
                                getOnPointClickListener()
                                        .onSelectBookMark(imgBookmark, String.valueOf(id), orderNo);
                            }
                        }

                        @Override
                        public void onDataPointWidthXY(String diveID,
                                                       String oderNo, int x,
                                                       int y)
                        {
                        }

                        @Override
                        public void onDeletePoint(String orderNo)
                        {
                            if (getOnPointClickListener() != null)
                            {
                                getOnPointClickListener().onDeleteBookmark(String.valueOf(id),
                                        orderNo);
                            }
                        }
                    });
        }
    }

    // Photo counterpart of loadBookmark with the same pixel conversion; addressImage is also
    // handed to the UILabel constructor, and events go to the photo callbacks.
    public void loadGraphPhoto (int keyPoint, final String addressImage,
                                String btime, String depth)
    {
        if (!TextUtils.isEmpty(addressImage))
        {
            double xTruth = Utilities.doubleValue(btime) * distancePixelX
                    + ConvertMyRealValueConstant.MARGIN / 2.;
            double yTruth = Utilities.doubleValue(depth) * distancePixelY_Depth
                    + ConvertMyRealValueConstant.MARGIN / 2. - ConvertMyRealValueConstant.CONSTANT;
            final int id = keyPoint;
            UILabel image = new UILabel(viewController, mLinearLayout, id, addressImage);
            image.setPositionBookmark(mLinearLayout, (int) xTruth, (int) yTruth, id, addressImage);
            image
                    .setmOnDataPointClickListener(new UILabel.OnDataPointClickListener()
                    {

                        @Override
                        public void onDataPoint(String arg0, String orderNo)
                        {
                            if (getOnPointClickListener() != null)
                            {
                                getOnPointClickListener().onSelectPhoto(
                                        String.valueOf(id), orderNo);
                            }
                        }

                        @Override
                        public void onDataPointWidthXY(String diveID,
                                                       String oderNo, int x,
                                                       int y)
                        {
                        }

                        @Override
                        public void onDeletePoint(String orderNo)
                        {
                            if (getOnPointClickListener() != null)
                            {
                                getOnPointClickListener().onDeletePhoto(String.valueOf(id),
                                        orderNo);
                            }

                        }
                    });
        }
    }

    // Renders the profile. It recomputes the scales with setup and paints the background. It then
    // builds a path from the top-left inset through each sample that advances at least one pixel
    // column, closes it back to the top line, paints it as a filled area with two outline strokes,
    // and shades the too-fast, decompression and violation runs over it. MARKEDPOINTS is rebuilt
    // along the way. If setup fails, nothing is drawn and a message goes to standard output.
    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        boolean isReadyDraw = setup();

        if (isReadyDraw)
        {
            flagDraw = true;

            // White 5-pixel stroke with a white glow, painted last as the visible profile line;
            // paint3 lays a 3-pixel stroke with a dark shadow beneath it.
            Paint paint2 = new Paint()
            {
                {
                    setStyle(Paint.Style.STROKE);
                    setStrokeCap(Paint.Cap.ROUND);
                    setAntiAlias(true);
                    setStrokeWidth(5.0f);
                    setColor(Color.parseColor("#FFFFFF"));
                    setShadowLayer(10, 2, 0, Color.WHITE);
                }
            };

            Paint paint3 = new Paint()
            {
                {
                    setStyle(Paint.Style.STROKE);
                    setStrokeCap(Paint.Cap.ROUND);
                    setAntiAlias(true);
                    setStrokeWidth(3.0f);
                    setShadowLayer(10, 2, 0, 0XFF333333);
                }
            };

            // With no samples, flagDraw is already set but only setup has run, and nothing is
            // painted.
            if (DIVEDETAILS.size() == 0)
            {
                return;
            }

            double MAX_Y = Double.MIN_VALUE;

            ArrayList<Point> graphPoints = new ArrayList<Point>();

            ArrayList<ArrayList<Point>> fastArrayPoint = new ArrayList<ArrayList<Point>>();
            ArrayList<ArrayList<Point>> decoArrayPoint = new ArrayList<ArrayList<Point>>();
            ArrayList<ArrayList<Point>> vArrayPoint = new ArrayList<ArrayList<Point>>();

            ArrayList<Point> pointsFAST = new ArrayList<Point>();
            ArrayList<Point> pointsDECO = new ArrayList<Point>();
            ArrayList<Point> pointsV = new ArrayList<Point>();

            MARKEDPOINTS = new HashMap<Integer, Integer>();

            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

            // Two background layers: colors5 across the full view, then colors2 over the area
            // inside the left and top MARGIN/2 inset, down to MARGIN/2 above the bottom.
            fillRect(canvas, paint, new RectF(0, 0, (float) scrWidth, (float) scrHeight),
                    ConvertMyRealValueConstant.colors5);

            fillRect(canvas, paint,
                    new RectF((float) ConvertMyRealValueConstant.MARGIN / 2.f,
                            (float) ConvertMyRealValueConstant.MARGIN / 2.f,
                            (float) scrWidth, (float) scrHeight
                            - (float) ConvertMyRealValueConstant.MARGIN / 2.f),
                    ConvertMyRealValueConstant.colors2);

            Path path2 = new Path();

            // pMax holds the last plotted point, not the deepest one; each new sample is compared
            // with it to decide whether it advances a pixel column.
            Point pMax = new Point(0, 0);

            Point pBegin = new Point((int) ConvertMyRealValueConstant.MARGIN / 2,
                    (int) ConvertMyRealValueConstant.MARGIN / 2);

            Point lastPoint = new Point(0, 0);
            Point currentPoint = new Point();

            path2.moveTo(pBegin.x, pBegin.y);

            MAX_Y = pBegin.y;

            // pEnd is the top-left inset, used as the opening anchor of any flagged run that
            // begins at the first sample.
            Point pEnd = new Point((int) ConvertMyRealValueConstant.MARGIN / 2,
                    (int) ConvertMyRealValueConstant.MARGIN / 2);

            for (int i = 0; i < DIVEDETAILS.size(); i++)
            {

                DiveDetailData detail = DIVEDETAILS.get(i);
                // The first sample is always plotted and always registered in MARKEDPOINTS,
                // whatever its column.
                if (i == 0)
                {
                    double btime = Utilities.doubleValue(detail.getmDiveDetailData().get("BTIME"));
                    double depth = Utilities.doubleValue(detail.getmDiveDetailData().get("DEPTH"));

                    double xTruth = btime * distancePixelX + ConvertMyRealValueConstant.MARGIN
                            / 2.;
                    double yTruth = depth
                            * distancePixelY_Depth
                            + ConvertMyRealValueConstant.MARGIN
                            / 2. - ConvertMyRealValueConstant.CONSTANT;

                    lastPoint.set((int) xTruth, (int) yTruth);
                    MARKEDPOINTS.put(lastPoint.x, i);

                    pEnd.set((int) (ConvertMyRealValueConstant.MARGIN / 2.),
                            (int) (ConvertMyRealValueConstant.MARGIN / 2.));
                    graphPoints.add(lastPoint);

                    // BEGIN
                    canvas.drawLine(pBegin.x, pBegin.y, lastPoint.x, lastPoint.y,
                            paint);

                    // Connects the top-left inset to the first sample, so the profile starts on
                    // the top inset line.
                    path2.quadTo(pBegin.x, pBegin.y,
                            lastPoint.x, lastPoint.y);

                    int getVARI = Utilities.intValue(detail.getmDiveDetailData().get("VARI"));
                    int getDEPTH = Utilities.intValue(detail.getmDiveDetailData().get("DEPTH"));
                    int getVARI_FLASH;
                    try
                    {
                        getVARI_FLASH = Utilities.intValue(detail
                                .getmDiveDetailData().get("VARI_FLASH"));
                    }
                    catch (Exception e)
                    {
                        getVARI_FLASH = 0;
                    }

                    boolean tooFASt = findTooFastStatus(getVARI, getVARI_FLASH, getDEPTH,
                            MAXVARI, UNIT);

                    // Run bookkeeping is the same for all three flags. A flagged sample opens or
                    // extends a run; the first unflagged sample after a run is appended as its
                    // closing point, and the run is copied into its list. A run that starts at the
                    // first sample also gets the top-left inset as its first point.
                    if (tooFASt)
                    {
                        pointsFAST.add(new Point(pEnd.x, pEnd.y));
                        pointsFAST.add(new Point(lastPoint.x, lastPoint.y));
                    }
                    else
                    {
                        if (!pointsFAST.isEmpty())
                        {
                            pointsFAST.add(new Point(lastPoint.x, lastPoint.y));
                            fastArrayPoint.add(new ArrayList<Point>(pointsFAST));
                            pointsFAST.clear();
                        }
                    }

                    int vStatus = Utilities.intValue(detail.getmDiveDetailData().get("VSTATUS"));


                    // A non-zero SDEPTH marks a decompression sample, and VSTATUS 1 a violation
                    // sample.
                    int sdepth = Utilities.intValue(detail.getmDiveDetailData().get("SDEPTH"));
                    Utilities.intValue(detail.getmDiveDetailData().get("TLBG"));
                    // DECO
                    if (sdepth != 0)
                    {
                        pointsDECO.add(new Point(pEnd.x, pEnd.y));
                        pointsDECO.add(new Point(lastPoint.x, lastPoint.y));
                    }
                    else
                    {
                        if (!pointsDECO.isEmpty())
                        {
                            pointsDECO.add(new Point(lastPoint.x, lastPoint.y));
                            decoArrayPoint
                                    .add(new ArrayList<Point>(pointsDECO));
                            pointsDECO.clear();
                        }
                    }

                    // Violation
                    if (vStatus == 1)
                    {
                        pointsV.add(new Point(pEnd.x, pEnd.y));
                        pointsV.add(new Point(lastPoint.x, lastPoint.y));
                    }
                    else
                    {
                        if (!pointsV.isEmpty())
                        {
                            pointsV.add(new Point(lastPoint.x, lastPoint.y));
                            vArrayPoint
                                    .add(new ArrayList<Point>(pointsV));
                            pointsV.clear();
                        }
                    }
                    // END V

                    pMax.set(lastPoint.x, lastPoint.y);
                }
                else
                {
                    DiveDetailData detailPrev = DIVEDETAILS.get(i - 1);
                    double btime = Utilities.doubleValue(detail.getmDiveDetailData().get("BTIME"));

                    double btime1 = Utilities.doubleValue(detailPrev.getmDiveDetailData().get("BTIME"));
                    // BTIME gap to the previous sample, made positive; it is used only to grow
                    // sampleRate.
                    double btime_ = btime - btime1;
                    if (btime_ < 0)
                    {
                        btime_ = -1.0 * btime_;
                    }

                    if (sampleRate < btime_)
                    {
                        sampleRate = (int) (btime_);
                    }

                    double depth = Utilities.doubleValue(detail.getmDiveDetailData().get("DEPTH"));

                    double xTruth = (btime * distancePixelX + ConvertMyRealValueConstant.MARGIN
                            / 2.);

                    // Same mapping as for the first sample; yTruth is truncated here, and x only
                    // at the column test.
                    int yTruth = (int) ((depth * distancePixelY_Depth) + ConvertMyRealValueConstant.MARGIN
                            / 2. - ConvertMyRealValueConstant.CONSTANT);

                    // Column test against the last plotted point: samples that fall in the same
                    // integer column are dropped, flags included. With MARGIN/2 a whole number,
                    // distancePixelX 0.5 and BTIME 0, 1, 2, 3, the x offsets are 0, 0.5, 1 and
                    // 1.5, so the samples at 0 and 2 are plotted and those at 1 and 3 are skipped.
                    if (((int) xTruth - pMax.x) >= 1.)
                    {
                        // CORE ADDED POINT
                        currentPoint.set((int) xTruth, yTruth);

                        // Each plotted column lies at least one pixel right of the previous one,
                        // so the keys are unique and increasing.
                        MARKEDPOINTS.put(currentPoint.x, i);

                        graphPoints.add(currentPoint);

                        path2.quadTo(pMax.x, pMax.y, currentPoint.x,
                                currentPoint.y);

                        // MAX_Y tracks the deepest plotted y, which ends the depth gradient.
                        if (MAX_Y < currentPoint.y)
                        {
                            MAX_Y = currentPoint.y;
                        }

                        int getVARI = Utilities.intValue(detail.getmDiveDetailData().get("VARI"));
                        int getDEPTH = Utilities.intValue(detail.getmDiveDetailData().get("DEPTH"));
                        int getVARI_FLASH;

                        try
                        {
                            getVARI_FLASH = Utilities.intValue(detail
                                    .getmDiveDetailData().get("VARI_FLASH"));
                        }
                        catch (Exception e)
                        {
                            getVARI_FLASH = 0;
                        }

                        boolean tooFAST = findTooFastStatus(getVARI, getVARI_FLASH, getDEPTH,
                                MAXVARI, UNIT);
                        if (tooFAST)
                        {
                            pointsFAST.add(new Point(currentPoint.x, currentPoint.y));

                        }
                        else
                        {
                            if (pointsFAST.size() > 0)
                            {
                                pointsFAST.add(new Point(currentPoint.x, currentPoint.y));
                                fastArrayPoint
                                        .add(new ArrayList<Point>(pointsFAST));
                                pointsFAST.clear();
                            }
                        }

                        double vStatus = Utilities.doubleValue(detail.getmDiveDetailData().get("VSTATUS"));

                        double sdepth = Utilities.doubleValue(detail.getmDiveDetailData().get("SDEPTH"));
                        Utilities.doubleValue(detail.getmDiveDetailData().get("TLBG"));
                        // DECO
                        if (sdepth != 0)
                        {
                            pointsDECO.add(new Point(currentPoint.x, currentPoint.y));

                        }
                        else
                        {
                            if (!pointsDECO.isEmpty())
                            {
                                pointsDECO.add(new Point(currentPoint.x, currentPoint.y));
                                decoArrayPoint
                                        .add(new ArrayList<Point>(pointsDECO));
                                pointsDECO.clear();
                            }
                        }

                        // Violation
                        if (vStatus == 1)
                        {
                            pointsV.add(new Point(currentPoint.x, currentPoint.y));
                        }
                        else
                        {
                            if (!pointsV.isEmpty())
                            {
                                pointsV.add(new Point(currentPoint.x, currentPoint.y));
                                vArrayPoint
                                        .add(new ArrayList<Point>(pointsV));
                                pointsV.clear();
                            }
                        }

                        // END V
                        pMax.set(currentPoint.x, currentPoint.y);
                    }
                }
            }

            // Closes the path straight up to the top inset in the last plotted column, so the fill
            // covers the area between the inset line and the profile.
            Point lastPointEnd = new Point(pMax.x, (int) ConvertMyRealValueConstant.MARGIN / 2);
            path2.quadTo(pMax.x, pMax.y, lastPointEnd.x, lastPointEnd.y);
            paint.setColor(ConvertMyRealValueConstant.LINE_COLOR_DEPTH);
            paint.setShader(new LinearGradient(0, 0, 0, (int) MAX_Y,
                    ConvertMyRealValueConstant.LINE_COLOR_DEPTH,
                    ConvertMyRealValueConstant.LINE_COLOR_DEPTH, Shader.TileMode.CLAMP));

            // The same path is painted three times: filled with paint's default fill style, then
            // with the shadowed 3-pixel stroke, then with the white 5-pixel stroke on top.
            canvas.drawPath(path2, paint);
            canvas.drawPath(path2, paint3);
            canvas.drawPath(path2, paint2);

            // Runs still open at the last sample have no closing point and are flushed as they
            // are.
            if (!pointsFAST.isEmpty())
            {
                fastArrayPoint.add(new ArrayList<Point>(pointsFAST));
                pointsFAST.clear();
            }
            if (!pointsDECO.isEmpty())
            {
                decoArrayPoint.add(new ArrayList<Point>(pointsDECO));
                pointsDECO.clear();
            }
            if (!pointsV.isEmpty())
            {
                vArrayPoint.add(new ArrayList<Point>(pointsV));
                pointsV.clear();
            }

            Paint paintDeco = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
            // Decompression and violation runs share the deco colors; too-fast runs are drawn
            // last, so they sit on top where flags overlap. YBottom 0 closes each run against the
            // top inset.
            for (ArrayList<Point> a : decoArrayPoint)
            {
                CGContextFillAndDrawPolygon(canvas, paintDeco, a,
                        ConvertMyRealValueConstant.LINE_COLOR_DECO,
                        ConvertMyRealValueConstant.colors4, 1.5, 0);
            }
            decoArrayPoint.clear();

            Paint paintV = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
            for (ArrayList<Point> a : vArrayPoint)
            {
                CGContextFillAndDrawPolygon(canvas, paintV, a,
                        ConvertMyRealValueConstant.LINE_COLOR_DECO,
                        ConvertMyRealValueConstant.colors4, 1.5, 0);
            }
            vArrayPoint.clear();

            Paint paintFast = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
            for (ArrayList<Point> a : fastArrayPoint)
            {
                CGContextFillAndDrawPolygon(canvas, paintFast, a,
                        ConvertMyRealValueConstant.LINE_COLOR_TOOFAST,
                        ConvertMyRealValueConstant.colors3_, 1.5, 0);
            }
            fastArrayPoint.clear();
        }
        else
        {
            System.out.println("[ERROR] can't draw the graph in this time b/c jumpX");
        }

    }

    // Touch-down looks up the sample under the finger at once, while moves are debounced through
    // holdTimer. Returning true for every action, including those not handled, keeps the view
    // receiving the rest of the gesture.
    @Override
    public boolean onTouchEvent(final MotionEvent event)
    {
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                determineMyLocationInGraph(event.getX());
                break;
            case MotionEvent.ACTION_MOVE:

                // The timer is created once and then reused: every move cancels and restarts it.
                // The lookup therefore runs only 15 ms after the latest move. The onFinish
                // callback uses the x of the latest move.
                lastMoveX = event.getX();
                if (holdTimer != null)
                    holdTimer.cancel();
                else
                    holdTimer = new CountDownTimer(15, 1)
                    {

                        @Override
                        public void onTick(long millisUntilFinished)
                        {
                            // Any lookup scan that checks the flag while the timer is still
                            // running gives up; onFinish lowers the flag before its own lookup, so
                            // that one runs to completion.
                            stopDetermindLocationOnMainThread = true;
                        }

                        @Override
                        public void onFinish()
                        {
                            stopDetermindLocationOnMainThread = false;
                            determineMyLocationInGraph(lastMoveX);

                        }
                    };

                holdTimer.start();

                break;
        }

        return true;
    }

    // Removes a bookmark or photo marker from the host layout by view id; it finds only a view
    // whose id was set to this value.
    public void removeBookmarkPhoto(int id)
    {
        ImageView v = (ImageView) mLinearLayout.findViewById(id);
        mLinearLayout.removeView(v);
    }

    public void setmOnPointClickListener(OnPointClickListener mOnPointClickListener)
    {
        this.mOnPointClickListener = mOnPointClickListener;
    }

    // Callbacks from the graph to its host. onPointData gets the selected sample's texts in this
    // order: time, depth, pressure, air time, temperature, no-deco time, deco time, stop depth,
    // status. The bookmark and photo callbacks receive the id and order value given when the
    // marker was added.
    public interface OnPointClickListener
    {

        void onPointData(final String btime, final String depth, final String value,
                         final String airTime, final String temp, final String noTime,
                         final String decoTime, final String stopDepth,
                         final String status);

        /**
         * Raised when the cross-hair marker is tapped, with the sample's DIVEID and ORDNO and the
         * marker position.
         */
        void onAddPhotoBookMark(final String diveID, final String oderNo, final double x,
                                 final double y);

        void onSelectBookMark(final ImageView image, final String id, final String value);

        void onSelectPhoto(final String id, final String value);

        void onDeletePhoto(final String id, final String value);

        void onDeleteBookmark(final String id, final String value);
    }

}
