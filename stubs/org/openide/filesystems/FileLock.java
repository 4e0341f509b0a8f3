package org.openide.filesystems;

/** Stand-in for the IDE's API: a lock on a file. */
public class FileLock {
}
