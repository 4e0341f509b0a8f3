package org.netbeans.modules.scripting;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.swing.JEditorPane;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Utilities;

import org.netbeans.modules.scripting.navigation.NodeNavigation;
import org.openide.ServiceType;
import org.openide.TopManager;
import org.openide.execution.ScriptType;
import org.openide.filesystems.FileObject;
import org.openide.util.io.ReaderInputStream;
import org.openide.windows.InputOutput;

/** Utility class contains only static methods.
 */
public class ScriptUtils {
    
    /** Constant representing a line continuation character in the script console */
    public static String LINE_CONTINUATION_CHAR = "\\";
    
    /** Line separator used in prompts */
    private static final String SEPARATOR = "\r\n"; // NOI18N
    
    /** Executes a text block from the JEditorPane.
     * If a text block is selected, the selection is executed,
     * otherwise the current line is executed. No result is shown. */
    public static void execute(final JEditorPane pane,
                               ScriptType type) {
        // Runs the text without waiting for it and never writes anything back into the pane.
        evaluate0(pane, type, false);
    }
    
    /** Evaluates a text block from the JEditorPane.
     * If a text block is selected, the selection is evaluated and the result is appended to the document.
     * Otherwise the current line is executed and no result is shown. */
    public static void evaluate(final JEditorPane pane,
                                ScriptType type) {
        evaluate0(pane, type, true);
    }
    
