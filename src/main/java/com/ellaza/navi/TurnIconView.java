/*
 * Stacks a drawn turn arrow and an image in the same centred, full-size slot and shows just one:
 * setTurnIconModel shows the drawn arrow, while setTurnIconId shows a PNG read from assets by id.
 */
package com.ellaza.navi;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.InputStream;

public class TurnIconView extends RelativeLayout {

	private static final String TAG="[TurnIconView]";
	
	private TurnIconDrawView mTurnIconDrawView;
	private ImageView mTurnIconImageView;
	private Context mContext;
	/**
	 * Last image id requested; -1 means none yet, so any real id loads.
	 */
	private int mTurnIconId=-1;
	
	public TurnIconView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	public TurnIconView(Context context) {
		this(context, null);
	}

	public TurnIconView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	private void init(Context context) {
		mContext=context;
		mTurnIconDrawView=new TurnIconDrawView(context);
		mTurnIconImageView=new ImageView(context);
		LayoutParams turnDrawParams=new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		LayoutParams turnImageParams=new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		turnDrawParams.addRule(CENTER_IN_PARENT,TRUE);
		turnImageParams.addRule(CENTER_IN_PARENT,TRUE);
		addView(mTurnIconDrawView,turnDrawParams);
		addView(mTurnIconImageView,turnImageParams);
	}
	
	public void setTurnIconModel(TurnIconModel turnIconModel) {
		mTurnIconImageView.setVisibility(View.GONE);
		mTurnIconDrawView.setVisibility(View.VISIBLE);
		mTurnIconDrawView.updateTurnIconModel(turnIconModel);
	}
	
	public void setTurnIconId(int turnIconId){
		mTurnIconImageView.setVisibility(View.VISIBLE);
		mTurnIconDrawView.setVisibility(View.GONE);
		// The id is recorded before loading, so a repeat call with the same id does not read
		// assets again, and if the image was not found the old drawable stays.
		if (mTurnIconId!=turnIconId) {
			mTurnIconId=turnIconId;
			String turnIconPath="navicore/ev/v3/turn_icons/turn_icons"+turnIconId+".png";
			Drawable icon=loadImageFromAsserts(turnIconPath);
			if (icon!=null) {
				mTurnIconImageView.setImageDrawable(icon);
			}
		}
	}
	
	/**
	 * Returns null when the asset cannot be opened or decoded; the stream is closed either way.
	 */
	private Drawable loadImageFromAsserts(String path) {
		Drawable d=null;
		try (InputStream in = mContext.getResources().getAssets().open(path)) {
			d = Drawable.createFromStream(in,null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return d;
	}
}
