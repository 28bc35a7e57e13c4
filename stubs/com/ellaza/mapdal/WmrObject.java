// Stand-in for the native engine's administrative region node, read from WorldManager's table.
package com.ellaza.mapdal;

import android.graphics.Point;
import android.graphics.Rect;

public class WmrObject {
	private int id;
	public String chsName;
	public int level;
	public Point pos;
	public Rect area;
	public boolean specialAdmin;

	public WmrObject(int id) {
		this.id = id;
		WorldManager.Region r = WorldManager.getInstance().region(id);
		if (r != null) {
			chsName = r.name;
			level = r.level;
			area = new Rect(r.area);
			pos = new Point(area.centerX(), area.centerY());
			specialAdmin = r.special;
		}
	}
	public int getId() { return id; }
	public int getAdminCode() { WorldManager.Region r = WorldManager.getInstance().region(id); return r == null ? 0 : r.adminCode; }
	public int getParentId() { WorldManager.Region r = WorldManager.getInstance().region(id); return r == null ? -1 : r.parent; }
	public int getFirstChildIdWithVirtualNode(boolean virtual) { return WorldManager.getInstance().next(id, -1); }
	public int getNextSiblingId() { return WorldManager.getInstance().next(getParentId(), id); }
}
