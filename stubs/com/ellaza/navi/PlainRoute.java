// Stand-in for a route of the native engine (which has no map data here): straight segments through the plan's
// points (start, way points, end; a detour bends each leg through a midpoint set off to one side), length by
// great-circle distance, time at a plain speed. NaviSession makes these for a route request.
package com.ellaza.navi;

import android.graphics.Point;
import android.graphics.Rect;

import com.ellaza.mapdal.NaviCoreUtil;
import com.ellaza.mapdal.PoiFavorite;

import java.util.ArrayList;

public class PlainRoute extends RouteBase {
	private static long nextHandle = 1;
	private final RoutePlan plan;
	private final Point[] shape;
	private final String[] names;
	/** Distance from the start at each shape point; the last is the length. */
	private final int[] at;
	/** Index in the plan's points of the point each shape point is, or -1 for a detour's bend. */
	private final int[] planIndex;
	final float speed;
	private final long id;

	private static synchronized long handle() {
		return nextHandle++;
	}

	/** detour: 0 straight, 1 or -1 bent to the left or right of each leg; speed in metres a second. */
	PlainRoute(RoutePlan plan, int detour, float speed) {
		super(handle());
		id = getRouteBase();
		this.plan = new RoutePlan(plan);
		this.speed = speed;
		ArrayList<Point> pts = new ArrayList<Point>();
		ArrayList<Integer> idx = new ArrayList<Integer>();
		ArrayList<String> road = new ArrayList<String>();
		int n = plan.getDestinationNum();
		for (int i = 0; i < n; i++) {
			PoiFavorite p = plan.getDestination(i);
			Point q = p.pos != null ? p.pos : p.displayPos;
			if (i > 0) {
				Point a = pts.get(pts.size() - 1);
				String to = "往" + (p.name == null || p.name.isEmpty() ? "终点" : p.name);
				if (detour != 0) {
					// half the leg's span off to the side, at the leg's middle
					pts.add(new Point((a.x + q.x) / 2 - detour * (q.y - a.y) / 4, (a.y + q.y) / 2 + detour * (q.x - a.x) / 4));
					idx.add(-1);
					road.add(to + "辅路");
				}
				road.add(to + "大道");
			}
			pts.add(new Point(q));
			idx.add(i);
		}
		shape = pts.toArray(new Point[pts.size()]);
		names = road.toArray(new String[road.size()]);
		planIndex = new int[idx.size()];
		at = new int[shape.length];
		for (int i = 0; i < shape.length; i++) {
			planIndex[i] = idx.get(i);
			at[i] = i == 0 ? 0 : at[i - 1] + NaviCoreUtil.distance(shape[i - 1], shape[i]);
		}
	}

	public Point[] getShapePoints() { return shape.clone(); }
	/** The road name of a segment. */
	public String getRoadName(int segment) { return names[Math.max(0, Math.min(names.length - 1, segment))]; }
	/** The plan point index of a shape point (0 the start, the last the end), -1 for a bend. */
	public int getPlanIndex(int shapeIndex) { return planIndex[shapeIndex]; }
	public int getDistanceAt(int shapeIndex) { return at[shapeIndex]; }

	/** The point at a distance along the route. */
	public Point pointAt(int distance) {
		int s = _getSegmentIndexByDistance(distance);
		int len = Math.max(1, at[s + 1] - at[s]);
		float f = Math.max(0, Math.min(1, (distance - at[s]) / (float) len));
		Point a = shape[s], b = shape[s + 1];
		return new Point(Math.round(a.x + (b.x - a.x) * f), Math.round(a.y + (b.y - a.y) * f));
	}

	/** Bearing of a segment, degrees clockwise from north. */
	public int bearing(int segment) { return Math.round(NaviCoreUtil.angle(shape[segment], shape[segment + 1])); }

