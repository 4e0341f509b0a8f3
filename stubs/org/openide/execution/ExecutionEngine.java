package org.openide.execution;

import org.openide.windows.InputOutput;

/** Stand-in for the IDE's API: runs each task on a thread of its own. */
public class ExecutionEngine {

    /**
     * The io argument is ignored, where the IDE's engine routes the task's input and output
     * through it.
     */
    public ExecutorTask execute(String name, Runnable run, InputOutput io) {
        Thread thread = new Thread(run, name);
        thread.start();
        return new ExecutorTask(thread);
    }
}
