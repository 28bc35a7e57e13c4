/*
 * Keeps the map's camera and road-warning markers in step with the camera list supplied through
 * CameraNotifier. On each change, onCamerasChanged sorts the cameras by distance. It turns each
 * handled type into a CameraItem whose icon is drawn on a left- or right-pointing base bitmap,
 * reuses items already shown at the same position, and removes the rest from the map through
 * MarkManager. updateCollisions then hides items whose label rectangles intersect on screen; it
 * runs again on heading changes, while zooming below 14.5 clears everything. visibleItems,
 * pendingItems and the single markBitmap field are shared by all items and by the listeners.
 */
package com.ellaza.enavi.ar.electroniceye;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;

import com.ellaza.enavi.ar.R;
import com.ellaza.enavi.ar.AppContextHolder;
import com.ellaza.enavi.ar.ui.display.DensityUtil;
import com.ellaza.enavi.ar.ui.manager.MapCameraController;
import com.ellaza.map.CustomAnnotation;
import com.ellaza.map.MapRenderer;
import com.ellaza.navi.CameraData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Obtained through getInstance; the private constructor registers the heading and zoom listeners
 * on MapCameraController once, when Singletons is first loaded.
 */
public class ElectronicEye extends CameraNotifier {

	/**
	 * Items currently on the map, in ascending distance order after onCamerasChanged;
	 * updateCollisions compares neighbours in this order.
	 */
	public ArrayList<CameraItem> visibleItems = new ArrayList<CameraItem>();
	/**
	 * Items from the previous refresh; addCameraData moves any still present back to visibleItems,
	 * and removeHiddenMarks takes the rest off the map.
	 */
	public ArrayList<CameraItem> pendingItems = new ArrayList<CameraItem>();
	private Bitmap leftIcon = null;
	private Bitmap rightIcon = null;
	private MarkManager markManager = MarkManager.getInstance();
	/**
	 * Shared by every CameraItem: each renderIcon call replaces it with a new copy, so it holds
	 * only the bitmap rendered last.
	 */
	private Bitmap markBitmap;
	private int iconPadding;
	/**
	 * Camera count from the previous refresh, compared in setCameras to decide whether to move the
	 * map camera.
	 */
	private int cameraCount;

	private ElectronicEye() {
		super(Singletons.source);

		// Rotation moves labels on screen, so collisions are recomputed without rebuilding the
		// items.
		MapCameraController.getInstance().addHeadingListener(new MapCameraController.HeadingListener() {
			@Override
			public void onHeadingChanged() {
				updateCollisions();
			}
		});
		MapCameraController.getInstance().addZoomListener(new MapCameraController.ZoomListener() {
			@Override
			public void onZoomChanged() {
				// Below zoom 14.5 every marker is removed; at or above it the list is rebuilt from
				// the current cameras.
				if (MapCameraController.getInstance().getZoomLevel() < 14.5) {
					clearCameras();
				} else {
					onCamerasChanged();
				}
			}
		});

		// Both side icons are decoded once and scaled to 18 dp square; renderIcon draws on copies,
		// so these stay unchanged.
		leftIcon = BitmapFactory.decodeResource(AppContextHolder.getInstance()
				.getContext().getResources(), R.drawable.electroniceyeleft);
		leftIcon = scaleBitmap(leftIcon, DensityUtil.dpToPx(AppContextHolder
				.getInstance().getContext(), 18.0F), DensityUtil.dpToPx(
				AppContextHolder.getInstance().getContext(), 18.0F));
		rightIcon = BitmapFactory.decodeResource(AppContextHolder.getInstance()
				.getContext().getResources(), R.drawable.electroniceyeright);
		rightIcon = scaleBitmap(rightIcon, DensityUtil.dpToPx(AppContextHolder
				.getInstance().getContext(), 18.0F),
				DensityUtil.dpToPx(AppContextHolder.getInstance().getContext(),
						18.0F));
		// Vertical lift applied to the speed-limit text on type 13 and 14 icons.
		iconPadding = AppContextHolder
				.getInstance()
				.getContext()
				.getResources()
				.getDimensionPixelOffset(R.dimen.ar_space_3);
	}