	@Override public int getType() { return Type.offline; }
	@Override public int getLength() { return at[at.length - 1]; }
	@Override public int getEstimatedTime() { return Math.round(getLength() / speed); }
	@Override public RoutePlan getPlan() { return new RoutePlan(plan); }
	@Override public int getStartDirection() { return getSegmentNumber() > 0 ? bearing(0) : 0; }
	@Override public Rect getBoundingBox() {
		Rect r = new Rect(shape[0].x, shape[0].y, shape[0].x, shape[0].y);
		for (Point p : shape) r.union(p.x, p.y);
		return r;
	}
	@Override public Rect getSegmentBox(int i) {
		Rect r = new Rect(shape[i].x, shape[i].y, shape[i].x, shape[i].y);
		r.union(shape[i + 1].x, shape[i + 1].y);
		return r;
	}
	@Override public Point getFirstShapePoint() { return new Point(shape[0]); }
	@Override public Point getLastShapePoint() { return new Point(shape[shape.length - 1]); }
	@Override public int getSegmentNumber() { return shape.length - 1; }
	@Override public Point[] getSegmentFinePoints(int i) { return new Point[] {new Point(shape[i]), new Point(shape[i + 1])}; }
	@Override public int getSegmentLength(int i) { return at[i + 1] - at[i]; }
	@Override public Point getSegmentFirstPoint(int i) { return new Point(shape[i]); }
	@Override public Point getSegmentLastPoint(int i) { return new Point(shape[i + 1]); }
	@Override public int getSegmentStartDistance(int i) { return at[i]; }
	@Override public int getSegmentEndDistance(int i) { return at[i + 1]; }
	@Override public int _getSegmentIndexByDistance(int distance) {
		int s = 0;
		while (s < at.length - 2 && distance >= at[s + 1]) s++;
		return s;
	}
	@Override public int getCurrentIndexInDescriptions(int distance) { return _getSegmentIndexByDistance(distance); }
	@Override public String getDescription() {
		StringBuilder b = new StringBuilder();
		for (String s : names) if (b.indexOf(s) < 0) b.append(b.length() > 0 ? "、" : "途经").append(s);
		return b.length() > 0 ? b.toString() : null;
	}
	@Override public long[] getNaviInfoIds() {
		long[] ids = new long[getSegmentNumber()];
		for (int i = 0; i < ids.length; i++) ids[i] = id * 1000 + i;
		return ids;
	}
	@Override public long getDSegmentIdByIndex(int index) { return id * 1000 + index; }
	@Override public Point getWayPointPositionWithIndex(int i) {
		PoiFavorite p = plan.getDestination(i + 1);
		return new Point(p.pos != null ? p.pos : p.displayPos);
	}

	/** Beijing inside the fifth ring road (尾号限行, workdays 7:00-20:00), the one restricted area the stand-in knows. */
	private static final Rect RESTRICTED = new Rect(11620000, 3975000, 11656000, 4002000);

	/** The restricted stretch (metres from the start, halfway to the points outside), or null when it passes none. */
	@Override public RestrictionInfo getRestrictionInfo(int index) {
		CityRestriction.RestrictionItem item = null;
		for (int i = 0; i < shape.length; i++) {
			if (RESTRICTED.contains(shape[i].x, shape[i].y)) {
				if (item == null) {
					item = new CityRestriction.RestrictionItem();
					item.range.lower = i == 0 ? 0 : (at[i - 1] + at[i]) / 2;
				}
				item.range.upper = i == shape.length - 1 ? at[i] : (at[i] + at[i + 1]) / 2;
			}
		}
		if (item == null) return null;
		RestrictionInfo info = new RestrictionInfo();
		info.cityRestrictions.add(new CityRestriction());
		info.cityRestrictions.get(0).restrictionItems.add(item);
		return info;
	}

	@Override
	public String toString() {
		return "PlainRoute[" + id + ", " + getLength() + " m, " + getSegmentNumber() + " segments]";
	}
}
