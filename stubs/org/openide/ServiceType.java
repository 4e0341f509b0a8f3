package org.openide;

/** Stand-in for the IDE's API: a named service. */
public abstract class ServiceType {

    public abstract String getName();
}
