package org.netbeans.modules.scripting.navigation;

import java.awt.event.ActionEvent;
import java.beans.PropertyVetoException;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.Action;

import org.netbeans.core.NbTopManager;
import org.openide.ErrorManager;
import org.openide.TopManager;
import org.openide.cookies.InstanceCookie;
import org.openide.explorer.ExplorerManager;
import org.openide.filesystems.FileLock;
import org.openide.filesystems.FileObject;
import org.openide.loaders.DataFolder;
import org.openide.loaders.DataObject;
import org.openide.nodes.Node;
import org.openide.nodes.NodeAdapter;
import org.openide.nodes.NodeMemberEvent;
import org.openide.util.enum_.AlterEnumeration;
import org.openide.util.enum_.ArrayEnumeration;
import org.openide.util.enum_.FilterEnumeration;

/**
 * Shell-like navigation over the node tree, starting at the repository node. Each listing is
 * written to out, flushed, and also returned.
 */
public class NodeNavigation {

    private static final ErrorManager ERR = TopManager.getDefault().getErrorManager();
    private Node node;
    private Writer out;
    private Writer err;
    private String separator;

    public NodeNavigation(Writer out, Writer err, String separator) {
        this.node = TopManager.getDefault().getPlaces().nodes().repository();
        this.out = out;
        this.err = err;
        // A null separator falls back to the system line separator.
        if (separator != null) this.separator = separator;
        else this.separator = System.getProperty("line.separator");
    }

    public NodeNavigation() {
        this(new BufferedWriter(new OutputStreamWriter(System.out)),
             new BufferedWriter(new OutputStreamWriter(System.err)),
             null);
    }

    /**
     * Set current Node to specified node
     */
    public final void setCurrent(Node n) {
        // Null clears the explorer selection but keeps the current node.
        if (n == null) {
            setSelectedNodes(null);
            return;
        } else {
            this.node = n;
            setSelectedNodes(new Node[]{n});
        }
    }

    /**
     * Get current Node used as root for findPath
     */
    public final Node getCurrent() {
        return this.node;
    }

    /**
     * Return a listing of the nodes directly contained by the argument node, if found
     * @param path the String path to locate the node
     */
    public final String ls(String path) throws IOException {
        Node n = getCurrent();
        if (path != null) {
            // findPath falls back to the node it started from when no segment matches, so the
            // listing is then of that node.
            n = findPath(n, path);
        }
        StringBuffer toPrint = new StringBuffer();

        if (n != null) {
            Node[] children = findChildren(n);
            toPrint.append("Children of: " + n.getDisplayName() + separator);
            for (int i=0; i < children.length; i++) {
                toPrint.append("  " + children[i].getDisplayName() + separator);
            }
        } else {
                toPrint.append("Path not found" + separator);
        }
        out.write(toPrint.toString());
        out.flush();
        return toPrint.toString();
    }

    /**
     * Return a listing of the children of the current found node
     */
    public final String ls() throws IOException {
        return ls(null);
    }

    /**
     * Change current node
     */
    public final Node cd(String path) {
        // An unmatched path yields the current node again, which is then reselected.
        Node n = findPath(getCurrent(), path);
        if (n != null) setCurrent(n);
        return n;
    }

    /**
     * Return the displayName attribute of the current node
     */
    public final String pwd() throws IOException {
        // Only the current node's display name, not a full path.
        String toPrint = getCurrent().getDisplayName() + separator;
        out.write(toPrint);
        out.flush();
        return toPrint;
    }

    /**
     * Return a listing of the names of actions performable on this node
     */
    public final String commands() throws IOException {
        // Lists only enabled actions found under ScriptActions.
        Enumeration acts = findActions();
        StringBuffer toPrint = new StringBuffer();
        while (acts.hasMoreElements()) {
            String actionName = (String) ( (Action)acts.nextElement()).getValue(Action.NAME);
            toPrint.append("  " + actionName + separator);
        }
        out.write(toPrint.toString());
        out.flush();
        return toPrint.toString();
    }

