package org.openide.execution;

import java.lang.reflect.InvocationTargetException;
import java.util.Enumeration;

import org.openide.ServiceType;
import org.openide.filesystems.FileObject;
import org.openide.util.enum_.ArrayEnumeration;

/** Stand-in for the IDE's API: a script language; JavaScript is the one installed. */
public abstract class ScriptType extends ServiceType {

    /**
     * A fixed single JavaScript type, where the IDE enumerates the script types installed as
     * services.
     */
    private static final ScriptType[] TYPES = {new JavaScriptType()};

    public static Enumeration scriptTypes() {
        return new ArrayEnumeration(TYPES);
    }

    public static ScriptType getDefault() {
        return TYPES[0];
    }

    /** @return the script's value; the script's own error is the exception's target */
    public abstract Object eval(String script) throws InvocationTargetException;

    public abstract void exec(String script) throws InvocationTargetException;

    /** Binds a Java object as a global variable of the scripts. */
    public abstract void addVariable(String name, Object value);

    public abstract boolean acceptFileObject(FileObject fo);
}
