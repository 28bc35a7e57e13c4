/*
 * Wraps one map mark around a domain object of type T. The constructor calls the subclass's
 * createMark, which must bind one concrete kind (annotation, icon, model, circle, arrow, polygon,
 * polyline or route) through a bind method. Binding sets the generic mark plus the typed field.
 * The is-type tests then route setters to the matching API, while the require methods throw for
 * setters the bound kind does not support. Position, NDS position and angle are cached from the
 * bound object and updated with it. Equality and hashing follow the wrapped object, and the static
 * scale is shared by all marks.
 */
package com.ellaza.enavi.ar.electroniceye;

import android.graphics.Point;
import android.util.DisplayMetrics;

import com.ellaza.enavi.ar.AppContextHolder;
import com.ellaza.map.Annotation;
import com.ellaza.map.ArrowOverlay;
import com.ellaza.map.CircleOverlay;
import com.ellaza.map.IconOverlay;
import com.ellaza.map.Mark;
import com.ellaza.map.ModelOverlay;
import com.ellaza.map.Overlay;
import com.ellaza.map.PolygonOverlay;
import com.ellaza.map.PolylineOverlay;
import com.ellaza.map.RouteOverlay;
import com.ellaza.map.Vector2DF;
import com.ellaza.mapdal.NdsPoint;

public abstract class BaseMark<T> {

	/**
	 * 默认底边中心点
	 */
	public static final Vector2DF ANCHOR_BOTTOM = new Vector2DF(0.5f, 1.f);
	public static final Vector2DF ANCHOR_CENTER = new Vector2DF(0.5f, 0.5f);
	public static final Vector2DF ANCHOR_BOTTOM_RIGHT = new Vector2DF(1.f, 1.f);
	public static final Vector2DF ANCHOR_BOTTOM_LEFT = new Vector2DF(0f, 1.f);
	/**
	 * Shared by every mark and rewritten by updateScale; it stays 2 until that runs.
	 */
	public static float scale = 2.f;
	private Point position;
	private float orientAngle;
	private int zLevel = 0;
	/**
	 * The wrapped domain object. equals and hashCode delegate to it, so it must be non-null.
	 */
	private T origin;
	private boolean centerSelected = true;
	private Mark mark;
	private Overlay overlay;
	private IconOverlay iconOverlay;
	private ModelOverlay modelOverlay;
	private CircleOverlay circleOverlay;
	private RouteOverlay routeOverlay;
	private ArrowOverlay arrowOverlay;
	private PolylineOverlay polylineOverlay;
	private PolygonOverlay polygonOverlay;
	private int iconId = 0;
	private int selectIconId = 0;
	private Vector2DF iconVector = null;
	private Vector2DF selectIconVector = null;
	private String iconPath = null;
	private String selectIconPath = null;
	private Annotation annotation;
	private String annotationText;
	private NdsPoint positionNds;

	public BaseMark(T origin) {
		// Assigned before createMark runs, because subclasses read getOrigin() inside it while
		// their own fields are not yet initialised.
		this.origin = origin;
		// Placeholders only: the annotation, circle, icon and model bind methods replace both with
		// the values their overlay returns.
		this.position = new Point();
		this.positionNds = new NdsPoint();
		if(mark == null) {
			// createMark must call one of the bind methods. If mark is still null afterwards the
			// constructor throws, so no instance exists without a bound mark.
			createMark();
			// 子类须在 createMark() 中绑定具体的标注
			if(mark == null) {
				throw new RuntimeException("must use setXxx method to set mark type");
			} 
		}
	}
	
	public abstract void createMark();
	
	public void onAttach() {}
	
	public boolean hasOverlay() {
		return getOverlay() != null;
	}

	/**
	 * 设置Annotation标题
	 * 
	 * @param title
	 */
	public void setAnnotationTitle(String title) {
		// Throws unless an annotation was bound; the title is only stored in annotationText.
		requireAnnotation();
		this.annotationText = title;
	}

	/**
	 * 设置Annotation文字
	 * 
	 * @param text
	 *            文字
	 * @param textColor
	 *            文字颜色
	 * @param vector2df
	 *            文字位置
	 */
	public void setAnnotationText(String text, int textColor, Vector2DF vector2df) {
		requireAnnotation();
		this.annotationText = text;
	}

	/**
	 * @see Mark#showCallout(boolean)
	 * @param isShown
	 */
	public void setCalloutShown(boolean isShown) {
		getMark().showCallout(isShown);
	}

	/**
	 * @see Mark#setClickable(boolean)
	 * @param isClickable
	 */
	public void setClickable2(boolean isClickable) {
		getMark().setClickable(isClickable);
	}

	/**
	 * @see Mark#isClickable()
	 */
	public boolean isClickable2() {
		return getMark().isClickable();
	}

	/**
	 * @see Mark#isHidden()
	 */
	public boolean isVisible() {
		return !isHidden2();
	}

