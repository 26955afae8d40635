package com.allefen.view_commons.utils;

// Runs its action once, when the given number of steps have been completed
public class CompletionTask {
    private int pendingSteps;
    private Runnable action;
    private boolean done;

    public CompletionTask(int steps) {
        this.pendingSteps = steps;
    }

    public synchronized CompletionTask then(Runnable action) {
        this.action = action;
        runIfDone();
        return this;
    }

    public synchronized void completedStep() {
        pendingSteps--;
        runIfDone();
    }

    private void runIfDone() {
        if (!done && pendingSteps <= 0 && action != null) {
            done = true;
            action.run();
        }
    }
}
