/*
 * Relays invalidate and schedule requests from another drawable to whatever callback the wrapped
 * drawable currently has. It names the wrapped drawable as the source, so that drawable's host
 * handles the requests as its own, and it drops them while the wrapped drawable has no callback.
 */
package com.ellaza.android.drawable;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;

public class DrawableCallbackForwarder implements Drawable.Callback {
	private Drawable drawable;
	public DrawableCallbackForwarder(@NonNull Drawable drawable) {
		this.drawable = drawable;
	}
	@Override
	public void invalidateDrawable(@NonNull Drawable who) {
		if(this.drawable.getCallback() != null){
			this.drawable.getCallback().invalidateDrawable(this.drawable);
		}
	}

	@Override
	public void scheduleDrawable(@NonNull Drawable who, @NonNull Runnable what, long when) {
		if(this.drawable.getCallback() != null){
			this.drawable.getCallback().scheduleDrawable(this.drawable, what, when);
		}
	}

	@Override
	public void unscheduleDrawable(@NonNull Drawable who, @NonNull Runnable what) {
		if(this.drawable.getCallback() != null){
			this.drawable.getCallback().unscheduleDrawable(this.drawable, what);
		}
	}

}
