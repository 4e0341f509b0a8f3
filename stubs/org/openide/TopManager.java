package org.openide;

import java.io.PrintWriter;

import org.netbeans.core.NbTopManager;
import org.openide.execution.ExecutionEngine;
import org.openide.filesystems.Repository;
import org.openide.windows.InputOutput;

/** Stand-in for the IDE's API: the IDE's services, one object shared with NbTopManager. */
public abstract class TopManager {

    private final Repository repository = new Repository();
    private final ErrorManager errorManager = new ErrorManager();
    private final ExecutionEngine executionEngine = new ExecutionEngine();

    public static TopManager getDefault() {
        return NbTopManager.get();
    }

    /** There are no output windows, so every IO writes onto standard output, flushed per line. */
    public InputOutput getIO(String name, boolean newIO) {
        // Name and newIO are ignored, where the IDE opens a new output tab or reuses the one with
        // that name.
        return new InputOutput(new PrintWriter(System.out, true));
    }

    public ExecutionEngine getExecutionEngine() {
        return executionEngine;
    }

    public ErrorManager getErrorManager() {
        return errorManager;
    }

    public Places getPlaces() {
        return new Places();
    }

    public Repository getRepository() {
        return repository;
    }
}
