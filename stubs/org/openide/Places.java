package org.openide;

import java.io.IOException;
import java.io.UncheckedIOException;

import org.openide.filesystems.FileObject;
import org.openide.filesystems.Repository;
import org.openide.loaders.DataFolder;
import org.openide.nodes.Node;

/** Stand-in for the IDE's API: the IDE's places, folders under the default filesystem's root. */
public class Places {

    public Nodes nodes() {
        return new Nodes();
    }

    public Folders folders() {
        return new Folders();
    }

    /** The folder of that name under the root, made when first asked. */
    static FileObject folder(String name) {
        Repository repository = TopManager.getDefault().getRepository();
        FileObject f = repository.findResource(name);
        try {
            return f != null ? f : repository.getDefaultFileSystem().getRoot().createFolder(name);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static class Nodes {
        public Node repository() {
            // Only the default filesystem's root folder is used here, whereas the IDE's repository
            // node has the mounted filesystems as its children.
            return new Node(TopManager.getDefault().getRepository().getDefaultFileSystem().getRoot());
        }
        public Node controlPanel() {
            return new Node(folder("controlPanel")); // NOI18N
        }
        public Node environment() {
            return new Node(folder("environment")); // NOI18N
        }
        public Node loaderPool() {
            return new Node(folder("loaderPool")); // NOI18N
        }
        public Node project() {
            return new Node(folder("project")); // NOI18N
        }
        public Node projectDesktop() {
            return new Node(folder("projectDesktop")); // NOI18N
        }
        public Node repositorySettings() {
            return new Node(folder("repositorySettings")); // NOI18N
        }
        public Node session() {
            return new Node(folder("session")); // NOI18N
        }
        public Node workspaces() {
            return new Node(folder("workspaces")); // NOI18N
        }
    }

    public static class Folders {
        public DataFolder actions() {
            return DataFolder.findFolder(folder("Actions")); // NOI18N
        }
    }
}
