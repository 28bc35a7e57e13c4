package com.ellaza.android.controller;

import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.mapbarmap.util.listener.WeakSuccinctListeners;

/**
 * The favorite places.
 */
public class FavoritesController {
    /** Tells the listeners that the favorites changed. */
    public static class FavoritesChangeNotifier {
        public static final FavoritesChangeNotifier notifier = new FavoritesChangeNotifier();
        private final WeakSuccinctListeners listeners = new WeakSuccinctListeners();
        private boolean changed;

        public void addListener(Listener.SuccinctListener listener) {
            listeners.add(listener);
        }

        public void notifyChanged(boolean changed) {
            this.changed = changed;
            listeners.conveyEvent();
        }

        public boolean isChanged() {
            return changed;
        }
    }
}