	/**
	 * Ascent is negative, so the result is the shift from a line's vertical centre to its
	 * baseline; e.g. ascent -20 and descent 6 give 26 / 2 - 6 = 7, and drawing at centreY + 7
	 * centres the text.
	 */
	public static int getBaselineOffset(TextPaint textPain) {
		Paint.FontMetricsInt metrics = textPain.getFontMetricsInt();
		return ((metrics.descent - metrics.ascent) / 2) - metrics.descent;
	}

	/**
	 * Scales each axis independently with filtering; e.g. a 36×24 bitmap scaled to 54×54 uses
	 * factors 1.5 and 2.25, so the aspect ratio is not kept.
	 */
	public static Bitmap scaleBitmap(Bitmap origin, int newWidth, int newHeight) {
		int height = origin.getHeight();
		int width = origin.getWidth();
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap newBM = Bitmap.createBitmap(origin, 0, 0, width, height, matrix,
				true);
		return newBM;
	}

	/**
	 * Builds the collision rectangle from the item's last rendered width, with unit a tenth of it.
	 * For example, width 54 gives unit 5, and a left-side item at (100, 200) gets the rectangle
	 * (55, 155)-(95, 195). Left-side rectangles lie up-left of the point and right-side ones
	 * up-right, matching the anchors in createMark. Width is 0 until renderIcon has run, which
	 * shrinks the rectangle to the point.
	 */
	private RectF getLabelRect(CameraItem camera, PointF point) {
		float x = point.x;
		float y = point.y;
		int unit = camera.requireIconOrModel() / 10;
		if (camera.getOrigin().isLeftSide()) {
			return new RectF(x - 9 * unit, y - 9 * unit, x - unit, y - unit);
		} else {
			return new RectF(x + unit, y - 9 * unit, x + 9 * unit, y - unit);
		}
	}

	/**
	 * Static fields initialise in textual order, so source exists when the constructor passes it
	 * to super, but the static block sets its filter types only after that constructor returns.
	 */
	private static class Singletons {
		private static final CameraFilter source = new CameraFilter();
		private static final ElectronicEye instance = new ElectronicEye();
		static {
			// These are the same codes as the case labels in addCameraData; a code listed here
			// with no icon or speed limit there is dropped.
			source.setFilterTypes(1, 2, 6, 8, 12, 51, 52, 53, 101, 102, 103,
					147, 104, 105, 106, 107, 108, 109, 110, 111, 112, 113, 114,
					115, 116, 117, 118, 119, 120, 121, 122, 123, 124, 125, 126,
					127, 128, 129, 130, 131, 132, 133, 134, 135, 136, 137, 138,
					139, 140, 141, 142, 143, 144, 145, 146,13,14);
			source.setDistanceLimit(500);
		}
	}

	public static ElectronicEye getInstance() {
		return Singletons.instance;
	}

