package org.openide.util.enum_;

import java.util.Enumeration;

/** Stand-in for the IDE's API: each element of another enumeration, altered. */
public abstract class AlterEnumeration implements Enumeration {

    private final Enumeration en;

    public AlterEnumeration(Enumeration en) {
        this.en = en;
    }

    protected abstract Object alter(Object o);

    public boolean hasMoreElements() {
        return en.hasMoreElements();
    }

    public Object nextElement() {
        return alter(en.nextElement());
    }
}
