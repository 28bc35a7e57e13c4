/*
 * One detected vehicle: its on-screen box, speed, distance, time to collision, cache and
 * straight-ahead flags, a four-int box and a warning level. available() checks only the Rect area.
 * clone(Vehicle) copies another instance's values into this one.
 */
package com.ellaza.hamster.bean;

import android.graphics.Rect;

import java.util.Arrays;

public class Vehicle implements Available {

    /**
     * 车辆在屏幕上的绘制框
     */
    private Rect area = new Rect();

    /**
     * 车速
     */
    private float speed;

    /**
     * 与前方车辆距离
     */
    private float distance;

    /**
     * 碰撞时间
     */
    private float collisionTime;

    /**
     * 是否为缓存输出
     */
    private boolean isCache;

    /**
     * 方向，是否是正前方
     */
    private boolean front;

    /**
     * 车辆框
     */
    private int[] rect = new int[4];

    /**
     * 车辆警告级别，见 {@link com.ellaza.hamster.bean.VehicleWarnType}
     */
    private VehicleWarnType warnType = VehicleWarnType.BLUE;

    public boolean isCache() {
        return isCache;
    }

    public void setCache(boolean cache) {
        isCache = cache;
    }

    public Rect getArea() {
        return area;
    }

    public void setArea(Rect area) {
        this.area = area;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public float getCollisionTime() {
        return collisionTime;
    }

    public void setCollisionTime(float collisionTime) {
        this.collisionTime = collisionTime;
    }

    public VehicleWarnType getWarnType() {
        return warnType;
    }

    public void setWarnType(VehicleWarnType warnType) {
        this.warnType = warnType;
    }

    public boolean isFront() {
        return front;
    }

    public void setFront(boolean front) {
        this.front = front;
    }

    public int[] getRect() {
        return rect;
    }

    public void setRect(int[] rect) {
        this.rect = rect;
    }

    @Override
    public String toString() {
        return "Vehicle{" + "area=" + area + ", speed=" + speed + ", distance=" + distance + ", collisionTime=" + collisionTime + ", isCache=" + isCache + ", front=" + front + ", rect=" + Arrays.toString(rect)
                + ", warnType=" + warnType + '}';
    }

    /**
     * Copies area and rect by reference, so both vehicles then share one Rect and one int[], and a
     * change to either shows in the other. isCache is not copied, so this instance keeps its own
     * cache flag.
     */
    public void clone(Vehicle vehicle) {
        setArea(vehicle.getArea());
        setCollisionTime(vehicle.getCollisionTime());
        setDistance(vehicle.getDistance());
        setFront(vehicle.isFront());
        setRect(vehicle.getRect());
        setSpeed(vehicle.getSpeed());
        setWarnType(vehicle.getWarnType());
    }

    @Override
    public boolean available() {
        // Width is right minus left. For example, left=10 and right=10 gives width 0 and false; a
        // box with right less than left gives a negative width and also false.
        return area.width() > 0 && area.height() > 0;
    }
}