	/**
	 * Turns one camera into a map item; cameras should arrive sorted by distance, since each new
	 * item takes the side opposite the last visible item.
	 */
	private void addCameraData(CameraData camera) {
		int icon = 0;
		int speedLimit = 0;
		// Each type picks an icon, a speed limit, or both (13 and 14); 51, 137 and unknown types
		// set neither.
		switch (camera.type) {
		case 1:
			speedLimit = camera.speedLimit;
			break;
		case 2:
			icon = R.drawable.ele_light;
			break;
		case 6:
			icon = R.drawable.ele_bicycle;
			break;
		case 8:
			icon = R.drawable.ele_bus;
			break;
		case 12:
			icon = R.drawable.ele_monitor;
			break;
		case 13:
			icon = R.drawable.ele_round_begin;
			speedLimit = camera.speedLimit;
			break;
		case 14:
			icon = R.drawable.ele_round_end;
			speedLimit = camera.speedLimit;
			break;
		case 51:
			break;
		case 52:
			icon = R.drawable.ele_toll;
			break;
		case 53:
			icon = R.drawable.ele_tunnel;
			break;
		case 101:
			icon = R.drawable.ele_sharpleftcurve;
			break;
		case 102:
			icon = R.drawable.ele_sharprightcurve;
			break;
		case 103:
			icon = R.drawable.ele_reversecurve;
			break;
		case 104:
			icon = R.drawable.ele_windingroad;
			break;
		case 105:
			icon = R.drawable.ele_steepascent;
			break;
		case 106:
			icon = R.drawable.ele_steepdecent;
			break;
		case 107:
			icon = R.drawable.ele_roadnarrowsfrombothsides;
			break;
		case 108:
			icon = R.drawable.ele_roadnarrowsfromtheright;
			break;
		case 109:
			icon = R.drawable.ele_roadnarrowsfromtheleft;
			break;
		case 110:
			icon = R.drawable.ele_narrowbridge;
			break;
		case 111:
			icon = R.drawable.ele_twowaytraffic;
			break;
		case 112:
			icon = R.drawable.ele_childrencrossing;
			break;
		case 113:
			icon = R.drawable.ele_cattlecrossing;
			break;
		case 114:
			icon = R.drawable.ele_fallingrocksontheleft;
			break;
		case 115:
			icon = R.drawable.ele_fallingrocksontheright;
			break;
		case 116:
			icon = R.drawable.ele_crosswinds;
			break;
		case 117:
			icon = R.drawable.ele_slipperyroad;
			break;
		case 118:
			icon = R.drawable.ele_hillsontheleft;
			break;
		case 119:
			icon = R.drawable.ele_hillsontheright;
			break;
		case 120:
			icon = R.drawable.ele_embankmentontheright;
			break;
		case 121:
			icon = R.drawable.ele_embankmentontheleft;
			break;
		case 122:
			icon = R.drawable.ele_village;
			break;
		case 123:
			icon = R.drawable.ele_humpbackbridge;
			break;
		case 124:
			icon = R.drawable.ele_unevenroadsurface;
			break;
		case 125:
			icon = R.drawable.ele_roadfloods;
			break;
		case 126:
			icon = R.drawable.ele_guardedrailroadcrossing;
			break;
		case 127:
			icon = R.drawable.ele_unguardedrailroadcrossing;
			break;
		case 128:
			icon = R.drawable.ele_highaccidentarea;
			break;
		case 129:
			icon = R.drawable.ele_passleftorrightofobstacle;
			break;
		case 130:
			icon = R.drawable.ele_passleftofobstacle;
			break;
		case 131:
			icon = R.drawable.ele_passrightofobstacle;
			break;
		case 132:
			icon = R.drawable.ele_dangerahead;
			break;
		case 133:
			icon = R.drawable.ele_noovertaking;
			break;
		case 134:
			icon = R.drawable.ele_overtakingallowed;
			break;
		case 135:
			icon = R.drawable.ele_audiblewarning;
			break;
		case 136:
			icon = R.drawable.ele_continuousdecent;
			break;
		case 137:
			break;
		case 138:
			icon = R.drawable.ele_confluencefromleft;
			break;
		case 139:
			icon = R.drawable.ele_confluencefromright;
			break;
		case 140:
			icon = R.drawable.ele_stoptogiveway;
			break;
		case 141:
			icon = R.drawable.ele_jointogiveway;
			break;
		case 142:
			icon = R.drawable.ele_decelerationtogiveway;
			break;
		case 143:
			icon = R.drawable.ele_tunneltolight;
			break;
		case 144:
			icon = R.drawable.ele_tideroad;
			break;
		case 145:
			icon = R.drawable.ele_convexroad;
			break;
		case 146:
			icon = R.drawable.ele_hollowroad;
			break;
		case 147:
			icon = R.drawable.ele_reversecurveright;
			break;
		default:
			break;
		}
		// A camera with neither an icon nor a speed limit is skipped, including a user camera of
		// such a type.
		if (icon == 0 && speedLimit == 0) {
			return;
		}
		final int cspeedLimit = speedLimit;

		boolean rerender = false;
		// An item from the last refresh at exactly this position is reused as is, keeping its side
		// and the mark already on the map.
		for (int i = 0; i < pendingItems.size(); i++) {
			if (pendingItems.get(i).isAtPosition(camera.position)) {
				visibleItems.add(pendingItems.get(i));
				pendingItems.remove(i);
				rerender = true;
			}
		}
		if (rerender == false) {
			boolean leftSide;
			// New items alternate sides: with no visible items the first goes on the left
			// (leftSide false gives the info true), the next on the right, the next on the left.
			if (visibleItems.size() == 0) {
				leftSide = false;
			} else {
				leftSide = visibleItems.get(visibleItems.size() - 1)
						.getOrigin().isLeftSide();
			}
			CameraItem camera_item = null;
			CameraInfo camera_info = null;
			// User cameras always use the custom icon and carry no type or speed limit.
			if (camera.isUserCamera == true) {
				camera_info = new CameraInfo(camera.position,
						R.drawable.ele_custom, leftSide ? false : true);
			} else {
				camera_info = new CameraInfo(camera.position, icon,
						leftSide ? false : true);
				// type is recorded only for 13 and 14, which renderIcon draws as their icon with
				// the speed limit written on it.
				if (camera.type == 13 || camera.type == 14) {
					camera_info.setType(camera.type);
				}
				if (cspeedLimit != 0) {
					camera_info.setSpeedLimit(cspeedLimit);
				}
			}
			camera_item = new CameraItem(camera_info);
			// Registers the item with the map before it joins visibleItems.
			markManager.addMark(camera_item);
			visibleItems.add(camera_item);
			markBitmap.recycle();
		}
	}
	
