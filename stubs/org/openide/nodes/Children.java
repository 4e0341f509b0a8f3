package org.openide.nodes;

import java.util.ArrayList;
import java.util.List;

import org.openide.filesystems.FileObject;

/** Stand-in for the IDE's API: the children of a folder's node. */
public class Children {

    private final Node node;

    Children(Node node) {
        this.node = node;
    }

    /** The folder's files and subfolders, sorted by name; those not listed before are announced. */
    public Node[] getNodes() {
        FileObject[] files = node.file.getChildren();
        Node[] nodes = new Node[files.length];
        List added = new ArrayList();
        for (int i = 0; i < files.length; i++) {
            // A new Node on each call, where the IDE's Children hands back the same node objects
            // while the folder is unchanged.
            nodes[i] = new Node(files[i]);
            // Names are never removed from announced, so deleting a file announces nothing, unlike
            // the IDE, which reports removed children.
            if (node.announced.add(files[i].getNameExt())) added.add(nodes[i]);
        }
        if (!added.isEmpty()) {
            NodeMemberEvent ev = new NodeMemberEvent((Node[])added.toArray(new Node[0]));
            for (int i = 0; i < node.listeners.size(); i++) {
                ((NodeAdapter)node.listeners.get(i)).childrenAdded(ev);
            }
        }
        return nodes;
    }

    /** @return the child of that name, or null */
    public Node findChild(String name) {
        Node[] nodes = getNodes();
        for (int i = 0; i < nodes.length; i++) {
            if (nodes[i].getName().equals(name)) return nodes[i];
        }
        return null;
    }
}