    /**
     * If the specified Action (found by name in an Action enumeration) exists, run it
     * on the specified node.
     */
    public final void invoke(String actionName) {
        // Four match modes are tried in order: exact class name, exact Action.NAME, class-name
        // substring, Action.NAME substring. The first mode with any hit wins. An unknown name does
        // nothing.
        ActionComparator ac = new ActionComparator();
        for (int i=0; i<ActionComparator.STATES; i++) {
            ac.state = i;
            // An Enumeration is used up by scanning, so the actions are enumerated, and
            // instantiated, afresh for each mode.
            Enumeration actions = findActions();
            Action a = (Action) scanEnum(actions, actionName, ac);
            if (a != null) {
                final Action action = a;
                final ExplorerManager explorerManager = new ExplorerManager();
                // The root context is set to the top of the current node's tree before selecting,
                // so the selection lies under it. The field node is read when this runs.
                Runnable r = new Runnable() {
                    public void run() {
                        try {
                            Node[] sn = new Node[1];
                            sn[0] = node;
                            Node rc = node;
                            while (rc.getParentNode() != null) rc = rc.getParentNode();
                            explorerManager.setRootContext(rc);
                            explorerManager.setSelectedNodes(sn);
                            action.actionPerformed(new ActionEvent(NodeNavigation.this,0,null));
                        } catch (PropertyVetoException pve) {
                            ERR.notify(pve);
                        } catch (IllegalArgumentException iae) {
                            ERR.notify(iae);
                        }
                    }
                };
                NbTopManager.get().attachExplorer(r, explorerManager);
                return;
            }
        }
    }

    /**
     * Change root by selecting one of the following:
     * <UL>
     * <LI>TopManager.getDefault().getPlaces().nodes().controlPanel()</LI>
     * <LI>TopManager.getDefault().getPlaces().nodes().environment()</LI>
     * <LI>TopManager.getDefault().getPlaces().nodes().loaderPool()</LI>
     * <LI>TopManager.getDefault().getPlaces().nodes().project()</LI>
     * <LI>TopManager.getDefault().getPlaces().nodes().projectDesktop()</LI>
     * <LI>TopManager.getDefault().getPlaces().nodes().repository()</LI>
     * <LI>TopManager.getDefault().getPlaces().nodes().repositorySettings()</LI>
     * <LI>TopManager.getDefault().getPlaces().nodes().session()</LI>
     * <LI>TopManager.getDefault().getPlaces().nodes().workspaces()</LI>
     * </UL>
     */
    public final void root(String path) {
        // Names are compared ignoring case. Any other name leaves the current node unchanged.
        if (path.equalsIgnoreCase("controlPanel"))
            setCurrent(TopManager.getDefault().getPlaces().nodes().controlPanel());
        else if (path.equalsIgnoreCase("environment"))
            setCurrent(TopManager.getDefault().getPlaces().nodes().environment());
        else if (path.equalsIgnoreCase("loaderPool"))
            setCurrent(TopManager.getDefault().getPlaces().nodes().loaderPool());
        else if (path.equalsIgnoreCase("project"))
            setCurrent(TopManager.getDefault().getPlaces().nodes().project());
        else if (path.equalsIgnoreCase("projectDesktop"))
            setCurrent(TopManager.getDefault().getPlaces().nodes().projectDesktop());
        else if (path.equalsIgnoreCase("repository"))
            setCurrent(TopManager.getDefault().getPlaces().nodes().repository());
        else if (path.equalsIgnoreCase("repositorySettings"))
            setCurrent(TopManager.getDefault().getPlaces().nodes().repositorySettings());
        else if (path.equalsIgnoreCase("session"))
            setCurrent(TopManager.getDefault().getPlaces().nodes().session());
        else if (path.equalsIgnoreCase("workspaces"))
            setCurrent(TopManager.getDefault().getPlaces().nodes().workspaces());
    }

    /* Utility methods */
    /**
     * Find a node by following a supplied (partial) UNIX-style path.
     * ".." signifies parent, and "/" signifies root
     * @param n the Node to use as a root for this search
     * @param arg the pathname to find in UNIX style.
     */
    private static Node findPath(Node n, String arg) {
        // generate a tokenizer over the String,
        // and if the path starts with "/", find the applicable root
        // if not, just leave it be
        String path = arg.trim(); // in case of garbage whitespace
        // Segments split on "/", and empty ones are skipped. A leading "/" climbs to the top
        // first, and "/" alone returns the top. The walk stops at the first unmatched segment,
        // keeping the last match: "a/b/x" with a and b present gives b.
        StringTokenizer tokens = new StringTokenizer(path, "/");
        if (path.startsWith("/")) {
            n = root(n);
            if (path.length() == 1) return n;
        }
        Node search = n;
        boolean found = false;
        while (search != null && tokens.hasMoreTokens()) {
            search = findChild(search, tokens.nextToken());
            if (search != null) {found = true; n = search;}
        }
        // If no segment matched, the whole trimmed path is tried as one child name, so a name
        // containing "/" can still be found.
        if (!found) {
            search = findChild(n, path);
            if (search != null) n = search;
        }
        return n;
    }