	/**
	 * @see Mark#isHidden()
	 */
	public boolean isHidden2() {
		return getMark().isHidden();
	}

	/**
	 * 获取标签偏移量
	 * 
	 * @return Vector2DF
	 */
	public Vector2DF getIconAnchor() {
		return getOrDefaultAnchor(iconVector);
	}

	/**
	 * 设置图标效果
	 * 
	 * @param id
	 *            本地图片资源ID
	 * @param anchor
	 *            锚点
	 */
	public void setIcon(int id, Vector2DF anchor) {
		// Throws unless annotation-bound. A repeated id returns early, so the anchor passed with
		// it is not updated either: setIcon(5, A) then setIcon(5, B) keeps anchor A.
		requireAnnotation();
		if (iconId == id) {
			return;
		}
		iconId = id;
		iconVector = anchor;
	}

	/**
	 * 设置方向角
	 * 
	 * @param angle
	 */
	public void setOrientAngle2(float angle) {
		if (orientAngle == angle) {
			return;
		}

		// 覆盖物的角度与方向角方向相反，取 360 - angle
		if (isModelOverlay()) {
			// A model heading is an int, so the converted value is truncated: angle 90.5 gives
			// 269.5 and heading 269, while icon overlays keep 269.5. Other kinds only record the
			// angle.
			getModelOverlay().setHeading((int) (360.f - angle));
		} else if (isIconOverlay()) {
			getIconOverlay().setOrientAngle(360.f - angle);
		}
		// The caller's angle is stored, not the converted one, so the early-return check above
		// compares like with like.
		orientAngle = angle;
	}

	/**
	 * @see Mark#setPosition(Point)
	 * @param position
	 */
	public void setPosition2(Point position) {
		if (this.position.equals(position)) {
			return;
		}
		// Zeroing the NDS copy leaves only the plain Point holding coordinates; setPositionNds2
		// does the reverse, so after either setter only the form just set keeps coordinates.
		positionNds.set(0, 0);
		this.position.set(position.x, position.y);
		// Circles move through their center setter; every other kind goes through
		// Mark.setPosition.
		if (isCircleOverlay()) {
			getCircleOverlay().setCenter(position);
		} else {
			getMark().setPosition(position);
		}
	}

	/**
	 * @see Mark#setPositionNds(NdsPoint)
	 * @param position
	 */
	public void setPositionNds2(NdsPoint position) {
		if (this.positionNds.equals(position)) {
			return;
		}
		this.position.set(0, 0);
		this.positionNds.set(position.x, position.y);

		if (isCircleOverlay()) {
			getCircleOverlay().setCenterNds(position);
		} else {
			getMark().setPositionNds(position);
		}
	}

	/**
	 * 设置 zLevel，可见的Annotation会同步更新
	 * 
	 * @param zLevel
	 */
	public void setZLevel2(int zLevel) {
		if (this.zLevel == zLevel) {
			return;
		}
		this.zLevel = zLevel;
		// The level is always stored, but it is pushed to the map only when an annotation is bound
		// and currently visible.
		if (isVisible() && isAnnotation()) {
			getAnnotation().setZLevel(zLevel);
		}
	}

	/**
	 * @see Mark#setSubtitle(String)
	 * @param szSubTitle
	 */
	public void setSubtitle2(String szSubTitle) {
		getMark().setSubtitle(szSubTitle);
	}

	/**
	 * @see Mark#setTitle(String)
	 * @param title
	 */
	public void setTitle2(String title) {
		getMark().setTitle(title);
	}

	/**
	 * @see Mark#setHidden(boolean)
	 * @param isHidden
	 */
	public void setHidden2(boolean isHidden) {
		getMark().setHidden(isHidden);
	}

	/**
	 * 设置ICON
	 * 
	 * @param iconPath
	 *            ICON路径
	 */
	public void setIconPath(String iconPath) {
		// Only icon or model overlays accept a path; it is stored and read back through
		// getIconPath.
		requireIconOrModel();
		if (iconPath.equals(this.iconPath)) {
			return;
		}
		this.iconPath = iconPath;
	}

	/**
	 * Annotations are not overlays, so overlay stays null and hasOverlay returns false for them.
	 */
	protected void bindAnnotation(Annotation annotation) {
		mark = annotation;
		this.annotation = annotation;
		position = annotation.getPosition();
		positionNds = annotation.getPositionNds();
	}

	protected void bindArrow(ArrowOverlay arrow) {
		mark = arrow;
		overlay = arrow;
		arrowOverlay = arrow;
	}

	protected void bindCircle(CircleOverlay circle) {
		mark = circle;
		overlay = circle;
		circleOverlay = circle;
		position = circle.getCenter();
		positionNds = circle.getPositionNds();
	}

	/**
	 * The icon's current orient angle is cached too, so setOrientAngle2 skips an angle equal to
	 * it.
	 */
	protected void bindIcon(IconOverlay icon) {
		mark = icon;
		overlay = icon;
		iconOverlay = icon;
		position = icon.getPosition();
		positionNds = icon.getPositionNds();
		orientAngle = icon.getOrientAngle();
	}

