/*
 * Tests NodeNavigation against a real folder tree that is rebuilt before each test at the root of
 * the default filesystem. Plain files under docs and m exercise listing, path walking and the
 * order of name matching. The .instance files under Actions name the nested action classes below,
 * so commands and invoke can create them. Those actions record each run in the shared static list,
 * which setUp clears. Because the list and the folder are shared, the tests must not run in
 * parallel.
 */
package org.netbeans.modules.scripting.navigation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.openide.TopManager;
import org.openide.nodes.Node;

/** NodeNavigation over a folder of the tests' own, the IDE's default filesystem. */
class NodeNavigationTest {

    /**
     * Raw list filled by TestAction.actionPerformed and emptied in setUp; entries read
     * "actionName@displayName".
     */
    static final List invoked = new ArrayList();
    /**
     * The test class's binary name with '-' for '.', the form that the DataObject stub turns back
     * into a class name for an .instance file.
     */
    private static final String PREFIX = "org-netbeans-modules-scripting-navigation-NodeNavigationTest$";

    private File root;
    private StringWriter out;
    /**
     * Its first writer is out, and the ls test shows that listings are written there as well as
     * returned.
     */
    private NodeNavigation nav;

    /** Records the action's name and the node it runs on. */
    public static class TestAction extends AbstractAction {
        TestAction(String name) {
            super(name);
        }
        public void actionPerformed(ActionEvent e) {
            // The event's source is the NodeNavigation, so the node recorded is the one current
            // when invoke ran, for example "Hello@docs".
            invoked.add(getValue(NAME) + "@" + ((NodeNavigation)e.getSource()).getCurrent().getDisplayName());
        }
    }
    public static class Greeter extends TestAction {
        public Greeter() {
            super("Hello");
        }
    }
    public static class GreeterA extends TestAction {
        public GreeterA() {
            super("Other");
        }
    }
    /**
     * Its class name contains "Hello" but its action name is "Wave", which lets invoke's matching
     * by name be told apart from matching by class.
     */
    public static class HelloAction extends TestAction {
        public HelloAction() {
            super("Wave");
        }
    }
    public static class Disabled extends TestAction {
        public Disabled() {
            super("Off");
            // Disabled, so commands leaves it out and invoke("Off") runs nothing.
            setEnabled(false);
        }
    }

    @BeforeEach
    void setUp() throws IOException {
        root = TopManager.getDefault().getRepository().getDefaultFileSystem().getRoot().getFile();
        // Emptying the root removes folders that earlier tests made, such as controlPanel and
        // ScriptActions.
        FileUtils.cleanDirectory(root);
        // Pairs such as b.x and b.x.y, kkb and a.kk, and ac.txt.bak and c.txt let one search text
        // match several nodes in different ways. StringBuilder's instance is not an action, and
        // commands omits it.
        for (String name : new String[] {"docs/readme.txt", "docs/sub/a.java", "m/a.kk", "m/ac.txt.bak",
                "m/b.x", "m/b.x.y", "m/c.txt", "m/kkb", "Actions/java-lang-StringBuilder.instance",
                "Actions/" + PREFIX + "Disabled.instance", "Actions/" + PREFIX + "Greeter.instance",
                "Actions/" + PREFIX + "HelloAction.instance", "Actions/a/" + PREFIX + "GreeterA.instance"}) {
            // FileUtils.touch also creates any missing parent folders.
            FileUtils.touch(new File(root, name));
        }
        invoked.clear();
        out = new StringWriter();
        nav = new NodeNavigation(out, new StringWriter(), "\n");
    }

    private String cd(String path) {
        return nav.cd(path).getDisplayName();
    }

    @Test
    void lsListsCurrentNodeOrPath() throws IOException {
        nav.cd("docs");
        assertEquals("Children of: docs\n  readme.txt\n  sub\n", nav.ls());
        assertEquals("Children of: sub\n  a.java\n", nav.ls("sub"));
        // Both listings also reached out, in the order they were made.
        assertEquals("Children of: docs\n  readme.txt\n  sub\nChildren of: sub\n  a.java\n", out.toString());
    }

