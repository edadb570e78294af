/*
 * Stand-in for the phone's own file API (reading a file), which MicroEmulator does not have.
 */
package com.nokia.mid.impl.jms.file;

import java.io.FilterInputStream;
import java.io.IOException;

public final class FileInputStream extends FilterInputStream {
    public FileInputStream(File file) throws IOException {
        super(new java.io.FileInputStream(file.file));
    }
}
