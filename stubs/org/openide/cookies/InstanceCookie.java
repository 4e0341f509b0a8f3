package org.openide.cookies;

import java.io.IOException;

/** Stand-in for the IDE's API: creates the instance a file stands for. */
public interface InstanceCookie {

    /**
     * Only instanceCreate is declared, where the IDE's InstanceCookie also has instanceName and
     * instanceClass.
     */
    Object instanceCreate() throws IOException, ClassNotFoundException;
}
