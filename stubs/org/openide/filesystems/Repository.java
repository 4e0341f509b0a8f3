package org.openide.filesystems;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.StringTokenizer;

/**
 * Stand-in for the IDE's API: the default filesystem, on the folder that the system property
 * filesystem.root names, else on a new temporary folder.
 */
public class Repository {

    private final FileSystem fileSystem;

    public Repository() {
        String root = System.getProperty("filesystem.root"); // NOI18N
        try {
            File folder = (root != null) ? new File(root) : Files.createTempDirectory("filesystem").toFile(); // NOI18N
            folder.mkdirs();
            fileSystem = new FileSystem(new FileObject(null, folder));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public FileSystem getDefaultFileSystem() {
        return fileSystem;
    }

    /** @return the file or folder at that path, or null */
    public FileObject findResource(String path) {
        // Searches only the default filesystem, where the IDE's Repository looks through every
        // mounted filesystem in turn.
        FileObject fo = fileSystem.getRoot();
        StringTokenizer names = new StringTokenizer(path, "/"); // NOI18N
        while (fo != null && names.hasMoreTokens()) {
            String name = names.nextToken();
            FileObject[] children = fo.getChildren();
            fo = null;
            for (int i = 0; i < children.length; i++) {
                if (children[i].getNameExt().equals(name)) fo = children[i];
            }
        }
        return fo;
    }
}
