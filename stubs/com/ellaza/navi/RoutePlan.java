// Stand-in for the native engine's route plan: start, way points and end with the route options;
// save and load keep it in a plain text file.
package com.ellaza.navi;

import android.graphics.Point;

import com.ellaza.mapdal.PoiFavorite;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;

public class RoutePlan {
	private PoiFavorite start, end;
	private ArrayList<PoiFavorite> ways = new ArrayList<PoiFavorite>();
	private int preference, transportationType;
	private boolean physicalRestriction, regulationCondition, timeCondition;
	private VehicleInfo vehicleInfo;

	public RoutePlan() {}
	public RoutePlan(RoutePlan o) {
		start = o.start;
		end = o.end;
		ways.addAll(o.ways);
		preference = o.preference;
		transportationType = o.transportationType;
		physicalRestriction = o.physicalRestriction;
		regulationCondition = o.regulationCondition;
		timeCondition = o.timeCondition;
		vehicleInfo = o.vehicleInfo;
	}

	public void setStartPoint(PoiFavorite p) { start = p; }
	public void setEndPoint(PoiFavorite p) { end = p; }
	public void addWayPoint(PoiFavorite p) { ways.add(p); }
	public int getWayPointNumber() { return ways.size(); }
	public void clearDestinations() { start = null; end = null; ways.clear(); }

	private ArrayList<PoiFavorite> all() {
		ArrayList<PoiFavorite> l = new ArrayList<PoiFavorite>();
		if (start != null) l.add(start);
		l.addAll(ways);
		if (end != null) l.add(end);
		return l;
	}
	/** Destination 0 is the start, the last is the end, the rest are way points. */
	public int getDestinationNum() { return all().size(); }
	public PoiFavorite getDestination(int i) { return all().get(i); }

	public int getRoutePreference() { return preference; }
	public void setRoutePreference(int p) { preference = p; }
	public int getTransportationType() { return transportationType; }
	public void setTransportationType(int t) { transportationType = t; }
	public VehicleInfo getVehicleInfo() { return vehicleInfo; }
	public void setVehicleInfo(VehicleInfo v) { vehicleInfo = v; }
	public void enablePhysicalRestriction(boolean b) { physicalRestriction = b; }
	public boolean isPhysicalRestrictionEnabled() { return physicalRestriction; }
	public void enableRegulationCondition(boolean b) { regulationCondition = b; }
	public boolean isRegulationConditionEnabled() { return regulationCondition; }
	public void enableTimeCondition(boolean b) { timeCondition = b; }
	public boolean isTimeConditionEnabled() { return timeCondition; }

	private static String line(PoiFavorite p) {
		Point d = p.displayPos != null ? p.displayPos : p.pos, n = p.pos != null ? p.pos : d;
		return d.x + "," + d.y + "," + n.x + "," + n.y + "," + (p.name == null ? "" : p.name.replace('\n', ' '));
	}

	/** Writes the options on the first line, then one point a line (start first, end last). */
	public void save(String path) {
		try {
			File f = new File(path);
			if (f.getParentFile() != null) f.getParentFile().mkdirs();
			FileWriter w = new FileWriter(f);
			w.write(preference + "," + transportationType + "," + (start != null) + "," + (end != null) + "\n");
			for (PoiFavorite p : all()) w.write(line(p) + "\n");
			w.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean load(String path) {
		try {
			BufferedReader r = new BufferedReader(new FileReader(path));
			String[] head = r.readLine().split(",");
			ArrayList<PoiFavorite> l = new ArrayList<PoiFavorite>();
			for (String s; (s = r.readLine()) != null; ) {
				String[] v = s.split(",", 5);
				PoiFavorite p = new PoiFavorite();
				p.displayPos = new Point(Integer.parseInt(v[0]), Integer.parseInt(v[1]));
				p.pos = new Point(Integer.parseInt(v[2]), Integer.parseInt(v[3]));
				p.name = v[4];
				l.add(p);
			}
			r.close();
			clearDestinations();
			preference = Integer.parseInt(head[0]);
			transportationType = Integer.parseInt(head[1]);
			if (Boolean.parseBoolean(head[2]) && !l.isEmpty()) start = l.remove(0);
			if (Boolean.parseBoolean(head[3]) && !l.isEmpty()) end = l.remove(l.size() - 1);
			ways.addAll(l);
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
