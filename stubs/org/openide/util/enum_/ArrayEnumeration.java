/*
 * Walks the array once, front to back.
 */
package org.openide.util.enum_;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/** Stand-in for the IDE's API: the elements of an array. */
public class ArrayEnumeration implements Enumeration {

    private final Object[] array;
    private int index;

    public ArrayEnumeration(Object[] array) {
        this.array = array;
    }

    public boolean hasMoreElements() {
        return index < array.length;
    }

    public Object nextElement() {
        if (!hasMoreElements()) throw new NoSuchElementException();
        return array[index++];
    }
}
