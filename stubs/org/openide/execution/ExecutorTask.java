package org.openide.execution;

/** Stand-in for the IDE's API: a running task. */
public class ExecutorTask {

    private final Thread thread;

    ExecutorTask(Thread thread) {
        this.thread = thread;
    }

    /** Waits for the task to end. */
    public int result() {
        try {
            thread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        // Always 0, where the IDE's task gives the run's exit status.
        return 0;
    }
}
