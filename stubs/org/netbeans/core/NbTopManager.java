package org.netbeans.core;

import org.openide.TopManager;
import org.openide.explorer.ExplorerManager;

/** Stand-in for the IDE's API: the IDE's own TopManager. */
public class NbTopManager extends TopManager {

    private static final NbTopManager DEFAULT = new NbTopManager();

    public static NbTopManager get() {
        return DEFAULT;
    }

    /** There is no explorer window: the runnable runs at once. */
    public void attachExplorer(Runnable r, ExplorerManager manager) {
        r.run();
    }
}
