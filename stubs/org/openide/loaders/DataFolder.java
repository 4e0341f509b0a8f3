package org.openide.loaders;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import org.openide.filesystems.FileObject;

/** Stand-in for the IDE's API: the data of a folder. */
public class DataFolder extends DataObject {

    DataFolder(FileObject folder) {
        super(folder);
    }

    public static DataFolder findFolder(FileObject folder) {
        // No check that the file is a folder, unlike the IDE's findFolder, which throws
        // IllegalArgumentException.
        return new DataFolder(folder);
    }

    /** @param rec with true, the content of subfolders too */
    public Enumeration children(boolean rec) {
        List list = new ArrayList();
        collect(getPrimaryFile(), rec, list);
        return Collections.enumeration(list);
    }

    private static void collect(FileObject folder, boolean rec, List list) {
        FileObject[] children = folder.getChildren();
        for (int i = 0; i < children.length; i++) {
            list.add(find(children[i]));
            if (rec && children[i].isFolder()) collect(children[i], rec, list);
        }
    }
}
