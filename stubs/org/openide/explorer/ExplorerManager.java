package org.openide.explorer;

import java.beans.PropertyVetoException;

import org.openide.nodes.Node;

/** Stand-in for the IDE's API: an explorer's root and selection; there is no window. */
public class ExplorerManager {

    private Node rootContext;
    private Node[] selectedNodes = new Node[0];

    public void setRootContext(Node rootContext) {
        this.rootContext = rootContext;
    }

    public void setSelectedNodes(Node[] selectedNodes) throws PropertyVetoException {
        // Stored unchecked, where the IDE's ExplorerManager rejects nodes outside the root context
        // and notifies listeners.
        this.selectedNodes = selectedNodes;
    }
}