	protected void bindModel(ModelOverlay model) {
		mark = model;
		overlay = model;
		modelOverlay = model;
		position = model.getPosition();
		positionNds = model.getPositionNds();
		// The model's heading seeds orientAngle in the same way.
		orientAngle = model.getHeading();
	}

	protected void bindPolygon(PolygonOverlay polygon) {
		mark = polygon;
		overlay = polygon;
		polygonOverlay = polygon;
	}

	protected void bindPolyline(PolylineOverlay polyline) {
		mark = polyline;
		overlay = polyline;
		polylineOverlay = polyline;
	}

	protected void bindRoute(RouteOverlay route) {
		mark = route;
		overlay = route;
		routeOverlay = route;
	}

	/**
	 * After a single bind call, each of these tests is true only for the kind whose bind method
	 * set that field.
	 */
	public boolean isAnnotation() {
		return getAnnotation() != null;
	}
	public boolean isIconOverlay() {
		return getIconOverlay() != null;
	}

	public boolean isModelOverlay() {
		return getModelOverlay() != null;
	}

	public boolean isCircleOverlay() {
		return getCircleOverlay() != null;
	}

	public int getIconId() {
		return iconId;
	}

	public int getSelectIconId() {
		return selectIconId;
	}

	public String getIconPath() {
		return iconPath;
	}

	public String getSelectIconPath() {
		return selectIconPath;
	}

	// 没有默认返回默认值，有返回输入值
	private static Vector2DF getOrDefaultAnchor(Vector2DF anchor) {
		return anchor == null ? ANCHOR_BOTTOM : anchor;
	}

	private void requireIconOrModel() {
		if (!isIconOverlay() && !isModelOverlay()) {
			throw new RuntimeException("only icon overlay can use this method");
		}
	}

	private void requireAnnotation() {
		if (!isAnnotation()) {
			throw new RuntimeException("only annotation can use this method");
		}
	}

	/**
	 * 获取选中时标签偏移量
	 * 
	 * @return Vector2DF
	 */
	public Vector2DF getSelectIconAnchor() {
		return getOrDefaultAnchor(selectIconVector);
	}

	public Mark getMark() {
		return mark;
	}

	public Overlay getOverlay() {
		return overlay;
	}

	public IconOverlay getIconOverlay() {
		return iconOverlay;
	}

	public ModelOverlay getModelOverlay() {
		return modelOverlay;
	}

	public CircleOverlay getCircleOverlay() {
		return circleOverlay;
	}

	public Annotation getAnnotation() {
		return annotation;
	}

	public Point getPosition() {
		return position;
	}

	public float getOrientAngle() {
		return orientAngle;
	}

	public int getZLevel() {
		return zLevel;
	}

	public T getOrigin() {
		return origin;
	}

	@Override
	public boolean equals(Object o) {
		// Equal means same runtime class and equal origins, so two different subclasses wrapping
		// the same origin are not equal.
		return (getClass() == o.getClass()) && getOrigin().equals(((BaseMark<?>) o).getOrigin());
	}

	@Override
	public int hashCode() {
		// Consistent with equals, because both depend only on the origin.
		return getOrigin().hashCode();
	}

	@Override
	public String toString() {
		return "CommonMark{" + "iconId=" + iconId + ", selectIconId=" + selectIconId + ", iconVector=" + iconVector
				+ ", selectIconVector=" + selectIconVector + ", iconPath='" + iconPath + '\'' + ", selectIconPath='"
				+ selectIconPath + '\'' + ", position=" + position + ", ndsPosition=" + positionNds + ", orientAngle="
				+ orientAngle + ", zLevel=" + zLevel + ", centerSelected=" + centerSelected + ", origin=" + origin
				+ '}';
	}

	public ArrowOverlay getArrowOverlay() {
		return arrowOverlay;
	}

	public RouteOverlay getRouteOverlay() {
		return routeOverlay;
	}

	public PolylineOverlay getPolylineOverlay() {
		return polylineOverlay;
	}

	/**
	 * The smaller side picks the scale. Above 320 it uses the display density, or 1.5 if the
	 * density is not positive. From 241 to 320 it uses 0.6667, and at 240 or less 0.5. For
	 * 1280x720 the minimum 720 selects the density; for 480x320 it is 320 and gives 0.6667.
	 */
	public static void updateScale(int width, int height) {
		int min = Math.min(width, height);
		float mScale = 0.5f;
		if (min > 320) {
			// Requires AppContextHolder to hold a context whenever the smaller side exceeds 320.
			DisplayMetrics metrics = AppContextHolder.getInstance().getContext().getResources().getDisplayMetrics();
			if (metrics.density > 0.f) {
				mScale = metrics.density;
			} else {
				mScale = 1.5f;
			}
		} else if (min > 240) {
			mScale = 0.6667f;
		}
		scale = mScale;
	}

}
