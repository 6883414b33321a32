/*
 * Picks a round grid step for the time axis and for the depth axis from the largest recorded
 * values. It then turns the chart's pixel size into a pixel length per grid cell and per single
 * unit for time, depth, pressure, air time remaining and temperature. calculate runs the steps in
 * a fixed order: the time step also decides whether time axes count in seconds or minutes, and the
 * depth step sets distanceY, which the pressure, air-time and temperature scales reuse. Callers
 * set the max values, chart size and unit first, then read the results from the shared fields.
 */
package com.elvefen.diverlogplus.divedetails.graph;

/**
 * Computes grid spacing and pixel scales for the dive graph axes.
 */
public class ConvertMyRealValue extends ConvertMyRealValueAbstract {

    /**
     * Starts in seconds mode, though calculateJumpX sets the flag again on every run.
     */
    public ConvertMyRealValue() {
        calculateForMinutes = false;
    }

    /**
     * Returns the pixel width of one time grid cell and sets distanceX and gridX as side effects;
     * e.g. maxTime 300 is within SECONDS_LIMIT (500), so distanceX is 30, gridX is 300/30 +
     * CONSTANT(0) = 10, and a 400-pixel chart gives 40.
     */
    private double calculateJumpX() {
        // DEFAULT
        distanceX = 9.999999960041972e-13;
        gridX = 0;
        // The ranges below reach only up to 600, so the tiny default step survives only if the
        // non-final SECONDS_LIMIT is raised above that.
        if (maxTime <= ConvertMyRealValueConstant.SECONDS_LIMIT) {
            calculateForMinutes = false;
            // 1-->10s|
            if (maxTime <= 10) {
                distanceX = 1;
            } else if (maxTime > 10 && maxTime <= 20) {
                // 10 -->20s|
                distanceX = 2;
            } else if (maxTime > 20 && maxTime <= 50) {
                // 20 -->50s|
                distanceX = 5;
            } else if (maxTime > 50 && maxTime <= 100) {
                // 50 --> 1min40s|
                distanceX = 10;
            } else if (maxTime > 100 && maxTime <= 250) {
                // 1min40s --> 4min10s|
                distanceX = 20;
            } else if (maxTime > 250 && maxTime <= 450) {
                // 4min10s --> 7min30s|
                distanceX = 30;
            } else if (maxTime > 450 && maxTime <= 600) {
                // 7min30s --> 10min|
                distanceX = 40;
            }
            // With CONSTANT at 0, a maxTime of 0 gives gridX 0, and the double division below then
            // yields an infinite jumpX rather than throwing.
            gridX = (maxTime / distanceX) + ConvertMyRealValueConstant.CONSTANT;
            double jumpX = widthChart / gridX;
            return jumpX;
        } else {
            // In minutes mode distanceX counts minutes while maxTime stays in seconds, which is
            // why the grid divides by distanceX * 60.
            calculateForMinutes = true;
            if (maxTime <= 600) {
                // 1_ = 10
                distanceX = 1;
            } else if (maxTime > 600 && maxTime <= 1200) {
                // 2_ = 20
                distanceX = 2;
            } else if (maxTime > 1200 && maxTime <= 1800) {
                // 3_ = 30
                distanceX = 3;
            } else if (maxTime > 1800 && maxTime <= 2400) {
                // 4_ = 40
                distanceX = 4;
            } else if (maxTime > 2400 && maxTime <= 3000) {
                // 5_ = 50
                distanceX = 5;
            } else if (maxTime > 3000 && maxTime <= 6000) {
                // 10_ = 100
                distanceX = 10;
            } else if (maxTime > 6000 && maxTime <= 18000) {
                // 20_ = 300
                distanceX = 20;
            } else if (maxTime > 18000) {
                // 30_ = 300
                distanceX = 30;
            }
            // E.g. maxTime 1500 falls in the 1200–1800 range, so distanceX is 3 and gridX is
            // 1500/180 ≈ 8.33 cells.
            gridX = (maxTime / (distanceX * 60)) + ConvertMyRealValueConstant.CONSTANT;
            double jumpX = widthChart / gridX;
            return jumpX;
        }
    }