	// Returns true when the label rectangles of the two cameras do not intersect on screen.
	private boolean overlaps(CameraItem c0, CameraItem c1) {
		MapRenderer renderer = MapCameraController.getInstance()
				.getMapRenderer();
		PointF p0 = renderer.world2screen(c0.getOrigin().getPosition());
		PointF p1 = renderer.world2screen(c1.getOrigin().getPosition());
		return !RectF.intersects(getLabelRect(c0, p0), getLabelRect(c1, p1));
	}

	// Hides a camera whose label collides with a shown neighbour one or an even number of places before it.
	private void updateCollisions() {
		MapCameraController.getInstance().getZoomLevel();
		int visibleCamera = visibleItems.size();
		for (int i = 0; i < visibleCamera; i++) {
			// Hides from the previous run are cleared first, so an item hidden earlier can show
			// again after the map turns.
			visibleItems.get(i).setHidden2(false);
		}
		for (int i = 0; i < visibleCamera - 1; i++) {
			if (visibleItems.get(i).isHidden2() == false) {
				// overlaps is false when the rectangles intersect, so this hides the next item. A
				// hidden item is skipped as a source: in a stack A, B, C with all three
				// overlapping, B is hidden and C stays shown until the second pass compares A with
				// C.
				if (overlaps(visibleItems.get(i), visibleItems.get(i + 1)) == false) {
					visibleItems.get(i + 1).setHidden2(true);
				} else {
					if (visibleItems.get(i + 1).isHidden2() == true) {
						visibleItems.get(i + 1).setHidden2(false);
					}
				}
			}
		}
		// Second pass: item i against items 2, 4, … places later. The bound keeps i+2j ≤ n-1. For
		// example, with n=5 and i=0 it checks indices 2 and 4; with i=1 it checks index 3. A
		// hidden item hides nothing, and this pass never reveals an item.
		for (int i = 0; i < visibleCamera - 2; i++) {
			for (int j = 1; j < (visibleCamera - i + 1) / 2; j++) {
				if (visibleItems.get(i).isHidden2() == false) {
					if (overlaps(visibleItems.get(i), visibleItems.get(i + j * 2)) == false) {
						visibleItems.get(i + j * 2).setHidden2(true);
					}
				}
			}
		}
	}

	/**
	 * Moves the map camera only when the count differs from the previous refresh. It goes to the
	 * first camera, which onCamerasChanged has made the nearest, or adjusts elevation for an empty
	 * list. It must run before cameraCount is updated, or the counts would always compare equal.
	 */
	public void setCameras(ArrayList<CameraData> cameras) {
		if (cameras != null) {
			if (cameraCount != cameras.size()) {
				if (cameras == null || cameras.size() == 0) {
					MapCameraController.getInstance().adjustElevation();
				} else {
					CameraData camera = cameras.get(0);
					MapCameraController.getInstance().moveToCamera(camera);
				}
			}
		}
	}

