package org.openide.nodes;

/** Stand-in for the IDE's API: children added to a node. */
public class NodeMemberEvent {

    private final Node[] delta;

    /**
     * Keeps only the delta, unlike the IDE's event, which also carries its node and whether
     * children were added or removed.
     */
    NodeMemberEvent(Node[] delta) {
        this.delta = delta;
    }

    public Node[] getDelta() {
        return delta;
    }
}
