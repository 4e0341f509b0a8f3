package org.openide.nodes;

/** Stand-in for the IDE's API: listens to a node's changes. */
public class NodeAdapter {

    public void childrenAdded(NodeMemberEvent ev) {
    }
}