	@Override
	protected void onCamerasChanged() {
		// A null list leaves the current items untouched.
		ArrayList<CameraData> cameras = getCameras();
		if (cameras != null) {
			// The previous items become pending so addCameraData can reuse those still present;
			// visibleItems is cleared only after the clone is taken.
			pendingItems = (ArrayList<ElectronicEye.CameraItem>) visibleItems
					.clone();
			visibleItems.clear();
			// Ascending distance makes index 0 the nearest, which setCameras and getTopBitmap rely
			// on, and it fixes the order of the side alternation.
			Collections.sort(cameras, new Comparator<CameraData>() {
				@Override
				public int compare(CameraData c0, CameraData c1) {
					return c0.distance - c1.distance;
				}
			});

			setCameras(cameras);

			cameraCount = cameras.size();

			for (CameraData camera : cameras) {
				addCameraData(camera);
			}
			// Must follow the add loop, so that only items no camera matched are still pending and
			// lose their marks.
			removeHiddenMarks();
			updateCollisions();
		}
	}

	@Override
	public void clearCameras() {
		super.clearCameras();
		for (CameraItem camera : visibleItems) {
			markManager.removeMark(camera);
		}
		visibleItems.clear();
		cameraCount = 0;

	}

	/**
	 * Removes the marks of the items left in pendingItems, which after a refresh are those no
	 * camera matched.
	 */
	public void removeHiddenMarks() {
		for (ElectronicEye.CameraItem camera : pendingItems) {
			markManager.removeMark(camera);
		}
	}

	/**
	 * Data for one item: type stays 0 unless set for 13 or 14, and a speedLimit of 0 means no
	 * number is drawn.
	 */
	public class CameraInfo {
		private Point position;
		private int type;
		private int iconRes;
		private int speedLimit;
		private boolean leftSide;

		public CameraInfo(Point position, int iconRes, boolean leftSide) {
			this.position = position;
			this.iconRes = iconRes;
			this.leftSide = leftSide;
		}

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

		public int getSpeedLimit() {
			return speedLimit;
		}

		public void setSpeedLimit(int speedLimit) {
			this.speedLimit = speedLimit;
		}

		public int getIconRes() {
			return iconRes;
		}

		public Point getPosition() {
			return position;
		}

		public boolean isLeftSide() {
			return leftSide;
		}
	}

	/**
	 * Map marker for one CameraInfo; width caches the last rendered bitmap width, which
	 * getLabelRect scales from.
	 */
	public class CameraItem extends BaseMark<CameraInfo> {

		private int width;

		public CameraItem(CameraInfo origin) {
			super(origin);
		}

		/**
		 * Returns 0 until renderIcon has run.
		 */
		public int requireIconOrModel() {
			return width;
		}

		@Override
		public void createMark() {
			// Left-side items anchor at their bottom-right corner and right-side ones at
			// bottom-left, so the icon sits away from the position. renderIcon runs twice here,
			// once per argument, each time making a fresh copy that replaces markBitmap.
			CustomAnnotation annotation = new CustomAnnotation(0, getOrigin()
					.getPosition(), 0, getOrigin().isLeftSide() ? ANCHOR_BOTTOM_RIGHT
					: ANCHOR_BOTTOM_LEFT, renderIcon());
			annotation.setCustomIcon(getOrigin().isLeftSide() ? ANCHOR_BOTTOM_RIGHT
					: ANCHOR_BOTTOM_LEFT, renderIcon());
			annotation.setClickable(false);
			bindAnnotation(annotation);
		}

		/**
		 * Recycles whichever bitmap was rendered last by any item, since markBitmap is shared.
		 */
		public void requireAnnotation() {
			markBitmap.recycle();
		}