    /**
     * Reads distanceY from the depth step and the seconds/minutes flag from calculateJumpX, so
     * both must run before this.
     */
    private double calculateJumpY_AirTimeRemaining() {
        double jumpY_AirTimeRemaining = 0;
        if (!calculateForMinutes) {
            gridY_AirTimeRemaining = ((maxAirTimeRemaining / distanceY) + ConvertMyRealValueConstant.CONSTANT);
            jumpY_AirTimeRemaining = (heightChart / gridY_AirTimeRemaining);
        } else {
            gridY_AirTimeRemaining = ((maxAirTimeRemaining / (distanceY * 60)) + ConvertMyRealValueConstant.CONSTANT);
            jumpY_AirTimeRemaining = (heightChart / gridY_AirTimeRemaining);
        }
        return jumpY_AirTimeRemaining;
    }

    private double calculateJumpY_Depth() {
    /*
     * DIVIDE BASE ON depth
     */
        double jumpY_Depth = 0;
        // DEFAULT
        distanceY = 9.999999960041972e-13;
        gridY_Depth = 0;

        // maxDepth is overwritten in place, so for unit 1 the caller must set it again before each
        // calculate or it is scaled by 0.3048 a second time.
        if (unit == 1) {
            // FEET TO METER
            maxDepth = (maxDepth * 0.3048f);
        }

        // Depths above 50 and below 100 fall to the final else with step 10; e.g. 35 gives step 4,
        // gridY_Depth 8.75 and a jump of heightChart / 8.75.
        if (maxDepth <= 10) {
            // 0-10_ = 1_
            distanceY = 1;
        } else if (maxDepth > 10 && maxDepth <= 20) {
            // 10-20_ = 2_
            distanceY = 2;
        } else if (maxDepth > 20 && maxDepth <= 30) {
            // 20-30_ = 3_
            distanceY = 3;
        } else if (maxDepth > 30 && maxDepth <= 40) {
            // 30-40_ = 4_
            distanceY = 4;
        } else if (maxDepth > 40 && maxDepth <= 50) {
            // 40-50_ = 5_
            distanceY = 5;
        } else if (maxDepth >= 100) {
            // = 20_
            distanceY = 20;
        } else {
            // 50-100_ = 10_
            distanceY = 10;
        }
        gridY_Depth = (maxDepth / distanceY) + ConvertMyRealValueConstant.CONSTANT;
        jumpY_Depth = heightChart / gridY_Depth;
        return jumpY_Depth;
    }

    /**
     * Pressure has no step of its own and uses the depth-derived distanceY, so
     * calculateJumpY_Depth must run first.
     */
    private double calculateJumpY_PressureReading() {
        gridY_PressureReading = (maxPressureReading / distanceY) + ConvertMyRealValueConstant.CONSTANT;
        double jumpY_BarReading = heightChart / gridY_PressureReading;
        return jumpY_BarReading;
    }

    /**
     * Temperature also uses the depth step, and maxTemperator is taken as given with no unit
     * conversion.
     */
    private double calculateJumpY_Temperature() {
        gridY_Temperator = ((maxTemperator) / distanceY) + ConvertMyRealValueConstant.CONSTANT;
        double jumpY_Temperator = heightChart / gridY_Temperator;
        return jumpY_Temperator;
    }

    /**
     * calculateJumpX must come first for the flag and calculateJumpY_Depth second for distanceY,
     * since the later scales read both.
     */
    @Override
    public void calculate() {
        this.jumpX = calculateJumpX();
        this.jumpY_Depth = calculateJumpY_Depth();
        this.jumpY_PressureReading = calculateJumpY_PressureReading();
        this.jumpY_AirTimeRemaining = calculateJumpY_AirTimeRemaining();
        this.jumpY_Temperator = calculateJumpY_Temperature();

        // Dividing a cell's pixel size by its step gives pixels per one raw unit; in minutes mode
        // the step is times 60, e.g. jumpX 40 with distanceX 3 gives 40/180 ≈ 0.22 pixels per
        // second.
        if (calculateForMinutes) {
            distancePixelX = this.jumpX / (distanceX * 60);
            distancePixelY_AirTimeRemaining = this.jumpY_AirTimeRemaining / (distanceY * 60);
        } else {
            distancePixelX = this.jumpX / distanceX;
            distancePixelY_AirTimeRemaining = this.jumpY_AirTimeRemaining / distanceY;
        }
        // Depth, pressure and temperature all divide by the same depth-derived step.
        distancePixelY_Depth = this.jumpY_Depth / distanceY;
        distancePixelY_PressureReading = this.jumpY_PressureReading / distanceY;
        distancePixelY_Temperator = this.jumpY_Temperator / distanceY;
    }
}
