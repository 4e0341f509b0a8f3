package org.openide.util.io;

import java.io.Reader;

/** Stand-in for the IDE's API: a Reader read as bytes, handed on to commons-io. */
public class ReaderInputStream extends org.apache.commons.io.input.ReaderInputStream {

    public ReaderInputStream(Reader reader) {
        super(reader);
    }
}
