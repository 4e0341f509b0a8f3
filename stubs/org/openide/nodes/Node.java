package org.openide.nodes;

import java.beans.FeatureDescriptor;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.openide.filesystems.FileObject;

/**
 * Stand-in for the IDE's API: the node of a file or folder, named by the file's name without
 * extension and displayed by its whole name.
 */
public class Node extends FeatureDescriptor {

    final FileObject file;
    final List listeners = new ArrayList();
    /** Names of the children already announced to the listeners. */
    final Set announced = new HashSet();

    public Node(FileObject file) {
        this.file = file;
        setName(file.getName());
        setDisplayName(file.getNameExt());
    }

    public Node getParentNode() {
        // Builds a fresh node, where the IDE's getParentNode returns the very node that holds this
        // one.
        return (file.getParent() == null) ? null : new Node(file.getParent());
    }

    public Children getChildren() {
        return new Children(this);
    }

    public void addNodeListener(NodeAdapter l) {
        listeners.add(l);
    }

    public void removeNodeListener(NodeAdapter l) {
        listeners.remove(l);
    }
}
