package org.openide;

/** Stand-in for the IDE's API: reports errors on standard error. */
public class ErrorManager {

    public static final int INFORMATIONAL = 1;
    public static final int EXCEPTION = 2;

    public void notify(Throwable t) {
        notify(EXCEPTION, t);
    }

    public void notify(int severity, Throwable t) {
        // Severity is ignored and every trace is printed, where the IDE's ErrorManager only logs
        // INFORMATIONAL notifications without showing them.
        t.printStackTrace();
    }
}
