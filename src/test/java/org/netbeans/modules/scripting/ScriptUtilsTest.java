package org.netbeans.modules.scripting;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.PrintStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Map;
import java.util.Set;

import javax.swing.JEditorPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.openide.execution.ScriptType;
import org.openide.filesystems.FileObject;

/** ScriptUtils with the IDE's JavaScript type. */
class ScriptUtilsTest {

    private final ScriptType js = ScriptType.getDefault();

    private static JEditorPane pane(String text) {
        JEditorPane pane = new JEditorPane();
        pane.setSize(400, 300);
        pane.setText(text);
        return pane;
    }

    /** Waits until the event thread has appended what evaluate posted. */
    private static void flushEvents() throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
            }
        });
    }

    /** Waits for a script that runs without being waited for to set the variable. */
    private Object awaitVariable(String name) throws Exception {
        for (int i = 0; i < 500 && js.eval("typeof " + name).equals("undefined"); i++) {
            Thread.sleep(10);
        }
        return js.eval(name);
    }

    @Test
    void evaluateAppendsValueOfSelection() throws Exception {
        JEditorPane pane = pane("6 * 7");
        pane.selectAll();
        ScriptUtils.evaluate(pane, null);
        flushEvents();
        assertEquals("6 * 7\n42", pane.getText());
        assertEquals(pane.getText().length(), pane.getCaretPosition());
    }

    @Test
    void evaluateWithoutSelectionRunsCaretLineAndAppendsNothing() throws Exception {
        JEditorPane pane = pane("lineOne = 1\nlineTwo = 2");
        pane.setCaretPosition(14);
        ScriptUtils.evaluate(pane, js);
        assertEquals(2, ((Number)awaitVariable("lineTwo")).intValue());
        flushEvents();
        assertEquals("undefined", js.eval("typeof lineOne"));
        assertEquals("lineOne = 1\nlineTwo = 2", pane.getText());
    }

    @Test
    void evaluateErrorGoesToOutputAndAppendsNull() throws Exception {
        JEditorPane pane = pane("nosuch.call()");
        pane.selectAll();
        PrintStream stdout = System.out;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        System.setOut(new PrintStream(captured, true));
        try {
            ScriptUtils.evaluate(pane, js);
        } finally {
            System.setOut(stdout);
        }
        flushEvents();
        assertTrue(captured.toString().contains("ReferenceError: \"nosuch\" is not defined"));
        assertEquals("nosuch.call()\nnull", pane.getText());
    }

    @Test
    void executeRunsSelectionAndShowsNothing() throws Exception {
        JEditorPane pane = pane("executed = 7");
        pane.selectAll();
        ScriptUtils.execute(pane, js);
        assertEquals(7, ((Number)awaitVariable("executed")).intValue());
        flushEvents();
        assertEquals("executed = 7", pane.getText());
    }

    @Test
    void languagesAndTypes() {
        assertEquals("JavaScript", ScriptUtils.getLangFromFilename(new FileObject(null, new File("a.js"))));
        assertNull(ScriptUtils.getLangFromFilename(new FileObject(null, new File("a.txt"))));
        assertArrayEquals(new String[] {"JavaScript"}, ScriptUtils.getLanguages());
        assertSame(js, ScriptUtils.getScriptType("JavaScript"));
        assertNull(ScriptUtils.getScriptType("javascript"));
    }

    @Test
    @Timeout(value = 10, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void readParametersAsksAgainForMissingKeys() throws Exception {
        BufferedReader in = new BufferedReader(new StringReader("a=1\nb=\\\n2\n"));
        StringWriter out = new StringWriter();
        Map params = ScriptUtils.readParameters(in, new BufferedWriter(out), new String[] {"a", "b"}, null);
        assertEquals(Map.of("a", "1", "b", "2"), params);
        assertEquals("Please enter following keys (type key=value each on separate line): \r\n"
                + "Key b not suplied\r\n", out.toString());
        BufferedReader ended = new BufferedReader(new StringReader("a=1\n"));
        assertThrows(EOFException.class, () -> ScriptUtils.readParameters(ended, new BufferedWriter(out), new String[] {"a", "b"}, null));
    }

    @Test
    void readLineJoinsContinuedLines() throws Exception {
        BufferedReader in = new BufferedReader(new StringReader("ab\\\ncd\nef"));
        assertEquals("abcd", ScriptUtils.readLine(in));
        assertEquals("ef", ScriptUtils.readLine(in));
        assertNull(ScriptUtils.readLine(in));
    }

    @Test
    void convertLineAppliesBackspacesAndDropsControlAndNonAscii() {
        assertEquals("ac", ScriptUtils.convertLine("ab\bc"));
        assertEquals("a", ScriptUtils.convertLine("abc\b\b"));
        assertEquals("x", ScriptUtils.convertLine("\bx"));
        assertEquals("abc", ScriptUtils.convertLine(" a\u0001b\u00e9\u0007c\t "));
    }

    @Test
    void registerAndUnregisterNavigationSupport() throws Exception {
        ScriptUtils.registerNavigationSupport(js);
        assertEquals(true, js.eval("fjscript === Fjscript && fjscript !== ide"));
        assertEquals(js.eval("ide.getCurrent().getDisplayName()"), js.eval("fjscript.pwd().trim()"));
        ScriptUtils.unregisterNavigationSupport(js);
        assertNull(js.eval("ide"));
        assertNull(js.eval("Fjscript"));

        Object nav = new Object();
        ScriptUtils.registerNavigationSupport(js, Map.of("nav", nav));
        assertSame(nav, js.eval("nav"));
        ScriptUtils.unregisterNavigationSupport(js, Set.of("nav"));
        assertNull(js.eval("nav"));
    }
}
