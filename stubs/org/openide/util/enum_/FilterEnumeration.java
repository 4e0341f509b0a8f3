/*
 * Reads ahead to the next accepted element and holds it until taken.
 */
package org.openide.util.enum_;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/** Stand-in for the IDE's API: the elements of another enumeration that are accepted. */
public abstract class FilterEnumeration implements Enumeration {

    private final Enumeration en;
    private Object next;
    private boolean ready;

    public FilterEnumeration(Enumeration en) {
        this.en = en;
    }

    protected abstract boolean accept(Object o);

    public boolean hasMoreElements() {
        while (!ready && en.hasMoreElements()) {
            next = en.nextElement();
            ready = accept(next);
        }
        return ready;
    }

    public Object nextElement() {
        if (!hasMoreElements()) throw new NoSuchElementException();
        ready = false;
        return next;
    }
}
