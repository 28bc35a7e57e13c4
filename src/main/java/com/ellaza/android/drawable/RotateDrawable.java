/*
 * After the parent's draw, paints a content drawable rotated about the centre of the bounds by
 * currentAngle. Two ObjectAnimators drive that angle through setCurrentAngle: a 200 ms flip
 * between 0 and 180 degrees for start and revert, and an endless 2 s spin from 0 to 360 for loop.
 * The flip's listener tracks rotateState, which is ANIMATOR_TO_DOWN or ANIMATOR_TO_UP while the
 * flip runs, then DOWN after start or UP after revert. clearAnimator stops both animators and
 * returns to angle 0 and UP.
 */
package com.ellaza.android.drawable;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;

import com.ellaza.android.mapbarmap.BackgroundDrawable;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.log.LogUtil;

public class RotateDrawable extends BackgroundDrawable{

	private Drawable contentDrawable;
	private int currentAngle = 0;
	private ObjectAnimator loopAnimator;
	private ObjectAnimator startAnimator;
	private RotateState rotateState = RotateState.UP;
	private boolean toDown = true;
	public RotateDrawable() {
		init();
	}
	
	private void init(){
		initAnimator();
	}
	
	private void initAnimator(){
		loopAnimator = ObjectAnimator.ofInt(this, "currentAngle", 0, 360);
		//设置动画重复播放次数 = 重复播放下去
		loopAnimator.setRepeatCount(ValueAnimator.INFINITE);
		loopAnimator.setRepeatMode(ValueAnimator.RESTART);
		//设置属性动画播放时长
		loopAnimator.setDuration(2000);
		loopAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				System.out.println("Animator update");
			}
		});
		
		// The single target value is replaced by setIntValues before each run in start and revert.
		startAnimator = ObjectAnimator.ofInt(this, "currentAngle", 180);
		startAnimator.addListener(new AnimatorListenerAdapter(){
			@Override
			public void onAnimationStart(Animator animation) {
				rotateState = toDown ? RotateState.ANIMATOR_TO_DOWN : RotateState.ANIMATOR_TO_UP;
			}
			@Override
			public void onAnimationEnd(Animator animation) {
				rotateState = toDown ? RotateState.DOWN : RotateState.UP;
				if(Log.isLoggable(LogTag.PAGE_PULL, 2)){
					Log.d(LogTag.PAGE_PULL, " -->> ");
					LogUtil.printConsole(" -->> ");
				}
			}
		});
		startAnimator.setDuration(200);
	}
	
	public int getCurrentAngle() {
		return currentAngle;
	}

	public void start(){
		startAnimator.end();
		startAnimator.setIntValues(0, 180);
		toDown = true;
		startAnimator.start();
	}
	
	public void revert(){
		startAnimator.end();
		startAnimator.setIntValues(180, 0);
		toDown = false;
		startAnimator.start();
	}
	
	public void loop(){
		System.out.println("loop");
		// A running spin is left alone, so repeated calls do not restart it from 0.
		if(loopAnimator != null && !loopAnimator.isRunning()){
			loopAnimator.start();
		}
	}
	
	public void setCurrentAngle(int currentAngle) {
		this.currentAngle = currentAngle;
		// Each animation frame lands here, and the redraw request shows the new angle.
		invalidateSelf();
	}
	
	@Override
	public void draw(@NonNull Canvas canvas) {
		super.draw(canvas);
		Rect bounds = getBounds();
		if(contentDrawable != null){
			// save and restore confine the rotation to the content, so later drawing on the canvas
			// is not turned.
			canvas.save();
			canvas.rotate(currentAngle, bounds.centerX(), bounds.centerY());
			contentDrawable.setBounds(getBounds());
			contentDrawable.draw(canvas);
			canvas.restore();
		}
	}
	
	 public enum RotateState {
		ANIMATOR_TO_UP,ANIMATOR_TO_DOWN, UP, DOWN;
	}

	public RotateState getRotateState() {
		return rotateState;
	}
	
	public void setContentDrawable(Drawable contentDrawable) {
		// No redraw is requested; the new content appears on the next draw.
		this.contentDrawable = contentDrawable;
	}
	
	public void clearAnimator(){
		loopAnimator.end();
		startAnimator.end();
		setCurrentAngle(0);
		// Must follow startAnimator.end(), whose end listener may set DOWN.
		rotateState = RotateState.UP;
	}
}
