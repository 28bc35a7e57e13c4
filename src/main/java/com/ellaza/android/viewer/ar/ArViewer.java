package com.ellaza.android.viewer.ar;

import android.graphics.Rect;

import com.ellaza.android.mapbarmap.core.page.BaseViewer;

/** The AR camera view's place on screen, which map POIs must keep clear of. */
public class ArViewer extends BaseViewer {
	public static final class ArViewerHolder {
		public static final ArViewerRect ArViewerRect = new ArViewerRect();
	}

	/** The screen area the AR view covers (empty when it is not shown). */
	public static class ArViewerRect {
		private final Rect rect = new Rect();

		public Rect getRect() {
			return rect;
		}

		public void setRect(Rect r) {
			rect.set(r == null ? new Rect() : r);
		}
	}

	@Override
	public void appear() {
		if (getContentView() != null) {
			getContentView().getGlobalVisibleRect(ArViewerHolder.ArViewerRect.rect);
		}
	}
}
