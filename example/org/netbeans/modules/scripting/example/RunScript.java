/*
 * Reads the file named by args[0] into an editor pane, binds the navigation objects into the
 * default script type, evaluates the whole text, then prints the pane once the event thread has
 * appended the value.
 */
package org.netbeans.modules.scripting.example;

import java.nio.file.Files;
import java.nio.file.Paths;

import javax.swing.JEditorPane;
import javax.swing.SwingUtilities;

import org.netbeans.modules.scripting.ScriptUtils;
import org.openide.execution.ScriptType;

/**
 * Plays the IDE's part: puts the script file named by the argument into an editor, evaluates all
 * of it with the navigation objects registered, and prints the editor's text with the value.
 */
public class RunScript {

    public static void main(String[] args) throws Exception {
        JEditorPane pane = new JEditorPane();
        pane.setSize(800, 600);
        // The bytes are decoded with the platform's default charset.
        pane.setText(new String(Files.readAllBytes(Paths.get(args[0]))));
        ScriptUtils.registerNavigationSupport(ScriptType.getDefault());
        // With nothing selected, evaluate runs only the caret's line and appends nothing, so the
        // whole text is selected first.
        pane.selectAll();
        ScriptUtils.evaluate(pane, null);
        // The value is appended on the event thread: wait until the thread has got past it.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
            }
        });
        System.out.println(pane.getText());
    }
}
