package org.openide.filesystems;

/** Stand-in for the IDE's API: a lock on a file. The stand-in's files are not kept locked. */
public class FileLock {

    public void releaseLock() {
    }
}
