package org.openide.loaders;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.apache.commons.io.FileUtils;
import org.openide.cookies.InstanceCookie;
import org.openide.filesystems.FileObject;

/** Stand-in for the IDE's API: the data of a file or folder. */
public class DataObject {

    private FileObject primaryFile;

    DataObject(FileObject primaryFile) {
        this.primaryFile = primaryFile;
    }

    static DataObject find(FileObject fo) {
        // A new object on every call, where the IDE's find returns the single DataObject it keeps
        // for that file.
        return fo.isFolder() ? new DataFolder(fo) : new DataObject(fo);
    }

    public FileObject getPrimaryFile() {
        return primaryFile;
    }

    /** Copies the file, or the whole folder, into the target folder. */
    public DataObject copy(DataFolder target) throws IOException {
        File from = primaryFile.getFile();
        FileObject folder = target.getPrimaryFile();
        if (from.isDirectory()) FileUtils.copyDirectoryToDirectory(from, folder.getFile());
        else FileUtils.copyFileToDirectory(from, folder.getFile());
        return find(new FileObject(folder, new File(folder.getFile(), from.getName())));
    }

    /** Gives a new name and keeps the extension. */
    public void rename(String name) throws IOException {
        String ext = primaryFile.getExt();
        File to = new File(primaryFile.getFile().getParentFile(), ext.isEmpty() ? name : name + "." + ext); // NOI18N
        Files.move(primaryFile.getFile().toPath(), to.toPath());
        primaryFile = new FileObject(primaryFile.getParent(), to);
    }

    public void move(DataFolder target) throws IOException {
        FileObject folder = target.getPrimaryFile();
        FileUtils.moveToDirectory(primaryFile.getFile(), folder.getFile(), false);
        primaryFile = new FileObject(folder, new File(folder.getFile(), primaryFile.getNameExt()));
    }

    /**
     * An "instance" file answers InstanceCookie: it creates the class that the file's name names,
     * with '-' for '.'.
     */
    public Object getCookie(Class type) {
        if (type != InstanceCookie.class || !"instance".equals(primaryFile.getExt())) return null; // NOI18N
        final String className = primaryFile.getName().replace('-', '.');
        return new InstanceCookie() {
            public Object instanceCreate() throws IOException, ClassNotFoundException {
                Class c = Class.forName(className);
                try {
                    return c.getDeclaredConstructor().newInstance();
                } catch (ReflectiveOperationException e) {
                    throw new IOException(e);
                }
            }
        };
    }
}
