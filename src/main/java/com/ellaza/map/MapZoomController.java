/*
 * Animates zoom changes on a MapRenderer around a fixed screen point. A request records the
 * renderer's current level, the target level, the point and the slope left by the previous
 * animation, then starts one lazily created AnimationController. On each frame, onAnimationUpdated
 * derives a level from the elapsed play time, keeps it from passing the target, and pushes it to
 * setZoomLevelAtPoint. The end and cancel callbacks zero the slope and store the last level drawn.
 * Because the slope carries into the next request, a zoom issued during an animation starts at the
 * speed the map already had.
 */
package com.ellaza.map;

import android.graphics.Point;
import android.graphics.PointF;

import com.ellaza.mapdal.NdsPoint;

public class MapZoomController implements AnimationController.AnimationEventHandler {
    /**
     * Last requested target level, not the renderer's live level; zoomAtPoint steps from here, so
     * two quick zoom-ins from 13 with step 1 aim at 14 and then 15.
     */
    private float mZoomLevel = 13;
    private float mZoomStep = 1.0f;
    private long mAnimationDuration = 300;

    
    private MapRenderer mMapRenderer = null;
    private float mInitialZoomLevel;
    private float mNewZoomLevel;
    private float mTargetZoomLevel;
    /**
     * Rate of level change per unit of normalized clock at the last frame; it seeds the next
     * animation's start slope.
     */
    private float mSlope  = 0;
    private float mInitialSlope = 0;
    private Point mZoomCenter = new Point();
    
    private AnimationController mAnimationController = null;
    
    public MapZoomController(MapRenderer mapRenderer) {
        mMapRenderer = mapRenderer;
    }
    
    public void zoom(boolean isZoomIn) {
        NdsPoint worldCenter = mMapRenderer.getWorldCenterNds();
        PointF screenCenter = mMapRenderer.world2screenNds(worldCenter);
        // Adding 0.5 before the int cast rounds non-negative coordinates to the nearest pixel,
        // e.g. 359.6 becomes 360.
        zoomAtPoint(isZoomIn, new Point((int)(screenCenter.x + 0.5f), (int)(screenCenter.y + 0.5f)));
    }

    public void zoomAtPoint(boolean isZoomIn, Point centerPoint) {      
        float toLevel = isZoomIn ? mZoomLevel + mZoomStep : mZoomLevel - mZoomStep;
        zoomToTargetLevelAtPoint(toLevel, centerPoint);
    }
    
    public void zoomToTargetLevelAtPoint(float level, Point pt) {
        mZoomLevel = level;
        
        // The start comes from the renderer, not mZoomLevel, so an interrupted animation resumes
        // from the level actually on screen.
        mInitialZoomLevel = mMapRenderer.getZoomLevel();
        mTargetZoomLevel = mZoomLevel;
        mInitialSlope = mSlope;
        mZoomCenter.set(pt.x, pt.y);
        
        if (mAnimationController == null) {
            mAnimationController = new AnimationController(this);
        }
        
        mAnimationController.setFromTo(mInitialZoomLevel, mTargetZoomLevel)
            .setCurvature(AnimationController.Curvature.natural)
            .setDuration(mAnimationDuration)
            .start();
    }
    
    public void setZoomLevel(float level) {
        mZoomLevel = level;
    }
    
    public float getZoomLevel() {
        return mZoomLevel;
    }
    
    public void setZoomStep(float step) {
        mZoomStep = step;
    }
    
    public float getZoomStep() {
        return mZoomStep;
    }
    
    public void setAnimationDuration(long duration) {
        mAnimationDuration = duration;
    }
    
    public float getAnimationDuration() {
        return mAnimationDuration;
    }
    
    @Override
    public void onAnimationStart() {
        
    }
    
    @Override
    public void onAnimationEnd() {
        reset();
    }

    @Override
    public void onAnimationUpdated(float fraction, Object extra) {
        // Normalized clock: played milliseconds over the duration, e.g. 150 ms of 300 gives 0.5.
        float clock = ((float)mAnimationController.getCurrentPlayTime()) * 1f / mAnimationDuration;
        
        // The threshold scales with distance and duration: zooming 13 to 14 over 300 ms gives 0.3,
        // so a start slope of 0 takes the first branch.
        float threshold = Math.abs(mTargetZoomLevel - mInitialZoomLevel) * mAnimationDuration / 1000f;
        if (Math.abs(mInitialSlope) < threshold) {
            float clockFlat = clock;
            float clockCurved = AnimationController.naturalCurveSlope(0, 1, 1, clockFlat);
            float level = mInitialZoomLevel + mInitialSlope * clockFlat;
            
            // With a zero start slope this is linear, e.g. 13 to 14 at clock 0.5 gives 13.5.
            mNewZoomLevel = level + (mTargetZoomLevel - level) * clockFlat;
            mSlope = mInitialSlope
                + mTargetZoomLevel * clockCurved - mInitialZoomLevel * clockCurved
                - (clockFlat + clockCurved * clockFlat) * mInitialSlope;
        } else {
            // cubic interpolation between the initial and target levels
            float a0 = mTargetZoomLevel;
            float a1 = mInitialZoomLevel;
            float a2 = mInitialSlope;
            
            // With a1 the start, a0 the target and a2 the start slope, these coefficients make the
            // curve equal a0 at clock 1, start with slope a2 and end with slope 0. From 13 to 15
            // with slope 2: a = -2, b = 2, so clock 0.5 gives 14.25.
            float a = -a2 - 2 * a0 + 2 * a1 + 2 * a2;
            float b = 3 * a0 - 3 * a1 - 2 * a2;
            
            mNewZoomLevel = a1 + (a * clock * clock * clock + b * clock * clock + a2 * clock);
            mSlope = 3 * a * clock * clock + 2 * b * clock + a2;
        }
        
        // Pins the level at the target in the direction of travel, so the map never passes the
        // requested level.
        if (mInitialZoomLevel <= mTargetZoomLevel) {
            if (mNewZoomLevel > mTargetZoomLevel) {
                mNewZoomLevel = mTargetZoomLevel;
            }
        } else {
            if (mNewZoomLevel < mTargetZoomLevel) {
                mNewZoomLevel = mTargetZoomLevel;
            }
        }
        mMapRenderer.setZoomLevelAtPoint(mNewZoomLevel, mZoomCenter);
    }
    
    @Override
    public void onAnimationCancel() {
        reset();
    }
    
    /**
     * Zeroes the slope so the next request starts from rest, and stores the last level drawn as
     * the logical level.
     */
    private void reset() {
        mSlope = 0;
        mZoomLevel = mNewZoomLevel;
    }
}
