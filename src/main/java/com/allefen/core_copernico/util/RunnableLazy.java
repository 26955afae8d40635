package com.allefen.core_copernico.util;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Debounced runnable: runLazy runs once, with the parameters of the last call, when run has not been
 * called again for the given delay.
 */
public abstract class RunnableLazy<T> {

    private final long delay;
    private final Timer timer = new Timer("RunnableLazy", true);
    private TimerTask pending;

    public RunnableLazy(long delay) {
        this.delay = delay;
    }

    public abstract void runLazy(T... param);

    @SafeVarargs
    public final synchronized void run(final T... param) {
        if (pending != null) {
            pending.cancel();
        }
        pending = new TimerTask() {
            @Override
            public void run() {
                synchronized (RunnableLazy.this) {
                    pending = null;
                }
                runLazy(param);
            }
        };
        timer.schedule(pending, delay);
    }
}
