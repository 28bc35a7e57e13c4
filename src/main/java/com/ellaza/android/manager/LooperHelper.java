package com.ellaza.android.manager;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs a task again and again until told to stop.
 */
public class LooperHelper {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean running;

    /** Runs the task after the delay, then every period, at most the given times or until exit. */
    public void startLoop(long delay, final long period, final Runnable task, final int times) {
        running = true;
        handler.postDelayed(new Runnable() {
            private int count;

            @Override
            public void run() {
                if (!running || count++ >= times) {
                    return;
                }
                task.run();
                handler.postDelayed(this, period);
            }
        }, delay);
    }

    public void exit() {
        running = false;
        handler.removeCallbacksAndMessages(null);
    }
}