    /**
     * Find a Node by looking at all contained nodes and comparing to name
     * @param n Node to search within
     * @param name String name of node to select
     */
    private static Node findChild(Node n, String name) {
        // At the top this returns null, which ends the walk in findPath.
        if ("..".equals(name)) {return n.getParentNode();}
        Node[] nodes = findChildren(n);
        NodeComparator nc = new NodeComparator();
        // An earlier pass wins even if a later, looser one would match another node first.
        for (int i=0; i<NodeComparator.STATES; i++) {
            nc.state = i;
            Object tempRes = scanEnum(new ArrayEnumeration(nodes),name,nc);
            if (tempRes != null) return (Node)tempRes;
        }
        return null;
    }

    /**
     * Simple method to scan the enumeration until the comparator labels
     * an object from the enumeration as equal to the one specified
     * @param e the Enumeration to search
     * @param expected the object used by the Comparator to compare against
     * @param c the Comparator used to compare the Objects and establish equality
     */
    private static Object scanEnum(Enumeration e, Object expected, Comparator c) {
        // The expected value is passed first, as both comparators expect (String, element).
        while (e.hasMoreElements()) {
            Object o = e.nextElement();
            if (c.compare(expected,o) == 0)
                return o;
        }
        return null;
    }
    /**
     * Given a Node, follow its parents until we have identified the root node
     * @param n the Node to start with
     */
    private static Node root(Node n) {
        Node parent = n;
        while ( (n = parent.getParentNode()) != null) {
            parent = n;
        }
        return parent;
    }

    /**
     * Given a Node, return an array of it's children
     * @param n the Node to look for children with respect to
     */
    private static Node[] findChildren(Node n) {
        class Collector extends NodeAdapter {
            private List l = new LinkedList();
            public void childrenAdded(NodeMemberEvent ev) {
                l.add(ev.getDelta());
            }
        }
        Collector c = new Collector();
        Node[] nodes = null;
        try {
            // The listener is removed in finally, so it never stays attached even if the children
            // throw.
            n.addNodeListener(c);
            n.getChildren().getNodes();
            n.getChildren().findChild(null);
            nodes = n.getChildren().getNodes();
        } finally {
            n.removeNodeListener(c);
        }
        return nodes;
    }

    /**
     * Set the specified node array to be the selected node array in the
     * explorer managed by the runnable being passed off to NbTopManager
     */
    private static final void setSelectedNodes(Node[] nodes) {
        // Null becomes an empty selection, and the root context is then left as it is.
        if (nodes == null) nodes = new Node[0];
        final Node[] selectedNodes = nodes;
        final ExplorerManager explorerManager = new ExplorerManager();
        Runnable r = new Runnable() {
            public void run() {
                try {
                    // The root context is the top of the first node's hierarchy, so the selection
                    // lies under it.
                    if (selectedNodes.length >= 1 && selectedNodes[0] != null) {
                        Node rc = selectedNodes[0];
                        while (rc.getParentNode() != null) rc = rc.getParentNode();
                        explorerManager.setRootContext(rc);
                    }
                    explorerManager.setSelectedNodes(selectedNodes);
                } catch (PropertyVetoException pve) {
                    ERR.notify(pve);
                } catch (IllegalArgumentException iae) {
                    ERR.notify(iae);
                }
            }
        };
        NbTopManager.get().attachExplorer(r, explorerManager);
    }

    /**
     * Return a non-sorted enumeration of the enabled Actions found in the
     * ScriptActions folder.
     */
    private static Enumeration findActions() {
        // children(true) walks subfolders too, and every element is taken as a DataObject.
        // Instances are created anew on every call.
        // With no ScriptActions folder there are no actions.
        org.openide.loaders.DataFolder folder = findActionsFolder();
        Enumeration instanceObjects = (folder == null) ? new ArrayEnumeration(new Object[0]) : folder.children(true);
        Enumeration acts = new AlterEnumeration(instanceObjects) {
            protected Object alter(Object o) {
                InstanceCookie ic=(InstanceCookie)
                    ((DataObject)o).getCookie(InstanceCookie.class);
                // Null stands for no instance, not an Action, disabled, or failed creation.
                // Failures are reported only as informational.
                if (ic != null) {
                    try {
                        Object instance = ic.instanceCreate();
                        if (instance instanceof Action && ((Action)instance).isEnabled()) {
                            return instance;
                        }
                    } catch (ClassNotFoundException cnfe) {
                        ERR.notify(ERR.INFORMATIONAL,cnfe);
                    } catch (IOException ioe) {
                        ERR.notify(ERR.INFORMATIONAL,ioe);
                    }
                }
                return null;
            }
        };
        // FilterEnum to remove nulls added - when there is no instance
        // or if not instance of Action or Action.isEnabled() false
        Enumeration actions = new FilterEnumeration(acts) {
            protected boolean accept(Object o) {
                return (o != null);
            }
        };
        return actions;
    }

