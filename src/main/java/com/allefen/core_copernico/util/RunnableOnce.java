package com.allefen.core_copernico.util;

/**
 * Runnable whose work runs only the first time it is run, until reset.
 */
public abstract class RunnableOnce implements Runnable {

    private boolean done = false;

    public abstract void runOnce();

    @Override
    public void run() {
        synchronized (this) {
            if (done) {
                return;
            }
            done = true;
        }
        runOnce();
    }

    public synchronized void reset() {
        done = false;
    }
}
