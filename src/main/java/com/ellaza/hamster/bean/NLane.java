/*
 * Describes several lanes at once: how many there are, the index of the current one, and a list of
 * point lists, one per lane. Equality and hashing look only at the count and the current index,
 * never at the point lists.
 */
package com.ellaza.hamster.bean;

import android.graphics.Point;

import java.util.List;

public class NLane implements Available, Cloneable {
    /**
     * 总的车道数量
     */
    private int laneCount;

    /**
     * 当前所在车道
     */
    private int current;

    /**
     * 每个车道中的车道线
     */
    private List<List<Point>> lanes;

    public int getLaneCount() {
        return laneCount;
    }

    public void setLaneCount(int laneCount) {
        this.laneCount = laneCount;
    }

    public int getCurrent() {
        return current;
    }

    public void setCurrent(int current) {
        this.current = current;
    }

    public List<List<Point>> getLanes() {
        return lanes;
    }

    public void setLanes(List<List<Point>> lanes) {
        this.lanes = lanes;
    }

    @Override
    public String toString() {
        return "NLane{" + "laneCount=" + laneCount + ", current=" + current + ", lanes=" + lanes + '}';
    }

    @Override
    public boolean available() {
        // Depends only on laneCount, so an empty or null lanes list still reports available
        // whenever the count is nonzero.
        return laneCount != 0;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof NLane)) {
            return false;
        }
        NLane lane = (NLane) o;
        // Two instances with the same count and current index are equal even if their point lists
        // differ.
        return lane.getLaneCount() == laneCount && lane.getCurrent() == current;
    }

    @Override
    public int hashCode() {
        // Consistent with equals, since equal objects share both summed fields. Different pairs
        // can still collide: (3,1) and (2,2) both give 4.
        return laneCount + current;
    }
}