    /**
     * Return the ScriptActions folder, creating it as a copy of the
     * actions folder if it does not exist yet, or null if it cannot be made
     */
    private static org.openide.loaders.DataFolder findActionsFolder () {
        FileObject result = TopManager.getDefault().getRepository().findResource("ScriptActions");
        if (result == null) {
            // The copy is made and renamed inside a scratch "tmp" folder, so it appears at the
            // root already named ScriptActions. Then the scratch folder is deleted, on a failure too,
            // and its lock released. On any failure the error is notified and null is returned.
            result = (FileObject)java.security.AccessController.doPrivileged(new java.security.PrivilegedAction() {
                public Object run() {
                    FileObject fresult = null;
                    FileObject tmpFolder = null;
                    FileLock flock = null;
                    try {
                        DataObject actionsFolder = TopManager.getDefault().getPlaces().folders().actions();
                        FileObject root = TopManager.getDefault().getRepository().getDefaultFileSystem().getRoot();
                        tmpFolder = root.createFolder("tmp");
                        // The lock is held so that the scratch folder can be deleted with it.
                        flock = tmpFolder.lock();
                        DataObject scriptActionsFolder = actionsFolder.copy(DataFolder.findFolder(tmpFolder));
                        scriptActionsFolder.rename("ScriptActions");
                        scriptActionsFolder.move(DataFolder.findFolder(TopManager.getDefault().getRepository().getDefaultFileSystem().getRoot()));
                        tmpFolder.delete(flock);
                        fresult = scriptActionsFolder.getPrimaryFile();
                    } catch (Exception e) {
                        TopManager.getDefault().getErrorManager().notify(ErrorManager.EXCEPTION,e);
                        try {
                            if (flock != null) tmpFolder.delete(flock);
                        } catch (IOException ioe) {
                            TopManager.getDefault().getErrorManager().notify(ErrorManager.EXCEPTION,ioe);
                        }
                    } finally {
                        if (flock != null) flock.releaseLock();
                    }
                    return fresult;
                }
            });
        }
        return (result == null) ? null : org.openide.loaders.DataFolder.findFolder(result);
    }

    /**
     * Generic Comparator for Nodes
     */
    private static class NodeComparator implements Comparator {
        /**
         * STATES must equal the number of switch cases, or compare throws IllegalStateException.
         */
        public static final int STATES = 4;
        public int state;

        /**
         * Only equality matters: 0 for a match, 1 otherwise. o1 is the name, o2 the Node.
         */
        public int compare(Object o1, Object o2) {
            String name = (String)o1;
            Node node = (Node)o2;
            String nodeName = null;
            switch(state) {
                case 0:
                    if (name.equals(node.getName())) return 0;
                    break;
                case 1:
                    if (name.equals(node.getDisplayName())) return 0;
                    break;
                case 2:
                    nodeName = node.getName();
                    // A substring match, case-sensitive.
                    if (nodeName != null && (nodeName.indexOf(name) >= 0)) {
                        return 0;
                    }
                    break;
                case 3:
                    nodeName = node.getDisplayName();
                    if (nodeName != null && (nodeName.indexOf(name) >= 0)) {
                        return 0;
                    }
                    break;
                default:
                    throw new IllegalStateException();
            }
            return 1;
        }
    }
    /**
     * Same four-state scheme, matching on the action's fully qualified class name and its
     * Action.NAME.
     */
    private static class ActionComparator implements Comparator {
        public static final int STATES = 4;
        public int state;

        public int compare(Object o1, Object o2) {
            String name = (String)o1;
            Action action = (Action)o2;
            switch(state) {
                case 0:
                    if (name.equals(action.getClass().getName())) return 0;
                    break;
                case 1:
                    if (name.equals(action.getValue(Action.NAME))) return 0;
                    break;
                case 2:
                    String className = action.getClass().getName();
                    if (className != null && (className.indexOf(name) >= 0)) {
                        return 0;
                    }
                    break;
                case 3:
                    String actionName = (String)action.getValue(Action.NAME);
                    if (actionName != null && (actionName.indexOf(name) >= 0)) {
                        return 0;
                    }
                    break;
                default:
                    throw new IllegalStateException();
            }
            return 1;
        }
    }

}
