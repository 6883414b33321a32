/*
 * Holds the shared inputs and outputs of the graph scaling: callers fill the max values, chart
 * size and unit, and calculate fills the grid, jump and distancePixel fields.
 */
package com.elvefen.diverlogplus.divedetails.graph;

public abstract class ConvertMyRealValueAbstract {
    /**
     * true ===> calculate by minutes (multiply by 60), else by seconds
     */
    public boolean calculateForMinutes;
    /**
     * Grid step for time, in seconds or minutes depending on calculateForMinutes.
     */
    public double distanceX;

    public double maxTime;
    public double maxDepth;
    public double maxAirTimeRemaining;
    public double maxPressureReading;
    public double maxTemperator;

    /**
     * One vertical step shared by every Y axis and chosen from depth.
     */
    public double distanceY;
    public double widthChart;
    public double heightChart;

    public double gridX; // = maxTime / distanceX + CONSTANT;
    public double gridY_AirTimeRemaining;
    public double gridY_Depth;
    public double gridY_PressureReading;
    public double gridY_Temperator;
    // METHOD: jump = width / grid
    public double jumpX;
    public double jumpY_AirTimeRemaining;
    public double jumpY_Depth;
    public double jumpY_PressureReading;
    public double jumpY_Temperator;

    /**
     * distancePixel = jump / distance
     */
    public double distancePixelX;
    public double distancePixelY_AirTimeRemaining;
    public double distancePixelY_Depth;
    public double distancePixelY_PressureReading;
    public double distancePixelY_Temperator;

    public double valueGridX;
    public double valueGridY_AirTimeRemaining;
    public double valueGridY_Depth;
    public double valueGridY_PressureReading;
    public double valueGridY_Temperator;

    /**
     * 1 means imperial (FEET) or 0 means metric (METER)
     */
    public int unit;

    /**
     * Implementations read the inputs above, so those must be set before this runs; results are
     * read back from the public fields.
     */
    public abstract void calculate();
}
