/*
 * Singleton registry that puts marks on the map renderers and takes them off again. addMark and
 * removeMark work with the main renderer and keep each map object keyed to its BaseMark in marks.
 * addTempMark and removeTempMark do the same with the secondary renderer and tempMarks. The mark's
 * hasOverlay decides whether its object is handled as an Overlay or an Annotation, and each add
 * also applies the mark's z-level.
 */
package com.ellaza.enavi.ar.electroniceye;

import com.ellaza.enavi.ar.ui.manager.MapCameraController;
import com.ellaza.map.Annotation;
import com.ellaza.map.Mark;
import com.ellaza.map.Overlay;
import com.ellaza.map.RouteOverlay;

import java.util.HashMap;
import java.util.Map;

public class MarkManager {

	/**
	 * Map object to its owning mark; removeMark acts only on marks with an entry here.
	 */
	private HashMap<Mark, BaseMark> marks = new HashMap<Mark, BaseMark>();
	private HashMap<Mark, BaseMark> tempMarks = new HashMap<Mark, BaseMark>();

	private static class InstanceHolder {

		private static final MarkManager instance = new MarkManager();

	}

	public static MarkManager getInstance() {

		return InstanceHolder.instance;
	}

	private MarkManager() {

	}

	/**
	 * Only the map update holds the lock; the renderer calls run outside it, and the z-level is
	 * set after the object is added.
	 */
	public void addMark(final BaseMark mark) {

		final Mark m = mark.getMark();
		synchronized (this) {
			marks.put(m, mark);
		}

		if (mark.hasOverlay()) {
			final Overlay overlay = (Overlay) m;
			MapCameraController.getInstance().getMapRenderer()
					.addOverlay(overlay);
			overlay.setZLevel(mark.getZLevel());
		} else {
			final Annotation annotation = (Annotation) m;
			MapCameraController.getInstance().getMapRenderer()
					.addAnnotation(annotation);
			annotation.setZLevel(mark.getZLevel());

		}

	}

	public boolean containsMark(BaseMark mark) {

		return marks.containsKey(mark.getMark());
	}

	/**
	 * Finds the entry whose value is this mark and whose key equals its current getMark(); for a
	 * mark never added, or removed already, it returns null and changes nothing.
	 */
	public synchronized Mark removeMark(BaseMark mark) {

		Mark remove = null;
		if (marks.containsValue(mark)) {
			synchronized (this) {
				for (Map.Entry<Mark, BaseMark> entry : marks.entrySet()) {
					if (entry.getValue().equals(mark)
							&& entry.getKey().equals(mark.getMark())) {
						remove = entry.getKey();
					}
				}
			}
			if (remove != null) {
				if (mark.hasOverlay()) {
					final Overlay overlay = (Overlay) remove;
					MapCameraController.getInstance().getMapRenderer()
							.removeOverlay(overlay);

				} else {
					final Annotation annotation = (Annotation) remove;
					MapCameraController.getInstance().getMapRenderer()
							.removeAnnotation(annotation);

				}
				marks.remove(remove);
			}
		}
		return remove;
	}

	/**
	 * Unlike addMark, the mark is recorded in tempMarks and drawn on the secondary renderer.
	 */
	public synchronized void addTempMark(BaseMark mark) {
		final Mark m = mark.getMark();
		if (mark.hasOverlay()) {
			Overlay overlay = null;
			if (m instanceof RouteOverlay) {
				overlay = (RouteOverlay) m;
			}
			overlay = (Overlay) m;
			tempMarks.put(m, mark);
			MapCameraController.getInstance().getSecondaryMapRenderer()
					.addOverlay(overlay);
			overlay.setZLevel(mark.getZLevel());
		} else {
			final Annotation annotation = (Annotation) m;
			tempMarks.put(m, mark);
			MapCameraController.getInstance().getSecondaryMapRenderer()
					.addAnnotation(annotation);
			annotation.setZLevel(mark.getZLevel());
		}

	}

	/**
	 * Removes the object from the secondary renderer whether or not the mark was recorded in
	 * tempMarks.
	 */
	public synchronized void removeTempMark(BaseMark mark) {

		final Mark m = mark.getMark();
		if (mark.hasOverlay()) {
			final Overlay overlay = (Overlay) m;
			MapCameraController.getInstance().getSecondaryMapRenderer()
					.removeOverlay(overlay);
			tempMarks.remove(m);
		} else {
			final Annotation annotation = (Annotation) m;
			MapCameraController.getInstance().getSecondaryMapRenderer()
					.removeAnnotation(annotation);
			tempMarks.remove(m);
		}
	}

}
