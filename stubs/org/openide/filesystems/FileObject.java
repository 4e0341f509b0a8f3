package org.openide.filesystems;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import org.apache.commons.io.FileUtils;

/** Stand-in for the IDE's API: a file or folder on disk. */
public class FileObject {

    private final FileObject parent;
    private final File file;

    /** @param parent the folder that holds the file, null at the filesystem's root */
    public FileObject(FileObject parent, File file) {
        this.parent = parent;
        this.file = file;
    }

    public File getFile() {
        return file;
    }

    public FileObject getParent() {
        return parent;
    }

    public String getNameExt() {
        return file.getName();
    }

    /** The name without its extension. */
    public String getName() {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        return (dot > 0) ? name.substring(0, dot) : name;
    }

    public String getExt() {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        return (dot > 0) ? name.substring(dot + 1) : ""; // NOI18N
    }

    public boolean isFolder() {
        return file.isDirectory();
    }

    /** The folder's files and subfolders, sorted by name. */
    public FileObject[] getChildren() {
        File[] files = file.listFiles();
        if (files == null) return new FileObject[0];
        Arrays.sort(files);
        FileObject[] children = new FileObject[files.length];
        for (int i = 0; i < files.length; i++) {
            children[i] = new FileObject(this, files[i]);
        }
        return children;
    }

    public FileObject createFolder(String name) throws IOException {
        File folder = new File(file, name);
        if (!folder.mkdir()) throw new IOException("Cannot create " + folder); // NOI18N
        return new FileObject(this, folder);
    }

    public FileLock lock() {
        // Every call gives a new lock, where the IDE's FileObject throws
        // FileAlreadyLockedException while the file is already locked.
        return new FileLock();
    }

    /** Deletes the file, or the folder with its content. */
    public void delete(FileLock lock) throws IOException {
        // The lock argument is ignored, where the IDE checks that it is valid.
        FileUtils.forceDelete(file);
    }
}