		public Bitmap renderIcon() {
			if (getOrigin().isLeftSide()) {
				// A mutable ARGB_8888 copy is needed because the Canvas below draws into it; the
				// scaled side icons stay unchanged.
				markBitmap = leftIcon.copy(Bitmap.Config.ARGB_8888, true);
			} else {
				markBitmap = rightIcon.copy(Bitmap.Config.ARGB_8888, true);
			}
			
			width = markBitmap.getWidth();
			
			Canvas canvas = new Canvas(markBitmap);
			// With a speed limit, types 13 and 14 draw their icon and then the number in the
			// larger AR_F20 paint, raised by iconPadding; any other type draws only the number in
			// the AR_F5 paint. Without one, only the icon resource is drawn.
			if (getOrigin().getSpeedLimit() != 0) {
				TextPaint textPaint1 = new TextPaint();
				TextPaint textPaint2 = new TextPaint();
				textPaint1.setTextSize(AppContextHolder.getInstance()
						.getContext().getResources()
						.getDimension(R.dimen.AR_F5));
				textPaint1.setColor(AppContextHolder.getInstance()
						.getContext().getResources().getColor(R.color.AR_FC16));
				textPaint1.setAntiAlias(true);
				textPaint1.setTextAlign(Paint.Align.CENTER);
				textPaint2.setTextSize(AppContextHolder.getInstance()
						.getContext().getResources()
						.getDimension(R.dimen.AR_F20));
				textPaint2.setColor(AppContextHolder.getInstance()
						.getContext().getResources().getColor(R.color.AR_FC16));
				textPaint2.setAntiAlias(true);
				textPaint2.setTextAlign(Paint.Align.CENTER);
				if (getOrigin().getType() == 13) {
					Drawable drawable = AppContextHolder.getInstance()
							.getContext().getResources()
							.getDrawable(getOrigin().getIconRes());
					drawable.setBounds(0, 0, markBitmap.getWidth(),
							markBitmap.getHeight());
					drawable.draw(canvas);
					// The canvas's clip bounds are the bitmap's bounds, so the text is centred
					// horizontally, and vertically through getBaselineOffset.
					canvas.drawText("" + getOrigin().getSpeedLimit(),
							canvas.getClipBounds().width() / 2, canvas
									.getClipBounds().height()
									/ 2
									+ getBaselineOffset(textPaint2)
									- iconPadding, textPaint2);
				} else if (getOrigin().getType() == 14) {
					Drawable drawable = AppContextHolder.getInstance()
							.getContext().getResources()
							.getDrawable(getOrigin().getIconRes());
					drawable.setBounds(0, 0, markBitmap.getWidth(),
							markBitmap.getHeight());
					drawable.draw(canvas);
					canvas.drawText("" + getOrigin().getSpeedLimit(),
							canvas.getClipBounds().width() / 2, canvas
									.getClipBounds().height()
									/ 2
									+ getBaselineOffset(textPaint2)
									- iconPadding, textPaint2);
				} else {
					canvas.drawText("" + getOrigin().getSpeedLimit(), canvas
							.getClipBounds().width() / 2,
							canvas.getClipBounds().height() / 2
									+ getBaselineOffset(textPaint1), textPaint1);
				}
			} else {
				// User cameras reach this branch with the custom icon.
				Drawable drawable = AppContextHolder.getInstance().getContext()
						.getResources().getDrawable(getOrigin().getIconRes());
				drawable.setBounds(0, 0, markBitmap.getWidth(),
						markBitmap.getHeight());
				drawable.draw(canvas);
			}
			return markBitmap;
		}

		@Override
		public int getZLevel() {
			return ZLevels.ZLEVEL_27600;
		}

		/**
		 * Exact integer match, which decides whether an item is reused across refreshes.
		 */
		public boolean isAtPosition(Point position) {
			return position.x == getOrigin().getPosition().x
					&& position.y == getOrigin().getPosition().y;
		}

	}

	/**
	 * Renders a new copy of the nearest visible item's icon, or returns null when nothing is
	 * shown; this also replaces markBitmap and that item's width.
	 */
	public Bitmap getTopBitmap() {
		if (visibleItems.size() > 0) {
			return visibleItems.get(0).renderIcon();
		}
		return null;
	}

}