    /**
     * The pane's selection, or else the caret's row, runs under the given ScriptType (the default
     * one if null). The result is appended to the document only when show is true and there is a
     * selection.
     */
    private static void evaluate0(final JEditorPane pane,
                                  ScriptType type,
                                  boolean show) {
        if (type == null) {
            type = ScriptType.getDefault();
        }
        // A one-element array lets the anonymous Runnable hand the eval result back to this
        // thread.
        Object holder[] = new Object[1];
        try {
            final int caretPos = pane.getCaretPosition();
            String tmp = pane.getSelectedText();
            // With no selection the whole row around the caret is used, and show is forced off, so
            // a single line is only executed and its result never printed.
            if (tmp == null) {
                int start = Utilities.getRowStart(pane, caretPos);
                int end = Utilities.getRowEnd(pane, caretPos);
                tmp = pane.getText(start, end - start);
                show = false;
            }
            final String text = tmp;
            final ScriptType scriptType = type;
            final InputOutput io = TopManager.getDefault().getIO(scriptType.getName(), false);
            if (show) {
                // result() blocks until the task finishes, so holder[0] is set before it is read
                // below. Only this branch waits.
                TopManager.getDefault().getExecutionEngine().execute("scripting", new Runnable() { // NOI18N
                    public void run() {
                        try {
                            holder[0] = scriptType.eval(text);
                        } catch (InvocationTargetException ite) {
                            // The script's own exception goes to the IO output. The wrapper is
                            // printed only when it carries none.
                            Throwable t = ite.getTargetException();
                            if (t != null) {
                                t.printStackTrace(io.getOut());
                            } else {
                                ite.printStackTrace(io.getOut());
                            }
                        }
                    }
                }, io).result();
                
                // Print the result to the console, and set the caret after the
                // result.
                final String res = ((holder[0] == null) ? "null" : holder[0].toString()); // NOI18N

                // For a document of length 10 and res "42", "\n42" is inserted at 10 and the caret
                // goes to 10 + 1 + 2 = 13, the new end.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        Document doc = pane.getDocument();
                        try {
                            // The result always goes at the end of the document, not after the
                            // selection.
                            int offset = doc.getLength();
                            doc.insertString(offset, "\n" + res, null); // NOI18N
                            pane.setCaretPosition(offset + 1 + res.length());
                        } catch (BadLocationException ble) {
                            TopManager.getDefault().getErrorManager().notify(ble);
                        }
                    }
                });
            } else {
                // Not waited for, so evaluate0 returns while the script may still be running.
                TopManager.getDefault().getExecutionEngine().execute("scripting", new Runnable() { // NOI18N
                    public void run() {
                        try {
                            scriptType.exec(text);
                        } catch (InvocationTargetException ite) {
                            Throwable t = ite.getTargetException();
                            if (t != null) {
                                t.printStackTrace(io.getOut());
                            } else {
                                ite.printStackTrace(io.getOut());
                            }
                        }
                    }
                }, io);
            }
        } catch (Exception e) {
            // Any failure, including a bad caret row offset, is reported through the ErrorManager
            // rather than thrown.
            TopManager.getDefault().getErrorManager().notify(e);
        }
    }
    
    /**
     * Return a human readable name for the language the given FileObject is
     * written in, or null if the language is undetermined (for example,
     * Javascript may be in Javascript-language files or HTML files)
     */
    public static String getLangFromFilename(FileObject d) {
        // When several types accept the file, the last one enumerated wins. Null when none accepts
        // it.
        String lang = null;
        Enumeration e = ScriptType.scriptTypes();
        
        while (e.hasMoreElements()) {
            ScriptType s = (ScriptType)e.nextElement();
            if (s.acceptFileObject(d)) {
                lang = s.getName();
            }
        }
        return lang;
    }
    
    /**
     * Return a list of the languages that are currently available (have
     * installed script hosts)
     */
    public static String[] getLanguages() {
        // Names come out in the order of ScriptType.scriptTypes().
        List l = new ArrayList();
        Enumeration e = ScriptType.scriptTypes();
        
        while (e.hasMoreElements()) {
            l.add(((ScriptType)e.nextElement()).getName());
        }
        return (String[])l.toArray(new String[0]);
    }
    
    /**
     * Return the ScriptType associated with the given name, or null if no such
     * ScriptType could be located
     */
    public static ScriptType getScriptType(String name) {
        // First type whose name matches exactly, case-sensitive.
        Enumeration e = ScriptType.scriptTypes();
        
        while (e.hasMoreElements()) {
            ScriptType t = (ScriptType)e.nextElement();
            
            if (t.getName().equals(name)) {
                return t;
            }
        }
        return null;
    }
    
    /** Read parameters from given stream.
     * @param in stream to read from
     * @param out stream to prompt to user
     * @param names array of parameter names to read
     */
    public static java.util.Map readParameters(BufferedReader in, BufferedWriter out,
                                               String names[], String patternNames[]) throws IOException {
        // Prompts until every key in names is present. Keys gather across rounds, so missing ones
        // can be given on later lines. If the input ends first, an EOFException is thrown.
        out.write("Please enter following keys (type key=value each on separate line): " + SEPARATOR); // NOI18N
        out.flush();
        // A Properties is used as the Hashtable so each round's parsed pairs merge in, and the map
        // returned is that Properties.
        java.util.Hashtable res = new java.util.Properties();
        boolean ok;
        do {
            String inp = null;
            StringBuffer sb = new StringBuffer();
            for (;;) {
                inp = readLine(in);
                if (inp == null) break;
                if (inp.endsWith("\\")) { // NOI18N
                    sb.append(inp.substring(0, inp.length()-1));
                } else {
                    sb.append(inp);
                    break;
                }
            }
            
            // Properties.load takes a byte stream here, so the joined text is wrapped back into
            // one. Each round is parsed in properties syntax, key=value.
            Properties p = new Properties();
            p.load(new org.openide.util.io.ReaderInputStream(new java.io.StringReader(sb.toString())));
            
            // A key given again overwrites its earlier value.
            res.putAll(p);
            ok = true;
            // Every missing key is reported, then the user is prompted again. With an empty names
            // array the first round ends the loop.
            for (int i=0; i < names.length; i++) {
                if (res.containsKey(names[i]) == false) {
                    ok = false;
                    out.write("Key " + names[i] + " not suplied" + SEPARATOR); // NOI18N
                    out.flush();
                }
            }
            out.flush();
            if (inp == null && ok == false) throw new java.io.EOFException("Input ended before every key was supplied"); // NOI18N
        } while (ok == false);
        return res;
    }
    
    /** Read a line, joining lines that end with the continuation character.
     * @param in stream to read from
     */
    public static String readLine(BufferedReader in) throws IOException {
        // At end of stream it returns what was collected, or null if nothing was. Lines "a\" and
        // "b" give "ab".
        String result = ""; // NOI18N
        String inp = null;
        do {
            inp = in.readLine();
            if (inp != null) {
                result += inp;
                if (result.endsWith(LINE_CONTINUATION_CHAR)) {
                    result = result.substring(0, result.length()-1);
                }
            }
        } while ((inp != null) && inp.endsWith(LINE_CONTINUATION_CHAR));
        return (inp == null && result.length() == 0) ? null : result;
    }
    
    /** Process char backspace and delete that char
     * @param line string to process
     */
    public static String convertLine(String line) {
        // A backspace (char 8) erases itself and the char before it, and a leading one erases only
        // itself. Other control chars and chars above 127 are dropped, then the result is trimmed.
        // "ab\bc" gives "ac".
        StringBuffer sb = new StringBuffer(line);
        for (int i=0; i < sb.length(); i++) {
            while ((i < sb.length()) && (sb.charAt(i) == (char)8)) {
                if (i > 0) {
                    sb.deleteCharAt(i-1);
                    sb.deleteCharAt(i-1);
                    // Stepping back makes the char now at i be checked again, so consecutive
                    // backspaces erase further back: "abc\b\b" gives "a".
                    i--;
                } else
                    if (i == 0) sb.deleteCharAt(i);
            }
            
            // Backspace is itself an ISO control char, so this must run after the backspace loop
            // or it would be dropped without erasing anything. Non-ASCII characters are dropped
            // in the same loop, so that a control char right after one is dropped too.
            while ((i < sb.length()) && (Character.isISOControl(sb.charAt(i)) || (sb.charAt(i) > 127))) {
                sb.deleteCharAt(i);
            }
        } // endFor
        
        return sb.toString().trim();
    }
    
    /**
     * Public interface to the NodeNavigation class. Used to register objects
     * that can access and invoke actions on Nodes from other languages.
     */
    public static void registerNavigationSupport(ScriptType scriptType, Map objects) {
        // Every key must be a String. Each entry becomes a script variable of that name.
        Set s = objects.keySet();
        Iterator i = s.iterator();
        while (i.hasNext()) {
            String varname = (String)i.next();
            Object val = objects.get(varname);
            scriptType.addVariable(varname, val);
        }
    }

    /**
     * Public interface to the NodeNavigation class. Used to register objects that can access
     * and invoke actions on Nodes from other languages. This call sets up default objects
     * for registration.
     */
    public static void registerNavigationSupport(ScriptType scriptType) {
        NodeNavigation n = new NodeNavigation();
        Map objects = new HashMap(3);
        // The same NodeNavigation is bound under two names differing only in case.
        objects.put("fjscript", n); // NOI18N
        objects.put("Fjscript", n); // NOI18N
        objects.put("ide", new NodeNavigation()); // NOI18N
        registerNavigationSupport(scriptType, objects);
    }
    
    /**
     * Public interface to the NodeNavigation class. Used to remove objects
     * that access and invoke actions on Nodes from other languages.
     */
    public static void unregisterNavigationSupport(ScriptType scriptType, Set objectNames) {
        Iterator i = objectNames.iterator();
        while (i.hasNext()) {
            String s = (String)i.next();
            // Removal is done by binding the name to null.
            scriptType.addVariable(s, null);
        }
    }
    
    /**
     * Public interface to the NodeNavigation class. Used to remove objects
     * that access and invoke actions on Nodes from other languages. This call removes
     * the default objects registered by registerNavigationSupport(ScriptType).
     */
    public static void unregisterNavigationSupport(ScriptType scriptType) {
        // These names must match those bound in registerNavigationSupport(ScriptType).
        Set s = new HashSet(3);
        s.add("fjscript");
        s.add("Fjscript");
        s.add("ide");
        unregisterNavigationSupport(scriptType, s);
    }
    
}
