/*
 * Runs every script through Rhino in one scope kept across calls, so variables persist; undefined
 * results become null and script errors become InvocationTargetException.
 */
package org.openide.execution;

import java.lang.reflect.InvocationTargetException;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.RhinoException;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Undefined;
import org.mozilla.javascript.Wrapper;
import org.openide.filesystems.FileObject;

/** Stand-in for the IDE's script engine: JavaScript run by Rhino in one shared scope. */
class JavaScriptType extends ScriptType {

    private final Scriptable scope;

    JavaScriptType() {
        Context cx = Context.enter();
        try {
            scope = cx.initStandardObjects();
        } finally {
            Context.exit();
        }
    }

    public String getName() {
        return "JavaScript"; // NOI18N
    }

    public Object eval(String script) throws InvocationTargetException {
        Context cx = Context.enter();
        try {
            Object value = cx.evaluateString(scope, script, getName(), 1, null);
            if (value instanceof Wrapper) value = ((Wrapper)value).unwrap();
            return (value instanceof Undefined) ? null : value;
        } catch (RhinoException e) {
            throw new InvocationTargetException(e);
        } finally {
            Context.exit();
        }
    }

    public void exec(String script) throws InvocationTargetException {
        eval(script);
    }

    public void addVariable(String name, Object value) {
        Context.enter();
        try {
            ScriptableObject.putProperty(scope, name, Context.javaToJS(value, scope));
        } finally {
            Context.exit();
        }
    }

    public boolean acceptFileObject(FileObject fo) {
        return "js".equals(fo.getExt()); // NOI18N
    }
}
