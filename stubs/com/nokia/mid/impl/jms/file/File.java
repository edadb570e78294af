/*
 * Stand-in for the phone's own file API (a file or folder), which MicroEmulator does not have.
 * A drive path such as C:\predefgallery\ names a file below FileSystem.root().
 */
package com.nokia.mid.impl.jms.file;

import java.util.ArrayList;
import java.util.List;

public final class File {
    final java.io.File file;

    private File(java.io.File file) {
        this.file = file;
    }

    public static File getFile(String path) {
        return new File(new java.io.File(FileSystem.root(), path.replace('\\', '/')));
    }

    public boolean exists() {
        return file.exists();
    }

    public String getName() {
        return file.getName();
    }

    /** The files below this folder whose names match the pattern, a name prefix ending in '*'. */
    public File[] listContents(boolean recursive, String pattern) {
        List<File> found = new ArrayList<File>();
        list(file, recursive, pattern.substring(0, pattern.length() - 1), found);
        return found.toArray(new File[0]);
    }

    private static void list(java.io.File folder, boolean recursive, String prefix, List<File> found) {
        java.io.File[] children = folder.listFiles();
        if (children == null) {
            return;
        }
        java.util.Arrays.sort(children);
        for (java.io.File child : children) {
            if (child.isDirectory()) {
                if (recursive) {
                    list(child, true, prefix, found);
                }
            } else if (child.getName().startsWith(prefix)) {
                found.add(new File(child));
            }
        }
    }
}
