/*
 * Holds the point arrays of the left and right lane lines, plus a state code and an auto-complete
 * flag. available() counts the lane as usable only when both sides have at least one point. The
 * arrays are stored and returned as the same references that were passed in.
 */
package com.ellaza.hamster.bean;

import android.graphics.Point;

import java.util.Arrays;

public class Lane implements Available, Cloneable {

    /**
     * 左车道线
     */
    private Point[] leftPoints;
    /**
     * 右车道线
     */
    private Point[] rightPoints;

    /**
     * 状态
     */
    private int state = 0;

    /**
     * 自动补全标记
     */
    private boolean autoComplete;

    public Point[] getLeftPoints() {
        return leftPoints;
    }

    public void setLeftPoints(Point[] leftPoints) {
        this.leftPoints = leftPoints;
    }

    public Point[] getRightPoints() {
        return rightPoints;
    }

    public void setRightPoints(Point[] rightPoints) {
        this.rightPoints = rightPoints;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public boolean isAutoComplete() {
        return autoComplete;
    }

    public void setAutoComplete(boolean autoComplete) {
        this.autoComplete = autoComplete;
    }

    @Override
    public boolean available() {
        // Reads .length on both arrays directly, so both setters must have been called first: the
        // fields start null. An empty array on either side gives false.
        return leftPoints.length > 0 && rightPoints.length > 0;
    }

    @Override
    public String toString() {
        // Calls available(), so the same rule holds: both point arrays must be set before this is
        // printed.
        return "Lane{" + "leftPoints=" + Arrays.toString(leftPoints) + ", rightPoints=" + Arrays.toString(rightPoints) + ", state=" + state + ", autoComplete=" + autoComplete + ", ailable=" + available() + '}';
    }
}