    @Test
    void cdAndPwdFollowPaths() throws IOException {
        assertEquals("sub", cd("docs/sub"));
        assertEquals("sub\n", nav.pwd());
        assertEquals("docs", cd(".."));
        assertEquals("docs", cd("/docs"));
        // "/" goes to the filesystem root, and ".." at the root stays there.
        assertEquals(root.getName(), cd("/"));
        assertEquals(root.getName(), cd(".."));
        // The walk stops at the first part it cannot find: "nothing" is missing, so "sub" is never
        // tried and the result is docs.
        assertEquals("docs", cd("docs/nothing/sub"));
    }

    @Test
    void findsNameBeforeDisplayNameBeforePartOfEither() {
        nav.cd("m");
        // "b.x" is the name of b.x.y (name without extension) and the display name of b.x, so a
        // match by name wins over one by display name.
        assertEquals("b.x.y", cd("b.x"));
        // Each cd left the current node on the matched file, so every case starts again from /m.
        nav.cd("/m");
        // A whole display name wins over a part of ac.txt.bak's name, "ac.txt".
        assertEquals("c.txt", cd("c.txt"));
        nav.cd("/m");
        // Neither node matches whole: "kk" is part of kkb's name and of a.kk's display name, and
        // kkb wins although a.kk sorts first.
        assertEquals("kkb", cd("kk"));
        nav.cd("/m");
        // "a.k" is only part of a.kk's display name.
        assertEquals("a.kk", cd("a.k"));
    }

    @Test
    void rootSwitchesToPlaces() {
        nav.root("controlPanel");
        assertEquals("controlPanel", nav.getCurrent().getDisplayName());
        assertTrue(new File(root, "controlPanel").isDirectory());
        // An unknown place leaves the current node unchanged.
        nav.root("nowhere");
        assertEquals("controlPanel", nav.getCurrent().getDisplayName());
        // The place name is accepted in upper case too, and it leads to the filesystem root.
        nav.root("REPOSITORY");
        assertEquals(root.getName(), nav.getCurrent().getDisplayName());
    }

    @Test
    void setCurrentKeepsNodeAndNullKeepsIt() {
        // findChild compares node names, which are file names without extension; docs has no
        // extension.
        Node docs = TopManager.getDefault().getPlaces().nodes().repository().getChildren().findChild("docs");
        nav.setCurrent(docs);
        assertSame(docs, nav.getCurrent());
        nav.setCurrent(null);
        assertSame(docs, nav.getCurrent());
    }

    @Test
    void commandsListsEnabledActionsOfScriptActionsMadeOnce() throws IOException {
        // "Other" comes first because subfolder a is listed and walked before the files beside it.
        assertEquals("  Other\n  Hello\n  Wave\n", nav.commands());
        // commands copies Actions into ScriptActions and leaves no tmp folder behind.
        assertTrue(new File(root, "ScriptActions/a").isDirectory());
        assertFalse(new File(root, "tmp").exists());
        new File(root, "Actions/" + PREFIX + "Greeter.instance").delete();
        // Deleting the original Greeter changes nothing, so the copy made on the first call is
        // what later calls read.
        assertEquals("  Other\n  Hello\n  Wave\n", nav.commands());
    }

    @Test
    void invokeRunsOnCurrentNodeByMatchModesInOrder() {
        nav.cd("docs");
        // Class name: Hello. "Hello": exact action name, ahead of HelloAction's class. "Hell":
        // part of a name, Greeter. "Wav": Wave. "Off" is disabled and "nothing" matches nothing,
        // so both add no entry.
        nav.invoke("org.netbeans.modules.scripting.navigation.NodeNavigationTest$Greeter");
        nav.invoke("Hello");
        nav.invoke("Hell");
        nav.invoke("Wav");
        nav.invoke("Off");
        nav.invoke("nothing");
        assertEquals(List.of("Hello@docs", "Hello@docs", "Wave@docs", "Wave@docs"), invoked);
    }
}
