package org.openide.windows;

import java.io.PrintWriter;

/** Stand-in for the IDE's API: an output window's streams. */
public class InputOutput {

    private final PrintWriter out;

    /**
     * Unlike the IDE, where InputOutput is an interface, this is a class that just returns the
     * writer it was given.
     */
    public InputOutput(PrintWriter out) {
        this.out = out;
    }

    public PrintWriter getOut() {
        return out;
    }
}
