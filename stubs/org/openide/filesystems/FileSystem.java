package org.openide.filesystems;

/** Stand-in for the IDE's API: a filesystem over a folder on disk. */
public class FileSystem {

    private final FileObject root;

    FileSystem(FileObject root) {
        this.root = root;
    }

    public FileObject getRoot() {
        return root;
    }
}
